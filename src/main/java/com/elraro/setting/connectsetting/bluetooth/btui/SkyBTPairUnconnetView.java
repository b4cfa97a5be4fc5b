/*
 * Builds one row of a Bluetooth list for a paired device that is not connected. A wide left half
 * shows an icon, the device name and a state label, and a right half offers to cancel pairing.
 * Both halves are focusable and share one focus listener and one key listener, which tell them
 * apart by their "LEFT" and "RIGHT" tags. Clicks and ENTER or DPAD_CENTER presses go to the
 * registered BTPairUnconnectLis along with the device last given to setDeviceInfo. Gaining focus
 * brightens that half and moves the shared BluetoothSettingsEx.mFocusView frame around it.
 * startConnectingUI and stopConnectingUI swap the "not connected" label for a spinner plus
 * "connecting" text.
 */
package com.elraro.setting.connectsetting.bluetooth.btui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.ui.api.SkyLoadingView;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.bluetooth.SkyBTConstants;
import com.elraro.setting.connectsetting.bluetooth.ext.BluetoothSettingsEx;
import com.elraro.setting.connectsetting.bluetooth.ext.CachedBluetoothDevice;

public class SkyBTPairUnconnetView extends LinearLayout {

    private Context mContext;
    /** layout */
    private RelativeLayout leftRelativeLayout;
    private LinearLayout rightLayout;

    /** left view */
    private ImageView deviceIconImg;
    private TextView pairName; // 已配对设备名称
    private TextView unconnectTip; //  未连接字段
    private SkyLoadingView loadingView; // loading 图
    private TextView connectingTextView;// connectting 提示字段

    /** right view */
    private TextView cancelPair;// 取消配对提示字段

    /**
     * Reusable buffer that getLocationOnScreen fills in obtainFocus: index 0 is the x and index 1
     * the y screen position of the focused half.
     */
    int[] location = new int[2];

    /**
     * Receives connect and cancel-pair requests; while it is null, clicks and key presses on
     * either half do nothing.
     */
    private BTPairUnconnectLis mPairUnconnectLis;

    /** id */
    private int ID_DEVICE_ICON = 1;
    /**
     * These ids only need to be distinct among the children of leftRelativeLayout, because they
     * serve solely as anchors for RelativeLayout rules such as RIGHT_OF and LEFT_OF.
     */
    private int ID_PAIR_NAME = 2;
    private int ID_UNCONNECT_TIP = 3;
    private int ID_LOADING = 4;
    private int ID_CONNECTING = 5;
    private int ID_CANCLE_PAIR = 6;

    /** other special variable */
    private CachedBluetoothDevice mCachedDevice = null;

    /**
     * All children are built here, so the setters below can be called right after construction.
     */
    public SkyBTPairUnconnetView(Context context) {
        super(context);
        mContext = context;
        setTag("PairUnConnect_View");

        initView();
    }

    public void setBTPairUnconnectLis(BTPairUnconnectLis lis) {
        this.mPairUnconnectLis = lis;
    }

    /**
     * Both callbacks get the cached device, which is null until setDeviceInfo has received a
     * non-null device. They also get this row, so the receiver can call startConnectingUI or
     * stopConnectingUI on it.
     */
    public interface BTPairUnconnectLis {
        // left view
        void onBTConnectLis(CachedBluetoothDevice device, SkyBTPairUnconnetView view);

        // right view
        void onBTCancelPairLis(CachedBluetoothDevice device, SkyBTPairUnconnetView view);
    }

    private void initView() {

        // The row's size comes from the shared item constants, and the top margin spaces it from
        // the row above when the parent is a vertical LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SkyBTConstants.BT_ITEM_W, SkyBTConstants.BT_ITEM_H);
        lp.topMargin = SkyBTConstants.BT_LAYOUT_TOP_MARGIN;
        this.setLayoutParams(lp);
        this.setOrientation(LinearLayout.HORIZONTAL);

        leftRelativeLayout = new RelativeLayout(mContext);
        // The left half is fixed at 815 scaled units wide; the right half's MATCH_PARENT then
        // takes whatever width is left in this horizontal layout.
        LinearLayout.LayoutParams leftReLayoutParams = new LinearLayout.LayoutParams(SettingConfig.getResolutionValue(815),
                LinearLayout.LayoutParams.MATCH_PARENT);
        leftRelativeLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
        leftRelativeLayout.setOnFocusChangeListener(itemFocusChangeLis);
        leftRelativeLayout.setOnKeyListener(itemOnkeyLis);
        leftRelativeLayout.setFocusable(true);

        leftReLayoutParams.rightMargin = SkyBTConstants.BT_ITEM_ICON_LEFT_RIGHT_MARGIN;
        // itemFocusChangeLis and itemOnkeyLis decide which half an event came from by these tags,
        // so the strings must match the ones compared there.
        leftRelativeLayout.setTag("LEFT");

        rightLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rightLayout.setGravity(Gravity.CENTER);
        rightLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
        rightLayout.setOnFocusChangeListener(itemFocusChangeLis);
        rightLayout.setOnKeyListener(itemOnkeyLis);
        rightLayout.setFocusable(true);
        rightLayout.setTag("RIGHT");

        deviceIconImg = new ImageView(mContext);
        // Unfocused look: the icon is half transparent, and the focus listener switches it between
        // 0.5 and 1.0.
        deviceIconImg.setAlpha(0.5f);
        deviceIconImg.setImageResource(R.drawable.bt_icon_phone);
        RelativeLayout.LayoutParams deviceIconImgLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deviceIconImg.setId(ID_DEVICE_ICON);

        pairName = newTextView(SkyBTConstants.BT_ITEM_TXT_SIZE);
        pairName.setText("Alex的MAC");
        // The name is capped at 450 scaled units on a single line with an end ellipsis, so a long
        // name is cut short instead of running into the state label on the right.
        RelativeLayout.LayoutParams pairNameLP = new RelativeLayout.LayoutParams(SettingConfig.getResolutionValue(450), LayoutParams.MATCH_PARENT);
        pairName.setSingleLine(true);
        pairName.setEllipsize(TextUtils.TruncateAt.END);
        pairName.setId(ID_PAIR_NAME);

        unconnectTip = newTextView(SkyBTConstants.BT_ITEM_TXT_SMALL_SIZE);
        unconnectTip.setText(mContext.getResources().getText(R.string.SKY_CFG_TV_BLUETOOTH_STATE_NOT_CONNECTED));
        RelativeLayout.LayoutParams unconnectLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        unconnectTip.setId(ID_UNCONNECT_TIP);

        loadingView = new SkyLoadingView(mContext);
        loadingView.setStrokeWidth(SettingConfig.getResolutionValue(3));
        RelativeLayout.LayoutParams loadingLP = new RelativeLayout.LayoutParams(SkyBTConstants.BT_LOADING_WH, SkyBTConstants.BT_LOADING_WH);
        loadingView.setId(ID_LOADING);

        connectingTextView = newTextView(SkyBTConstants.BT_ITEM_TXT_SMALL_SIZE);
        connectingTextView.setText(mContext.getResources().getString(R.string.SKY_CFG_TV_BLUETOOTH_STATE_CONNECTING));
        RelativeLayout.LayoutParams connectingTextViewLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        connectingTextView.setId(ID_CONNECTING);

        cancelPair = newTextView(SkyBTConstants.BT_ITEM_TXT_SMALL_SIZE);
        cancelPair.setText(mContext.getResources().getText(R.string.SKY_CFG_TV_BLUETOOTH_STATE_CANCLE_PAIR));
        RelativeLayout.LayoutParams cancelLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        cancelPair.setId(ID_CANCLE_PAIR);

        // left view params
        deviceIconImgLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        deviceIconImgLP.leftMargin = SkyBTConstants.BT_ITEM_TXT_LEFT_RIGHT_MARGIN;
        deviceIconImgLP.rightMargin = SkyBTConstants.BT_ITEM_ICON_LEFT_RIGHT_MARGIN;
        deviceIconImgLP.addRule(RelativeLayout.CENTER_VERTICAL);

        pairNameLP.addRule(RelativeLayout.RIGHT_OF, ID_DEVICE_ICON);
        pairNameLP.addRule(RelativeLayout.CENTER_VERTICAL);

        // unconnectTip and connectingTextView take the same right-aligned slot, so only one of
        // them may be visible at a time; startConnectingUI and stopConnectingUI switch between
        // them.
        unconnectLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        unconnectLP.addRule(RelativeLayout.CENTER_VERTICAL);
        unconnectLP.rightMargin = SkyBTConstants.BT_ITEM_TXT_LEFT_RIGHT_MARGIN;

        connectingTextViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        connectingTextViewLP.addRule(RelativeLayout.CENTER_VERTICAL);
        connectingTextViewLP.rightMargin = SkyBTConstants.BT_ITEM_TXT_LEFT_RIGHT_MARGIN;

        // The spinner is anchored left of the connecting text, so the two appear as one "spinner +
        // text" group.
        loadingLP.addRule(RelativeLayout.LEFT_OF, ID_CONNECTING);
        loadingLP.addRule(RelativeLayout.CENTER_VERTICAL);
        loadingLP.rightMargin = SkyBTConstants.BT_ITEM_ICON_LEFT_RIGHT_MARGIN;

        leftRelativeLayout.addView(deviceIconImg, deviceIconImgLP);
        leftRelativeLayout.addView(pairName, pairNameLP);
        leftRelativeLayout.addView(unconnectTip, unconnectLP);
        leftRelativeLayout.addView(loadingView, loadingLP);
        leftRelativeLayout.addView(connectingTextView, connectingTextViewLP);

        rightLayout.addView(cancelPair, cancelLP);

        this.addView(leftRelativeLayout, leftReLayoutParams);
        this.addView(rightLayout, rightLayoutParams);

        // Touch or pointer clicks reach the listener here. Remote-key presses go through
        // itemOnkeyLis instead, because it consumes key-up.
        leftRelativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPairUnconnectLis != null) {
                    mPairUnconnectLis.onBTConnectLis(mCachedDevice, SkyBTPairUnconnetView.this);
                }
            }
        });

        rightLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPairUnconnectLis != null) {
                    mPairUnconnectLis.onBTCancelPairLis(mCachedDevice, SkyBTPairUnconnetView.this);
                }
            }
        });

        // The row starts idle, with only the not-connected label showing on the right.
        loadingView.setVisibility(View.GONE);
        connectingTextView.setVisibility(View.GONE);
    }

    /**
     * Every label starts in the dim colour setting_text_white_70, which the focus listener swaps
     * for setting_text_white.
     */
    private TextView newTextView(int textSize) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(textSize);
        tv.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }

    /** focus change */
    OnFocusChangeListener itemFocusChangeLis = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus gain brightens only the half that gained focus and moves the shared frame onto
            // it; focus loss dims that half again. The connecting text is recoloured even while
            // hidden, so it shows the right colour when startConnectingUI reveals it.
            if (hasFocus) {
                if (v.getTag().equals("LEFT")) {
                    obtainFocus("LEFT");
                    pairName.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
                    unconnectTip.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
                    connectingTextView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
                    deviceIconImg.setAlpha(1.0f);
                } else if (v.getTag().equals("RIGHT")) {
                    obtainFocus("RIGHT");
                    cancelPair.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
                }
            } else {
                if (v.getTag().equals("LEFT")) {
                    pairName.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
                    unconnectTip.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
                    connectingTextView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
                    deviceIconImg.setAlpha(0.5f);
                } else if (v.getTag().equals("RIGHT")) {
                    cancelPair.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
                }
            }
        }
    };

    /** onKey listener */
    OnKeyListener itemOnkeyLis = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean flag = false;
            // Key repeats also arrive as ACTION_DOWN; holding ENTER calls the listener only for
            // the first press.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                // Among down events only BACK while connecting is consumed. DPAD_RIGHT, ENTER and
                // other keys return false, so normal focus movement, such as from the left half to
                // the right half, still takes place.
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Outside the connecting state BACK is left unconsumed, so the enclosing
                    // screen can handle it.
                    if (connectingTextView.getVisibility() == View.VISIBLE) {
                        stopConnectingUI();
                        flag = true;
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (v.getTag().equals("LEFT")) {
                        if (mPairUnconnectLis != null && event.getRepeatCount() == 0) {
                            mPairUnconnectLis.onBTConnectLis(mCachedDevice, SkyBTPairUnconnetView.this);
                        }
                    } else if (v.getTag().equals("RIGHT")) {
                        if (mPairUnconnectLis != null && event.getRepeatCount() == 0) {
                            mPairUnconnectLis.onBTCancelPairLis(mCachedDevice, SkyBTPairUnconnetView.this);
                        }
                    }
                    break;
                }
            } else {
                // key-up events are consumed
                flag = true;
            }
            return flag;
        }
    };

    /** request focus */
    private void obtainFocus(String where) {
        // Before the first layout a half reports a size of 0, so the design sizes (815x138 on the
        // left, 223x138 on the right, scaled) are used instead.
        int width = 0;
        int height = 0;
        if (where.equals("LEFT")) {
            leftRelativeLayout.getLocationOnScreen(location);
            width = leftRelativeLayout.getWidth();
            height = leftRelativeLayout.getHeight();

            if (width == 0 || height == 0) {
                width = SettingConfig.getResolutionValue(815);
                height = SettingConfig.getResolutionValue(138);
            }

        } else if (where.equals("RIGHT")) {
            rightLayout.getLocationOnScreen(location);
            width = rightLayout.getWidth();
            height = rightLayout.getHeight();

            if (width == 0 || height == 0) {
                width = SettingConfig.getResolutionValue(223);
                height = SettingConfig.getResolutionValue(138);
            }
        }

        // A zero coordinate is taken to mean the row is not yet placed on screen. The frame is
        // hidden in that case but still repositioned, so it is in place once shown.
        if (location != null && location[0] >= 0) {
            if (location[0] == 0 || location[1] == 0) {
                Debugger.d(SkyBTConstants.TAG, "pairUnconnect view location is 0...");
                BluetoothSettingsEx.mFocusView.setVisibility(View.GONE);
            } else {
                BluetoothSettingsEx.mFocusView.setVisibility(View.VISIBLE);
            }

            // The frame reaches 47 scaled units past each edge, so 94 is added to each size. If
            // getResolutionValue returns its argument unchanged, a left half at (100, 200)
            // measuring 815x138 gives a frame at (53, 153) sized 909x232.
            int left = location[0] - SettingConfig.getResolutionValue(47);
            int top = location[1] - SettingConfig.getResolutionValue(47);
            int viewWidth = width + SettingConfig.getResolutionValue(94);
            int viewHeight = height + SettingConfig.getResolutionValue(94);

            BluetoothSettingsEx.mFocusView.changeFocusPos(left, top, viewWidth, viewHeight);
        }
    }

    /**
     * A null device is ignored and the previous one is kept. Otherwise the connecting state is
     * cleared first, so the row starts idle for the new device. The label then shows the device
     * name, or the address when the name is null or empty.
     */
    public void setDeviceInfo(CachedBluetoothDevice cachedDevice) {

        if (cachedDevice != null) {
            stopConnectingUI();
            mCachedDevice = cachedDevice;
            String name = cachedDevice.getDevice().getName();
            if (name == null) {
                pairName.setText(cachedDevice.getDevice().getAddress());
            } else if (name.equals("")) {
                pairName.setText(cachedDevice.getDevice().getAddress());
            } else {
                pairName.setText(name);
            }
        }
    }

    public void setIcon(int resID) {
        if (deviceIconImg != null) {
            deviceIconImg.setImageResource(resID);
        }
    }

    /**
     * This state is undone by stopConnectingUI, by BACK on either half, or by setDeviceInfo with a
     * non-null device.
     */
    public void startConnectingUI() {
        unconnectTip.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        connectingTextView.setVisibility(View.VISIBLE);

        loadingView.startAnim();
    }

    public void stopConnectingUI() {
        loadingView.stopAnim();
        unconnectTip.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        connectingTextView.setVisibility(View.GONE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Only the animation is stopped while the row is hidden; the visibility of the connecting
        // views stays as it was.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            loadingView.stopAnim();
        }
        super.onVisibilityChanged(changedView, visibility);
    }
}
