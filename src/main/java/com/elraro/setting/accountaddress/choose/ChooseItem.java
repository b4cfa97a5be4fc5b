/*
 * A focusable picker row that shows a single-line scrolling label with a dropdown arrow at its
 * right end. Gaining focus turns the label white, starts its marquee, clears the background and
 * moves the shared AccountAddressSetting.focusView frame onto the row. Losing focus restores the
 * dimmer text colour and the edit-text background. Focus changes and clicks are passed on to an
 * optional OnItemEventListener, after the row has restyled itself.
 */
package com.elraro.setting.accountaddress.choose;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.util.SkyScreenParams;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.accountaddress.AccountAddressSetting;
import com.elraro.setting.conf.SettingConfig;

public class ChooseItem  extends FrameLayout implements	android.view.View.OnFocusChangeListener, android.view.View.OnClickListener {
    public interface OnItemEventListener {
        public void onItemFocusChange(View v, boolean hasFocus);

        public void onItemClickEvent(View v);
    }

    private Context mContext;
    private OnItemEventListener mListener;
    private TextView titleView;
    private ImageView iconView;

    public ChooseItem(Context context) {
        super(context);
        mContext = context;
        initView();
        // Both flags are set so the row can take focus from key navigation and from touch;
        // setAllFocusable switches them together later.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // The row registers itself as its own click and focus listener, so restyling always runs
        // before mListener is told.
        this.setOnClickListener(this);
        this.setOnFocusChangeListener(this);
        setBackgroundResource(R.drawable.edittext_bg);
    }

    public void setAllFocusable(boolean focusable) {
        Debugger.e(" .. focusable = " + focusable);
        this.setFocusable(focusable);
        this.setFocusableInTouchMode(focusable);
    }

    public void setOnItemEventListener(OnItemEventListener listener) {
        mListener = listener;
    }

    public void setText(CharSequence charSequence) {
        titleView.setText(charSequence);
    }

    public CharSequence getText() {
        return titleView.getText();
    }

    /**
     * The text column is 235 resolution units wide and inset 18 from the left, and the arrow sits
     * at the end edge, 20 units in, so a long label cannot run under the arrow.
     */
    private void initView() {
        LinearLayout textContext = new LinearLayout(mContext);
        textContext.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        LayoutParams c_p = new LayoutParams(SettingConfig.getResolutionValue(235), LayoutParams.MATCH_PARENT);
        c_p.gravity = Gravity.CENTER_VERTICAL;
        c_p.leftMargin = SettingConfig.getResolutionValue(18);
        addView(textContext, c_p);

        titleView = new TextView(mContext);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 makes the marquee loop forever, but it only scrolls while the label is
        // selected, which onFocusChange switches on and off.
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_80));
        titleView.setTextSize(SkyScreenParams.getInstence(mContext).getTextDpiValue(36));
        textContext.addView(titleView);
        titleView.setText("");

        iconView = new ImageView(mContext);
        iconView.setBackgroundResource(R.drawable.user_address_dropdown_arrow);
        LayoutParams icon_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon_p.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        icon_p.rightMargin = SkyScreenParams.getInstence(mContext).getResolutionValue(20);
        addView(iconView, icon_p);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            titleView.setSelected(true);
            titleView.setTextColor(Color.WHITE);
            // A background colour of 0 is fully transparent, so the shared focus frame is the only
            // mark of focus.
            setBackgroundColor(0);
            AccountAddressSetting.focusView.changeFocusPos(view);
            if (AccountAddressSetting.focusView.getVisibility() != View.VISIBLE) {
                AccountAddressSetting.focusView.setVisibility(View.VISIBLE);
            }
        } else {
            titleView.setSelected(false);
            titleView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_80));
            setBackgroundResource(R.drawable.edittext_bg);
        }

        // The listener is optional; with none set, focus and clicks only change the row's own
        // look.
        if (mListener != null) {
            mListener.onItemFocusChange(view, hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onItemClickEvent(v);
        }
    }
}
