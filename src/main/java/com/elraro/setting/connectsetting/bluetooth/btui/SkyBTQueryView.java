/*
 * Builds the focusable list row that starts a Bluetooth device search: a prompt on the left, and
 * on the right an arrow that startQueryUI swaps for a spinner with "querying" text. The whole row
 * is a single focusable view. Its focus listener brightens the text and arrow and moves the shared
 * BluetoothSettingsEx.mFocusView frame around the row. onKeyDown forwards ENTER, DPAD_CENTER and
 * DPAD_RIGHT to the registered BTQueryOnClickLis. BACK during a search goes back to the arrow
 * state.
 */
package com.elraro.setting.connectsetting.bluetooth.btui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.ui.api.SkyLoadingView;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.bluetooth.SkyBTConstants;
import com.elraro.setting.connectsetting.bluetooth.ext.BluetoothSettingsEx;

public class SkyBTQueryView extends RelativeLayout {

    private Context mContext;
    private TextView queryTipTextView;
    private SkyLoadingView loadingView;
    private TextView queryingTextView;
    private ImageView rightArrowImg;

    /**
     * While this is null, activation keys are still consumed but nothing is called.
     */
    private BTQueryOnClickLis queryOnClickLis;

    /** id */
    private int ID_QUERY_TIP = 1;
    private int ID_RIGHTARROW = 2;
    private int ID_LOADING = 3;
    private int ID_QUERYING = 4;

    /**
     * Reusable buffer that getLocationOnScreen fills with the row's screen x and y when focus
     * arrives.
     */
    int[] location = new int[2];

    public SkyBTQueryView(Context context) {
        super(context);
        mContext = context;
        setTag("Query_View");

        initView();
    }

    public void setBTQueryOnClickLis(BTQueryOnClickLis lis) {
        this.queryOnClickLis = lis;
    }

    public interface BTQueryOnClickLis {
        void onBTQueryOnClick();
    }

    @SuppressLint("NewApi")
    private void initView() {

        // These are LinearLayout params even though this view is a RelativeLayout, so they only
        // take effect when the row's parent is a LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SkyBTConstants.BT_ITEM_W, SkyBTConstants.BT_ITEM_H);

        this.setLayoutParams(lp);
        // Unlike the paired-device row, the whole row takes focus, so one listener covers all of
        // its children.
        this.setOnFocusChangeListener(itemFocusChangeLis);

        this.setFocusable(true);

        queryTipTextView = newTextView(SkyBTConstants.BT_ITEM_TXT_SIZE, Gravity.CENTER_VERTICAL);
        queryTipTextView.setText(mContext.getResources().getString(R.string.SKY_CFG_TV_BLUETOOTH_QUERY_TIP));
        RelativeLayout.LayoutParams queryTipLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        queryTipTextView.setId(ID_QUERY_TIP);

        loadingView = new SkyLoadingView(mContext);
        loadingView.setStrokeWidth(SettingConfig.getResolutionValue(3));
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(SkyBTConstants.BT_LOADING_WH, SkyBTConstants.BT_LOADING_WH);
        loadingView.setId(ID_LOADING);

        queryingTextView = newTextView(SkyBTConstants.BT_ITEM_TXT_SMALL_SIZE, Gravity.CENTER_VERTICAL);
        queryingTextView.setText(mContext.getResources().getString(R.string.SKY_CFG_TV_BLUETOOTH_QUERYING));
        RelativeLayout.LayoutParams queryingTextViewLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        queryingTextView.setId(ID_QUERYING);

        rightArrowImg = new ImageView(mContext);
        rightArrowImg.setAlpha(0.5f);
        rightArrowImg.setImageResource(R.drawable.ui_sdk_arrow_right);
        RelativeLayout.LayoutParams rightArrowLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightArrowImg.setId(ID_RIGHTARROW);

        // The prompt fills the row's height and centres its text through gravity, so it needs no
        // CENTER_VERTICAL rule.
        queryTipLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        queryTipLP.leftMargin = SkyBTConstants.BT_ITEM_TXT_LEFT_RIGHT_MARGIN;

        // The querying text takes the same right-aligned slot as the arrow, which is why
        // startQueryUI hides the arrow whenever it shows this text.
        queryingTextViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        queryingTextViewLP.addRule(RelativeLayout.CENTER_VERTICAL);
        queryingTextViewLP.rightMargin = SkyBTConstants.BT_ITEM_TXT_LEFT_RIGHT_MARGIN;

        loadingParams.addRule(RelativeLayout.LEFT_OF, ID_QUERYING);
        loadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
        loadingParams.rightMargin = SkyBTConstants.BT_ITEM_ICON_LEFT_RIGHT_MARGIN;

        rightArrowLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightArrowLP.addRule(RelativeLayout.CENTER_VERTICAL);
        rightArrowLP.rightMargin = SkyBTConstants.BT_ITEM_TXT_LEFT_RIGHT_MARGIN;

        this.addView(queryTipTextView, queryTipLP);
        this.addView(loadingView, loadingParams);
        this.addView(queryingTextView, queryingTextViewLP);
        this.addView(rightArrowImg, rightArrowLP);

        // The row starts idle, showing only the prompt and the arrow.
        loadingView.setVisibility(View.GONE);
        queryingTextView.setVisibility(View.GONE);
    }

    private TextView newTextView(int textSize, int gravity) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(textSize);
        tv.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
        tv.setGravity(gravity);
        return tv;
    }

    /** focus */
    OnFocusChangeListener itemFocusChangeLis = new OnFocusChangeListener() {

        @SuppressLint("NewApi")
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The frame is sized from BT_ITEM_W and BT_ITEM_H rather than the measured size, plus
            // 94 scaled units, and is shifted 47 up and left. With unscaled values, a row at (120,
            // 300) gets a frame at (73, 253). The querying text is recoloured even while hidden,
            // so it matches once shown.
            if (hasFocus) {
                queryTipTextView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
                queryingTextView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
                rightArrowImg.setAlpha(1.0f);

                SkyBTQueryView.this.getLocationOnScreen(location);
                if (location != null && location[0] >= 0) {

                    int left = location[0] - SettingConfig.getResolutionValue(47);
                    int top = location[1] - SettingConfig.getResolutionValue(47);
                    int width = SkyBTConstants.BT_ITEM_W + SettingConfig.getResolutionValue(94);
                    int height = SkyBTConstants.BT_ITEM_H + SettingConfig.getResolutionValue(94);

                    BluetoothSettingsEx.mFocusView.changeFocusPos(left, top, width, height);
                }
            } else {
                queryTipTextView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
                queryingTextView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
                rightArrowImg.setAlpha(0.5f);
            }
        }
    };

    /** key */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // DPAD_RIGHT behaves like ENTER and is consumed, so focus cannot move right from this row.
        // There is no repeat-count check here, so each auto-repeat of a held key calls the
        // listener again.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (queryOnClickLis != null) {
                    queryOnClickLis.onBTQueryOnClick();
                }
                flag = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                // BACK is consumed only during a search; otherwise it is left for the enclosing
                // screen.
                if (queryingTextView.getVisibility() == View.VISIBLE) {
                    stopQueryUI();
                    flag = true;
                }
                break;
            }
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * Undone by stopQueryUI or by BACK while the querying text is visible.
     */
    public void startQueryUI() {
        rightArrowImg.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        queryingTextView.setVisibility(View.VISIBLE);

        loadingView.startAnim();
    }

    public void stopQueryUI() {

        rightArrowImg.setVisibility(View.VISIBLE);
        loadingView.stopAnim();
        loadingView.setVisibility(View.GONE);
        queryingTextView.setVisibility(View.GONE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Only the animation stops while the row is hidden; the search views keep their
        // visibility.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            loadingView.stopAnim();
        }
        super.onVisibilityChanged(changedView, visibility);
    }
}
