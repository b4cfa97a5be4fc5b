/*
 * Lets the D-pad move the "SKY_CFG_TV_DISPLAY_OVER_SCAN" range value one step at a time: right or
 * up adds one, left or down subtracts one. Each change redraws the slider through
 * DisplayOverScanLayout.updateUI and writes the value through SystemData. The stored min, max and
 * current values load only once both onCreate and the command connector are ready, and whichever
 * finishes second triggers the load. Until then the defaults 90 to 100, at 100, apply.
 */
package com.elraro.setting.picturesoundsetting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;

import com.elraro.setting.Debugger;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.system.data.TCRangeSetData;
import com.elraro.system.data.TCSetData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 过扫描调节
 */
public class DisplayOverScanActivity extends BaseActivity{

	DisplayOverScanLayout layout;
	TCRangeSetData overScanData;
	int maxRatio = 100;
	int minRatio = 90;
	int currentRatio = 100;
	
	private AtomicBoolean bOnCreated = new AtomicBoolean(false);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new DisplayOverScanLayout(this);
		setContentView(layout);
		getWindow().setLayout(SettingConfig.getResolutionValue(1920), SettingConfig.getResolutionValue(1080));
		getWindow().setGravity(Gravity.CENTER);
		
		bOnCreated.set(true);
	
		onCreatedAndCmdInited();		
	}
	
	@Override
	public void onCmdConnectorInit() {
		super.onCmdConnectorInit();
		onCreatedAndCmdInited();
	}	

	private void onCreatedAndCmdInited(){
		// bCmdConnectorInited comes from BaseActivity; both entry points call here and only the
		// later one passes this check.
		if (bOnCreated.get() && bCmdConnectorInited.get()) {
			Debugger.d("onCreatedAndCmdInited");
			TCSetData data = SystemData.getInstance().getConfigData("SKY_CFG_TV_DISPLAY_OVER_SCAN");
			if (data != null) {
				// The entry is assumed to hold a range; any other TCSetData subtype fails this
				// cast.
				overScanData = (TCRangeSetData) data;
				maxRatio = overScanData.getMax();
				minRatio = overScanData.getMin();
				currentRatio = overScanData.getCurrent();
				Debugger.d("maxRatio="+maxRatio+", minRatio="+minRatio+", currentRatio="+currentRatio);
				// true makes the slider jump to the stored value with no animation.
				layout.updateUI(currentRatio, true);
			}
		}
	}

	public int getLRMargin(){
		// The margin grows with what the ratio trims: 95 gives 1920 − 1824 = 96 before resolution
		// scaling, and 100 gives 0.
		int resolutionValue = SettingConfig.getResolutionValue((int) (1920f-currentRatio*1920/100f));
		return resolutionValue;
	}
	public int getTBMargin(){
		// Same rule on the height: 95 gives 1080 − 1026 = 54.
		int resolutionValue = SettingConfig.getResolutionValue((int) (1080f-currentRatio*1080/100f));
		return resolutionValue;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_UP:
			add();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			reduce();
			break;
			
		default:
			break;
		}
		
		// The key is still passed on after adjusting.
		return super.onKeyDown(keyCode, event);
	}

	private void reduce(){
		if(!isAnimFinish){
			Debugger.d("animNotFinish");
			return;
		}
		// At the limit nothing is redrawn or written.
		if (currentRatio==minRatio) {
			return;
		} else {
			currentRatio--;			
			layout.updateUI(currentRatio, false);
			setOverScan();
		}
	}

	private void add() {
		if(!isAnimFinish){
			Debugger.d("animNotFinish");
			return;
		}
		if (currentRatio==maxRatio) {
			return;
		} else {
			currentRatio++;				
			layout.updateUI(currentRatio, false);
			setOverScan();
		}
	}
	
	private void setOverScan(){
		Debugger.d("setOverScan : "+currentRatio);
		// When no config entry was found, a new range object named after the key is made so the
		// write still has a target.
		if (overScanData == null) {
			overScanData = new TCRangeSetData();
			overScanData.setName("SKY_CFG_TV_DISPLAY_OVER_SCAN");
		}
		overScanData.setCurrent(currentRatio);
		SystemData.getInstance().setData(overScanData);
	}
	
	boolean isAnimFinish = true;

}
