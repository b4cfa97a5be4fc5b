/*
 * A single focusable tile for the main settings grid, built in code from a MainModualXmlNode: a
 * 182-unit icon square with a translucent frame, above a marquee label. When the tile gains focus
 * it only tells the IMainItemView listener, and the highlighted look is applied later through
 * obtainFocus. When it loses focus it restores the plain icon, the 30% frame and the dimmed text
 * itself. Key-down events go to the listener and key-up events are consumed. setData must run
 * before any focus or key handling, since those paths read the node and the views that update
 * creates.
 */
package com.elraro.setting.main;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.xml.MainModualXmlNode;
import com.elraro.setting.ui.component.MarqueeTextView;
import com.elraro.setting.utils.ResourceUtils;

import java.util.Random;

public class MainItemView extends LinearLayout implements View.OnFocusChangeListener,View.OnKeyListener{

	public interface IMainItemView{
		public void onMainItemGetFocus(final MainItemView itemView, View iconLayout);
		public boolean onMainItemKeyDown(View v, int keyCode);
	}
	
	private Context context;
	private MainModualXmlNode item;
	private IMainItemView listener;
	
	private MarqueeTextView contentTv;
	private ImageView icon;
	private ImageView iconFrameIv;//frame框
	
	public MainItemView(Context context, IMainItemView listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnFocusChangeListener(this);
		setOnKeyListener(this);
	}

	/**
	 * 设置其中的内容值
	 * @param item
	 */
	public void setData(MainModualXmlNode item){
		// update appends a new icon block and label on each call and does not remove earlier
		// children.
		this.item = item;
		update();
	}
	
	/**
	 * 得到对应的数据
	 * @return
	 */
	public MainModualXmlNode getData(){
		return this.item;
	}
	
	/**
	 * 得到随机值
	 * @return
	 */
	private int randonColor(){
		return 0xFF000000 | new Random(System.currentTimeMillis()).nextInt(0x00FFFFFF);
	}
	
	/**
	 * Outer icon container that the layout moves its focus frame onto; it stays null until update
	 * runs.
	 */
	FrameLayout totalIconLayout;
	/**
	 * 设置控件
	 */
	public void update(){
		//icon+边框层
		totalIconLayout = new FrameLayout(context);
		totalIconLayout.setLayoutParams(new LinearLayout.LayoutParams(SettingConfig.getResolutionValue(182), SettingConfig.getResolutionValue(182)));
		addView(totalIconLayout);
		//边框
		iconFrameIv = new ImageView(context);
		iconFrameIv.setLayoutParams(new LinearLayout.LayoutParams(SettingConfig.getResolutionValue(182), SettingConfig.getResolutionValue(182)));
		iconFrameIv.setImageResource(R.drawable.main_icon_frame_unfocus);
		// 30% opacity is the unfocused frame look. onFocusChange restores this value, and
		// obtainFocus hides the frame with 0.
		iconFrameIv.setAlpha(0.3f);
		totalIconLayout.addView(iconFrameIv);
		
		//icon放置
		LinearLayout iconLayout = new LinearLayout(context);
		iconLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		iconLayout.setGravity(Gravity.CENTER);
		totalIconLayout.addView(iconLayout);
		
		icon = new ImageView(context);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(SettingConfig.getResolutionValue(92), SettingConfig.getResolutionValue(92));
		icon.setLayoutParams(iconParams);
		// Icons are resolved by name at runtime, and a null or empty name leaves the ImageView
		// blank. The focused variant uses the same name with "_focus" appended.
		if( item.modualIcon != null && !item.modualIcon.equals("")){
			icon.setImageResource(ResourceUtils.getDrawableIdentify(context, item.modualIcon));
		}
		iconLayout.addView(icon);
		
		contentTv = new MarqueeTextView(context);
		contentTv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentTv.setGravity(Gravity.CENTER);
		contentTv.setTextSize(SettingConfig.getDpiValue(42));
		contentTv.setTextColor(getResources().getColor(R.color.setting_text_white_60));
		String text = ResourceUtils.getText(context, item.modualName);
		contentTv.setText(text);//设置其中的文字
		addView(contentTv);
	}
	
	public FrameLayout getIconLayout(){
		return totalIconLayout;
	}
	
	/**
	 * 得到焦点
	 */
	public void obtainFocus(){
		// The highlight is applied only if the tile still holds focus when this is called, so a
		// call after focus has moved on does nothing.
		if( hasFocus() ){
			if( item.modualIcon != null && !item.modualIcon.equals("")){
				icon.setImageResource(ResourceUtils.getDrawableIdentify(context, item.modualIcon + "_focus"));
			}
			contentTv.setTextColor(getResources().getColor(R.color.setting_text_white));
			iconFrameIv.setAlpha(0.0f);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Debugger.d("MainItemView onFocusChange : " + hasFocus);
		// On gain, only the listener is told and the look is left to obtainFocus. On loss, the
		// tile resets itself to the unfocused look.
		if( hasFocus ){
			if(listener != null){
				listener.onMainItemGetFocus(this, totalIconLayout);
			}
		}else{
			if( item.modualIcon != null && !item.modualIcon.equals("")){
				icon.setImageResource(ResourceUtils.getDrawableIdentify(context, item.modualIcon));
			}
			iconFrameIv.setAlpha(0.3f);
			contentTv.setTextColor(getResources().getColor(R.color.setting_text_white_60));
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Key-up is always consumed. Key-down goes to the listener, whose result decides whether
		// it is consumed; without a listener it falls through as unhandled.
		if( event.getAction() == KeyEvent.ACTION_UP ){
			return true;
		}else{
			if(listener != null){
				return listener.onMainItemKeyDown(v, keyCode);
			}
		}
		return false;
	}
	
	
}
