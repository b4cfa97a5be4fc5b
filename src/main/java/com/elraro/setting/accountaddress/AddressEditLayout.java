/*
 * Builds an address edit form inside a scroll view, with a column of labels on the left and
 * editable name, mobile and detail fields on the right, plus province, city and district choosers
 * placed by absolute margins, a tips line and a save button. An existing SkyAddressData fills the
 * fields with its values, while a null one shows hints and takes its default regions from
 * AddressDataUtil. The IME next action moves focus through name, mobile, the three choosers,
 * detail and save, and chooser callbacks push each chosen parent name down to the next level.
 * Save, or Done on the detail field, validates the input and hands the result to the listener,
 * which must be set before any submit. The focus frame is the shared
 * AccountAddressSetting.focusView.
 */
package com.elraro.setting.accountaddress;

import com.elraro.setting.ui.component.MarqueeTextView;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.accountaddress.choose.ChooseMainLayout;
import com.elraro.setting.accountpaymentsetting.view.TextViewSetting;
import com.elraro.setting.activity.AccountPaymentSetting;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.user.api.address.SkyAddressData;

import java.util.ArrayList;
import java.util.List;

public class AddressEditLayout extends FrameLayout implements ChooseMainLayout.IChooseMainLayout {

	/**
	 * Both the input cap and the exact length required: the filter blocks longer input and
	 * checkAddressData rejects shorter input, so a 10-digit entry fails on submit.
	 */
	private final int MOBILE_LENGTH_LIMIT = 11;
	private final int NAME_LENGTH_LIMIT = 22;
	private final int ADDRESS_LENGTH_LIMIT = 44;
	/**
	 * Minimum detail-address length accepted by checkAddressData, unlike ADDRESS_LENGTH_LIMIT,
	 * which is the input filter's maximum.
	 */
	private final int ADDRESS_LENGTH_LIMIT_ = 10;
	
	private Context context;
	/**
	 * The address being edited, or null for a new one; on submit an existing object is filled in
	 * place and passed to the listener.
	 */
	private SkyAddressData addrData;
	// 是否新增地址
	private boolean isNewAddr = false;

	// 展示用
	private MarqueeTextView nameTv;
	private MarqueeTextView mobileTv;
	private MarqueeTextView addrAreaTv;
	private MarqueeTextView addrDetailTv;
	private MarqueeTextView tipsTv;
	private AddressButtonView submitBtn;

	/**
	 * Scaled sizes computed in the constructor before initView runs, since initView and its
	 * helpers read them.
	 */
	private int editHeight;
	private int editWidth;
	private int topMargin;
	private int fontSize;
	private int editFontSize;
	
	// internal
	private FrameLayout rootLayout;
	private ChooseMainLayout provinceChoose;
	private ChooseMainLayout cityChoose;
	private ChooseMainLayout districtChoose;
	
	/**
	 * Tags set on the fields and choosers so the shared editor-action listener can tell which one
	 * fired and pick the next focus target.
	 */
	private static enum ViewTag{
		NAME, MOBILE, AREA1, AREA2, AREA3, DETAIL;
	}
	
	// 展示用
	private AddressEditTextView nameDataTv;
	private AddressEditTextView mobileDataTv;
	private AddressEditTextView addrAreaDataTv;
	private AddressEditTextView addrDetailDataTv;
	
	// interface
	private IAddressEditLayout listener;

	public AddressEditLayout(Context context) {
		this(context, null);
	}

	/**
	 * The order matters: sizes first, then initView creates rootLayout and the fields, then
	 * initChooseView adds the choosers to rootLayout, and only then is focus posted to the name
	 * field.
	 */
	public AddressEditLayout(Context context, SkyAddressData addrData) {
		super(context);
		this.context = context;
		this.addrData = addrData;
		isNewAddr = addrData == null;
		
		editHeight = SettingConfig.getResolutionValue(96);
		editWidth = SettingConfig.getResolutionValue(920);
		topMargin = SettingConfig.getResolutionValue(24);
		fontSize = SettingConfig.getDpiValue(45);
		editFontSize = SettingConfig.getDpiValue(36);
		
		initView();
		initChooseView();
		requestMyFocus(nameDataTv);
	}

	public void setListener(IAddressEditLayout listener) {
		this.listener = listener;
	}
	
	/**
	 * Hiding uses INVISIBLE rather than GONE, so the tips line keeps its space and the save button
	 * does not shift when a message appears.
	 */
	public void setTipsMsg(boolean show,String msg){
		Debugger.i("show = "+show +", msg = "+msg);
		if(show){
			tipsTv.setVisibility(VISIBLE);
			TextViewSetting.setTipsTextAttr(tipsTv,msg);
		} else{
			tipsTv.setVisibility(INVISIBLE);
		}
	}
	
	@SuppressLint("InlinedApi") 
	private void initView(){
		// rootLayout is the scroll view's only child; the label column, the value column and the
		// choosers are all placed in it by absolute margins, so the choosers overlay the value
		// column.
		rootLayout = new FrameLayout(mContext);
		
		MyScrollView skyScrollView = new MyScrollView(mContext);
		skyScrollView.setVerticalScrollBarEnabled(false);
		skyScrollView.addView(rootLayout);
		
		addView(skyScrollView);
		
		// left, just layout
		LinearLayout nameLayout = new LinearLayout(mContext);
		nameLayout.setFocusable(false);
		nameLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams name_p = new FrameLayout.LayoutParams(
				SettingConfig.getResolutionValue(400), SettingConfig.getResolutionValue(480));
		name_p.topMargin = SettingConfig.getResolutionValue(248);
		name_p.leftMargin = SettingConfig.getResolutionValue(155);
		rootLayout.addView(nameLayout, name_p);
		
		LinearLayout.LayoutParams nameLayout_p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, SettingConfig.getResolutionValue(120));
		nameLayout_p.gravity = Gravity.CENTER_VERTICAL;
		nameLayout.addView(initTextView(nameTv, R.string.address_name), nameLayout_p);
		nameLayout.addView(initTextView(mobileTv, R.string.address_mobile), nameLayout_p);
		nameLayout.addView(initTextView(addrAreaTv, R.string.address_area), nameLayout_p);
		nameLayout.addView(initTextView(addrDetailTv, R.string.address_detail), nameLayout_p);
		
		// right, value
		LinearLayout valueLayout = new LinearLayout(mContext);
		valueLayout.setFocusable(false);
		valueLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams value_p = new FrameLayout.LayoutParams(
				SettingConfig.getResolutionValue(920), SettingConfig.getResolutionValue(700));
		value_p.topMargin = SettingConfig.getResolutionValue(260);
		value_p.leftMargin = SettingConfig.getResolutionValue(600);
		rootLayout.addView(valueLayout, value_p);
		
		
		// For a new address the text goes in as a hint, so the field's real text starts empty and
		// fails validation until the user types.
		CharSequence nameValue = isNewAddr ? 
				context.getText(R.string.address_name_hint) :  addrData.consignee;
				
		nameDataTv = initDataTextView(nameValue, isNewAddr);
		nameDataTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NAME_LENGTH_LIMIT)});
		valueLayout.addView(nameDataTv, getTextLayoutParams(0));
		
		CharSequence mobileValue = isNewAddr ? 
				context.getText(R.string.address_mobile_hint) :  String.valueOf(addrData.mobile);
		mobileDataTv = initDataTextView(mobileValue, isNewAddr);
		// Phone input type plus the 11-character filter below limits entry to at most 11
		// characters.
		mobileDataTv.setInputType(InputType.TYPE_CLASS_PHONE);
		valueLayout.addView(mobileDataTv, getTextLayoutParams(topMargin));
		mobileDataTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MOBILE_LENGTH_LIMIT)});
		
		// An invisible placeholder that only reserves the area row: with a top margin of 260, rows
		// of 96 and gaps of 24 in design units, it starts at 500, where initChooseView places the
		// choosers.
		addrAreaDataTv = initDataTextView(mobileValue, false);
		addrAreaDataTv.setVisibility(INVISIBLE);
		valueLayout.addView(addrAreaDataTv, getTextLayoutParams(topMargin));
		
		CharSequence addrDetailValue = isNewAddr ? 
				context.getText(R.string.address_detail_hint) :  addrData.address;
		addrDetailDataTv = initDataTextView(addrDetailValue, isNewAddr);
		// The detail row is taller (138) and allows two lines, with the text anchored at the
		// top-left.
		addrDetailDataTv.setSingleLine(false);
		addrDetailDataTv.setMaxLines(2);
		addrDetailDataTv.setLineSpacing(SettingConfig.getDpiValue(15), 1);
		addrDetailDataTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ADDRESS_LENGTH_LIMIT)});
		addrDetailDataTv.setGravity(Gravity.TOP | Gravity.START);
		LinearLayout.LayoutParams addrDetail_p = getTextLayoutParams(topMargin);
		addrDetail_p.height = SettingConfig.getResolutionValue(138);
		valueLayout.addView(addrDetailDataTv, addrDetail_p);
		
		addrDetailDataTv.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// This replaces the editActionListener set by initDataTextView, since a view keeps only
		// one; Done submits, and returning false leaves the IME to do its default handling.
		addrDetailDataTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				Debugger.i("onEditorAction...actionId = "+actionId);
				if(actionId==EditorInfo.IME_ACTION_DONE)
					submit();
				return false;
			}
		});
		
		// The chooser tags AREA1 to AREA3 are set in initChooseView; the hidden area placeholder
		// gets no tag.
		nameDataTv.setTag(ViewTag.NAME);
		mobileDataTv.setTag(ViewTag.MOBILE);
		addrDetailDataTv.setTag(ViewTag.DETAIL);
		
		// tips
		tipsTv = new MarqueeTextView(context);
		// A marquee text view scrolls long text only while selected, so this lets a long tips
		// message run.
		tipsTv.setSelected(true);
		tipsTv.setTextSize(SettingConfig.getDpiValue(30));
		tipsTv.setVisibility(INVISIBLE);
		tipsTv.setGravity(Gravity.START);
		LinearLayout.LayoutParams tipsTvP = new LinearLayout.LayoutParams(-1, -2);
		tipsTvP.topMargin = SettingConfig.getResolutionValue(15);
		tipsTv.setLayoutParams(tipsTvP);
		valueLayout.addView(tipsTv);
		
		submitBtn = new AddressButtonView(context);
		submitBtn.setGravity(Gravity.CENTER);
		submitBtn.setTextColor(0xffffffff);
		submitBtn.setTextSize(SettingConfig.getDpiValue(36));
		submitBtn.setText(R.string.address_save);
		submitBtn.setFocusable(true);
		submitBtn.setOnClickListener(btnClickListener);
		
		LinearLayout.LayoutParams submitBtnP = new LinearLayout.LayoutParams(
				editWidth, editHeight);
		submitBtnP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		submitBtnP.topMargin = SettingConfig.getResolutionValue(30);
		submitBtn.setLayoutParams(submitBtnP);
		valueLayout.addView(submitBtn);
		
	}
	
	private void initChooseView(){
		// Shadows the topMargin field; 500 lines the choosers up with the hidden area row in the
		// value column.
		int topMargin = SettingConfig.getResolutionValue(500);
		
		// province
		provinceChoose = new ChooseMainLayout(mContext);
		provinceChoose.setTag(ViewTag.AREA1);
		provinceChoose.setListener(this);
		// Each chooser gets a distinct view id, its enum ordinal plus 64000.
		provinceChoose.setId(ChooseMainLayout.ChooseType.province.ordinal() + 64000);
		FrameLayout.LayoutParams provinceChoose_p = new FrameLayout.LayoutParams(-2, -2);
		provinceChoose_p.topMargin = topMargin;
		provinceChoose_p.leftMargin = SettingConfig.getResolutionValue(554);
		provinceChoose.setLayoutParams(provinceChoose_p);
		rootLayout.addView(provinceChoose);
		
		// city
		cityChoose = new ChooseMainLayout(mContext);
		cityChoose.setTag(ViewTag.AREA2);
		cityChoose.setListener(this);
		cityChoose.setId(ChooseMainLayout.ChooseType.city.ordinal() + 64000);
		FrameLayout.LayoutParams cityChoose_p = new FrameLayout.LayoutParams(-2, -2);
		cityChoose_p.topMargin = topMargin;
		cityChoose_p.leftMargin = SettingConfig.getResolutionValue(868);
		cityChoose.setLayoutParams(cityChoose_p);
		rootLayout.addView(cityChoose);
		
		// district
		districtChoose = new ChooseMainLayout(mContext);
		districtChoose.setTag(ViewTag.AREA3);
		districtChoose.setListener(this);
		districtChoose.setId(ChooseMainLayout.ChooseType.district.ordinal() + 64000);
		FrameLayout.LayoutParams districtChoose_p = new FrameLayout.LayoutParams(-2, -2);
		districtChoose_p.topMargin = topMargin;
		districtChoose_p.leftMargin = SettingConfig.getResolutionValue(1182);
		districtChoose.setLayoutParams(districtChoose_p);
		rootLayout.addView(districtChoose);
		
		List<String> list;
		// For an existing address the list is rebuilt from the stored names, leaving out an empty
		// district; e.g. blank districtCn gives two entries and the district chooser is made
		// unfocusable.
		if(isNewAddr){
			list = AddressDataUtil.getInstance().getDefault();
		}else{
			list = new ArrayList<String>();
			list.add(addrData.provinceCn);
			list.add(addrData.cityCn);
			if(!TextUtils.isEmpty(addrData.districtCn))
				list.add(addrData.districtCn);
		}
		
		Debugger.i("getDefault = "+list);
		// Each lower level is set with its parent's name. With fewer than three entries the
		// district chooser cannot take focus.
		if(list != null && !list.isEmpty()){
			// province
			provinceChoose.setItemText(list.get(0),null);
			// city
			if(list.size()>=2)
				cityChoose.setItemText(list.get(1),list.get(0));
			if(list.size()>=3)
				districtChoose.setItemText(list.get(2),list.get(1));
			else{
				// district
				Debugger.e("---- set 不可用 ----");
				districtChoose.setItemFocusable(false);
			}
		}
		
	}
	
	/**
	 * Every value row fills the column width at editHeight; only the top margin differs, 0 for the
	 * first row and topMargin for the rest.
	 */
	private LinearLayout.LayoutParams getTextLayoutParams(int topMargin){
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, editHeight);
		layoutParams.topMargin = topMargin;
		return layoutParams;
	}
	
	@SuppressLint("InlinedApi") 
	private TextView initTextView(TextView view, int resid){
		view = new MarqueeTextView(context);
		view.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		view.setText(resid);
		view.setTextSize(fontSize);
		view.setTextColor(context.getResources().getColor(R.color.setting_text_white_60));
		return view;
	}
	
	OnClickListener btnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Debugger.d(AccountAddressSetting.TAG, "onClick, get tag = ");
			submit();
		}
	};
	
	/**
	 * Moves focus one step along the form on IME next, following the tag order NAME, MOBILE,
	 * AREA1, AREA2, AREA3, DETAIL and then the save button; other actions are ignored and false is
	 * returned so default handling continues.
	 */
	TextView.OnEditorActionListener editActionListener = new TextView.OnEditorActionListener() {     
		
        @Override     
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        	SkyLogger.i(AccountPaymentSetting.TAG, "onEditorAction...actionId = "+actionId);
        	Object obj = v.getTag();
        	if(obj != null || obj instanceof ViewTag){
        		ViewTag tag = (ViewTag)obj;
        		SkyLogger.i(AccountPaymentSetting.TAG, "onEditorAction...tag = "+tag);
        		if(actionId == EditorInfo.IME_ACTION_NEXT){
        			switch (tag) {
					case NAME:
						mobileDataTv.requestFocus();
						break;
					case MOBILE:
						AddressEditLayout.this.provinceChoose.requestFocus();
						break;
					case AREA1:
						AddressEditLayout.this.cityChoose.requestFocus();
						break;
					case AREA2:
						AddressEditLayout.this.districtChoose.requestFocus();
						break;
					case AREA3:
						addrDetailDataTv.requestFocus();
						break;
					case DETAIL:
						submitBtn.requestFocus();
						break;
					default:
						break;
					}
        		}
        	}
        	
            return false;    
        }    
	};  
	
	@SuppressLint("InlinedApi") 
	private AddressEditTextView initDataTextView(CharSequence text, boolean isHint){
		AddressEditTextView view = new AddressEditTextView(context);
		view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		if(isHint)
			view.setHint(text);
		else
			view.setText(text);
		view.setTextSize(editFontSize);
		view.setTextColor(0xffcccccc);
		view.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		view.setOnEditorActionListener(editActionListener);
		return view;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Whether the current province counts as special for AddressDataUtil; kept so a later city
	 * choice knows to load the district level with no parent name.
	 */
	private boolean isSpecial = false;
	@Override
	public void onSetItemText(ChooseMainLayout.ChooseType type, CharSequence text) {
		Debugger.i("type = "+type +", pname = "+text);
		String pname = String.valueOf(text);
		switch (type) {
		case province:
			isSpecial = AddressDataUtil.getInstance().isSpecial(pname);
			if(isSpecial){
				districtChoose.setItemFocusable(false);
			} else{
				districtChoose.setItemFocusable(true);
			}
			cityChoose.updatePname(pname);
			break;
		case city:
			if(isSpecial)
				districtChoose.updatePname(null);
			else
				districtChoose.updatePname(pname);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only data that passed every check reaches the listener; on failure the offending field has
	 * already been shaken and focused.
	 */
	private void submit(){
		SkyAddressData newData = checkAddressData(); 
		if(newData != null)
			listener.onSubmit(isNewAddr,newData);
	}


	/**
	 * 校验输入的地址数据, 不合法时提示并返回null
	 * 
	 */
	private SkyAddressData checkAddressData() {
		SkyAddressData newData = addrData;
		if(isNewAddr)
			newData = new SkyAddressData();
		
		String name = nameDataTv.getText().toString();
		if(TextUtils.isEmpty(name)){
			startAnimation(nameDataTv);
			requestMyFocus(nameDataTv);
			newData = null;
		}else{
			newData.consignee = name;
		
			String mobile = mobileDataTv.getText().toString();
			if(TextUtils.isEmpty(mobile) || mobile.length()<MOBILE_LENGTH_LIMIT){
				startAnimation(mobileDataTv);
				requestMyFocus(mobileDataTv);
				newData = null;
			}else{
				newData.mobile = mobile;
				
				String addrDetail = addrDetailDataTv.getText().toString();
				if(TextUtils.isEmpty(addrDetail) || addrDetail.length()<ADDRESS_LENGTH_LIMIT_){
					startAnimation(addrDetailDataTv);
					requestMyFocus(addrDetailDataTv);
					newData = null;
				}else{
					newData.address = addrDetail;
					newData.provinceCn = String.valueOf(provinceChoose.getItemText());
					newData.cityCn = String.valueOf(cityChoose.getItemText());
					newData.districtCn = String.valueOf(districtChoose.getItemText());
					
					Debugger.i("submit = "+newData);
				}
			}
		}
		return newData;
	}
	
	private void startAnimation(View view){
		// The shake animation is loaded fresh on each call and played on the field that failed
		// validation.
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.activity_anim_shake);
		view.startAnimation(anim);
	}
	
	/**
	 * 请求焦点的封装
	 */
    private void requestMyFocus(final View view) {
    	// Posted so that it runs after the pending layout pass, when the view's position is
    	// settled; the focus frame is moved to the view before focus is requested.
    	view.post(new Runnable() {
			
			@Override
			public void run() {
				AccountAddressSetting.focusView.initStarPosition(view);
				view.requestFocus();
			}
		});
	}
	
	/**
	 * Wraps the form so it can scroll, and keeps the focus frame in step with scrolling.
	 */
	class MyScrollView extends ScrollView {
		
		public MyScrollView(Context context) {
			super(context);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			
			Debugger.d("set scroll change");
			// Any scroll of the form moves the focus frame to where the focused field now is.
			View focused = findFocus();
			if (focused != null) {
				requestMyFocus(focused);
			}
		}
	}
	
	/**
	 * isNewAddr tells the receiver whether newData is a new object or the edited address passed to
	 * the constructor.
	 */
	public interface IAddressEditLayout{
		void onSubmit(boolean isNewAddr,SkyAddressData newData);
	}

}
