/*
 * Extends the row with a single-line EditText, right-aligned inside a container added after the
 * name label. The EditText's own focus changes drive the row's focus styling and listener, its key
 * events pass through the inherited onKey, and each text change is reported to an optional
 * IEditListener. enable and disable switch the field's focusability and cursor as well as its
 * colours.
 */
package com.elraro.setting.connectsetting.net;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

public class NetIpInfoItemEditLayout extends NetIpInfoItemBaseLayout {
	private LinearLayout editLayout;
	EditText editText;
	private IEditListener editListener;

	public interface IEditListener {
		void onEditTextChanged(View v);
	}

	public void setIEditListener(IEditListener l) {
		editListener = l;
	}

	public NetIpInfoItemEditLayout(Context context) {
		super(context);

		editLayout = new LinearLayout(context);

		LayoutParams switchParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		switchParams.rightMargin = SettingConfig.getResolutionValue(50);
		editLayout.setLayoutParams(switchParams);
		editLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		addView(editLayout);
		
		editText = new EditText(context);
		
		LinearLayout.LayoutParams editTextparams = new LinearLayout.LayoutParams(
				SettingConfig.getResolutionValue(500), LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(editTextparams);
		editText.setGravity(Gravity.RIGHT);
		// Removes the default EditText background drawable, so only the text is drawn.
		editText.setBackground(null);
		editText.setSingleLine(true);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setTextColor(getResources().getColor(R.color.setting_text_white_70));
		editText.setTextSize(SettingConfig.getDpiValue(32));
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		// Focus is tracked on the EditText rather than on the row, so the row's styling and
		// listener follow the field, and the listener receives editText as the focused view.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Debugger.d("EditText onFocusChanged : " + hasFocus);
				if (hasFocus) {
					obtainFocus(editText);
				} else {
					loseFocus();
				}
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			// Runs after every change, including changes made by updateContent, since setText also
			// notifies text watchers.
			@Override
			public void afterTextChanged(Editable arg0) {
				if (editListener != null) {
					editListener.onEditTextChanged(editText);
				}
			}
		});

		// Routes the field's key events through the inherited onKey, so the left and right hooks
		// and the row listener see them.
		editText.setOnKeyListener(this);
		editLayout.addView(editText);
	}

	/**
	 * When there is text, the cursor moves after the last character; with "10.0" it goes to
	 * position 4. The base class then notifies the listener and brightens the label.
	 */
	@Override
	protected void obtainFocus(View v) {
		editText.setTextColor(getResources().getColor(R.color.setting_text_white));
		if (editText.getEditableText() != null && editText.getEditableText().toString().length() > 0) {
			editText.setSelection(editText.getEditableText().toString().length());
		}
		super.obtainFocus(v);
	}

	@Override
	protected void loseFocus() {
		editText.setTextColor(getResources().getColor(R.color.setting_text_white_70));
		super.loseFocus();
	}

	public void updateContent(String text) {
		editText.setText(text);
	}

	public void updateHint(String hint) {
		editText.setHint(hint);
	}

	public EditText getEditText() {
		return editText;
	}

	public String getContent() {
		return editText.getText().toString();
	}

	public void setImeOptions(int type) {
		editText.setImeOptions(type);
	}

	public void setEditTextLayoutParams(LinearLayout.LayoutParams params) {
		editText.setLayoutParams(params);
	}

	@Override
	public void enable() {
		editText.setTextColor(getResources().getColor(R.color.setting_text_white_70));	
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.setCursorVisible(true);
		super.enable();
	}

	/**
	 * Makes the field unfocusable and hides its cursor, so D-pad navigation passes over it while
	 * the dimmed colours show it is off; enable reverses each of these steps.
	 */
	@Override
	public void disable() {
		editText.setTextColor(getResources().getColor(R.color.setting_text_white_20));
		editText.setFocusable(false);
		editText.setFocusable(false);
		editText.setCursorVisible(false);
		super.disable();
	}
}
