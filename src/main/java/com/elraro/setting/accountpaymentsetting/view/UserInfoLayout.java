/*
 * Builds a full-screen user profile panel in code: a title, an avatar item, label/value rows for
 * account, nickname, birthday and address, and two focusable buttons. The constructor runs
 * initView, which adds the buttons and then the info rows, and then gives the change button focus.
 * Callers fill the rows through setUserTextValue, which also keeps the AccountProcessData that is
 * later passed to the listener callbacks. Clicks go through one shared click listener that
 * dispatches on each view's string tag, and the back key goes through one shared key listener,
 * both to the registered OnUserInfoClickListener.
 */
package com.elraro.setting.accountpaymentsetting.view;

import com.elraro.setting.ui.component.MarqueeTextView;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.setting.R;
import com.elraro.setting.accountpaymentsetting.logic.AccountProcessData;
import com.elraro.setting.activity.AccountPaymentSetting;

import java.util.Map;

public class UserInfoLayout extends FrameLayout {

    /**
     * Context saved before initView runs, because every child view is built from it.
     */
    private Context mContext;

    public UserInfoLayout(Context context) {
        super(context);
        mContext = context;
        // The panel is sized from 1920 by 1080 values passed through getResolutionValue, the same
        // helper used for every margin below.
        this.setLayoutParams(new LayoutParams(AccountPaymentSetting.getResolutionValue(1920),
                AccountPaymentSetting.getResolutionValue(1080)));
        initView();
        // Must follow initView, since changeBtn is only created inside addBtn and would be null
        // before it.
        changeBtn.requestFocus();
    }

    private MarqueeTextView titleView, userName, user_number, user_age, user_location,
            user_name_value, user_number_value, user_age_value, user_location_value;

    private UserItemView userItem;

    private MarqueeTextView registerTipView;

    private TextView changeBtn, existBtn;

    /**
     * Last data given to setUserTextValue(AccountProcessData); it stays null until that call, so
     * callbacks fired earlier receive null.
     */
    private AccountProcessData accountData;
    /**
     * Avatar resources indexed by setUserItemValue, which reads only indexes 2 and 3.
     */
    private int[] photos = new int[] { R.drawable.tc4_user_manager_user_defult_icon,
            R.drawable.tc4_user_manager_user_defult_icon,
            R.drawable.tc4_user_manager_user_defult_icon,
            R.drawable.tc4_user_manager_user_defult_icon,
            R.drawable.tc4_user_manager_user_defult_icon };

    /**
     * A null listener is allowed: clicks and back presses then do nothing and the key listener
     * returns false.
     */
    private OnUserInfoClickListener myListener;

    public void setOnUserInfoClickListener(OnUserInfoClickListener listener) {
        myListener = listener;
    }

    public interface OnUserInfoClickListener {
        public void userInfo_newRegisterEvent(AccountProcessData accountData);

        public void userInfo_changeUserBtnEvent(AccountProcessData accountData);

        public void userInfo_existBtnEvent();

        public void userInfo_editInfoBtnEvent(AccountProcessData accountData);

        /**
         * The returned value is passed back as the key listener's result, so true consumes the
         * back press.
         */
        public boolean userInfo_onKeyBack(AccountProcessData accountData);
    }

    private void initView() {

        titleView = new MarqueeTextView(mContext);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(R.string.user_info);
        // A color of -1 is 0xffffffff, opaque white; this overload uses the size as given, so it
        // is scaled here first.
        setTextAttribute(titleView, -1, AccountPaymentSetting.getTextDpiValue(58));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the title spans the width and is centred
        // horizontally.
        FrameLayout.LayoutParams title_p = new LayoutParams(-1, -2);
        title_p.topMargin = AccountPaymentSetting.getResolutionValue(54);
        this.addView(titleView, title_p);

        /** 注册提示 */
        registerTipView = new MarqueeTextView(mContext);
        // The tag is the key infoClickListener switches on, so it must match the string there.
        registerTipView.setTag("registerTip");
        registerTipView.setOnClickListener(infoClickListener);
        registerTipView.setOnKeyListener(btnOnKeyListener);
        registerTipView.setGravity(Gravity.CENTER);
        registerTipView.setText(R.string.user_register);
        // setFlags replaces all paint flags, so anti-aliasing has to be turned back on after it,
        // not before.
        registerTipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerTipView.getPaint().setAntiAlias(true);
        registerTipView.setFocusable(true);
        setTextAttribute(registerTipView, 0xffb9b9b9, AccountPaymentSetting.getTextDpiValue(32));
        registerTipView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Blue while focused and white otherwise, so the remote-control focus position is
                // visible.
                if (hasFocus) {
                    registerTipView.setTextColor(0xff3496da);
                } else {
                    registerTipView.setTextColor(0xffffffff);
                }
            }
        });
        // The tip's layout params are computed, but the tip itself is not added to the layout
        FrameLayout.LayoutParams tip_p = new LayoutParams(-2, -2);
        tip_p.leftMargin = AccountPaymentSetting.getResolutionValue(890);
        tip_p.topMargin = AccountPaymentSetting.getResolutionValue(523);

        // FrameLayout draws later children on top, so the info views added after the buttons sit
        // above them where they overlap.
        addBtn();

        addInfoView();

    }

    private void addInfoView() {

        /** user头像 */
        userItem = new UserItemView(mContext, UserItemView.BIG);
        FrameLayout.LayoutParams item_p = new LayoutParams(-2, -2);
        item_p.setMargins(AccountPaymentSetting.getResolutionValue(196),
                AccountPaymentSetting.getResolutionValue(177), 0, 0);
        this.addView(userItem, item_p);

        /** 用户帐号(字段) */
        user_number = new MarqueeTextView(mContext);
        // Labels are grey and values white; an alpha of 178 becomes 178 / 255 ≈ 0.70 opacity in
        // setTextAttribute.
        setTextAttribute(user_number, 36, mContext.getString(R.string.user_name), 0xffb9b9b9, 178);
        user_name_value = new MarqueeTextView(mContext);
        setTextAttribute(user_name_value, 36, "", 0xffffffff, 178);
        /** 用户昵称(字段) */
        userName = new MarqueeTextView(mContext);
        setTextAttribute(userName, 36, mContext.getString(R.string.user_info_name), 0xffb9b9b9, 178);
        user_number_value = new MarqueeTextView(mContext);
        setTextAttribute(user_number_value, 36, "", 0xffffffff, 178);
        /** 用户生日(字段) */
        user_age = new MarqueeTextView(mContext);
        // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
        // setUserTextValue reveals it.
        user_age.setVisibility(View.INVISIBLE);
        setTextAttribute(user_age, 36, mContext.getString(R.string.user_birthday), 0xffb9b9b9, 178);
        /** 用户生日(值) */
        user_age_value = new MarqueeTextView(mContext);
        user_age_value.setVisibility(View.INVISIBLE);
        setTextAttribute(user_age_value, 36, "", 0xffffffff, 178);

        /** 用户地址(字段) */
        user_location = new MarqueeTextView(mContext);
        user_location.setVisibility(View.INVISIBLE);
        setTextAttribute(user_location, 36, mContext.getString(R.string.user_info_location),
                0xffb9b9b9, 178);
        /** 用户地址(值) */
        user_location_value = new MarqueeTextView(mContext);
        user_location_value.setVisibility(View.INVISIBLE);
        setTextAttribute(user_location_value, 36, "", 0xffffffff, 178);

        LinearLayout number_layout = new LinearLayout(mContext);
        number_layout.setOrientation(LinearLayout.HORIZONTAL);
        number_layout.addView(user_number);
        LinearLayout.LayoutParams num_value_p = new LinearLayout.LayoutParams(-2, -2);
        num_value_p.leftMargin = AccountPaymentSetting.getResolutionValue(5);
        number_layout.addView(user_name_value, num_value_p);
        FrameLayout.LayoutParams number_p = new LayoutParams(-2, -2);
        number_p.setMargins(AccountPaymentSetting.getResolutionValue(427),
                AccountPaymentSetting.getResolutionValue(186), 0, 0);
        this.addView(number_layout, number_p);

        /** 用户名 */
        LinearLayout name_layout = new LinearLayout(mContext);
        name_layout.setOrientation(LinearLayout.HORIZONTAL);
        name_layout.addView(userName);

        // A fixed width of 140 keeps long nicknames from pushing the birthday row to the right.
        LinearLayout.LayoutParams name_value_p = new LinearLayout.LayoutParams(
                AccountPaymentSetting.getResolutionValue(140), -2);
        name_layout.addView(user_number_value, name_value_p);
        // Selected state is what a TextView uses to run a marquee when one is configured, so the
        // clipped text can scroll without focus.
        user_number_value.setSelected(true);
        /** 生日 */
        LinearLayout age_layout = new LinearLayout(mContext);
        age_layout.setOrientation(LinearLayout.HORIZONTAL);
        age_layout.addView(user_age);
        LinearLayout.LayoutParams age_value_p = new LinearLayout.LayoutParams(-2, -2);
        age_layout.addView(user_age_value, age_value_p);

        // The nickname and birthday rows share one horizontal line at a top margin of 255.
        LinearLayout secendLayout = new LinearLayout(mContext);
        secendLayout.setOrientation(LinearLayout.HORIZONTAL);
        secendLayout.addView(name_layout);
        secendLayout.addView(age_layout);

        FrameLayout.LayoutParams secend_p = new LayoutParams(-2, -2);
        secend_p.setMargins(AccountPaymentSetting.getResolutionValue(427),
                AccountPaymentSetting.getResolutionValue(255), 0, 0);
        this.addView(secendLayout, secend_p);

        /** 地址 */
        LinearLayout location_layout = new LinearLayout(mContext);
        location_layout.setOrientation(LinearLayout.HORIZONTAL);
        location_layout.addView(user_location);
        LinearLayout.LayoutParams location_value_p = new LinearLayout.LayoutParams(
                AccountPaymentSetting.getResolutionValue(230), -2);
        location_value_p.leftMargin = AccountPaymentSetting.getResolutionValue(25);
        location_layout.addView(user_location_value, location_value_p);
        user_location_value.setSelected(true);
        FrameLayout.LayoutParams location_p = new LayoutParams(-2, -2);
        location_p.setMargins(AccountPaymentSetting.getResolutionValue(422),
                AccountPaymentSetting.getResolutionValue(316), 0, 0);
        this.addView(location_layout, location_p);
    }

    /**
     * Number goes into the value beside the account label and name into the value beside the
     * nickname label; the birthday and address views keep their visibility.
     */
    public void setUserTextValue(String number, String name, String age, String location) {
        user_name_value.setText(number);
        user_number_value.setText(name);
        user_age_value.setText(age);
        user_location_value.setText(location);
    }

    /**
     * A null argument, or data without extraInfo, leaves every view and the stored accountData as
     * they were.
     */
    public void setUserTextValue(AccountProcessData accountData) {
        if (accountData != null) {
            this.accountData = accountData;
            Map<String, Object> extraInfo = accountData.extraInfo;
            if (extraInfo != null) {
                // Missing keys leave the previous text in place instead of clearing it.
                if (extraInfo.get("sky_id") != null) {
                    user_number_value.setText(extraInfo.get("sky_id").toString());
                }
                if (extraInfo.get("nick_name") != null) {
                    user_name_value.setText(extraInfo.get("nick_name").toString());
                }
                // Birthday and address rows are shown only for a non-empty value; a later call
                // with an empty value neither hides them again nor clears their text.
                if (extraInfo.get("birthday") != null
                        && !extraInfo.get("birthday").equals("")) {
                    user_age.setVisibility(View.VISIBLE);
                    user_age_value.setVisibility(View.VISIBLE);
                    user_age_value.setText(extraInfo.get("birthday").toString());
                }
                if (extraInfo.get("address") != null
                        && !extraInfo.get("address").equals("")) {

                    user_location.setVisibility(View.VISIBLE);
                    user_location_value.setVisibility(View.VISIBLE);
                    user_location_value.setText(extraInfo.get("address").toString());
                }

                // Default gender is "3" so the non-null string needed by setUserItemValue is
                // always passed and falls to its default branch.
                String sex = "3";
                if (extraInfo.get("gender") != null) {
                    sex = extraInfo.get("gender").toString();
                }

                if (extraInfo.get("avatar") != null) {
                    String phoneUrl = extraInfo.get("avatar").toString();// 头像

                    setUserItemValue(phoneUrl, sex);
                } else {
                    setUserItemValue(null, sex);
                }

            }
        }
    }

    /**
     * A URL beginning with "http" (which also covers "https") is loaded through setItemValue;
     * otherwise a local picture is chosen by gender, and sex must then be non-null because equals
     * is called on it.
     */
    public void setUserItemValue(String phoneUrl, String sex) {
        if (phoneUrl != null && phoneUrl.startsWith("http")) {
            userItem.setItemValue(phoneUrl, "", false, sex, false);
        } else {
            // Gender "2" picks photos[2]; "1" and any other value pick photos[3], e.g. "3" from
            // the default goes to the last branch.
            if (sex.equals("1")) {
                userItem.setContentValue(photos[3], "", false);
            } else if (sex.equals("2")) {
                userItem.setContentValue(photos[2], "", false);
            } else {
                userItem.setContentValue(photos[3], "", false);
            }
        }

    }

    /**
     * View.setAlpha exists only from API level 11, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    private void setTextAttribute(TextView view, int size, String text, int color, float alpha) {
        view.setText(text);
        // This overload scales the size itself, unlike the three-argument overload, which expects
        // an already scaled value.
        view.setTextSize(AccountPaymentSetting.getTextDpiValue(size));
        view.setTextColor(color);
        // Alpha is given on a 0–255 scale and converted to View's 0–1 range.
        view.setAlpha(alpha / 255f);
    }

    private void addBtn() {
        // Both buttons are 329 by 67; at left margins 224 and 622 this leaves a gap of 622 − 224 −
        // 329 = 69 between them.
        FrameLayout.LayoutParams change_btn_p = new LayoutParams(
                AccountPaymentSetting.getResolutionValue(329),
                AccountPaymentSetting.getResolutionValue(67));
        FrameLayout.LayoutParams exist_btn_p = new LayoutParams(
                AccountPaymentSetting.getResolutionValue(329),
                AccountPaymentSetting.getResolutionValue(67));

        changeBtn = new TextView(mContext);
        changeBtn.setFocusable(true);
        changeBtn.setTag("changeBtn");
        changeBtn.setOnClickListener(infoClickListener);
        changeBtn.setOnKeyListener(btnOnKeyListener);
        setBtnAttribute(changeBtn, R.string.user_info_change_btn, 36, -1);
        // Both buttons sit at a top margin of 415, below the info rows.
        change_btn_p.setMargins(AccountPaymentSetting.getResolutionValue(224),
                AccountPaymentSetting.getResolutionValue(415), 0, 0);
        this.addView(changeBtn, change_btn_p);

        existBtn = new TextView(mContext);
        existBtn.setFocusable(true);
        existBtn.setTag("existBtn");
        existBtn.setOnClickListener(infoClickListener);
        existBtn.setOnKeyListener(btnOnKeyListener);
        setBtnAttribute(existBtn, R.string.user_info_exist_btn, 36, R.drawable.tc4_user_manager_user_defult_icon);
        exist_btn_p.setMargins(AccountPaymentSetting.getResolutionValue(622),
                AccountPaymentSetting.getResolutionValue(415), 0, 0);
        this.addView(existBtn, exist_btn_p);

    }

    /**
     * Takes the size as already scaled, because setTextSize is called with it directly.
     */
    private void setTextAttribute(TextView view, int color, int size) {
        view.setTextSize(size);
        view.setTextColor(color);
    }

    /**
     * Buttons get centred white text scaled by getTextDpiValue; the drawableid argument is not
     * read here.
     */
    private void setBtnAttribute(TextView btn, int strid, int size, int drawableid) {
        btn.setGravity(Gravity.CENTER);
        btn.setText(strid);
        btn.setTextColor(0xffffffff);
        btn.setTextSize(AccountPaymentSetting.getTextDpiValue(size));
    }

    /**
     * One listener serves every clickable view; getTag must be non-null on any view it is attached
     * to, since toString is called on it.
     */
    OnClickListener infoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tag that matches none of the strings below is ignored.
            String tag = v.getTag().toString();
            if (tag.equals("registerTip")) {// 注册新用户
                if (myListener != null) {
                    myListener.userInfo_newRegisterEvent(accountData);
                }
            } else if (tag.equals("changeBtn")) {
                if (myListener != null) {
                    myListener.userInfo_changeUserBtnEvent(accountData);
                }
            } else if (tag.equals("existBtn")) {
                if (myListener != null) {
                    myListener.userInfo_existBtnEvent();
                }
            } else if (tag.equals("eidtBtn")) {
                if (myListener != null) {
                    myListener.userInfo_editInfoBtnEvent(accountData);
                }
            }
        }
    };

    /**
     * Attached to the register tip and both buttons, so back is handled whichever of them has
     * focus.
     */
    OnKeyListener btnOnKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            // Only ACTION_DOWN is handled, so one back press calls the listener once rather than
            // again on key release.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (myListener != null) {
                        result = myListener.userInfo_onKeyBack(accountData);
                    }
                    break;
                }
            }
            // False for every other key and event, so focus movement and clicks continue with
            // normal handling.
            return result;
        }
    };

}
