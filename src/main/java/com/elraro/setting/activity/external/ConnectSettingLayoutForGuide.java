/*
 * Builds the view for the guide's network page: a vertical list of Wi-Fi and Ethernet items, a
 * focus frame that moves to whichever item reports focus, and a GuideDotView bar with a skip
 * button. Items exist only after the owning activity calls updateNetLayout, and item events go
 * straight to the item listener, while dot-bar events are forwarded to the skip listener. Sizes
 * and margins are design values scaled through SettingConfig.getResolutionValue.
 */
package com.elraro.setting.activity.external;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obbetia.util.MyFocusFrame;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.ConnectSettingItemLayout;
import com.elraro.setting.data.node.ConnectType;
import com.elraro.setting.guidesetting.ui.GuideDotView;
import com.elraro.setting.utils.ResourceUtils;

public class ConnectSettingLayoutForGuide extends FrameLayout implements GuideDotView.OnDotClickListener,GuideDotView.OnDotFocusChangeListener  {	
	private Context context; 
	private MyFocusFrame focusView;
	ConnectSettingItemLayout ethernetItemLayout;
	ConnectSettingItemLayout wifiItemLayout;
	LinearLayout netLayout;
	ConnectSettingItemLayout.ConnectSettingItemLayoutListener listener;
	IConnectSettingLayoutForGuide skipListener;
	GuideDotView guideDotView;
	
	
	
	public ConnectSettingLayoutForGuide(Context context, ConnectSettingItemLayout.ConnectSettingItemLayoutListener listener,IConnectSettingLayoutForGuide skipListener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.skipListener = skipListener;

		// The frame sits at the same scaled left/top margins as netLayout (430, 224), so it starts
		// over the first row. It stays hidden until changeFocus first runs.
		focusView = new MyFocusFrame(context,
				SettingConfig.getResolutionValue(47));
		LayoutParams paramsTmp;
		paramsTmp = new LayoutParams(SettingConfig.getResolutionValue(1060),
				SettingConfig.getResolutionValue(130));
		paramsTmp.leftMargin = SettingConfig.getResolutionValue(430);
		paramsTmp.topMargin = SettingConfig.getResolutionValue(224);
		focusView.setLayoutParams(paramsTmp);
		focusView.setBackgroundResource(R.drawable.ui_sdk_btn_focuse);
		focusView.needAnimtion(true);
		focusView.setAnimDuration(150);
		focusView.setVisibility(View.INVISIBLE);
		addView(focusView);

		netLayout = new LinearLayout(context);
		paramsTmp = new LayoutParams(
				SettingConfig.getResolutionValue(1060),
				LayoutParams.WRAP_CONTENT);
		paramsTmp.topMargin = SettingConfig.getResolutionValue(224);
		paramsTmp.leftMargin = SettingConfig.getResolutionValue(430);
		netLayout.setLayoutParams(paramsTmp);
		netLayout.setOrientation(LinearLayout.VERTICAL);
		netLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		netLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
		addView(netLayout);
		
		guideDotView = new GuideDotView(context, ConnectSettingForGuide.class.getName(), true,
				getResources().getString(R.string.button_skip));
		guideDotView.setOnDotClickListener(this);
		guideDotView.setOnDotFocusChangeListener(this);
		addView(guideDotView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		// Runs on a later pass, after the constructor returns, so a Wi-Fi item added by
		// updateNetLayout in the meantime gets focus; with no Wi-Fi item it does nothing.
		guideDotView.post(new Runnable() {
			
			@Override
			public void run() {
				if (wifiItemLayout != null) {
					wifiItemLayout.requestFocus();
				}
			}
		});
		
		// Each child of netLayout fades and scales in, in the order it was added, with starts
		// staggered by 0.2 of the animation duration.
		LayoutAnimationController lac = new LayoutAnimationController(
				AnimationUtils.loadAnimation(context, R.anim.anim_fade_in_scale), 0.2f);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		netLayout.setLayoutAnimation(lac);
	}
	

	/**
	 * Wi-Fi comes first and is followed by a 1 px divider, so with both items the order is Wi-Fi,
	 * divider, Ethernet; with only Ethernet there is no divider. Each call adds new views without
	 * removing any. Initial focus goes to Wi-Fi, else Ethernet, else this frame.
	 */
	public void updateNetLayout(boolean bHasWiFi, boolean bHasEthernet) {
		if (bHasWiFi) {
			wifiItemLayout = new ConnectSettingItemLayout(context);
			wifiItemLayout.setType(ConnectType.TYPE_WIFI);
			wifiItemLayout.setConnectSettingItemLayoutListener(listener);
			wifiItemLayout.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI));
			netLayout.addView(wifiItemLayout);
			netLayout.addView(getDivider(context));
		}
		if (bHasEthernet) {
			ethernetItemLayout = new ConnectSettingItemLayout(context);
			ethernetItemLayout.setType(ConnectType.TYPE_ETHERNET);
			ethernetItemLayout.setConnectSettingItemLayoutListener(listener);
			ethernetItemLayout.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_ETHERNET));
			netLayout.addView(ethernetItemLayout);
		}
		// init focus pos
		if (bHasWiFi) {
			initFocus(wifiItemLayout);
		} else if (bHasEthernet) {
			initFocus(ethernetItemLayout);
		} else {
			this.requestFocus();
		}
	}

	/**
	 * Posted so the item has been laid out before the focus frame reads its position.
	 */
	private void initFocus(final View v) {
		v.post(new Runnable() {

			@Override
			public void run() {
				focusView.initStarPosition(v);
				v.requestFocus();
			}
		});
	}

	/**
	 * Moves the frame to the focused item and makes it visible, which covers the first focus after
	 * construction.
	 */
	public void changeFocus(final View v, boolean isDirectly) {
		focusView.changeFocusPos(v);
		if (focusView.getVisibility() == View.INVISIBLE) {
			focusView.setVisibility(View.VISIBLE);
		}
	}

	private View getDivider(Context context) {
		View dividerView = new View(context);
		LayoutParams paramsTmp = new LayoutParams(LayoutParams.MATCH_PARENT,
				1);
		dividerView.setLayoutParams(paramsTmp);
		dividerView.setBackgroundColor(getResources().getColor(
				R.color.setting_divider_blue_14));
		return dividerView;
	}

	public ConnectSettingItemLayout getEthernetItemLayout() {
		return ethernetItemLayout;
	}

	public ConnectSettingItemLayout getWifiItemLayout() {
		return wifiItemLayout;
	}

	/**
	 * Callbacks for the dot bar: onSkipButtonClick moves forward, and onSkipButtonLeft moves back.
	 */
	public interface IConnectSettingLayoutForGuide {
		public void onSkipButtonClick();
		
		public void onSkipButtonLeft();
	}


	@Override
	public void DotClick() {
		Debugger.d("onDotClick");
		if(skipListener != null)
			skipListener.onSkipButtonClick();
		
	}

	/**
	 * The item frame is hidden while the dot bar holds focus and shown again when focus returns to
	 * the items.
	 */
	@Override
	public void DotFocusChange(boolean b) {
		if(b){
			focusView.setVisibility(View.INVISIBLE);
		}else{
			focusView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void DotClickLeft() {
		Debugger.d("DotClickLeft");
		if(skipListener != null)
			skipListener.onSkipButtonLeft();
	}

	/**
	 * Pressing right on the dot bar does the same as clicking skip.
	 */
	@Override
	public void DotClickRight() {
		Debugger.d("onDotClick");
		if(skipListener != null)
			skipListener.onSkipButtonClick();		
	}
}
