/*
 * Provides a base screen that shows a centred two-button prompt built from strings the subclass
 * supplies. The dialog stays hidden until onResume. The first button hides it and starts the
 * subclass's intent; when the screen resumes afterwards, needQuitOnBack decides whether to finish
 * or show the prompt again. The second button or Back closes the screen.
 */
package com.elraro.setting.activity.external.api;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obbetia.ui.api.SkyDialogView;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.utils.ResourceUtils;

public abstract class IApiActivity extends BaseActivity implements SkyDialogView.OnDialogOnKeyListener {
    protected SkyDialogView  dialogView;        // 显示用户提示框
    protected LinearLayout mLayout;
    /**
     * True from the first-button launch until the next onResume; it tells a return from the
     * launched screen apart from an ordinary resume.
     */
    protected boolean bWaitResult = false;

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);

        mLayout = new LinearLayout(this);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLayout.setGravity(Gravity.CENTER);

        setContentView(mLayout);

        dialogView = new SkyDialogView(this, true);
        dialogView.setOnDialogOnKeyListener(this);
        dialogView.setTipsString(getDialogTips1String(), getDialogTips2String());
        dialogView.setBtnString(getDialogButton1String(), getDialogButton2String());
        // Hidden until onResume, so it first appears only once the screen is resumed.
        dialogView.setVisibility(View.INVISIBLE);


        mLayout.addView(dialogView);
    }
	
	@Override
	protected void onResume() {
		super.onResume();

		Debugger.d("onResume, bWaitResult=" + bWaitResult);
		// The flag is cleared before back() so later resumes show the dialog again.
		if(bWaitResult)
		{
			bWaitResult = false;
			back();
		}else{
			dialogView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected abstract String getDialogTips1String();

	/**
	 * Default null second tip line; subclasses may override.
	 */
	protected String getDialogTips2String() {
		return null;
	}
	
	protected abstract String getDialogButton1String();

	protected String getDialogButton2String() {
		return ResourceUtils.getText(this, R.string.SKY_CFG_TV_CANCEL);
	}

	@Override
	public boolean onDialogOnKeyEvent(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
		    finish();
		}
		return false;
	}

	@Override
	public void onFirstBtnOnClickEvent() {
		Debugger.d("onFirstBtnOnClickEvent");
		
		bWaitResult = true;
	    dialogView.setVisibility(View.INVISIBLE);
	    jump();
	}

	@Override
	public void onSecondBtnOnClickEvent() {
		Debugger.d("onSecondBtnOnClickEvent");
		finish();
	}

	private void jump() {
		// Set before startActivity so the resume after returning sees it; if the launch throws,
		// the flag is reset and the dialog is shown again.
		bWaitResult = true;
		Intent intent = getJumpIntent();
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			bWaitResult = false;
			dialogView.setVisibility(View.VISIBLE);
		}
	}

	protected abstract Intent getJumpIntent();
	
	protected abstract boolean needQuitOnBack();
	
    private void back() {
    	if(needQuitOnBack()) {
    		finish();
    	}else{
    		dialogView.setVisibility(View.VISIBLE);
    	}
	}
}
