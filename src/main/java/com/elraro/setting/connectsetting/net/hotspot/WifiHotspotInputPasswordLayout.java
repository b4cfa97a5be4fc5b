/*
 * Builds a vertical hotspot password panel: a hint line, a single-line field that accepts at most
 * 30 ASCII characters, and a confirm item that is enabled only while the field holds 8 or more
 * characters. Focus, Back and confirm events are passed to the IHotspotPasswordInputListener.
 * Focus on the field or on the confirm item reports the focused view, and Back from either one
 * reports a back request. Confirm, from the center key on the item or the keyboard's Done action,
 * goes through onPasswordInput, which sends the password. update prefills the field, and
 * obtainFocus moves focus onto it.
 */
package com.elraro.setting.connectsetting.net.hotspot;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.util.MyFocusFrame;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.net.NetIpInfoItemBaseLayout;
import com.elraro.setting.connectsetting.net.NetIpInfoItemTextLayout;
import com.elraro.setting.ui.component.MarqueeTextView;
import com.elraro.setting.utils.ResourceUtils;

public class WifiHotspotInputPasswordLayout extends LinearLayout implements NetIpInfoItemBaseLayout.INetIpInfoItemBaseLayout {

	private Context context;
	EditText passwordEt;
	NetIpInfoItemTextLayout enterButton;
	MarqueeTextView tipsTv;
	private IHotspotPasswordInputListener listener;
	/**
	 * The first focus gain is reported after a 50 ms delay, and later gains are reported at once.
	 * The flag only turns false inside the delayed runnable, so a second gain within those 50 ms
	 * also takes the delayed path.
	 */
	private boolean firstTimeGetFocus = true;
	
	public interface IHotspotPasswordInputListener{
		void WifiInputPasswordButtonGetFocus(View view);
		void onWifiInputPasswordLayoutClick(String password);
		void onWifiInputPasswordLayoutBack();
		void onWifiInputPasswordLayoutGetFocus(View view);
	}

	public void setIHotspotPasswordInputListener(IHotspotPasswordInputListener lis){
		listener = lis;
	}
	
	public WifiHotspotInputPasswordLayout(Context context) {
		super(context);
		this.context = context;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		
		tipsTv = new MarqueeTextView(context);
		// The hint, the background box and the field all use the same 1060-unit width, so they
		// line up in the centered column.
		tipsTv.setLayoutParams(new LayoutParams(SettingConfig.getResolutionValue(1060), LayoutParams.WRAP_CONTENT));
		tipsTv.setGravity(Gravity.LEFT);
		tipsTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
		tipsTv.setTextSize(SettingConfig.getDpiValue(42));
		tipsTv.setPadding(0, 0, 0, SettingConfig.getResolutionValue(20));
		tipsTv.setText(R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_PASSWORD_TIPS);
		addView(tipsTv);
		
		LinearLayout bgLayout = new LinearLayout(context);
		bgLayout.setLayoutParams(new LayoutParams(SettingConfig.getResolutionValue(1060), LayoutParams.WRAP_CONTENT));
		bgLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		bgLayout.setOrientation(LinearLayout.VERTICAL);
		bgLayout.setBackground(getResources().getDrawable(R.drawable.setting_item_bg_unfocus));
		addView(bgLayout);
		
		passwordEt = new EditText(context);
		passwordEt.setLayoutParams(new LayoutParams(SettingConfig.getResolutionValue(1060), SettingConfig.getResolutionValue(130)));
		// With the field's own background removed, the box drawn by bgLayout is the only frame
		// around the field.
		passwordEt.setBackgroundDrawable(null);
		passwordEt.setGravity(Gravity.CENTER);
		passwordEt.setSingleLine(true);
		passwordEt.setFilters(new InputFilter[]{
				new InputFilter() {
					
					// Rejects any input containing non-ASCII characters
					@Override
					public CharSequence filter(CharSequence source, int start, int end,
							Spanned dest, int dstart, int dend) {
						// Returning "" drops the whole inserted chunk when any character in it is
						// above 127. For example, pasting "abcé" inserts nothing, not "abc".
						// Returning null keeps the input, which LengthFilter then caps at 30
						// characters.
						for (int i = start; i < end; i++) {
							if (source.charAt(i) > 127) {
								return "";
							}
						}
						return null;
					}
				},
				
				new InputFilter.LengthFilter(30)
				});
		// The input type has no password variation, so the typed characters stay visible instead
		// of being masked.
		passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		passwordEt.setTextColor(getResources().getColor(R.color.setting_text_white_70));
		passwordEt.setTextSize(SettingConfig.getDpiValue(42));
		passwordEt.setFocusable(true);
		passwordEt.setFocusableInTouchMode(true);
		passwordEt.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The text is full white while the field is focused and 70% white otherwise,
					// matching the hint's color.
					passwordEt.setTextColor(getResources().getColor(R.color.setting_text_white));
					
					if (firstTimeGetFocus) {
						passwordEt.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if (listener != null){
									Debugger.d("passwordEt getFocus()");
									listener.onWifiInputPasswordLayoutGetFocus(passwordEt);
								}
								firstTimeGetFocus = false;
							}
							}, 50);
					}
					else {
						if (listener != null){
							Debugger.d("passwordEt getFocus()");
							listener.onWifiInputPasswordLayoutGetFocus(passwordEt);
						}
					}
				}
				else{
					passwordEt.setTextColor(getResources().getColor(R.color.setting_text_white_70));
				}
			}
		});
		
		passwordEt.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is handled, so Back reaches the listener once per press. Returning
				// true consumes Back, and other keys return false so the field handles them as
				// usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (listener != null){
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
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// For example, "1234567" (7 characters) keeps confirm disabled, and typing "8"
				// enables it. Deleting back to 7 characters disables it again.
				if (s.length() >= 8){
					enterButton.enable();
				}else {
					enterButton.disable();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				Debugger.d("EditText beforeTextChanged");
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				Debugger.d("EditText afterTextChanged");
			}
		});
		passwordEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done submits only when the confirm item is enabled. Returning false leaves the
				// keyboard's default Done handling in place.
				if (enterButton.isEnabled()){
					onPasswordInput();
				}
				return false;
			}
		});
		bgLayout.addView(passwordEt);
		
		enterButton = new NetIpInfoItemTextLayout(context);
		// This registration routes the confirm item's focus and key events into
		// onNetIpInfoItemBaseLayoutGetFocus and onNetIpInfoItemBaseLayoutKeyDown below.
		enterButton.setINetIpInfoItemBaseLayout(this);
		enterButton.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_ENSURE));
		// The field starts empty, so confirm starts disabled until the text watcher sees 8
		// characters.
		enterButton.disable();
		bgLayout.addView(enterButton);
	}

	public void update(String password){
		// A null password leaves the field and the confirm state as they are.
		if (password != null){
			passwordEt.setText(password);
			// This places the cursor after the prefilled text, so typing appends to it.
			passwordEt.setSelection(passwordEt.getText().length());
			if (password.length()>8){
				enterButton.enable();
			}
		}
	}
	
	@Override
	public void onNetIpInfoItemBaseLayoutGetFocus(View view) {
		if (listener != null){
			listener.onWifiInputPasswordLayoutGetFocus(view);
		}
	}
	public EditText getEditText(){
		return passwordEt;
	}
	
	public void onPasswordInput(){
		Debugger.d("onWifiHotspotPasswordInput");
		// The length is checked again here because this method is public. A direct call with fewer
		// than 8 characters sends nothing.
		if (passwordEt.getEditableText().toString().length() >=8){
			if (listener != null){
				listener.onWifiInputPasswordLayoutClick(passwordEt.getText().toString());
			}
		}
	}

	@Override
	public boolean onNetIpInfoItemBaseLayoutKeyDown(
			NetIpInfoItemBaseLayout itemLayout, int keyCode) {
		// The result is true only for Back on the confirm item. The center key submits but still
		// returns false, and keys from any other item are not handled.
		boolean ret = false;
		if (itemLayout == enterButton){
			Debugger.d("InputPassword EnterButton onKeyDown");
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				onPasswordInput();
				break;
			case KeyEvent.KEYCODE_BACK:
				if (listener != null){
					listener.onWifiInputPasswordLayoutBack();
				}
				ret = true;
				break;
			default:
				break;
			}
		}
		return ret;
	}
	
	public void obtainFocus(final MyFocusFrame focusView){
		// Posting the work defers it until the field is attached and laid out. The focus frame is
		// placed on the field before focus is requested.
		passwordEt.post(new Runnable(){

			@Override
			public void run()
			{
				focusView.initStarPosition(passwordEt);
				passwordEt.requestFocus();
			}});
	}
}
