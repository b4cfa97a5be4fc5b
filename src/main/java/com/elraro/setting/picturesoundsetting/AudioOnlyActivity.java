/*
 * Shows a countdown, then turns on the "SKY_CFG_TV_SOUND_SEPERATE" switch through SystemData,
 * broadcasts a request to clear floating UI and blanks the screen to black. bInAudioOnlyState
 * splits key handling between the countdown and the blanked state, and quitPassivity decides
 * whether onPause still writes the switch off. The blanked state ends through a key, a player exit
 * state delivered to onHandler, or a pause. Most of these paths write the switch off and finish,
 * while three key codes finish without writing.
 */
package com.elraro.setting.picturesoundsetting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.framework.skysdk.util.SkyData;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCSwitchSetData;

public class AudioOnlyActivity extends BaseActivity {
	/**
	 * False while the countdown runs and set true by enterAudioOnly; onKeyDown picks its branch
	 * from it.
	 */
	private boolean bInAudioOnlyState = false;
	LinearLayout mLayout;
	TextView countDownTv; 
	/**
	 * Seconds shown on screen; startCountDown multiplies it by 1000 for the timer length, and each
	 * tick lowers it by one.
	 */
	int count = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		mLayout = new LinearLayout(this);
		mLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.CENTER);
		
		LinearLayout countDownLayout = new LinearLayout(this);
		countDownLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		countDownLayout.setOrientation(LinearLayout.HORIZONTAL);
		countDownLayout.setGravity(Gravity.CENTER);
		mLayout.addView(countDownLayout);
		
		countDownTv = new TextView(this);
		countDownTv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		countDownTv.setTextSize(SettingConfig.getDpiValue(140));
		countDownTv.setTextColor(Color.WHITE);
		countDownTv.setGravity(Gravity.CENTER);
		countDownLayout.addView(countDownTv);
		
		TextView tips1Tv = new TextView(this);
		tips1Tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tips1Tv.setPadding(SettingConfig.getResolutionValue(10),0,0,0);
		tips1Tv.setText(ResourceUtils.getText(this,R.string.SKY_CFG_TV_SOUND_AUDIO_ONLY_TIPS_1));
		tips1Tv.setTextSize(SettingConfig.getDpiValue(80));
		tips1Tv.setTextColor(Color.parseColor("#CCD0D3"));
		tips1Tv.setGravity(Gravity.LEFT);
		countDownLayout.addView(tips1Tv);
		
		TextView tips2Tv = new TextView(this);
		tips2Tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tips2Tv.setPadding(0,SettingConfig.getResolutionValue(20),0,0);
		tips2Tv.setText(ResourceUtils.getText(this,R.string.SKY_CFG_TV_SOUND_AUDIO_ONLY_TIPS_2));
		tips2Tv.setTextSize(SettingConfig.getDpiValue(40));
		tips2Tv.setTextColor(Color.parseColor("#7C8690"));
		tips2Tv.setGravity(Gravity.LEFT);
		mLayout.addView(tips2Tv);
		
		setContentView(mLayout);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		count = 6;
	}

	@Override
	protected void onResume() {
		super.onResume();
		startCountDown();
	}
	
	private void setFormatedCountDownContent(){
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Debugger.d("onWindowFocusChanged : " + hasFocus);
	}

	private void startCountDown() {
		// The timer is built once, from count at that moment: 6 × 1000 = 6000 ms with a tick every
		// 1000 ms; later resumes reuse the same timer.
		if (countDownTimer == null) {
			countDownTimer = new AudioOnlyCoundDownTimer(count * 1000, 1000);
		}
		if (countDownTimer != null) {
			// Cancelling before start stops any countdown already running, so start() begins one
			// fresh period instead of leaving an old one pending.
			countDownTimer.cancel();
		}
		countDownTimer.start();
	}

	private void enterAudioOnly() {
		Debugger.d("enterAudioOnly");
		bInAudioOnlyState = true;
		TCSwitchSetData data = new TCSwitchSetData();
		data.setName("SKY_CFG_TV_SOUND_SEPERATE");
		data.setOn(true);
		SystemData.getInstance().setData(data);
		
		sendBroadcast(new Intent("com.obbetia.broadcast.clear.float.ui"));
		
		// Removing the countdown and tip views leaves only a black full-screen layout.
		mLayout.removeAllViews();
		mLayout.setBackgroundColor(Color.BLACK);
	}

	private void quitAudioOnly(boolean quitPassivity) {
		Debugger.d("quitAudioOnly");
		bInAudioOnlyState = false;
		// Every caller passes false, so the onPause that follows finish() does not write the
		// switch off a second time.
		this.quitPassivity = quitPassivity;
		TCSwitchSetData data = new TCSwitchSetData();
		data.setName("SKY_CFG_TV_SOUND_SEPERATE");
		data.setOn(false);
		SystemData.getInstance().setData(data);
		finish();
	}
	/**
	 * 不通过打开屏幕，退出设置
	 */
	private void quitAudioOnlyWithoutOpenScreen(){
		Debugger.d("quitAudioOnlyWithoutOpenScreen");
		bInAudioOnlyState = false;
		// Clearing quitPassivity without writing the switch leaves it on, since the onPause after
		// finish() then skips quitAudioOnly.
		quitPassivity = false;
		finish();
	}

	/**
	 * Stays true until quitAudioOnly or quitAudioOnlyWithoutOpenScreen runs. While true, any pause
	 * writes the switch off, including one caused by cancelling the countdown.
	 */
	private boolean quitPassivity = true;

	@Override
	protected void onPause() {
		Debugger.d("AudioOnly onPause ## , quitPassivity = " + quitPassivity);
		// quitAudioOnly clears this flag before finishing, so this write happens at most once per
		// instance.
		if (quitPassivity) {
			quitAudioOnly(false);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		Debugger.d("AudioOnly onStop ##");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Debugger.d("AudioOnly onDestroy ##");
		// Cancelling here stops onFinish from calling enterAudioOnly and writing the switch on
		// after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		TCSystemService.instance = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (bInAudioOnlyState == false) {// 倒数状态
			Debugger.d("in countdown view, quit.");
			countDownTimer.cancel();
			finish();
			return true;
		} else {// 倒数后，进入AudioOnly状态
			Debugger.d("AudioOnlyActivity, onKeyDown : keyCode = " + keyCode + ", device=" + event.getDevice());
			boolean bQuitAudioOnly = true;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Left and right are let through only when the input device is named
				// "Smart_TV_Keypad"; the same keys from any other device, or with no device, quit.
				if(event.getDevice() != null && event.getDevice().getName().equals("Smart_TV_Keypad")){
					bQuitAudioOnly = false;
					Debugger.d("onKeyDown left/right from Smart_TV_Keypad, not quit AudioOnly");
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				Debugger.d("onKeyDown volume +/-,  not quit AudioOnly");
				bQuitAudioOnly = false;
				break;
			// These three codes finish without writing the switch off and return false, so the key
			// is not consumed here.
			case 759:
			case 807:
			case 808:
				//长按关机键，不需要打开屏幕
				Debugger.d("AudioOnly handle LONG_POWER key");
				quitAudioOnlyWithoutOpenScreen();
				return false;
			default:
				break;
			}
			// Every other key writes the switch off and finishes; kept keys fall through to the
			// superclass.
			if(bQuitAudioOnly){
				quitAudioOnly(false);
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	@Override
	public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
		boolean bQuit = false;
		SkyData sd = new SkyData(body);
		String value = sd.getString("value");
		// value must be the exact name of a SkyPlayerState constant; Enum.valueOf throws on any
		// other string, including null.
		SkyPlayerParameter.SkyPlayerState playerState = SkyPlayerParameter.SkyPlayerState.valueOf(value);
		// Only the two exited states quit; every state is still passed on to the superclass
		// handler.
		switch (playerState) {
		case STATE_INITIATIVE_EXITED:
		case STATE_PASSIVE_EXITED:
			bQuit = true;
			break;
		default:
			break;
		}

		if (bQuit) {
			Debugger.d("onHandler : " + playerState + ", now quit AudioOnly");
			quitAudioOnly(false);
		}
		return super.onHandler(fromtarget, cmd, body);
	}
	
	/**
	 * Null until the first startCountDown; onDestroy checks for that before cancelling.
	 */
	AudioOnlyCoundDownTimer countDownTimer;

	/**
	 * Inner class, so its callbacks change the activity's count and countDownTv and call
	 * enterAudioOnly directly.
	 */
	class AudioOnlyCoundDownTimer extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive {@link #onTick(long)}
		 *            callbacks.
		 */
		public AudioOnlyCoundDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Debugger.d("AudioOnly countdown onFinish");
			enterAudioOnly();
		}

		@Override
		public void onTick(long millisUntilFinished) {

			Debugger.d("AudioOnly countdown onTick : " + millisUntilFinished);
			// Counts down from 6, so the first tick shows 5.
			count--;
			countDownTv.setText(""+count);

		}
	}
}
