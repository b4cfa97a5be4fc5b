/*
 * Builds the form for joining a network by hand: an SSID field, a security-type selector cycled
 * with the left and right keys, a password field and a connect button. update loads the
 * security-type keys and the starting index and clears both fields. checkCapablities then shows or
 * hides the password field and sets the minimum password length. Text watchers on both fields and
 * every security change re-check whether the connect button is enabled. Focus moves, the connect
 * press (with SSID, password and selected index) and Back are reported through IWifiOtherWifi.
 */
package com.elraro.setting.connectsetting.net.wifi;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.util.MyFocusFrame;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.net.NetIpInfoItemBaseLayout;
import com.elraro.setting.connectsetting.net.NetIpInfoItemEditLayout;
import com.elraro.setting.connectsetting.net.NetIpInfoItemSwitchLayout;
import com.elraro.setting.connectsetting.net.NetIpInfoItemTextLayout;
import com.elraro.setting.utils.ResourceUtils;

import java.util.List;

public class WifiOtherWifi extends LinearLayout implements NetIpInfoItemBaseLayout.INetIpInfoItemBaseLayout
{
	NetIpInfoItemEditLayout nameEt, passwordEt;
	NetIpInfoItemSwitchLayout capablitiesEt;
	NetIpInfoItemTextLayout ensureTv;
	TextView otherWifiTitle;
	
	IWifiOtherWifi listener;
	
	private Context context;
	
	/**
	 * Keys that ResourceUtils.getText turns into display text. update sets them and must run
	 * before any text is typed, because the SSID watcher reads this list.
	 */
	List<String> capablities;
	/**
	 * Index into capablities of the selected security type; onEnsureClick reports it as the mode.
	 */
	int currentIndex = 0;
	
	/** 密码的最小长度限制，WEP为5，WPA为8 */
	int MIN_LENGTH_LIMIT = 0;
	
	/**
	 * The list entry that marks an open network; a match hides the password field and lets the
	 * button enable with only an SSID.
	 */
	String noneCapablities = "SKY_CFG_TV_NET_WIFI_OTHER_CAPABLITIES_NONE";
	
	View seperateView1;
	
	public interface IWifiOtherWifi {
		// 其他WIFI界面，按了确定
		public void onWifiOtherWifiClick(String ssid, String password, int wifiMode);
		// 其他WIFI界面，按了返回
		public void onWifiOtherWifiBack();
		// 其他WIFI界面的各项，收到焦点回调
		public void onWifiOtherWifiItemGetFocus(View v);
	}
	
	public WifiOtherWifi(Context context) {
		super(context);
		
		this.context = context;
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout innerLayout = new LinearLayout(context);
		innerLayout.setLayoutParams(new LayoutParams(SettingConfig.getResolutionValue(1060), LayoutParams.WRAP_CONTENT));
		innerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		innerLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
		addView(innerLayout);
		
		nameEt = new NetIpInfoItemEditLayout(context);
		nameEt.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI_OTHER_SSID));
		nameEt.getEditText().setHint(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI_OTHER_SSID_HINT));
		nameEt.setINetIpInfoItemBaseLayout(this);
		nameEt.getEditText().setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		nameEt.getEditText().setGravity(Gravity.RIGHT);
		nameEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		nameEt.getEditText().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// The button enables when the SSID is non-empty and the password meets
				// MIN_LENGTH_LIMIT, or, for an open network, whatever the password length.
				if (s.length() > 0) {
					if (passwordEt.getContent().length() >= MIN_LENGTH_LIMIT) {
						ensureTv.enable();
					} else {
						if (capablities.get(currentIndex).equals(noneCapablities)) {
							ensureTv.enable();
						} else {
							ensureTv.disable();
						}
					}
				} else {
					ensureTv.disable();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		innerLayout.addView(nameEt);
		
		innerLayout.addView(getDivider(context, 1, true));
		
		capablitiesEt = new NetIpInfoItemSwitchLayout(context);
		capablitiesEt.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI_OTHER_CAPABLITIES));
		capablitiesEt.setINetIpInfoItemBaseLayout(this);
		capablitiesEt.updateContent(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI_OTHER_CAPABLITIES_NONE));
		
		innerLayout.addView(capablitiesEt);
		
		// The divider and the password field start hidden and are shown together by
		// checkCapablities for secured types.
		seperateView1 = getDivider(context, 1, true);
		seperateView1.setVisibility(View.GONE);
		innerLayout.addView(seperateView1);
		
		passwordEt = new NetIpInfoItemEditLayout(context);
		passwordEt.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI_OTHER_PASSWORD));
		passwordEt.setINetIpInfoItemBaseLayout(this);
		passwordEt.setVisibility(View.GONE);
		passwordEt.getEditText().setHint(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI_OTHER_PASSWORD_HINT));
		passwordEt.getEditText().setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEt.getEditText().setGravity(Gravity.RIGHT);
		passwordEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordEt.getEditText().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Applies the same rule from the password side. For example, with WPA's limit of
				// 8, typing the eighth character enables the button if an SSID is present, and
				// deleting back to 7 disables it.
				if (s.length() >= MIN_LENGTH_LIMIT) {
					if (nameEt.getContent().length() > 0) {
						ensureTv.enable();
					} else {
						ensureTv.disable();
					}
				} else {
					ensureTv.disable();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		
		innerLayout.addView(passwordEt);
		
		addView(getDivider(context, SettingConfig.getResolutionValue(30), false));
		
		ensureTv = new NetIpInfoItemTextLayout(context);
		ensureTv.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_START_CONNECT));
		ensureTv.setINetIpInfoItemBaseLayout(this);
		ensureTv.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
		addView(ensureTv);
	}
	
	public void setIWifiOtherWifi(IWifiOtherWifi lis) {
		listener = lis;
	}

	/**
	 * Both fields are cleared here, and each setText fires the watchers; checkCapablities then
	 * sets the final button state for the chosen type.
	 */
	public void update(List<String> capablitiesList, int index) {
		capablities = capablitiesList;
		currentIndex = index;
		capablitiesEt.updateContent(ResourceUtils.getText(context, capablities.get(currentIndex)));
		nameEt.getEditText().setText("");
		passwordEt.getEditText().setText("");
		checkCapablities();
	}
	
	/**
	 * height is used as given, while the width goes through getResolutionValue; the caller scales
	 * the 30 spacer itself.
	 */
	private View getDivider(Context context, int height, boolean withBg) {
		View v = new View(context);
		v.setLayoutParams(new LayoutParams(SettingConfig.getResolutionValue(1060), height));
		if (withBg) {
			v.setBackgroundColor(getResources().getColor(R.color.setting_divider_blue_14));
		}
		return v;
	}
	
	private void checkCapablities() {
		Debugger.d("checkCapablities : " + capablities.get(currentIndex));
		if (capablities.get(currentIndex).equals(noneCapablities)) {
			// Open Network
			seperateView1.setVisibility(View.GONE);
			passwordEt.setVisibility(View.GONE);
			if (nameEt.getContent().length() > 0) {
				ensureTv.enable();
			} else {
				ensureTv.disable();
			}
		} else {
			// The limit becomes 5 for any key containing WEP and 8 for WPA; a secured key
			// containing neither keeps the previous limit, which starts at 0.
			if (capablities.get(currentIndex).contains("WEP")) {
				MIN_LENGTH_LIMIT = 5;
			} else if (capablities.get(currentIndex).contains("WPA")) {
				MIN_LENGTH_LIMIT = 8;
			}
			passwordEt.setVisibility(View.VISIBLE);
			seperateView1.setVisibility(View.VISIBLE);
			// Same enable rule as the watchers, applied here because switching type changes the
			// limit without any text change.
			if (passwordEt.getContent().length() >= MIN_LENGTH_LIMIT) {
				if (nameEt.getContent().length() > 0) {
					ensureTv.enable();
				} else {
					ensureTv.disable();
				}
			} else {
				ensureTv.disable();
			}
		}
	}
	
	private void onCapablitiesChanged() {
		capablitiesEt.updateContent(ResourceUtils.getText(context, capablities.get(currentIndex)));
		checkCapablities();
	}
	
	private void onEnsureClick() {
		if (listener != null) {
			listener.onWifiOtherWifiClick(nameEt.getContent(), passwordEt.getContent(), currentIndex);
		}
	}

	@Override
	public void onNetIpInfoItemBaseLayoutGetFocus(View v) {
		if (listener != null) {
			listener.onWifiOtherWifiItemGetFocus(v);
		}
	}

	/**
	 * 在nameEt布局完成后定位方格焦点，并让nameEt获得焦点
	 * @param focusView
	 */
	public void obtainFocus(final MyFocusFrame focusView) {
		// Posted so nameEt has been laid out before the frame takes its starting position from it.
		nameEt.post(new Runnable() {
			
			@Override
			public void run() {
				focusView.initStarPosition(nameEt);
				nameEt.requestFocus();
			}
		});
	}
	
	@Override
	public boolean onNetIpInfoItemBaseLayoutKeyDown(NetIpInfoItemBaseLayout itemLayout, int keyCode) {
		boolean consumed = false;
		// Left and right on the selector step through the list and wrap around: with three types,
		// left from index 0 goes to 2 and right from 2 goes to 0. The key is always consumed.
		if (itemLayout == capablitiesEt) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				Debugger.d("capablitiesEt onKeyLeft");
				currentIndex--;
				if (currentIndex < 0) {
					currentIndex = capablities.size() - 1;
				}
				
				onCapablitiesChanged();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				Debugger.d("capablitiesEt onKeyRight");
				currentIndex++;
				if (currentIndex >= capablities.size()) {
					currentIndex = 0;
				}
				onCapablitiesChanged();
				return true;
			}
		} else if (itemLayout == ensureTv) {
			// Center or Enter on the button reports the click but leaves consumed false.
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == KeyEvent.KEYCODE_ENTER) {
				Debugger.d("ensureTv onClick");
				onEnsureClick();
			}
		}
		
		// Back from any item, including the selector and the button, is passed to the listener; it
		// counts as consumed only when a listener is set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (listener != null) {
				listener.onWifiOtherWifiBack();
				consumed = true;
			}
		}
		
		return consumed;
	}

}
