/*
 * Builds a user-center screen scaled from a 1920x1080 design: three focusable tiles for orders,
 * addresses and payment sit on the right, and an info card sits on the left. The card's lower rows
 * are rebuilt to match the account state read from the account's extra-info map. setUserTextValue
 * is the entry point. It calls getAccountStatus, which classifies the account and caches the qq
 * nick and icon in fields, then resetInfoView to swap the card's child views, and only then fills
 * in text and images. Clicks reach the registered OnUserManagerClickListener through each view's
 * tag, and focus changes move the activity's shared myFocusView frame.
 */
package com.elraro.setting.accountpaymentsetting.view;

import com.elraro.setting.ui.component.MarqueeTextView;
import static com.elraro.setting.activity.AccountPaymentSetting.changeFocusViewPos;
import static com.elraro.setting.activity.AccountPaymentSetting.getResolutionValue;
import static com.elraro.setting.activity.AccountPaymentSetting.getTextDpiValue;
import static com.elraro.setting.activity.AccountPaymentSetting.myFocusView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.accountpaymentsetting.logic.AccountProcessData;
import com.elraro.setting.accountpaymentsetting.logic.TCUserUtil;
import com.elraro.setting.generalsetting.func.SetLocationFunc;
import com.elraro.setting.guidesetting.ui.GuideDotView;
import com.elraro.user.api.SkyUserApi.AccountType;
import com.elraro.user.data.ByteUtil;

import java.util.Map;

/**
 * The static part (tiles, card background, avatar, name row) is built once in the constructor. The
 * rest of the card exists only after a call to setUserTextValue, so methods that touch those views
 * depend on that call having run first.
 */
public class UserManagerLayout extends FrameLayout {

    /**
     * Kept because every child view and resource lookup here is created from this context.
     */
    private Context mContext = null;

    /** 焦点框阴影宽度 **/
    private final int sharderPx = getResolutionValue(56);

    /**
     * Names the targets initFocusView can start on. QQ maps to the binding icon, which exists only
     * in the three non-auto account states.
     */
    public enum ManagerFocusView {
        PAY, ADDRESS, ORDER, LOGOUT, QQ
    }

    /**
     * getAccountStatus produces these values. There is no qq info: NOBINDING. qq login is true and
     * third_account is "1": AUTO. qq login is true otherwise: INAUTH. qq login is false or
     * missing: OUTAUTH. TYPE_NULL is only the initial value before any account has been shown.
     */
    public enum AccountStatus {
        TYPE_NULL, // go_into user manager view
        TYPE_AUTO, // has binding qq, and login in type = login
        TYPE_NORMAL_INAUTH_BINDIND,
        TYPE_NORMAL_NOBINDING,
        TYPE_NORMAL_OUTAUTH_BINDIND
    }

    /**
     * Records which set of card views currently exists. resetInfoView compares against it to
     * decide what to remove before rebuilding, so it must be updated every time constractInfoView
     * runs.
     */
    private AccountStatus currentType = AccountStatus.TYPE_NULL;

    /****************
     * user info view
     *****************/
    private FrameLayout infoBtnBg;
    /**
     * Large avatar on the left of the card, filled by setUserItemValue.
     */
    private UserCirculaItem userItem;
    /**
     * Created anew by constractInfoView in each non-auto state. Its tag (NOBINDING, BINDING_INAUTH
     * or BINDING_OUTAUTH) drives both its focus text and what its click does.
     */
    private UserCirculaItem binduserUserItem; // 绑定第三方账号用户图标
    /**
     * Only exists while in TYPE_AUTO; setAccountStatusView writes into this and AccountStatusTips.
     */
    private ImageView AccountStatusView;
    private MarqueeTextView AccountStatusTips;
    private MarqueeTextView user_name;
    private MarqueeTextView user_number;
    private MarqueeTextView user_address;
    /**
     * Its tag holds the bound user's name, which the binding icon's focus listener restores when
     * focus leaves in the BINDING_INAUTH state.
     */
    private MarqueeTextView bindingTips; // 绑定第三方账号状态描述
    /**
     * Replaced on every rebuild by setExitBtnView. The remove methods detach the previous instance
     * first so two exit buttons are never attached.
     */
    private SkyUserBtnView exit_BtnView; // 退出登陆按钮

    private FrameLayout addressBtnBg;
    private FrameLayout payBtnBg;
    private FrameLayout orderBtnBg;
    private MarqueeTextView addressText;
    private MarqueeTextView payCenterText;
    private MarqueeTextView orderCenterText;
    /**
     * May be null. Every dispatch checks it before calling.
     */
    private OnUserManagerClickListener myListener;
    private GuideDotView.OnDotFocusChangeListener onDotFocusListener;

    /**
     * Fixes the layout to the 1920x1080 design size, passed through getResolutionValue, and builds
     * the parts of the screen that do not depend on the account.
     */
    public UserManagerLayout(Context context) {
        super(context);
        mContext = context;
        setLayoutParams(new LayoutParams(getResolutionValue(1920), getResolutionValue(1080)));
        initView(); // 初始化个人中心主页面
    }

    /**
     * The listener is told when the qq binding icon gains or loses focus, and only then.
     */
    public void setOnDotFocusChangeListener(GuideDotView.OnDotFocusChangeListener onFocusChangeListener) {
        this.onDotFocusListener = onFocusChangeListener;
    }

    /**
     * init focus view
     * 
     * @param focus focus view type
     */
    public void initFocusView(ManagerFocusView focus) {
        // Chooses a start view and falls back to the order tile. That covers a null focus and QQ
        // while in TYPE_AUTO. It also covers QQ before any account state was built, because
        // binduserUserItem is still null then even though currentType is TYPE_NULL.
        Debugger.i("init focus view, type = " + focus);
        View tmpView = null;
        if (focus != null) {
            switch (focus) {
                case ADDRESS:
                    tmpView = addressBtnBg;
                break;
                case LOGOUT:
                    tmpView = exit_BtnView;
                break;
                case ORDER:
                    tmpView = orderBtnBg;
                break;
                case PAY:
                    tmpView = payBtnBg;
                break;
                case QQ:
                    // In TYPE_AUTO the binding icon was never created or has been removed, so it
                    // must not be chosen.
                    if (currentType != AccountStatus.TYPE_AUTO) {
                        tmpView = binduserUserItem;
                    }
                break;
                default:

                break;
            }
        }

        if (tmpView == null) {
            tmpView = orderBtnBg;
        }

        initFocusView(tmpView);
    }

    /**
     * Posts the work so it runs after the view has been laid out. Before that, getLocationInWindow
     * and getWidth would return positions and sizes that are not final yet.
     */
    private void initFocusView(final View view) {
        view.post(new Runnable() {

            @Override
            public void run() {
                // init focus start view position
                if (view != binduserUserItem) {
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    // The frame is grown by the shadow width on every side. For example, if
                    // getResolutionValue(56) gives 56 and the view sits at window (737, 300) with
                    // size 335x480, the frame starts at (681, 244) with size 447x592.
                    myFocusView.initStarPosition(location[0] - sharderPx, location[1] - sharderPx, view.getWidth() + sharderPx * 2,
                            view.getHeight() + sharderPx * 2);
                }
                view.requestFocus();
            }
        });
    }

    /**
     * Callbacks for the screen's actions. In this file the bind and unbind callbacks are only ever
     * called with AccountType.qq.
     */
    public interface OnUserManagerClickListener {
        public void user_manager_addressCenterBtn();

        public void user_manager_payCenterBtn();

        public void user_manager_orderCenterBtn();

        public void user_manager_exitLogingBtn();

        public void user_manager_tobind(AccountType type);

        public void user_manager_unbind(AccountType type);
    }

    public void setOnUserManagerClickListener(OnUserManagerClickListener onUserManagerListener) {
        this.myListener = onUserManagerListener;
    }

    /**
     * Tiles are added before the card, so the card is later in the child order of this
     * FrameLayout.
     */
    private void initView() {
        // 初始化三个按钮View
        addBtn();
        // 初始化用户信息View
        addInfoView();
    }

    /** 添加用户信息框 **/
    private void addInfoView() {
        // The card is 605 wide at left margin 100 in design units, so it ends at 705, which leaves
        // 32 before the first tile at 737.
        LayoutParams infoBtnBg_p = new LayoutParams(getResolutionValue(605), getResolutionValue(512));
        infoBtnBg = new FrameLayout(mContext);
        infoBtnBg.setFocusable(false);
        infoBtnBg.setBackgroundResource(R.drawable.tc4_user_manager_info_bg);
        infoBtnBg_p.gravity = Gravity.CENTER_VERTICAL;
        infoBtnBg_p.leftMargin = getResolutionValue(100);
        addView(infoBtnBg, infoBtnBg_p);

        final int iconBgPx = getResolutionValue(220);
        LinearLayout iconBg = new LinearLayout(mContext);
        iconBg.setFocusable(false);
        iconBg.setGravity(Gravity.CENTER);
        iconBg.setBackgroundResource(R.drawable.tc4_user_manager_usericon_bg);
        LayoutParams item_p = new LayoutParams(iconBgPx, iconBgPx);
        // A 220 square frame placed at (42, 70) holding a 200 square avatar, centred by the
        // LinearLayout's gravity, which leaves a 10-unit ring on each side.
        item_p.setMargins(getResolutionValue(42), getResolutionValue(70), 0, 0);
        infoBtnBg.addView(iconBg, item_p);

        final int itemPx = getResolutionValue(200);
        userItem = new UserCirculaItem(mContext, itemPx, itemPx);
        userItem.setFocusable(false);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(itemPx, itemPx);
        iconBg.addView(userItem, lp2);

        // 添加姓名栏，其余行在 constractInfoView 中按账号状态添加
        LinearLayout nameLayout = new LinearLayout(mContext);
        nameLayout.setFocusable(false);
        nameLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams name_p = new LayoutParams(getResolutionValue(270), getResolutionValue(180));
        name_p.topMargin = getResolutionValue(80);
        name_p.leftMargin = getResolutionValue(290);
        infoBtnBg.addView(nameLayout, name_p);
        user_name = newTextView(45, R.color.setting_text_white_80);
        nameLayout.addView(user_name);
        // The tag lets removeAutoView, removeBindingView and constractInfoView find this column
        // again without a field.
        nameLayout.setTag("NAME_LAYOUT");
    }

    /**
     * Builds the card on the first call. After that it rebuilds only when switching into or out of
     * TYPE_AUTO. The three non-auto states share the same views (constractInfoView creates
     * identical ones for all three), so moving between them keeps the views and only their
     * contents change. currentType is updated together with each rebuild.
     */
    private void resetInfoView(AccountStatus type) {
        if (this.currentType == AccountStatus.TYPE_NULL) {
            this.currentType = type;
            constractInfoView(type);
        } else {
            if (this.currentType != type) {
                // Whatever the previous state, it was not auto here, so the normal-state views are
                // the ones to detach.
                if (type == AccountStatus.TYPE_AUTO) {
                    removeBindingView();
                    constractInfoView(type);
                    this.currentType = type;
                } else if (type == AccountStatus.TYPE_NORMAL_INAUTH_BINDIND && currentType == AccountStatus.TYPE_AUTO) {
                    removeAutoView();
                    constractInfoView(type);
                    this.currentType = type;
                } else if (type == AccountStatus.TYPE_NORMAL_OUTAUTH_BINDIND && currentType == AccountStatus.TYPE_AUTO) {
                    removeAutoView();
                    constractInfoView(type);
                    this.currentType = type;
                } else if (type == AccountStatus.TYPE_NORMAL_NOBINDING && currentType == AccountStatus.TYPE_AUTO) {
                    removeAutoView();
                    constractInfoView(type);
                    this.currentType = type;
                }
            }
        }
    }

    /**
     * Undoes the TYPE_AUTO branch of constractInfoView. The status row is found by its tag, so the
     * row must exist, which holds whenever currentType is TYPE_AUTO.
     */
    private void removeAutoView() {
        LinearLayout nameLayout = (LinearLayout) infoBtnBg.findViewWithTag("NAME_LAYOUT");
        LinearLayout AccountStatusLayout = (LinearLayout) nameLayout.findViewWithTag("AccountStatus_LAYOUT");
        AccountStatusLayout.removeView(AccountStatusView);
        AccountStatusLayout.removeView(AccountStatusTips);
        nameLayout.removeView(AccountStatusLayout);
        infoBtnBg.removeView(exit_BtnView);
    }

    /**
     * Undoes the non-auto branch of constractInfoView. The address, number, binding icon, tip and
     * exit button are detached, but the fields keep pointing at them until the next build replaces
     * them.
     */
    private void removeBindingView() {
        LinearLayout nameLayout = (LinearLayout) infoBtnBg.findViewWithTag("NAME_LAYOUT");
        nameLayout.removeView(user_address);
        nameLayout.removeView(user_number);
        infoBtnBg.removeView(binduserUserItem);
        infoBtnBg.removeView(bindingTips);
        infoBtnBg.removeView(exit_BtnView);
    }

    /**
     * Adds the rows that differ by state under the name row, plus an exit button. Callers must
     * have removed the previous state's views first, because this always creates new instances.
     */
    private void constractInfoView(AccountStatus type) {
        LinearLayout nameLayout = (LinearLayout) infoBtnBg.findViewWithTag("NAME_LAYOUT");
        switch (type) {
            case TYPE_AUTO:
                // Horizontal row 40 units tall with an account-type icon and a tip. It is tagged
                // so removeAutoView can find it.
                LinearLayout AccountStatusLayout = new LinearLayout(mContext);
                AccountStatusLayout.setFocusable(false);
                AccountStatusLayout.setOrientation(LinearLayout.HORIZONTAL);
                AccountStatusLayout.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams AccountStatus_p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        getResolutionValue(40));
                AccountStatus_p.topMargin = getResolutionValue(30);
                AccountStatusLayout.setTag("AccountStatus_LAYOUT");
                nameLayout.addView(AccountStatusLayout, AccountStatus_p);

                AccountStatusView = new ImageView(mContext);
                AccountStatusView.setScaleType(ScaleType.CENTER_INSIDE);
                LinearLayout.LayoutParams accountimgview_p = new LinearLayout.LayoutParams(getResolutionValue(40),
                        LayoutParams.MATCH_PARENT);
                accountimgview_p.gravity = Gravity.CENTER_VERTICAL;
                AccountStatusLayout.addView(AccountStatusView, accountimgview_p);

                LinearLayout.LayoutParams AccountStatustip_p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                AccountStatustip_p.leftMargin = getResolutionValue(10);
                AccountStatustip_p.gravity = Gravity.CENTER_VERTICAL;
                AccountStatusTips = newTextView(30, R.color.setting_text_white_30);
                AccountStatusTips.setLayoutParams(AccountStatustip_p);
                AccountStatusLayout.addView(AccountStatusTips);
                // bottom exist btn view
                setExitBtnView(520, true);
            break;
            case TYPE_NORMAL_INAUTH_BINDIND:
            case TYPE_NORMAL_OUTAUTH_BINDIND:
            case TYPE_NORMAL_NOBINDING:
                user_address = newTextView(36, R.color.setting_text_white_80);
                // A null location shows as empty text rather than leaving the field unset.
                String loca = SetLocationFunc.getInstance().getCurrentLocation();
                user_address.setText(loca == null ? "" : loca);
                LinearLayout.LayoutParams user_address_p = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                user_address_p.topMargin = getResolutionValue(30);
                user_address.setLayoutParams(user_address_p);
                nameLayout.addView(user_address);

                user_number = newTextView(36, R.color.setting_text_white_80);
                // Left empty here; setUserTextValue fills it from the "mobile" entry when present.
                nameLayout.addView(user_number);

                // Narrower exit button (330 units) pushed right to margin 200, leaving room for
                // the binding icon on the left.
                setExitBtnView(330, false);

                // The 80x80 icon is given 170x170 layout space at (30, 278) in the card.
                // CENTER_INSIDE keeps its image inside that box.
                LayoutParams bindingview_p = new LayoutParams(getResolutionValue(170), getResolutionValue(170));
                bindingview_p.leftMargin = getResolutionValue(30);
                bindingview_p.topMargin = getResolutionValue(278);
                binduserUserItem = new UserCirculaItem(mContext, getResolutionValue(80), getResolutionValue(80));
                binduserUserItem.setScaleType(ScaleType.CENTER_INSIDE);
                binduserUserItem.setFocusable(true);
                // Default tag until setBindingView replaces it with the real binding state.
                binduserUserItem.setTag("NOBINDING");
                binduserUserItem.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        Debugger.i("binduserUserItem, focus = " + hasFocus);
                        // The dot listener is told about both gaining and losing focus, before any
                        // styling.
                        if (onDotFocusListener != null) {
                            onDotFocusListener.DotFocusChange(hasFocus);
                        }
                        if (hasFocus) {
                            binduserUserItem.setBackgroundResource(R.drawable.qq_bind_icon_focus);
                            // On focus the tip turns brighter and shows the action that a click
                            // would take for the current tag: bind, unbind or re-authorise.
                            if (v.getTag() != null && "NOBINDING".equals(v.getTag().toString())) {
                                if (bindingTips != null) {
                                    bindingTips.setTextColor(mContext.getResources().getColor(
                                            R.color.setting_text_white_80));
                                    bindingTips
                                            .setText(getResources().getString(R.string.ACCOUNT_TO_BINDING));
                                }
                            } else if (v.getTag() != null && "BINDING_INAUTH".equals(v.getTag().toString())) {
                                if (bindingTips != null) {
                                    bindingTips.setTextColor(mContext.getResources().getColor(
                                            R.color.setting_text_white_80));
                                    bindingTips.setText(getResources().getString(
                                            R.string.ACCOUNT_UN_BINDING));
                                }
                            } else if (v.getTag() != null && "BINDING_OUTAUTH".equals(v.getTag().toString())) {
                                if (bindingTips != null) {
                                    bindingTips.setTextColor(mContext.getResources().getColor(
                                            R.color.setting_text_white_80));
                                    bindingTips.setText(getResources().getString(
                                            R.string.ACCOUNT_RE_AUTH));
                                }
                            }
                        } else {
                            binduserUserItem.setBackgroundResource(R.drawable.qq_bind_icon_nofocus);
                            if (v.getTag() != null && "NOBINDING".equals(v.getTag().toString())) {
                                if (bindingTips != null) {
                                    bindingTips.setTextColor(mContext.getResources().getColor(
                                            R.color.setting_text_white_30));
                                    bindingTips.setText(getResources()
                                            .getString(R.string.ACCOUNT_NO_BINDING));
                                }
                            } else if (v.getTag() != null && "BINDING_INAUTH".equals(v.getTag().toString())) {
                                if (bindingTips != null) {
                                    // For a bound and authorised account the tip goes back to the
                                    // bound user's name saved in its tag. With no saved name, the
                                    // tip is cleared.
                                    if (bindingTips.getTag() != null) {
                                        bindingTips.setTextColor(mContext.getResources().getColor(
                                                R.color.setting_text_white_30));
                                        bindingTips.setText(bindingTips.getTag().toString());
                                    } else {
                                        bindingTips.setText("");
                                    }
                                }
                            } else if (v.getTag() != null && "BINDING_OUTAUTH".equals(v.getTag().toString())) {
                                if (bindingTips != null) {
                                    bindingTips.setTextColor(mContext.getResources().getColor(
                                            R.color.setting_text_white_30));
                                    bindingTips
                                            .setText(getResources().getString(R.string.ACCOUNT_NO_AUTH));
                                }
                            }
                        }
                    }
                });
                binduserUserItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unbinds for BINDING_INAUTH. Binds for both BINDING_OUTAUTH and
                        // NOBINDING, so an account that lost authorisation goes through the bind
                        // flow again. An untagged icon does nothing.
                        if (v.getTag() != null) {
                            String stateString = v.getTag().toString();
                            if ("BINDING_INAUTH".equals(stateString)) {
                                if (myListener != null) {
                                    myListener.user_manager_unbind(AccountType.qq);
                                }
                            } else if ("BINDING_OUTAUTH".equals(stateString)
                                    || "NOBINDING".equals(stateString)) {
                                if (myListener != null) {
                                    myListener.user_manager_tobind(AccountType.qq);
                                }
                            }
                        }
                    }

                });

                // 130x30 tip at (48, 420), centred under the icon, whose 170-wide box starts at
                // 30.
                bindingTips = newTextView(22, R.color.setting_text_white_30);
                bindingTips.setGravity(android.view.Gravity.CENTER);
                LayoutParams bindingTip_p = new LayoutParams(getResolutionValue(130),
                        getResolutionValue(30));
                bindingTip_p.leftMargin = getResolutionValue(48);
                bindingTip_p.topMargin = getResolutionValue(420);
                // The views are attached only after both listeners and the tip exist, so the focus
                // listener never runs against a missing tip.
                infoBtnBg.addView(binduserUserItem, bindingview_p);
                infoBtnBg.addView(bindingTips, bindingTip_p);
            default:

            break;
        }
    }

    /**
     * width is in design units and goes through getResolutionValue together with the fixed height
     * of 98. The tag "exit_BtnView" is what infoClickListener matches to call
     * user_manager_exitLogingBtn.
     */
    private void setExitBtnView(int width, boolean isCenter) {
        exit_BtnView = new SkyUserBtnView(mContext);
        exit_BtnView.setGravity(android.view.Gravity.CENTER);
        exit_BtnView.setTextColor(Color.WHITE);
        exit_BtnView.setTextSize(getTextDpiValue(36));
        exit_BtnView.setText(R.string.user_info_exist_btn);
        exit_BtnView.setFocusable(true);
        exit_BtnView.setTag("exit_BtnView");
        exit_BtnView.setOnClickListener(infoClickListener);

        LayoutParams exit_btn_p = new LayoutParams(getResolutionValue(width), getResolutionValue(98));
        if (isCenter) {
            exit_btn_p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            exit_btn_p.bottomMargin = getResolutionValue(50);
        } else {
            exit_btn_p.gravity = Gravity.BOTTOM;
            exit_btn_p.leftMargin = getResolutionValue(200);
            exit_btn_p.bottomMargin = getResolutionValue(80);
        }
        infoBtnBg.addView(exit_BtnView, exit_btn_p);
    }

    /**
     * Only the "qq" type sets an icon. Any other type leaves the image unchanged. A null tip
     * leaves the old tip text in place. accoutype must not be null because it is trimmed.
     */
    private void setAccountStatusView(String accoutype, String tipString) {
        if ("qq".equals(accoutype.trim())) {
            AccountStatusView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_qq));
        }

        if (tipString != null) {
            AccountStatusTips.setText(tipString);
        }
    }

    /**
     * Only "qq" is handled. The icon is loaded only when the URL starts with "http"; otherwise the
     * unfocused qq background is shown. The tag set here decides what the focus and click
     * listeners do. The tip's tag stores the user name so it can be restored after focus moves
     * away.
     */
    private void setBindingView(AccountStatus accountStatus, String bindtype, String iconurl, String user) {

        if ("qq".equals(bindtype.trim())) {
            if (iconurl != null && !iconurl.equals("") && iconurl.startsWith("http")) {
                binduserUserItem.setItemValue(iconurl);
            } else {
                binduserUserItem.setBackgroundResource(R.drawable.qq_bind_icon_nofocus);
            }

            if (accountStatus == AccountStatus.TYPE_NORMAL_INAUTH_BINDIND) {
                binduserUserItem.setTag("BINDING_INAUTH");
                if (user != null && user.length() > 0) {
                    bindingTips.setText(user);
                    bindingTips.setTag(user);
                } else {
                    bindingTips.setText(getResources().getString(R.string.ACCOUNT_BINDNAME_UNKONW));
                    // Clearing the tag makes the focus listener blank the tip on focus loss
                    // instead of restoring an old name.
                    bindingTips.setTag(null);
                }
            } else if (accountStatus == AccountStatus.TYPE_NORMAL_OUTAUTH_BINDIND) {
                binduserUserItem.setTag("BINDING_OUTAUTH");
                if (user != null && user.length() > 0) {
                    bindingTips.setText(user);
                    bindingTips.setTag(user);
                } else {
                    bindingTips.setText(getResources().getString(R.string.ACCOUNT_NO_AUTH));
                }
            } else {
                binduserUserItem.setTag("NOBINDING");
                if (user != null && user.length() > 0) {
                    bindingTips.setText(user);
                    bindingTips.setTag(user);
                } else {
                    bindingTips.setText(getResources().getString(R.string.ACCOUNT_NO_BINDING));
                }
            }
        }
    }

    /**
     * Order matters. getAccountStatus must run before qqNick and qqIcon are read, and
     * resetInfoView must run before user_number or the status views are touched, because those
     * views are created there. A null accountInfo or a null extra-info map leaves the screen
     * unchanged.
     */
    public void setUserTextValue(AccountProcessData accountInfo) {

        Object nickName;
        String imageUrl;
        if (accountInfo != null) {

            // Unchecked cast: the extra info is assumed to be a map with string keys.
            Map<String, Object> extraInfoMap = (Map<String, Object>) accountInfo.extraInfo;

            if (extraInfoMap != null) {
                nickName = extraInfoMap.get("nick_name");
                imageUrl = TCUserUtil.getIconUrl(extraInfoMap);
                AccountStatus mCurrentType = getAccountStatus(accountInfo.extraInfo);
                this.resetInfoView(mCurrentType);
                switch (mCurrentType) {
                    case TYPE_AUTO:
                        // In auto mode the qq nick and face replace the values read from
                        // "nick_name" and the icon URL. If either qq value is null, the name keeps
                        // its previous text and the avatar falls back to the default image.
                        nickName = qqNick;
                        imageUrl = qqIcon;
                        setAccountStatusView("qq",
                                getResources().getString(R.string.USER_ACCOUNT_OTHER_LOGIN_BY_QQ));
                    break;
                    case TYPE_NORMAL_INAUTH_BINDIND:
                    case TYPE_NORMAL_OUTAUTH_BINDIND:
                    case TYPE_NORMAL_NOBINDING:
                        if (extraInfoMap.get("mobile") != null) {
                            user_number.setText(extraInfoMap.get("mobile").toString());
                        }

                        // The bound account's qq nick and face, cached by getAccountStatus, drive
                        // the binding icon and tip.
                        setBindingView(mCurrentType, "qq", qqIcon, qqNick);
                    break;
                    default:
                    break;
                }

                if (nickName != null) {
                    user_name.setText(nickName.toString());
                }
                setUserItemValue(imageUrl);
            }
        }
    }

    /**
     * Cache filled by getAccountStatus and read straight after it in setUserTextValue. Both are
     * reset on every call, so values from a previous account never carry over.
     */
    private String qqNick = null;
    private String qqIcon = null;

    /**
     * Reads the qq sub-map through ByteUtil.getExtraInfo and the "third_account" flag. That flag
     * counts only when its String.valueOf form is "1", so both an Integer 1 and the string "1"
     * match. A non-empty qq map also supplies the nick and face.
     */
    private AccountStatus getAccountStatus(Map<String, Object> param) {

        qqNick = null;
        qqIcon = null;

        AccountStatus mCurrentType = AccountStatus.TYPE_NULL;
        Map<String, Object> qqInfo = (Map<String, Object>) ByteUtil.getExtraInfo(param,
                AccountType.qq);

        boolean mIsFirstOuterAccountLogin = false;
        Object mOuterAccountObj = param.get("third_account");
        if (mOuterAccountObj != null) {
            if ("1".equals(String.valueOf(mOuterAccountObj))) {
                mIsFirstOuterAccountLogin = true;
            }
        }

        if (qqInfo == null || qqInfo.isEmpty()) {
            mCurrentType = AccountStatus.TYPE_NORMAL_NOBINDING;
        } else {
            Object obj = qqInfo.get("login");
            // A present "login" value is cast to Boolean, so the map is expected to store a
            // Boolean there. When it is missing, the branch counts as not logged in.
            if (obj != null && (Boolean) obj) {
                if (mIsFirstOuterAccountLogin) {
                    mCurrentType = AccountStatus.TYPE_AUTO;
                } else {
                    mCurrentType = AccountStatus.TYPE_NORMAL_INAUTH_BINDIND;
                }
            } else {
                mCurrentType = AccountStatus.TYPE_NORMAL_OUTAUTH_BINDIND;
            }

            obj = qqInfo.get("nick");
            if (obj != null) {
                qqNick = String.valueOf(obj);
            }

            obj = qqInfo.get("face");
            if (obj != null) {
                qqIcon = String.valueOf(obj);
            }
        }

        Debugger.i("get account status = " + mCurrentType);
        return mCurrentType;
    }

    /**
     * Only URLs starting with "http" are loaded. Null or other values show the default avatar
     * background instead.
     */
    public void setUserItemValue(String imageUrl) {
        if (imageUrl != null && imageUrl.startsWith("http")) {
            userItem.setItemValue(imageUrl);
        } else {
            userItem.setBackgroundResource(R.drawable.tc4_user_manager_user_defult_icon);
        }
    }

    @SuppressLint("InlinedApi")
    private MarqueeTextView newTextView(int textSize, int color) {
        MarqueeTextView textView = new MarqueeTextView(mContext);
        // Marked selected from the start, since these labels are never focusable and would
        // otherwise not be selected.
        textView.setSelected(true);
        textView.setGravity(Gravity.START);
        textView.setTextSize(getTextDpiValue(textSize));
        textView.setTextColor(mContext.getResources().getColor(color));
        return textView;
    }

    /**
     * alpha is on a 0–255 scale and converted to View's 0–1 range. Callers pass 1f * 255f, which
     * gives 1.0, fully opaque.
     */
    @SuppressLint("NewApi")
    private void setTextAttribute(TextView btn_view, int txtSize, String txt, int textcolor,
            float alpha) {
        btn_view.setGravity(android.view.Gravity.CENTER);
        btn_view.setText(txt);
        btn_view.setTextSize(getTextDpiValue(txtSize));
        btn_view.setTextColor(textcolor);
        btn_view.setAlpha(alpha / 255f);
    }

    /**
     * Each tile is 335x480 design units, vertically centred. Left margins are 737 (order), 1110
     * (address) and 1483 (pay): 737 + 335 = 1072 leaves a 38 gap, and 1110 + 335 = 1445 leaves
     * another 38. The tags set here are the strings infoClickListener matches.
     */
    private void addBtn() {
        // 添加地址编辑，支付中心，订单中心
        LayoutParams addressBtnBg_p = new LayoutParams(getResolutionValue(335), getResolutionValue(480));
        LayoutParams payBtnBg_p = new LayoutParams(getResolutionValue(335), getResolutionValue(480));
        LayoutParams orderBtnBg_p = new LayoutParams(getResolutionValue(335), getResolutionValue(480));
        /** 个人中心内容部分 **/
        addressBtnBg = new FrameLayout(mContext);
        addressBtnBg.setFocusable(true);
        addressBtnBg_p.gravity = Gravity.CENTER_VERTICAL;
        addressBtnBg_p.leftMargin = getResolutionValue(1110);
        addView(addressBtnBg, addressBtnBg_p);
        addressBtnBg.setTag("addressBtnBg");
        addressBtnBg.setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
        addressBtnBg.setOnFocusChangeListener(btnFocusListener);
        addressBtnBg.setOnClickListener(infoClickListener);

        ImageView addressIconView = new ImageView(mContext);
        addressIconView.setFocusable(false);
        addressIconView.setBackgroundResource(R.drawable.user_address_icon);
        LayoutParams adress_icon_p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        adress_icon_p.gravity = Gravity.CENTER_HORIZONTAL;
        adress_icon_p.topMargin = getResolutionValue(100);
        addressBtnBg.addView(addressIconView, adress_icon_p);

        LinearLayout addressTextBgLayout = new LinearLayout(mContext);
        addressTextBgLayout.setBackgroundResource(R.drawable.tc4_user_manager_user_text_bg);
        LayoutParams addressTextBg_p = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addressTextBg_p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addressBtnBg.addView(addressTextBgLayout, addressTextBg_p);

        addressText = new MarqueeTextView(mContext);
        addressText.setSelected(true);
        setTextAttribute(addressText, 36, mContext.getString(R.string.address_manager), Color.WHITE, 1f * 255f);
        LayoutParams addressText_p = new LayoutParams(getResolutionValue(305),
                LayoutParams.WRAP_CONTENT);
        addressText_p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addressText_p.bottomMargin = getResolutionValue(26);
        addressBtnBg.addView(addressText, addressText_p);

        payBtnBg = new FrameLayout(mContext);
        payBtnBg.setFocusable(true);
        payBtnBg_p.gravity = Gravity.CENTER_VERTICAL;
        payBtnBg_p.leftMargin = getResolutionValue(1483);
        addView(payBtnBg, payBtnBg_p);
        payBtnBg.setTag("payBtnBg");
        payBtnBg.setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
        payBtnBg.setOnFocusChangeListener(btnFocusListener);
        payBtnBg.setOnClickListener(infoClickListener);

        ImageView payIconView = new ImageView(mContext);
        payIconView.setFocusable(false);
        payIconView.setBackgroundResource(R.drawable.pay_center_icon);
        LayoutParams pay_icon_p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        pay_icon_p.gravity = Gravity.CENTER_HORIZONTAL;
        pay_icon_p.topMargin = getResolutionValue(100);
        payBtnBg.addView(payIconView, pay_icon_p);

        LinearLayout textBgLayout = new LinearLayout(mContext);
        textBgLayout.setBackgroundResource(R.drawable.tc4_user_manager_user_text_bg);
        LayoutParams textBg_p = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        textBg_p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        payBtnBg.addView(textBgLayout, textBg_p);

        payCenterText = new MarqueeTextView(mContext);
        payCenterText.setSelected(true);
        setTextAttribute(payCenterText, 36, mContext.getString(R.string.pay_center), Color.WHITE, 1f * 255f);
        LayoutParams payText_p = new LayoutParams(getResolutionValue(305),
                LayoutParams.WRAP_CONTENT);
        payText_p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        payText_p.bottomMargin = getResolutionValue(26);
        payBtnBg.addView(payCenterText, payText_p);

        orderBtnBg = new FrameLayout(mContext);
        orderBtnBg.setFocusable(true);
        orderBtnBg_p.gravity = Gravity.CENTER_VERTICAL;
        orderBtnBg_p.leftMargin = getResolutionValue(737);
        addView(orderBtnBg, orderBtnBg_p);
        orderBtnBg.setTag("orderBtnBg");
        orderBtnBg.setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
        orderBtnBg.setOnFocusChangeListener(btnFocusListener);
        orderBtnBg.setOnClickListener(infoClickListener);

        ImageView orderIconView = new ImageView(mContext);
        orderIconView.setFocusable(false);
        orderIconView.setBackgroundResource(R.drawable.user_order_icon);
        LayoutParams orderIconView_p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        orderIconView_p.gravity = Gravity.CENTER_HORIZONTAL;
        orderIconView_p.topMargin = getResolutionValue(100);
        orderBtnBg.addView(orderIconView, orderIconView_p);

        LinearLayout orderTextBgLayout = new LinearLayout(mContext);
        orderTextBgLayout.setBackgroundResource(R.drawable.tc4_user_manager_user_text_bg);
        LayoutParams orderTextBgLayout_p = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        orderTextBgLayout_p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        orderBtnBg.addView(orderTextBgLayout, orderTextBgLayout_p);
        orderCenterText = new MarqueeTextView(mContext);
        orderCenterText.setSelected(true);
        setTextAttribute(orderCenterText, 36, mContext.getString(R.string.order_manager),
                Color.WHITE, 1f * 255f);
        LayoutParams orderCenterText_p = new LayoutParams(getResolutionValue(305),
                LayoutParams.WRAP_CONTENT);
        orderCenterText_p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        orderCenterText_p.bottomMargin = getResolutionValue(26);
        orderBtnBg.addView(orderCenterText, orderCenterText_p);

    }

    /**
     * Shared by the three tiles. Only gaining focus moves the frame, with the same shadow width
     * used by initFocusView, so losing focus needs no handling.
     */
    OnFocusChangeListener btnFocusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                changeFocusViewPos(v, sharderPx);
            }
        }

    };

    /**
     * Dispatches by tag string, so every view given this listener must carry one of the four tags
     * set in addBtn and setExitBtnView. An unknown tag does nothing.
     */
    OnClickListener infoClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String tag = v.getTag().toString();
            Debugger.i("onClick, tag = " + tag);
            if (tag.equals("exit_BtnView")) {
                if (myListener != null) {
                    myListener.user_manager_exitLogingBtn();
                }
            } else if (tag.equals("addressBtnBg")) {
                if (myListener != null) {
                    myListener.user_manager_addressCenterBtn();
                }
            } else if (tag.equals("payBtnBg")) {
                if (myListener != null) {
                    myListener.user_manager_payCenterBtn();
                }
            } else if (tag.equals("orderBtnBg")) {
                if (myListener != null) {
                    myListener.user_manager_orderCenterBtn();
                }
            }
        }
    };

}
