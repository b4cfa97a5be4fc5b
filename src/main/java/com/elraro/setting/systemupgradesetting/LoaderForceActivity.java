/*
 * Shows a full-screen forced system upgrade page that counts down from five seconds and then asks
 * the loader to install, unless the user presses the button first or leaves with back. onCreate
 * sizes the screen, reads the new version from the intent, builds the view tree in code and starts
 * the countdown on a main-looper handler. Each tick either lowers countdownSeconds and refreshes
 * the button label, or, on the last second, calls install. Install and the back key both go
 * through cancel, which removes pending ticks before finishing, so the countdown cannot fire after
 * the page closes.
 */
package com.elraro.setting.systemupgradesetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.framework.skysdk.ipc.SkyActivity;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

public class LoaderForceActivity extends SkyActivity {
    private TextView btnText;
    private String immediatelyStr;
    
    private String version = "";
    private LinearLayout buttonLayout;
    /**
     * Seconds left before the automatic install; starts at 5 and is shown in the button text
     * through updateButtonText.
     */
    private int countdownSeconds = 5;
    /**
     * What code of the countdown tick message; cancel removes messages with this code.
     */
    private final int ID_COUNTDOWN = 15925;
    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case ID_COUNTDOWN:
                Debugger.i(" seconds = " + countdownSeconds);
                // Trace from 5: the ticks at 1 s, 2 s, 3 s and 4 s take it to 4, 3, 2 and 1, and
                // the tick at 5 s finds 1 and installs, so the install starts about five seconds
                // after onCreate.
                if (countdownSeconds <= 1) {
                    Debugger.e("countdown -- start install");
                    install();
                } else {
                    countdownSeconds--;
                    updateButtonText();
                    // Each tick schedules the next one, so only one tick is pending at a time
                    // until install or cancel ends the chain.
                    myHandler.sendEmptyMessageDelayed(ID_COUNTDOWN, 1000);
                }
                break;
            }
        }
    };
    
    @Override
    public void onCmdConnectorInit() {
        // Hands this activity to LoaderApiProxy once the command connector is ready; install later
        // goes through the same proxy.
        LoaderApiProxy.init(this);
        Debugger.i("cmd init, after load api init(");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before initView, which converts every margin, size and text size through
        // SettingConfig.
        SettingConfig.setResolutionAndDpiDiv(this);
        getVersionFromIntent();
        initView();
        // First tick one second after creation; the label already shows the starting 5.
        myHandler.sendEmptyMessageDelayed(ID_COUNTDOWN, 1000);
        // Posted so the focus request runs after the view tree is attached, leaving the button
        // focused.
        buttonLayout.post(new Runnable() {
            
            @Override
            public void run() {
                buttonLayout.requestFocus();
            }
        });
        
    }

    private void getVersionFromIntent() {
        // May be null when the extra is absent; the version line then shows the text "null" after
        // its label, because string concatenation prints null that way.
        version = getIntent().getStringExtra("new_version");
        Debugger.i("version = " + version);
    }
    
    private void initView() {
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundResource(R.drawable.upgrade_force_bg);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setContentView(rootLayout);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        // 系统版本升级
        TextView titleView = newTextView(R.string.update_title_textview, R.color.upgrade_text_blue, 36);
        LinearLayout.LayoutParams titleView_p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView_p.topMargin = SettingConfig.getResolutionValue(310);
        titleView.setLayoutParams(titleView_p);
        rootLayout.addView(titleView);

        // 检测到新版本为您自动升级
        TextView contentView = newTextView(R.string.update_force_auto_title, R.color.setting_text_black_70, 36);
        LinearLayout.LayoutParams contentView_p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentView_p.topMargin = SettingConfig.getResolutionValue(50);
        contentView.setLayoutParams(contentView_p);
        rootLayout.addView(contentView);
        
        // 新系统版本号
        TextView versionView = newTextView(R.string.check_new_system_version, R.color.setting_text_black_50, 30);
        // Appends the version string to the resource label.
        versionView.setText(versionView.getText() + version);
        LinearLayout.LayoutParams versionView_p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        versionView_p.topMargin = SettingConfig.getResolutionValue(15);
        versionView.setLayoutParams(versionView_p);
        rootLayout.addView(versionView);

        TextView tipsView = newTextView(R.string.upgrade_estimated_time_tmp, R.color.setting_text_black_70, 30);
        LinearLayout.LayoutParams tipsView_p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipsView_p.topMargin = SettingConfig.getResolutionValue(100);
        tipsView.setLayoutParams(tipsView_p);
        rootLayout.addView(tipsView);

        // The button box is 714 by 194 design units, scaled by SettingConfig to the screen.
        final int WIDTH = SettingConfig.getResolutionValue(714);
        final int HEIGTH = SettingConfig.getResolutionValue(194);
        buttonLayout = new LinearLayout(this);
        buttonLayout.setFocusable(true);
        buttonLayout.setClickable(true);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundResource(R.drawable.ui_sdk_btn_focuse);
        buttonLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonLayout_p = new LinearLayout.LayoutParams(WIDTH, HEIGTH);
        buttonLayout_p.gravity = Gravity.CENTER;
        buttonLayout_p.topMargin = SettingConfig.getResolutionValue(168);
        buttonLayout.setLayoutParams(buttonLayout_p);
        rootLayout.addView(buttonLayout);

        ImageView btnIcon = new ImageView(this);
        btnIcon.setBackgroundResource(R.drawable.upgrade_force_icon);
        buttonLayout.addView(btnIcon);
        // 替换成倒计时显示
        // 立即升级
        btnText = newTextView(R.string.upgrade_immediately, R.color.setting_text_white, 36);
        // Kept as a format pattern: updateButtonText fills it with the remaining seconds,
        // replacing the plain text that newTextView set just above.
        immediatelyStr = getResources().getString(R.string.upgrade_immediately);
        updateButtonText();
        LinearLayout.LayoutParams btnText_p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnText_p.leftMargin = SettingConfig.getResolutionValue(20);
        btnText.setLayoutParams(btnText_p);
        buttonLayout.addView(btnText);

        buttonLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Debugger.i("button onclick, install()");
                install();
            }
        });
        
    }
    
    private void updateButtonText() {
        // immediatelyStr must be set before the first call; initView sets it right before calling
        // this.
        btnText.setText(String.format(immediatelyStr, countdownSeconds));
    }
    
    /**
     * textSizeId is a size value passed through SettingConfig.getDpiValue, not a resource id.
     */
    private TextView newTextView(int strId, int color, int textSizeId) {
        TextView textView = new TextView(this);
        textView.setText(getText(strId));
        textView.setTextColor(getResources().getColor(color));
        textView.setTextSize(SettingConfig.getDpiValue(textSizeId));
        return textView;
    }

    private int getEstimatedTime() {
        return 5;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the countdown and closes without installing.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Debugger.e("onKeyDown, keycode is back");
            cancel();
        }
        // Every key is reported as handled, including back, so none falls through to the default
        // activity handling.
        return true; // 全部屏蔽
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
        // Incoming IPC requests get no reply body; this page handles none of them.
        return null;
    }

    @Override
    public void onResult(String fromtarget, String cmd, byte[] body) {
    }

    @Override
    public byte[] requestPause(String fromtarget, String cmd, byte[] body) {
        return null;
    }

    @Override
    public byte[] requestResume(String fromtarget, String cmd, byte[] body) {
        return null;
    }

    @Override
    public byte[] requestRelease(String fromtarget, String cmd, byte[] body) {
        return null;
    }

    @Override
    public byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body) {
        return null;
    }

    @Override
    public byte[] requestStartToForground(String fromtarget, String cmd, byte[] body) {
        return null;
    }

    private void install() {
        // Sends the install choice to the loader through the proxy, then closes the page; the
        // countdown tick and the button click both end here.
        LoaderApiProxy.clickButton(LoaderViewStatus.INSTALL);
        cancel(); // 关闭此页面
    }

    private void cancel() {
        // Removing the pending tick first keeps a late tick from calling install after the page
        // has finished.
        myHandler.removeMessages(ID_COUNTDOWN);
        finish();
    }


}
