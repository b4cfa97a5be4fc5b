/*
 * Factory menu activity that, once the command connector is ready, shows four buttons: one opens
 * an external-source picker, one copies log files to USB, and two toggle the power-on mode and the
 * quick demo mode. The two toggles read and write named settings through the shared
 * TCSystemService from FactoryApp. The button labels are set from the values read at startup and
 * after each toggle. The activity publishes itself in factoryInstance before touching FactoryApp,
 * because FactoryApp builds its APIs from that field, and it clears both on destroy.
 */
package com.elraro.setting.factorysetting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.elraro.setting.R;
import com.elraro.setting.factorysetting.ui.MultipleEnumView;
import com.elraro.setting.factorysetting.util.FactoryFileUtil;
import com.elraro.setting.factorysetting.util.FactoryLog;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCRetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.system.define.SkyConfigDefs.SKY_CFG_TV_POWER_ON_MODE_ENUM_TYPE;

public class FactorySetting extends BaseActivity {

	/**
	 * Context handed to FactoryApp's API constructors, and also used by the click handler to swap
	 * the content view; it is null before onCmdConnectorInit and after onDestroy.
	 */
	public static FactorySetting factoryInstance = null;
	private Button tvSourceSelectBtn = null;
	private Button saveLogToUSB = null;
	private Button powerOnMode = null;
	private Button qucikDemoMode = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases this screen and the APIs built for it; the next one builds its own.
		if (factoryInstance == this) {
			// The identity check stops an older instance that is destroyed late from clearing a
			// newer one that has already taken the field.
			factoryInstance = null;
			FactoryApp.release();
		}
	}

	@Override
	public void onCmdConnectorInit() {
		super.onCmdConnectorInit();
		FactoryLog.info("------------------------ onCmdConnectorIniton");
		// 加载功能表布局
		setContentView(R.layout.factory_activity);

		// The layout must be set before these lookups, or findViewById finds no views.
		tvSourceSelectBtn = (Button) findViewById(R.id.tvSourceSelectButton);
		saveLogToUSB = (Button) findViewById(R.id.saveLogToUSB);
		powerOnMode = (Button) findViewById(R.id.powerOnMode);
		qucikDemoMode = (Button) findViewById(R.id.demoMode);
		
		tvSourceSelectBtn.requestFocus();
		tvSourceSelectBtn.setOnClickListener(clickListener);
		saveLogToUSB.setOnClickListener(clickListener);
		powerOnMode.setOnClickListener(clickListener);
		qucikDemoMode.setOnClickListener(clickListener);

		// FactoryApp builds its APIs for this field's activity; onDestroy releases both.
		factoryInstance = this;

		//must be after the factoryInstance
		FactoryApp.getInstance();

		// Labels follow the stored values: a missing power-on setting reads as standby and a
		// missing demo setting reads as off.
		if (getPowerOnMode() == SKY_CFG_TV_POWER_ON_MODE_ENUM_TYPE.SKY_CFG_TV_POWER_ON_MODE_STANDBY) {
			powerOnMode.setText("开机模式:开机待机");
		} else {
			powerOnMode.setText("开机模式:开机记忆");
		}

		if (getQuickDemoMode()) {
			qucikDemoMode.setText("快速演示模式:开");
		} else {
			qucikDemoMode.setText("快速演示模式:关");
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvSourceSelectButton:
				FactoryLog.info("--------------- in");
				if (FactoryApp.getInstance().getTvSystemApi() == null) {
					FactoryLog.info("--------------- api null");
				} else {
					// Only logs the source list; the picker built below queries the list again on
					// its own.
					FactoryLog.info("" + FactoryApp.getInstance().getTvSystemApi().getExternalSourceList());
				}
				// Replaces the whole menu layout with the source picker, so the four buttons stay
				// hidden until the layout is set again.
				factoryInstance.setContentView(new MultipleEnumView(FactorySetting.this));
				break;
			case R.id.saveLogToUSB:
				boolean ret = FactoryFileUtil.getInstance().copyLogFileToUsb();
				String toast = "保存log文件失败...请检查log文件是否存在/U盘是否接上";
				if (ret) {
					toast = "保存log文件成功";
				}
				Toast.makeText(FactorySetting.this, toast, Toast.LENGTH_SHORT).show();
				break;
			case R.id.powerOnMode:
				// Swaps between the two known modes and relabels the button; any other stored mode
				// is left as it is, and the label is set without reading setPowerOnMode's result.
				switch (getPowerOnMode()) {
				case SKY_CFG_TV_POWER_ON_MODE_STANDBY:
					setPowerOnMode(SKY_CFG_TV_POWER_ON_MODE_ENUM_TYPE.SKY_CFG_TV_POWER_ON_MODE_BOOT);
					powerOnMode.setText("开机模式:开机记忆");
					break;
				case SKY_CFG_TV_POWER_ON_MODE_BOOT:
					setPowerOnMode(SKY_CFG_TV_POWER_ON_MODE_ENUM_TYPE.SKY_CFG_TV_POWER_ON_MODE_STANDBY);
					powerOnMode.setText("开机模式:开机待机");
					break;
				default:
					break;
				}
				break;
			case R.id.demoMode:
				// Flips the stored switch based on the value read before the write, then relabels
				// the button to match.
				if (getQuickDemoMode()) {
					setQuickDemoMode(false);
					qucikDemoMode.setText("快速演示模式:关");
				} else {
					setQuickDemoMode(true);
					qucikDemoMode.setText("快速演示模式:开");
				}
				break;
			default:
				break;
			}
		}
	};
	

	/**
	 * Returns standby when the setting is missing. Otherwise the setting is cast to TCEnumSetData
	 * and its current string is matched by exact name through Enum.valueOf, which throws for a
	 * string that names no constant.
	 */
	private SKY_CFG_TV_POWER_ON_MODE_ENUM_TYPE getPowerOnMode() {

		SKY_CFG_TV_POWER_ON_MODE_ENUM_TYPE ret = SKY_CFG_TV_POWER_ON_MODE_ENUM_TYPE.SKY_CFG_TV_POWER_ON_MODE_STANDBY;

		TCSetData data = FactoryApp.getInstance().getTCSystemService()
				.getSetData("SKY_CFG_TV_POWER_ON_MODE");
		if (data == null) {
			ret = SKY_CFG_TV_POWER_ON_MODE_ENUM_TYPE.SKY_CFG_TV_POWER_ON_MODE_STANDBY;
		} else {
			TCEnumSetData retData = (TCEnumSetData) data;
			ret = SKY_CFG_TV_POWER_ON_MODE_ENUM_TYPE.valueOf(retData
					.getCurrent());
		}
		return ret;
	}

	/**
	 * Writes the mode by name as an enum setting. Returns false for a null mode or a null reply,
	 * otherwise the reply's success flag.
	 */
	private boolean setPowerOnMode(SKY_CFG_TV_POWER_ON_MODE_ENUM_TYPE mode) {

		boolean ret = false;
		if (mode != null) {
			TCEnumSetData set = new TCEnumSetData();
			set.setCurrent(mode.toString());
			set.setName("SKY_CFG_TV_POWER_ON_MODE");

			TCRetData retData = FactoryApp.getInstance().getTCSystemService()
					.setData(set);
			if (retData != null) {
				ret = retData.isSuccess();
			}
		}
		return ret;
	}
	
	public boolean getQuickDemoMode()
	{
		boolean ret = false;
		// A missing setting reads as off; otherwise the data is cast to the switch type.
		TCSetData data = FactoryApp.getInstance().getTCSystemService().getSetData("SKY_SYSTEM_ENV_QUICK_DEMO_MODE");
		if ( data == null ) {
			ret = false;
		}else {
			TCSwitchSetData retData = (TCSwitchSetData)data;
			ret = retData.isOn();
		}
		return ret;
	}
	
	public boolean setQuickDemoMode(boolean mode)
	{
		TCSwitchSetData set = new TCSwitchSetData();
		set.setName("SKY_SYSTEM_ENV_QUICK_DEMO_MODE");
		set.setOn(mode);
		// The reply from setData is not read, so the method returns true in every case.
		FactoryApp.getInstance().getTCSystemService().setData(set);
		return true;
	}
}
