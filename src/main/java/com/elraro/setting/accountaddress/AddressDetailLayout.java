/*
 * Builds a full-screen, resolution-scaled detail panel for one address, with a background box
 * holding a column of labels and a column of values, and three buttons stacked on the right. Each
 * button carries an integer tag, and one shared click listener turns that tag into a callback on
 * OnAddressDetailListener with the address id or the whole record. Focus is moved to the update
 * button through a posted runnable when the panel is built and again when setDefaultLayout marks
 * the address as default. setDefaultLayout then hides the set-default button, which initView also
 * hides for an address that is already the default.
 */
package com.elraro.setting.accountaddress;

import com.elraro.setting.ui.component.MarqueeTextView;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.user.api.address.SkyAddressData;

public class AddressDetailLayout extends FrameLayout {

	private Context context;
	private SkyAddressData addrData;

	private MarqueeTextView nameTv, mobileTv, addrAreaTv, addrDetailTv;
	private MarqueeTextView nameDataTv, mobileDataTv, addrAreaDataTv, addrDetailDataTv;
	private LinearLayout detailBg;
	private AddressButtonView setDefaultBtn, updateBtn, deleteBtn;

	/**
	 * These tags only tell the buttons apart inside btnClickListener, so the three values just
	 * have to be distinct.
	 */
	private final int TAG_SET_DEFAULT = 0x3fc1;
	private final int TAG_UPDATE = 0x3fc2;
	private final int TAG_DELETE = 0x3fc3;
	private boolean isDefault;
	final int firstTopMargin = SettingConfig.getResolutionValue(100);
	final int perTopMargin = SettingConfig.getResolutionValue(100);

	/**
	 * isDefault is true only when the record's isDefault field equals 1. The panel is 1920x1080
	 * design units scaled by SettingConfig.
	 */
	public AddressDetailLayout(Context context, SkyAddressData addrData) {
		super(context);
		
		this.context = context;
		this.addrData = addrData;
		if(addrData != null && addrData.isDefault == 1) {
			isDefault = true;
		}

		LayoutParams mainParams = new FrameLayout.LayoutParams(
				SettingConfig.getResolutionValue(1920),
				SettingConfig.getResolutionValue(1080));
		setLayoutParams(mainParams);
		setFocusable(true);

		// initView must come first because setDefaultFocus reads updateBtn, which initView
		// creates.
		initView();
		setDefaultFocus();
	}

	/**
	 * 使用post方法将焦点设置到修改按钮上
	 */
	private void setDefaultFocus() {
		View view = updateBtn;
		// Posting queues the focus change on the UI thread after the current work, once the button
		// has been added to this layout.
		view.post(new Runnable() {
			
			@Override
			public void run() {
				// Moves the shared AccountAddressSetting.focusView to the button before it takes
				// focus.
				AccountAddressSetting.focusView.initStarPosition(view);
				view.requestFocus();
			}
		});
	}

	/**
	 * setDefaultAddress and deleteAddress receive addrData.addressId, and editAddress receives the
	 * whole record.
	 */
	public interface OnAddressDetailListener {
		public void onBack();

		public void setDefaultAddress(long addrId);

		public void editAddress(SkyAddressData data);

		public void deleteAddress(long addrId);
	}

	private OnAddressDetailListener listener;

	public void setListener(OnAddressDetailListener listener) {
		this.listener = listener;
	}

	private void initView() {

		/**
		 * 填充地址信息
		 */
		detailBg = new LinearLayout(context);
		detailBg.setFocusable(false);
		detailBg.setOrientation(LinearLayout.HORIZONTAL);
		detailBg.setBackgroundResource(R.drawable.tc4_user_manager_info_bg);
		LayoutParams bgParams = new LayoutParams(
				SettingConfig.getResolutionValue(1067),
				SettingConfig.getResolutionValue(568));
		bgParams.topMargin = SettingConfig.getResolutionValue(282);
		bgParams.leftMargin = SettingConfig.getResolutionValue(80);
		addView(detailBg, bgParams);

		// 信息名称
		LinearLayout nameLayout = new LinearLayout(mContext);
		nameLayout.setFocusable(false);
		nameLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams name_p = new LinearLayout.LayoutParams(
				SettingConfig.getResolutionValue(270),
				SettingConfig.getResolutionValue(480));
		name_p.gravity = Gravity.CENTER_VERTICAL;
		name_p.leftMargin = SettingConfig.getResolutionValue(20);
		detailBg.addView(nameLayout, name_p);

		LinearLayout.LayoutParams tmplayout = getTextLayoutParams(50);
		nameLayout.addView(initTextView(nameTv, R.string.address_name), tmplayout);
		nameLayout.addView(initTextView(mobileTv, R.string.address_mobile), tmplayout);
		nameLayout.addView(initTextView(addrAreaTv, R.string.address_area), tmplayout);
		nameLayout.addView(initTextView(addrDetailTv, R.string.address_detail), tmplayout);

		// 信息内容
		LinearLayout valueLayout = new LinearLayout(mContext);
		valueLayout.setFocusable(false);
		valueLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams value_p = new LinearLayout.LayoutParams(
				SettingConfig.getResolutionValue(710),
				SettingConfig.getResolutionValue(480));
		value_p.gravity = Gravity.CENTER_VERTICAL;
		value_p.leftMargin = SettingConfig.getResolutionValue(10);
		detailBg.addView(valueLayout, value_p);

		LinearLayout.LayoutParams tmplayout2 = getTextLayoutParams(42);
		// The name row sits 48 units below the top, and the other rows 42 units below the row
		// above.
		valueLayout.addView(initDataTextView(nameDataTv, addrData.consignee), getTextLayoutParams(48));
		valueLayout.addView(initDataTextView(mobileDataTv, String.valueOf(addrData.mobile)), tmplayout2);
		// The three parts are joined with no separator, e.g. "A" + "B" + "C" gives "ABC".
		String addrArea = addrData.provinceCn + addrData.cityCn + addrData.districtCn;
		valueLayout.addView(initDataTextView(addrAreaDataTv, addrArea), tmplayout2);
		valueLayout.addView(initDataTextView(addrDetailDataTv, addrData.address), tmplayout2);

		// 添加button
		setDefaultBtn = initButton(R.string.address_set_default,
				TAG_SET_DEFAULT);
		updateBtn = initButton(R.string.address_update, TAG_UPDATE);
		deleteBtn = initButton(R.string.address_delete, TAG_DELETE);

		// Button tops at 363, 536 and 709 are 173 units apart, which leaves 75 units between the
		// 98-unit-high buttons.
		addView(updateBtn, getButtonLayoutParams(363));

		addView(setDefaultBtn, getButtonLayoutParams(536));

		addView(deleteBtn, getButtonLayoutParams(709));

		// The hidden button's slot stays empty because the other buttons use absolute margins.
		if (isDefault) {
			Debugger.e(" --- default address");
			setDefaultBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs only once per panel. The focus runnable is posted before the hide runnable, so the
	 * update button takes focus before the set-default button is hidden.
	 */
	public void setDefaultLayout() {
		if (!isDefault) {
			isDefault = true;

			setDefaultFocus();
			setDefaultBtn.post(new Runnable() {

				@Override
				public void run() {
					setDefaultBtn.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * 文字布局参数
	 * 
	 * @param topMargin
	 * @return
	 */
	private LinearLayout.LayoutParams getTextLayoutParams(int topMargin) {
		// Each row fills the column's width, and its top margin is scaled from design units.
		LinearLayout.LayoutParams tmplayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tmplayout.topMargin = SettingConfig.getResolutionValue(topMargin);
		return tmplayout;
	}

	/**
	 * 按钮布局参数
	 * 
	 * @param topMargin
	 * @return
	 */
	private FrameLayout.LayoutParams getButtonLayoutParams(int topMargin) {
		// Every button is 608x98 design units at a left margin of 1207; only the top margin
		// varies.
		FrameLayout.LayoutParams setDefaultP = new FrameLayout.LayoutParams(
				SettingConfig.getResolutionValue(608),
				SettingConfig.getResolutionValue(98));
		setDefaultP.topMargin = SettingConfig.getResolutionValue(topMargin);
		setDefaultP.leftMargin = SettingConfig.getResolutionValue(1207);

		return setDefaultP;
	}

	/**
	 * 初始化按钮
	 * 
	 * @param resid
	 * @param tag
	 * @return
	 */
	private AddressButtonView initButton(int resid, int tag) {
		AddressButtonView btn = new AddressButtonView(context);
		btn.setGravity(Gravity.CENTER);
		btn.setTextColor(Color.WHITE);
		btn.setTextSize(SettingConfig.getDpiValue(36));
		btn.setText(resid);
		btn.setTag(tag);
		btn.setFocusable(true);
		// All buttons share btnClickListener and are told apart by their tag.
		btn.setOnClickListener(btnClickListener);

		return btn;
	}

	/**
	 * 初始化TextView
	 * 
	 * @param v
	 * @param resid
	 * @return
	 */
	private TextView initTextView(TextView v, int resid) {
		// The view returned is a new one, and it is the one added to the layout.
		v = new MarqueeTextView(context);
		v.setGravity(Gravity.END);
		v.setText(resid);
		v.setTextSize(SettingConfig.getDpiValue(40));
		v.setTextColor(context.getResources().getColor(
				R.color.setting_text_white_60));

		return v;
	}

	/**
	 * 初始化textview
	 * 
	 * @param v
	 * @param string
	 * @return
	 */
	private TextView initDataTextView(TextView v, String string) {
		// The returned view is marked selected, which a TextView marquee needs in order to scroll
		// long values.
		v = new MarqueeTextView(context);
		v.setGravity(Gravity.START);
		v.setText(string);
		v.setTextSize(SettingConfig.getDpiValue(45));
		v.setTextColor(Color.WHITE);
		v.setSelected(true);

		return v;
	}

	/**
	 * Forwards the flag only to the delete button.
	 */
	public void controlFocusView(boolean isShedule) {
		deleteBtn.controlFocus(isShedule);
	}

	OnClickListener btnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if ((view.getTag() == null) && !(view.getTag() instanceof Integer)) {
				Debugger.d(AccountAddressSetting.TAG,
						"onClick, get tag exception, break");
				return;
			}

			// With no listener set, every click is logged and dropped.
			if (listener == null) {
				Debugger.e(AccountAddressSetting.TAG,
						"onClick, listener is null");
				return;
			}

			// The tag is unboxed to an int so the switch can match it against the three TAG
			// constants.
			int tag = (Integer) view.getTag();
			Debugger.d(AccountAddressSetting.TAG, "onClick, get tag = " + tag);
			switch (tag) {
			// 设为默认地址，当前按钮只有在非默认地址情况下可点击
			case TAG_SET_DEFAULT:
				listener.setDefaultAddress(addrData.addressId);
				break;

			// 更新数据
			case TAG_UPDATE:
				listener.editAddress(addrData);
				break;

			// 删除地址
			case TAG_DELETE:
				listener.deleteAddress(addrData.addressId);
				break;

			default:
				break;
			}
		}
	};
}
