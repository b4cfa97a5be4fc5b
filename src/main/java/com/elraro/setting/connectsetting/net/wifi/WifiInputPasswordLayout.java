/*
 * Builds a Wi-Fi password screen with a title line for the SSID, a red error tip, a password field
 * that takes ASCII only, and a WifiInputPasswordButton below it. update() loads the state for one
 * network, shows any error, and sets the minimum length from the capabilities string. The text
 * watcher keeps the button enabled only while the text reaches that length. Submitting, by the IME
 * Done action or by center or Enter on the button, sends message 1 to delayHandler. The handler
 * checks the length again, locks the field, shows the spinner and passes the SSID, the password
 * and the stored flags to the listener. The listener also gets focus changes and Back presses, and
 * the next update() call unlocks the field again.
 */
package com.elraro.setting.connectsetting.net.wifi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.util.MyFocusFrame;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.net.NetIpInfoItemBaseLayout;
import com.elraro.setting.ui.component.MarqueeTextView;
import com.elraro.setting.utils.ResourceUtils;

public class WifiInputPasswordLayout extends LinearLayout implements NetIpInfoItemBaseLayout.INetIpInfoItemBaseLayout {

    MarqueeTextView wifiNameTv;
    MarqueeTextView errorTips;
    EditText passwordEt;
    WifiInputPasswordButton enterButton;

    /**
     * The three flags are set only by update() and are handed back unchanged in
     * onWifiInputPasswordLayoutClick.
     */
    private boolean isErrorPassword;
    private boolean isStatic;
    private boolean isIpInfoView;

    /**
     * Cleared only when the delayed runnable runs, so each focus gained before then also takes the
     * 50 ms delayed path.
     */
    private boolean firstTimeGetFocus = true;
    String ssid;

    /**
     * Starts at 5. update() sets it to 5 for WEP and 8 for WPA; any other capabilities string
     * keeps the last value, so a limit of 8 stays after a WPA network.
     */
    private int MIN_LENGTH_LIMIT = 5;

    public interface WifiInputPasswordLayoutListener {
        public void onWifiInputPasswordLayoutClick(String ssid, String password, boolean isIpInfoView, boolean isStatic,
                boolean isErrorPassword);

        public void onWifiInputPasswordLayoutBack();

        public void onWifiInputPasswordLayoutGetFocus(View v);

        public void WifiInputPasswordButtonGetFocus(View v);
    }

    private WifiInputPasswordLayoutListener listener;

    private Context context;

    public WifiInputPasswordLayout(Context context) {
        super(context);

        this.context = context;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);

        wifiNameTv = new MarqueeTextView(context);
        wifiNameTv.setLayoutParams(new LinearLayout.LayoutParams(SettingConfig.getResolutionValue(1060),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        wifiNameTv.setGravity(Gravity.LEFT);
        wifiNameTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
        wifiNameTv.setTextSize(SettingConfig.getDpiValue(42));
        wifiNameTv.setPadding(0, 0, 0, SettingConfig.getResolutionValue(20));
        addView(wifiNameTv);

        errorTips = new MarqueeTextView(context);
        errorTips.setLayoutParams(new LinearLayout.LayoutParams(SettingConfig.getResolutionValue(1060),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        errorTips.setGravity(Gravity.LEFT);
        errorTips.setTextColor(0xFFFF0000);
        errorTips.setTextSize(SettingConfig.getDpiValue(42));
        errorTips.setVisibility(View.INVISIBLE);
        addView(errorTips);

        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(SettingConfig.getResolutionValue(1060),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        innerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setBackground(getResources().getDrawable(R.drawable.setting_item_bg_unfocus));
        addView(innerLayout);

        passwordEt = new EditText(context);
        passwordEt.setLayoutParams(new LinearLayout.LayoutParams(SettingConfig.getResolutionValue(1060),
                SettingConfig.getResolutionValue(130)));
        passwordEt.setBackgroundDrawable(null);
        passwordEt.setGravity(Gravity.CENTER);
        passwordEt.setSingleLine(true);
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEt.setFilters(new InputFilter[] { new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    // A single character above 127 rejects the whole insertion: returning "" drops
                    // the entire source range, so pasting "abc" plus one accented letter inserts
                    // nothing. Returning null keeps the input as typed.
                    if (source.charAt(i) > 127) {
                        return "";
                    }
                }
                return null;
            }
        } });
        passwordEt.setTextColor(getResources().getColor(R.color.setting_text_white_70));
        passwordEt.setTextSize(SettingConfig.getDpiValue(42));
        passwordEt.setFocusable(true);
        passwordEt.setFocusableInTouchMode(true);
        passwordEt.setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Brightens the text while focused and dims it back to the 70 percent white on
                    // focus loss.
                    passwordEt.setTextColor(getResources().getColor(R.color.setting_text_white));
                    if (firstTimeGetFocus) {
                        // The first focus notification is delivered with a short delay
                        passwordEt.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    Debugger.d("passwordEt getFocus()");
                                    listener.onWifiInputPasswordLayoutGetFocus(passwordEt);
                                }
                                firstTimeGetFocus = false;
                            }
                        } , 50);
                    } else {
                        if (listener != null) {
                            Debugger.d("passwordEt getFocus()");
                            listener.onWifiInputPasswordLayoutGetFocus(passwordEt);
                        }
                    }
                } else {
                    passwordEt.setTextColor(getResources().getColor(R.color.setting_text_white_70));
                }
            }
        });
        passwordEt.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View arg0, int keyCode, KeyEvent event) {
                // Only Back on key-down is consumed and reported. Every other key returns false so
                // that the EditText still handles typing and navigation.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (listener != null) {
                            listener.onWifiInputPasswordLayoutBack();
                        }
                        return true;
                    default:
                        break;
                    }
                }
                return false;
            }
        });
        passwordEt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button state follows the current limit when the text changes. update()
                // rechecks it against a new limit when it keeps the typed text.
                if (s.length() >= MIN_LENGTH_LIMIT) {
                    enterButton.enable();
                } else {
                    enterButton.disable();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable editable) {

            }
        });
        passwordEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits only when the button is enabled. Returning false leaves the framework's
                // own handling of the Done action in place.
                if (enterButton.isEnabled()) {
                    onEnterButtonClick();
                }
                return false;
            }
        });
        innerLayout.addView(passwordEt);

        enterButton = new WifiInputPasswordButton(context);
        // Registers this layout as the callback target of the button for the
        // INetIpInfoItemBaseLayout methods implemented below.
        enterButton.setINetIpInfoItemBaseLayout(this);
        enterButton.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_START_CONNECT));
        // Disabled at the start because the field starts empty, which is below any length limit.
        enterButton.disable();
        innerLayout.addView(enterButton);
    }

    private void onEnterButtonClick() {
        // Submitting goes through the main-looper handler instead of running inline. The length is
        // checked again there, so a message sent with short text does nothing.
        delayHandler.sendEmptyMessage(1);
    }

    public void setWifiInputPasswordLayoutListener(WifiInputPasswordLayoutListener listener) {
        this.listener = listener;
    }

    public void update(String ssid, String password, String capabilities, boolean isErrorPassword, boolean isFailed,
            boolean isIpInfoView, boolean isStatic) {
        Debugger.d("update : ssid=" + ssid + ", capabilities=" + capabilities + ", isErrorPassword="
                + isErrorPassword + ", isFailed=" + isFailed);
        this.ssid = ssid;
        this.isStatic = isStatic;
        this.isIpInfoView = isIpInfoView;
        this.isErrorPassword = isErrorPassword;

        // Undoes what a submit did: it hides the spinner and makes the field focusable again after
        // delayHandler locked it.
        enterButton.dismissLoading();
        passwordEt.setFocusable(true);
        passwordEt.setFocusableInTouchMode(true);
        // Title is the localized prompt, a tab, then the SSID.
        wifiNameTv.setText(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI_INPUT_PASSWORD) + "\t" + ssid);

        // A wrong password takes priority over isFailed. If both are false, the tip is hidden but
        // keeps its space.
        if (isErrorPassword) {
            errorTips.setVisibility(View.VISIBLE);
            errorTips.setText(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI_CONNECT_ERROR_PASSWORD));
            errorTips.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim));
        } else if (isFailed) {
            errorTips.setVisibility(View.VISIBLE);
            errorTips.setText(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI_CONNECT_TIMEOUT));
            errorTips.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim));
        } else {
            errorTips.setVisibility(View.INVISIBLE);
        }

        // capabilities must not be null. WEP is checked before WPA, so a string that holds both
        // gets the limit of 5.
        if (capabilities.contains("WEP")) {
            MIN_LENGTH_LIMIT = 5;
        } else if (capabilities.contains("WPA")) {
            MIN_LENGTH_LIMIT = 8;
        }

        // The limit was already changed above, so setText here fires the text watcher against the
        // new limit. Without a password, the typed text is checked again directly: six kept
        // characters enable the button under WEP (5) and disable it under WPA (8).
        if (password != null) {
            passwordEt.setText(password);
        } else if (passwordEt.getText().length() >= MIN_LENGTH_LIMIT) {
            enterButton.enable();
        } else {
            enterButton.disable();
        }
    }

    /**
     * Passes focus of the enter button on to the listener with the same callback the password
     * field uses.
     */
    public void onNetIpInfoItemBaseLayoutGetFocus(View v) {
        if (listener != null) {
            listener.onWifiInputPasswordLayoutGetFocus(v);
        }
    }

    public boolean onNetIpInfoItemBaseLayoutKeyDown(NetIpInfoItemBaseLayout layout,int keyCode) {
        // Handles keys only from the enter button and returns false for any other layout.
        if (layout == enterButton) {
            Debugger.d("InputPassword EnterButton onKeyDown");
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Submits but falls through to return false, so the key is not reported as
                // consumed.
                onEnterButtonClick();
                break;
            case KeyEvent.KEYCODE_BACK:
                // Clearing the text fires the watcher, which disables the button before the
                // listener hears Back. Back is consumed.
                passwordEt.setText("");
                if (listener != null) {
                    listener.onWifiInputPasswordLayoutBack();
                }
                return true;
            default:
                break;
            }
        }
        return false;
    }

    public void obtainFocus(MyFocusFrame focusView) {
        // Places the focus frame on the field before focus moves, so the highlight starts from the
        // password box.
        focusView.initStarPosition(passwordEt);
        passwordEt.requestFocus();
    }

    /**
     * Bound to the main looper, so the submit step runs on the UI thread after the key or editor
     * event that queued it has finished.
     */
    Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // Only message 1 is used. It does nothing unless the text still reaches
                // MIN_LENGTH_LIMIT.
                if (passwordEt.getText().toString().length() >= MIN_LENGTH_LIMIT) {
                    errorTips.setVisibility(View.INVISIBLE);
                    // Focus moves to the button before the field is made unfocusable, so focus is
                    // not left on a view that can no longer hold it. The field stays locked until
                    // update() runs again.
                    enterButton.requestFocus();
                    passwordEt.setFocusable(false);
                    passwordEt.setFocusableInTouchMode(false);
                    enterButton.showLoading();
                    if (listener != null) {
                        // Passes the flags stored by the last update() call together with the full
                        // current text of the field.
                        listener.onWifiInputPasswordLayoutClick(ssid, passwordEt.getText().toString(),isIpInfoView, isStatic, isErrorPassword);
                    }
                }
                break;
            default:
                break;
            }
        };
    };
}
