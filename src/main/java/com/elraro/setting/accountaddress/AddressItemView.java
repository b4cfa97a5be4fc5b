/*
 * Builds one focusable address card from a SkyAddressData record and turns its D-pad and click
 * input into callbacks that carry the view's id. The constructor sets the unfocused background,
 * and initView stacks a vertical text column (name, white divider, mobile, address) beside a
 * locate icon and a default-address flag, then lays a gray mask over everything. Focus changes go
 * through OnItemFocusChangeListener, which moves and shows the shared
 * AccountAddressSetting.focusView around the card and hides the mask, so that static view must
 * exist before any card gains focus. The caller assigns ids and the listener; without a listener,
 * matching keys are still consumed but nothing is reported.
 */
package com.elraro.setting.accountaddress;

import com.elraro.setting.ui.component.MarqueeTextView;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.user.api.address.SkyAddressData;

public class AddressItemView extends FrameLayout {
    private Context mContext;
    private ImageView addressIconImg;
    private ImageView defaultFlagImg;
    private MarqueeTextView nameView;
    private ImageView separateLineImg;
    private TextView mobileTv;
    private TextView addressDetailTv;
    private ImageView unfocusMaskImg;

    private LinearLayout contentLayout;

    /**
     * Source record, read only in initView: consignee, mobile, the province, city and district
     * names, address and isDefault fill the card.
     */
    private SkyAddressData addrData;
    /**
     * Receives onLeft, onRight and onEnter; it may stay null, and every call site checks it.
     */
    private OnAdressItemViewKey listener;


    public AddressItemView(Context context, SkyAddressData addrData) {
        super(context);
        mContext = context;
        this.addrData = addrData;

        setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);

        initView();
    }

    public void setListener(OnAdressItemViewKey listener) {
        this.listener = listener;
    }

    private void initView() {
        contentLayout = new LinearLayout(mContext);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // -1 is MATCH_PARENT, so the text column fills the card minus scaled margins, and its wide
        // left margin of 90 leaves room for the locate icon placed at left 12.
        FrameLayout.LayoutParams contentLayout_p = new FrameLayout.LayoutParams(-1, -1);
        contentLayout_p.setMargins(
                SettingConfig.getResolutionValue(90),
                SettingConfig.getResolutionValue(40),
                SettingConfig.getResolutionValue(30),
                SettingConfig.getResolutionValue(32)
                );
        contentLayout_p.gravity = Gravity.START;
        addView(contentLayout, contentLayout_p);

        // locate icon image
        addressIconImg = new ImageView(mContext);
        addressIconImg.setBackgroundResource(R.drawable.user_address_locate);
        FrameLayout.LayoutParams addrIconImg_p = new FrameLayout.LayoutParams(-2, -2);
        addrIconImg_p.topMargin = SettingConfig.getResolutionValue(24);
        addrIconImg_p.leftMargin = SettingConfig.getResolutionValue(12);
        addView(addressIconImg, addrIconImg_p);

        // set default image
        defaultFlagImg = new ImageView(mContext);
        defaultFlagImg.setBackgroundResource(R.drawable.user_address_default);
        FrameLayout.LayoutParams defaultFlagImg_p = new FrameLayout.LayoutParams(-2, -2);
        defaultFlagImg_p.topMargin = SettingConfig.getResolutionValue(24);
        // The flag is placed at a scaled left offset of 430, written as 400 + 30, with the same
        // scaled top as the icon.
        defaultFlagImg_p.leftMargin = SettingConfig.getResolutionValue(400 + 30);
        addView(defaultFlagImg, defaultFlagImg_p);

        // Only isDefault equal to 1 shows the flag; any other value hides it.
        setFlagVisible(addrData.isDefault==1 ? true : false);

        // name TextView
        nameView = initTextView(addrData.consignee, 40);
        LinearLayout.LayoutParams nameView_p = new LinearLayout.LayoutParams(-1, -2);
        contentLayout.addView(nameView, nameView_p);

        // separate line
        separateLineImg = new ImageView(mContext);
        separateLineImg.setBackgroundColor(Color.WHITE);
        int lineHeigth = SettingConfig.getResolutionValue(1);
        Debugger.i("lineHeigth = " + lineHeigth);
        // Scaling can round a 1-unit height down to 0 pixels, and the clamp keeps the divider at
        // least one pixel tall.
        if(lineHeigth < 1) {
            lineHeigth = 1;
        }
        LinearLayout.LayoutParams separateLineImg_p = new LinearLayout.LayoutParams(-1, lineHeigth);
        separateLineImg_p.topMargin = SettingConfig.getResolutionValue(6);
        contentLayout.addView(separateLineImg, separateLineImg_p);

        // mobile TextView
        mobileTv = initTextView(String.valueOf(addrData.mobile), 30);
        LinearLayout.LayoutParams mobileTv_p = new LinearLayout.LayoutParams(-1, -2);
        mobileTv_p.topMargin = SettingConfig.getResolutionValue(12);
        contentLayout.addView(mobileTv, mobileTv_p);

        // addressDetail TextView
        String address = addrData.provinceCn + addrData.cityCn + addrData.districtCn + " " + addrData.address;
        addressDetailTv = new TextView(mContext);
        addressDetailTv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        addressDetailTv.setText(address);
        addressDetailTv.setTextSize(SettingConfig.getDpiValue(30));
        addressDetailTv.setTextColor(Color.WHITE);
        // Long addresses are cut at two lines, with a scaled 12 extra pixels added between lines
        // on top of the normal spacing (multiplier 1.0).
        addressDetailTv.setMaxLines(2);
        float lineAdd = SettingConfig.getResolutionValue(12);
        addressDetailTv.setLineSpacing(lineAdd, 1.0f);
        LinearLayout.LayoutParams addressDetailTv_p = new LinearLayout.LayoutParams(-1, -2);
        addressDetailTv_p.topMargin = SettingConfig.getResolutionValue(12);
        contentLayout.addView(addressDetailTv, addressDetailTv_p);

        // gray mask image
        unfocusMaskImg = new ImageView(mContext);
        unfocusMaskImg.setBackgroundResource(R.drawable.user_address_gray_mark);
        unfocusMaskImg.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // Added last, so the FrameLayout draws the mask above the icon, flag and text; it stays
        // visible while the card is unfocused and is hidden by the focus listener.
        addView(unfocusMaskImg);

        setFocusable(true);
        setOnFocusChangeListener(new OnItemFocusChangeListener(unfocusMaskImg));
        setOnClickListener(itemClickListener);
    }

    /**
     * Shared builder for the name and mobile lines: white, start-aligned and vertically centered,
     * with the size passed through SettingConfig.getDpiValue.
     */
    private MarqueeTextView initTextView(CharSequence cs, int size) {
        MarqueeTextView textView = new MarqueeTextView(mContext);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setText(cs);
        textView.setTextSize(SettingConfig.getDpiValue(size));
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    /**
     * INVISIBLE rather than GONE keeps the flag's layout space, so toggling it does not shift the
     * other children.
     */
    public void setFlagVisible(boolean flag) {
        if(flag) {
            defaultFlagImg.setVisibility(View.VISIBLE);
        } else {
            defaultFlagImg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int id = getId();
        Debugger.d("AddressItemView, onKeyDown(), id = " + id);
        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (id % 3 == 1) {
                    Debugger.d("AddressItemView, onLeft(), ");
                    if (listener != null) {
                        listener.onLeft(id);
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (id % 3 == 0) {
                    Debugger.d("AddressItemView, onRight(), ");
                    if (listener != null) {
                        listener.onRight(id);
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (listener != null) {
                    listener.onEnter(id);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Click path to the same onEnter callback as the Enter key, using the view id at click time.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Debugger.d("AddressItemView, onClick()");
            if(listener != null) {
                listener.onEnter(getId());
            }
        }
    };

    /**
     * Positions the shared focus frame around whichever card gains focus and toggles that card's
     * mask and selected state.
     */
    static class OnItemFocusChangeListener implements OnFocusChangeListener {
        /**
         * Scaled once when the listener is created; it is the frame's extra margin on each side of
         * the card.
         */
        private final int px47 = SettingConfig.getResolutionValue(47);

        private View maskView;

        public OnItemFocusChangeListener(View view) {
            this.maskView = view;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                int[] location = new int[2];
                v.getLocationInWindow(location);
                // The frame is the card's window rectangle grown by px47 plus scaled 8 on each
                // side horizontally and px47 plus scaled 10 on each side vertically. At a scale of
                // 1, a 400x300 card at (200, 100) gives x 145, y 43, width 510 and height 414.
                int x = location[0]  - px47 - SettingConfig.getResolutionValue(8);
                int y = location[1] - px47 - SettingConfig.getResolutionValue(10);
                int width = v.getWidth() + px47 * 2 + SettingConfig.getResolutionValue(16);
                int height = v.getHeight() + px47 * 2 + SettingConfig.getResolutionValue(20);

                AccountAddressSetting.focusView.changeFocusPos(x, y, width, height);

                // The frame is shown if it is not already visible; losing focus does not hide it
                // here.
                if ( AccountAddressSetting.focusView.getVisibility() != View.VISIBLE) {
                    AccountAddressSetting.focusView.setVisibility(View.VISIBLE);
                }
                maskView.setVisibility(View.INVISIBLE);
                v.setSelected(true);
            } else {
                // Losing focus restores the gray mask and clears the selected state, but leaves
                // the shared frame where it is.
                maskView.setVisibility(View.VISIBLE);
                v.setSelected(false);
            }
        }
    }


    /**
     * Every callback receives the card's view id, so the owner decides which card acted.
     */
    public static interface OnAdressItemViewKey {
        public void onLeft(int id);

        public void onRight(int id);

        public void onEnter(int id);
    }



}
