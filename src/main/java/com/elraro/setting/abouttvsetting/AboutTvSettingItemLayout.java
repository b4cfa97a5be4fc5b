/*
 * Defines a focusable menu row with a title and a right arrow that brighten when the row is
 * focused and dim when it is not. Focus changes and key presses become calls on two listeners: the
 * focus listener learns which view took focus, and the item listener receives the stored XML node
 * on confirm, right or back. setData supplies both the node and the title, which is looked up from
 * the node's module name.
 */
package com.elraro.setting.abouttvsetting;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.xml.MainModualXmlNode;
import com.elraro.setting.utils.ResourceUtils;

public class AboutTvSettingItemLayout extends RelativeLayout {

	public interface AboutTvSettingItemLayoutListener {
		public void onSettingItemClick(MainModualXmlNode xmlNode);

		public void onSettingItemBack(MainModualXmlNode xmlNode);
	}

	public interface AboutTvSettingItemLayoutFocusListener {
		public void onFocusPos(View v);
	}

	private AboutTvSettingItemLayoutListener listener;
	private AboutTvSettingItemLayoutFocusListener listener2;
	MainModualXmlNode xmlNode;
	private TextView btnTitle;
	private ImageView btnImageView;
	private String titleName = "";
	private float div = SettingConfig.getResolutionDiv();
	private float disDiv = SettingConfig.getDpiDiv();
	private Context context;

	public AboutTvSettingItemLayout(Context context) {
		super(context);
		this.context = context;
		RelativeLayout.LayoutParams rl_lp;
		setFocusable(true);
		setFocusableInTouchMode(true);

		btnTitle = new TextView(context);
		btnTitle.setTextSize(42 / disDiv);
		btnTitle.setTextColor(context.getResources().getColor(
				R.color.setting_text_white_70));
		btnTitle.setText("TITLE");
		rl_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rl_lp.leftMargin = (int) (45 / div);
		// FILL_PARENT is -1, the same value as RelativeLayout.TRUE, so this turns on vertical
		// centring.
		rl_lp.addRule(CENTER_VERTICAL, LayoutParams.FILL_PARENT);
		addView(btnTitle, rl_lp);

		btnImageView = new ImageView(context);
		btnImageView.setAlpha(0.5f);
		btnImageView.setImageResource(R.drawable.ui_sdk_arrow_right);
		rl_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rl_lp.leftMargin = (int) (996 / div);
		rl_lp.addRule(CENTER_VERTICAL, LayoutParams.FILL_PARENT);
		addView(btnImageView, rl_lp);

		this.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Debugger.i("Setting_tjs", "About on focus:" + hasFocus);
				if (hasFocus) {
					obtainFocus();
				} else {
					loseFocus();
				}
			}
		});

		this.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = true;
				Debugger.i("Setting_tjs", "in Abouttv setting keycode =="+keyCode);
				// Only key-down events are dispatched; centre, enter and right all count as a
				// click.
				if (event.getAction() != KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if (listener != null) {
							listener.onSettingItemClick(xmlNode);
						}
						break;
					case KeyEvent.KEYCODE_BACK:
						if (listener != null) {
							listener.onSettingItemBack(xmlNode);
							return result;
						}
						break;
					default:
						break;
					}
					// only a handled back key consumes a key-down event
					result = false;
				}

				// Key-up events reach here with result still true, so every release is consumed,
				// including releases of keys whose press was passed on.
				return result;
			}
		});
	}

	public void updateTitle(String title) {
		// Null or empty titles are ignored and the previous text stays, at first the TITLE
		// placeholder, while getTitleName returns an empty string until a real title arrives.
		if (title != null && !(title.equals(""))) {
			titleName = title;
			btnTitle.setText(titleName);
		}
	}

	public String getTitleName() {
		return titleName;
	}

	public void setAboutTvSettingItemLayoutListener(
			AboutTvSettingItemLayoutListener lis) {
		listener = lis;
	}

	public void setAboutTvSettingItemLayoutFocusListener(
			AboutTvSettingItemLayoutFocusListener lis) {
		listener2 = lis;
	}

	public void setData(MainModualXmlNode xmlNode) {
		// Kept for the listener callbacks, which receive this node on click or back.
		this.xmlNode = xmlNode;
		updateTitle(ResourceUtils.getText(context, xmlNode.modualName));
	}

	protected void obtainFocus() {
		btnTitle.setTextColor(context.getResources().getColor(
				R.color.setting_text_white));
		btnImageView.setAlpha(1.0f);
		// A focus listener has to be set before the row first gains focus, since it is called
		// directly here.
		listener2.onFocusPos(this);
	}

	protected void loseFocus() {
		btnTitle.setTextColor(context.getResources().getColor(
				R.color.setting_text_white_70));
		btnImageView.setAlpha(0.5f);
	}
}
