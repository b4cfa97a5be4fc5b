/*
 * Hosts one settings page, chosen by the "params" string extra. parseIntent turns that string into
 * a GeneralSettingBaseLayout, from the shared cache or from the subclass's getContentView. The
 * view goes inside a SettingBaseLayout titled by the same string. initData runs the subclass's
 * getUIData on a background thread and posts the result to mHandler, which passes it to the view's
 * onGetUIData. The view reports choices back through onSetUIData, which the subclass implements.
 */
package com.elraro.setting.generalsetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.elraro.setting.Debugger;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.uidata.BaseUIData;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.generalsetting.ui.GeneralSettingBaseLayout;
import com.elraro.setting.ui.component.SettingBaseLayout;
import com.elraro.setting.utils.ResourceUtils;

abstract public class GeneralSettingBaseActivity extends BaseActivity implements GeneralSettingBaseLayout.IGeneralSettingBaseLayout{
    GeneralSettingBaseLayout contentView;
    SettingBaseLayout mLayout;
    Thread getUIDataThread;
    private String params = null;
    
    /**
     * Runs off the main thread, so getUIData may do slow lookups. contentView is read when it
     * runs, and the result, which may be null, travels as msg.obj.
     */
    Runnable getUIDataRunnable = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = MSG_GET_UI_DATA;
            msg.obj = getUIData(contentView.getName());
            Debugger.d("after getUIData");
            mHandler.sendMessage(msg);
        }
    };
    
    abstract protected GeneralSettingBaseLayout getContentView(String name);
    abstract protected BaseUIData getUIData(String name);

    /**
     * Must follow the setting of contentView, because the thread name and the runnable both use
     * its name. Any earlier loader thread is interrupted and dropped first.
     */
    protected void initData() {
        if (getUIDataThread != null) {
            getUIDataThread.interrupt();
            getUIDataThread = null;
        }
        
        getUIDataThread = new Thread(getUIDataRunnable, "GetUIData@" + contentView.getName());
        getUIDataThread.start();
    }
    
    protected void handleMainLoopMessage(Message msg) {
    }

    protected final int MSG_GET_UI_DATA = 1;

    long focusDelay = 0;
    private boolean mDestroyed = false;
    /**
     * Bound to the main looper so that onGetUIData touches views on the UI thread. The mDestroyed
     * check drops results that arrive after onDestroy, and other message codes go to
     * handleMainLoopMessage.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
            case MSG_GET_UI_DATA:
                if (mDestroyed) {
                    break;
                }
                Debugger.d("onGetUIData.");
                contentView.onGetUIData((BaseUIData) msg.obj);
                break;
            default:
                handleMainLoopMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = parseIntent(getIntent());
        // A missing or empty extra, or a name the subclass does not know, gives null, and the
        // activity closes without building any UI.
        if (contentView == null) {
            Debugger.w("cannot parseIntent.");
            finish();
            return;
        }
        
        if (mLayout != null) {
            mLayout.removeContentView();
            mLayout.setContentView(contentView);
            contentView.setIGeneralSettingBaseLayout(this);
            initData();
        } else {
            // The params string doubles as the key for the page title.
            mLayout = new SettingBaseLayout(this, ResourceUtils.getText(this, params), false);
            mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLayout.setContentView(contentView);
            try {
                setContentView(mLayout);
                getWindow().setLayout(SettingConfig.getResolutionValue(1920),SettingConfig.getResolutionValue(1080));
            } catch (Exception e) {
                Debugger.e("already has a contentView");
                e.printStackTrace();
            }
            contentView.setIGeneralSettingBaseLayout(this);
            initData();
        }
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The shown view is swapped here, and it gets its callback and data as in onCreate.
        contentView = parseIntent(intent);
        if (contentView == null) {
            finish();
        } else {
            mLayout.removeContentView();
            mLayout.setContentView(contentView);
            contentView.setIGeneralSettingBaseLayout(this);
            initData();
        }
    }

    /**
     * Also stores the extra in params, which onCreate then uses for the title. A freshly built
     * view is cached only when its useUICache returns true.
     */
    private GeneralSettingBaseLayout parseIntent(Intent intent) {
        GeneralSettingBaseLayout layout = null;
        if (intent != null) {
            params = intent.getStringExtra("params");
            if (params != null && !params.equals("")) {
                // 如果有缓存，先看有没有缓存，有就用缓存
                layout = GeneralSettingUICache.getInstance().getCachedView(params);
                if (layout == null) {
                    layout = getContentView(params);
                    if (layout != null && layout.useUICache()) {
                        GeneralSettingUICache.getInstance().putView(params, layout);
                    }
                }
            }
        }
        return layout;
    }

    /**
     * Releases the current view and detaches it from the container before finishing. This runs on
     * Back and when a subclass finishes after saving.
     */
    public void finish() {
        if (contentView != null) {
            contentView.release();
        }
        if (mLayout != null) {
            mLayout.removeContentView();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Queued results are removed and the loader is interrupted so that nothing reaches the
        // view late. Emptying the shared cache means the next activity builds fresh views.
        mHandler.removeMessages(MSG_GET_UI_DATA);
        if (getUIDataThread != null) {
        	getUIDataThread.interrupt();
        	getUIDataThread = null;
        }
        if (mLayout != null) {
            mLayout.removeContentView();
        }
        GeneralSettingUICache.getInstance().clearCache();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back finishes directly, and the key is still passed on to the superclass.
            finish();
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (contentView != null) {
            contentView.onWindowFocusChanged(hasFocus);
        }
    }
}
