/*
 * Hosts the Wi-Fi settings screen as one content slot that shows one of four sub-layouts at a
 * time: the AP list, IP settings, password entry or manual network entry, all under a shared
 * animated focus frame. Each show method builds its sub-layout on first use, registers this class
 * as its callback, refreshes its data and hands it to setWifiView, which swaps the slot and
 * schedules focus placement. Sub-layouts report focus moves back through changeFocus, which moves
 * the frame. User actions they report are forwarded to the single WifiLayoutListener. currentType
 * records which sub-layout is shown, so repeated show calls for the same type only refresh focus.
 */
package com.elraro.setting.connectsetting.net.wifi;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obbetia.util.MyFocusFrame;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.net.NetConnectType;
import com.elraro.setting.connectsetting.net.NetIpInfoLayout;
import com.elraro.setting.connectsetting.net.wifi.aplist.WifiApListItemLayout;
import com.elraro.setting.ui.component.SettingBaseLayout;
import com.elraro.setting.utils.ResourceUtils;

import java.util.List;

/**
 * 
 * Wifi主页面布局
 *
 */
public class WifiLayout extends SettingBaseLayout
implements WifiInputPasswordLayout.WifiInputPasswordLayoutListener,
		WifiConnectedApListLayout.IWifiConnectedApListLayout, NetIpInfoLayout.INetIpInfoLayout,
		WifiOtherWifi.IWifiOtherWifi
{
	/**
	 * Identifies which sub-layout fills the content slot; setWifiView compares against it to
	 * choose between a full swap and a focus refresh.
	 */
	public enum WIFI_VIEW_TYPE {
		WIFI_VIEW_TYPE_EMPTY, // 空
		WIFI_VIEW_TYPE_AP_LIST, // AP列表
		WIFI_VIEW_TYPE_IP_INFO, // IP配置
		WIFI_VIEW_TYPE_INPUT_PASSWORD, // 非保存的Ap，需要输入密码
		WIFI_VIEW_TYPE_OTHER_WIFI, // 连接其他wifi
	};
	
	/**
	 * 列表项被点击事件
	 *
	 */
	public interface WifiLayoutListener {
		/** 点击其他WIFI */
		public void onOtherWifiClick(String name, String password,
				int capablitiesIndex);
		public void onOtherWifiBack();
		/** 点击“确定” */
		public void onWifiInputPasswordClick(String ssid, String password,
				boolean isIpInfoView, boolean isStatic, boolean isErrorPassword);
		/** 返回WIFI列表界面 */
		public void onWifiInputPasswordBack();
		/** 列表item被点击 */
		public void onApListItemClick(WifiApListItemLayout itemLayout);
		/** 网络IP配置被保存 */
		public void onSetIp(NetConnectType currentConnectType, SkyWifiAPItem apItem, SkyIpInfo ipInfo);
		/** 忽略此网络 */
		public void onIgnoreWifi(SkyWifiAPItem apItem);
		/** 进入ipinfo页面 */
		public void onApListItemKeyRight(SkyWifiAPItem apItemData);
	}
	
	/**
	 * Starts as EMPTY, so the first show call always takes the swap path in setWifiView, even for
	 * the AP list.
	 */
	WIFI_VIEW_TYPE currentType = WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_EMPTY;

	/** 可用wifi列表 */
	private WifiConnectedApListLayout apListLayout;
	/** 可用wifi列表点击后需要输入密码的界面 */
	private WifiInputPasswordLayout wifiInputPasswordLayout;
	/** 网络的IP配置信息 */
	private NetIpInfoLayout netInfoLayout;
	/** 其他WIFI列表点击后需要输入密码的界面 */
	private WifiOtherWifi otherWifiView;
	
	/** 容纳wifi内各种view的布局 */
	private LinearLayout contentLayout;
	
	/** 方格焦点 */
	MyFocusFrame focusView;
	/** 记住wifi内当前获焦的view */
	View rememberFocusedView;
	/** wifi主界面 */
	FrameLayout frameLayout;

	/** 回调监听 */
	private WifiLayoutListener listener;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param titleText 标题文本
	 */
	public WifiLayout(Context context, String titleText, boolean isFromGuide) {
		super(context, titleText, false);
		
		// The frame stacks the focus frame and the content; focusView is added first, so
		// contentLayout, added later, draws on top of it.
		frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		// The focus frame starts hidden and is sized to a 1060x130 row at left 430 and top 224, so
		// before any item reports focus it sits over the first row position; changeFocus later
		// moves and shows it.
		focusView = new MyFocusFrame(context, SettingConfig.getResolutionValue(47));
		focusView.setBackgroundResource(R.drawable.ui_sdk_btn_focuse);
		focusView.needAnimtion(true);
		focusView.setAnimDuration(100);
		focusView.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams focusViewParams = new FrameLayout.LayoutParams(
				SettingConfig.getResolutionValue(1060),
				SettingConfig.getResolutionValue(130));
		focusViewParams.leftMargin = SettingConfig.getResolutionValue(430);
		focusViewParams.topMargin = SettingConfig.getResolutionValue(224);
		focusView.setLayoutParams(focusViewParams);
		
		frameLayout.addView(focusView);
		
		contentLayout = new LinearLayout(context);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The 224 top margin matches focusViewParams.topMargin, so the first content row lines up
		// with the frame's starting position.
		params.topMargin = SettingConfig.getResolutionValue(224);
		params.bottomMargin = SettingConfig.getResolutionValue(46);
		contentLayout.setLayoutParams(params);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		frameLayout.addView(contentLayout);

		// In guide mode the title is replaced and the frame is wrapped in one more full-size
		// FrameLayout before it becomes the content view; otherwise frameLayout is set directly.
		if (isFromGuide) {
			updateTitle(ResourceUtils.getText(context, R.string.guide_net_setting));
			FrameLayout guideLayout = new FrameLayout(context);
			guideLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			guideLayout.addView(frameLayout);
			setContentView(guideLayout);
		} else {
			setContentView(frameLayout);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Debugger.d("onWindowFocusChanged : " + hasFocus);
		// A remembered view with zero width or height has not been measured, so the frame is
		// hidden because it cannot be sized to it; with a measured view the frame is left as it
		// is. With no remembered view, the frame simply follows window focus.
		if (rememberFocusedView != null) {
			if ((rememberFocusedView.getWidth() == 0) || (rememberFocusedView.getHeight() == 0)) {
				Debugger.d("but focused view's width or height is 0");
				focusView.setVisibility(View.INVISIBLE);
			} else {
				Debugger.d("focusedView width=" + rememberFocusedView.getWidth());
			}
		} else {
			Debugger.d("focusedView == null");
			focusView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	public WIFI_VIEW_TYPE getCurrentWifiView() {
		return currentType;
	}

	/**
	 * 设置回调监听
	 * @param lis
	 */
	public void setWifiLayoutListener(WifiLayoutListener lis) {
		listener = lis;
	}
	
	/**
	 * 显示可用WIFI列表
	 * @param apItemList AP列表
	 * @param connectedApItem 已连接的AP
	 * @param needRefresh 是否需要刷新
	 */
	public void showApListView(List<SkyWifiAPItem> apItemList, SkyWifiAPItem connectedApItem,
			boolean needRefresh) {
		Debugger.d("showApListView");
		// The AP list layout is created once and reused by all three list methods; this class is
		// passed as its callback at construction.
		if (apListLayout == null) {
			apListLayout = new WifiConnectedApListLayout(context,
					this);
		}
		
		apListLayout.updateConnectedItem(connectedApItem);
		apListLayout.updateConnectedApListView(apItemList, needRefresh);

		setWifiView(apListLayout, WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_AP_LIST);
	}

	/**
	 * Performs the same data refresh as showApListView but never calls setWifiView, so the
	 * displayed sub-layout, currentType and focus stay unchanged.
	 */
	public void updateApListViewSilently(List<SkyWifiAPItem> apItemList, SkyWifiAPItem connectedApItem,
			boolean needRefresh) {
		Debugger.d("updateApListViewSilently, connectedWifi=" + (connectedApItem == null ? "null" : connectedApItem.ssid));				
		if (apListLayout == null) {
			apListLayout = new WifiConnectedApListLayout(context,
					this);
		}
		
		apListLayout.updateConnectedItem(connectedApItem);
		apListLayout.updateConnectedApListView(apItemList, needRefresh);
				
	}
	/**
	 * 显示已连接的AP
	 * @param connectedApItem
	 */
	public void showInitConnectedApView(SkyWifiAPItem connectedApItem) {
		Debugger.d("showInitConnectedApView, connectedWifi=" + (connectedApItem == null ? "null" : connectedApItem.ssid));
		// Only the connected AP is updated here; the list contents keep whatever was last loaded
		// before the list is shown.
		if (apListLayout == null) {
			apListLayout = new WifiConnectedApListLayout(context, this);
		}
		apListLayout.updateConnectedItem(connectedApItem);
		setWifiView(apListLayout, WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_AP_LIST);
	}
	
	/**
	 * 显示wifi输入密码界面(列表里的非已保存AP)
	 * @param ssid
	 * @param password 保存的密码
	 * @param capabilities
	 * @param isErrorPassword 是否密码错误
	 * @param isTimeout 是否超时
	 * @param isIpInfoView
	 * @param isStatic 是否是静态IP
	 */
	public void showInputPasswordView(String ssid, String password,
			String capabilities, boolean isErrorPassword, boolean isTimeout, boolean isIpInfoView, boolean isStatic) {
		Debugger.d("showInputPasswordView : ssid=" + ssid
				+ ", capabilities" + capabilities + ", isErrorPassword=" + isErrorPassword
				+ ", isTimeout=" + isTimeout);
		// Built once; later calls only update its fields, so the listener is registered a single
		// time.
		if (wifiInputPasswordLayout == null) {
			wifiInputPasswordLayout = new WifiInputPasswordLayout(context);
			wifiInputPasswordLayout.setWifiInputPasswordLayoutListener(this);
		}

		wifiInputPasswordLayout.update(ssid, password, capabilities, isErrorPassword, isTimeout, isIpInfoView, isStatic);
		setWifiView(wifiInputPasswordLayout, WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_INPUT_PASSWORD);
	}
	
	public void showIpInfoView(List<NetConnectType> connectTypeList, NetConnectType currentConnectType, boolean hasIgnoreWifi,
			SkyWifiAPItem apItem, SkyIpInfo ipInfo, boolean isConnected) {
		Debugger.d("showIpInfoView");
		// The IP layout also receives the shared focus frame when it is created, while the other
		// sub-layouts get it only through obtainFocus.
		if (netInfoLayout == null) {
			netInfoLayout = new NetIpInfoLayout(context);
			netInfoLayout.setINetIpInfoLayout(this);
			netInfoLayout.setFocusView(focusView);
		}
		netInfoLayout.update(connectTypeList, currentConnectType, hasIgnoreWifi, apItem, ipInfo, isConnected);
		
		setWifiView(netInfoLayout, WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_IP_INFO);
	}
	
	public void showOtherWifiView(List<String> capablities, int index) {
		Debugger.d("showIpInfoView");
		if (otherWifiView == null) {
			otherWifiView = new WifiOtherWifi(context);
			otherWifiView.setIWifiOtherWifi(this);
		}
		otherWifiView.update(capablities, index);
		setWifiView(otherWifiView, WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_OTHER_WIFI);
	}
	
	/**
	 * 设置不同的WIFI页面，与当前页面相同时只更新焦点
	 * @param v
	 */
	private void setWifiView(View v, WIFI_VIEW_TYPE type) {
		Debugger.d("setWifiView : " + type);
		// Re-showing the displayed type keeps the existing child and only re-runs focus placement
		// with isFirstTime false, so the AP list can tell a refresh from a first display.
		if (type == currentType) {
			Debugger.d("current is the view, just update");
			initFocus(v, false);
		} else {
			currentType = type;
			
			// The frame is hidden during a swap so it does not stay over a row of the removed
			// layout; the new layout's focus report shows it again through changeFocus.
			focusView.setVisibility(View.INVISIBLE);
			// Both branches end with v as the only child, so the slot never holds more than one
			// sub-layout.
			if (contentLayout.getChildCount() > 0) {
				Debugger.d("remove previous wifi views.");
				contentLayout.removeAllViews();
				contentLayout.addView(v);
			} else {
				contentLayout.addView(v);
			}

			initFocus(v, true);
		}
	}
	
	private void initFocus(final View v, final boolean isFirstTime) {
		// Posting defers focus placement until the view's queued layout pass has run, so the newly
		// added layout has measured children for the frame to fit.
		v.post(new Runnable() {
			
			@Override
			public void run() {
				// Each known sub-layout positions the shared frame itself; any other view only
				// requests focus and leaves the frame untouched.
				if (v instanceof WifiConnectedApListLayout) {
					((WifiConnectedApListLayout)v).obtainFocus(focusView, isFirstTime);
				} else if (v instanceof WifiInputPasswordLayout) {
					((WifiInputPasswordLayout)v).obtainFocus(focusView);
				} else if (v instanceof NetIpInfoLayout) {
					((NetIpInfoLayout)v).obtainFocus(focusView);
				} else if (v instanceof WifiOtherWifi) {
					((WifiOtherWifi)v).obtainFocus(focusView);
				} else {
					v.requestFocus();
				}
			}
		});
	}
	
	/**
	 * 需要输入密码的wifi，点击“确定”回调
	 */
	@Override
	public void onWifiInputPasswordLayoutClick(String ssid, String password,
			boolean isIpInfoView, boolean isStatic, boolean isErrorPassword) {
		// This and the other forwarding callbacks drop the event when no listener has been set.
		if (listener != null) {
			listener.onWifiInputPasswordClick(ssid, password, isIpInfoView, isStatic, isErrorPassword);
		}
	}

	/**
	 * 需要输入密码的wifi，按“返回”
	 */
	@Override
	public void onWifiInputPasswordLayoutBack() {
		if (listener != null) {
			listener.onWifiInputPasswordBack();
		}
	}
	
	/**
	 * 需要输入密码的wifi，获得焦点
	 */
	@Override
	public void onWifiInputPasswordLayoutGetFocus(View v) {
		Debugger.d("onWifiInputPasswordLayoutGetFocus");
		changeFocus(v);
	}

	/**
	 * wifi方格焦点点在首页列表项上
	 */
	@Override
	public void onWifiApListItemGetFocus(WifiApListItemLayout itemLayout) {
		changeFocus(itemLayout);
	}

	/**
	 * wifi首页列表项被点击了
	 */
	@Override
	public void onWifiApListItemClick(WifiApListItemLayout itemLayout) {
		Debugger.d("onWifiApListItemClick : " + (itemLayout.getApItemData() == null ? "null" : itemLayout.getApItemData().ssid));
		if (listener != null) {
			listener.onApListItemClick(itemLayout);
		}
	}
	
	/**
	 * WIFI ip配置，获得焦点
	 */
	@Override
	public void onNetipInfoItemGetFocus(View v){
		changeFocus(v);
	}
	
	/**
	 * WIFI手动配置IP，点击保存按钮
	 */
	@Override
	public void onSetIpClick(NetConnectType currentConnectType, SkyWifiAPItem apItem, SkyIpInfo ipInfo) {
		if(listener!=null) {
			listener.onSetIp(currentConnectType, apItem, ipInfo);
		}
	}
	
	/**
	 * WIFI手动配置IP，Back键
	 */
	@Override
	public boolean onNetIpInfoBack(NetConnectType currentConnectType, SkyWifiAPItem apItem, SkyIpInfo ipInfo) {
		// Back from IP settings is handled here by switching to the AP list and returning true;
		// the outer listener is not told.
		setWifiView(apListLayout, WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_AP_LIST);
		return true;
	}

	/**
	 * WIFI忽略此网络，点击按钮
	 */
	@Override
	public void onIgnoreWifiClick(SkyWifiAPItem apItem) {
		if(listener!=null) {
			listener.onIgnoreWifi(apItem);
		}
	}

	/**
	 * WIFI列表，右键进入IPINFO
	 */
	@Override
	public void onWifiApListItemKeyRight(SkyWifiAPItem apItemData) {
		if (listener != null) {
			listener.onApListItemKeyRight(apItemData);
		}
	}

	@Override
	public void WifiInputPasswordButtonGetFocus(View v) {
		Debugger.d("WifiInputPasswordButtonGetFocus");
		changeFocus(v);
		
	}
	
	/**
	 * Central handler for every sub-layout's focus report. The view is remembered for
	 * onWindowFocusChanged. A zero-size view hides the frame; otherwise a hidden frame is made
	 * visible. In both cases the frame is moved to the view.
	 */
	public void changeFocus(View v) {
		Debugger.d("WifiLayout changeFocus : w=" + v.getWidth() + ", h=" + v.getHeight());
		rememberFocusedView = v;
		if ((v.getWidth() == 0) || (v.getHeight() == 0)) {
			Debugger.d("WifiLayout request focus view's width or height is 0, hide focusView");
			focusView.setVisibility(View.INVISIBLE);
		} else {
			if (focusView.getVisibility() == View.INVISIBLE) {
				focusView.setVisibility(View.VISIBLE);
			}
		}
		focusView.changeFocusPos(v);
	}
	
	/**
	 * 其他WIFI界面的各项，收到焦点回调
	 */
	@Override
	public void onWifiOtherWifiItemGetFocus(View v) {
		Debugger.d("onWifiOtherWifiItemGetFocus");
		changeFocus(v);
	}
	
	/**
	 * 其他WIFI界面，按了确定
	 */
	@Override
	public void onWifiOtherWifiClick(String ssid, String password, int capablitiesIndex) {
		if (listener != null) {
			listener.onOtherWifiClick(ssid, password, capablitiesIndex);
		}
	}
	
	/**
	 * 其他WIFI界面，按了返回
	 */
	@Override
	public void onWifiOtherWifiBack() {
		if (listener != null) {
			listener.onOtherWifiBack();
		}
	}
	
}
