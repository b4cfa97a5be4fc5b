/*
 * Shows Wi-Fi access points as a pinned connected-AP item, a spacer, and a scrolling list with one
 * row per scanned AP plus an extra "other" row. A row whose SSID matches the connected item's data
 * is hidden, so the connected network is not shown twice; updateConnectedItem and
 * updateConnectedApListView keep this rule by comparing SSIDs. Clicks and right-key presses on a
 * row record that row and its SSID, so obtainFocus can put focus back on the same network after
 * the rows are refreshed. isUpdateUIFinish is false while a refresh is being applied, and a scan
 * result that arrives during that time is ignored, not queued. Focus, click and right-key events
 * are all passed on to IWifiConnectedApListLayout.
 */
package com.elraro.setting.connectsetting.net.wifi;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obbetia.util.MyFocusFrame;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.net.wifi.aplist.WifiApListItemLayout;
import com.elraro.setting.connectsetting.net.wifi.aplist.WifiApListScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WifiConnectedApListLayout extends LinearLayout implements WifiApListItemLayout.IWifiApListItemLayout {

	private Context context;
	/**
	 * rememberFocusItemLayout and rememberSSID are set together by a click or a right-key press,
	 * and obtainFocus reads them.
	 */
	WifiApListItemLayout connectedItemLayout, otherWifiItem, rememberFocusItemLayout;
	WifiApListScrollView apListView;
	List<WifiApListItemLayout> apItemLayoutList;
	List<SkyWifiAPItem> apItemList;
	View seperater;
	/**
	 * This is the AP passed in the previous updateConnectedItem call, or null when nothing was
	 * connected. It is used to detect whether the connected SSID has changed.
	 */
	SkyWifiAPItem preConnectedItemData;
	String rememberSSID;
	/**
	 * This starts false and the constructor sets it to true, so the first scan result is accepted.
	 */
	AtomicBoolean isUpdateUIFinish = new AtomicBoolean(false);
	private IWifiConnectedApListLayout listener;
	
	public interface IWifiConnectedApListLayout{
		void onWifiApListItemGetFocus(WifiApListItemLayout itemLayout);
		void onWifiApListItemClick(WifiApListItemLayout itemLayout);
		void onWifiApListItemKeyRight(SkyWifiAPItem itemData);
	}
	
	public WifiConnectedApListLayout(Context context, IWifiConnectedApListLayout lis) {
		super(context);
		isUpdateUIFinish.set(true);
		this.context = context;
		listener = lis;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		// The connected item and the spacer stay GONE until updateConnectedItem receives a
		// non-null AP.
		connectedItemLayout = new WifiApListItemLayout(context, false);
		connectedItemLayout.setIWifiApListItemLayout(this);
		connectedItemLayout.setVisibility(View.GONE);
		connectedItemLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
		addView(connectedItemLayout);
				
		seperater = getSeperate(SettingConfig.getResolutionValue(30));
		seperater.setVisibility(View.GONE);
		addView(seperater);
		
		apListView = new WifiApListScrollView(context);
		addView(apListView);
		
		otherWifiItem = new WifiApListItemLayout(context, false);
		otherWifiItem.setIWifiApListItemLayout(this);
		otherWifiItem.update(null);
		// The "other" row is added to the scroll view separately and is never stored in
		// apItemLayoutList, so list refreshes never remove or hide it.
		apListView.addOtherWifiItem(otherWifiItem);
	}
	
	private View getSeperate(int height){
		View v = new View(context);
		v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
		return v;
	}
	
	
	public void updateConnectedItem(SkyWifiAPItem apItemData){
		// This runs before connectedItemLayout is updated or cleared, so its data still describes
		// the previous AP. For example, if A was connected and B now is, the list row for A is
		// unlocked and shown again.
		if (preConnectedItemData != null && (apItemData == null || !preConnectedItemData.ssid.equals(apItemData.ssid))){
			if (apItemLayoutList != null){
				for (WifiApListItemLayout itemLayout : apItemLayoutList){
					if (connectedItemLayout.getApItemData() != null && 
							connectedItemLayout.getApItemData().ssid.equals(itemLayout.getApItemData().ssid)){
						itemLayout.unlock();
						itemLayout.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}
		// With no connected AP, the item's data is cleared and the item and spacer are hidden. Its
		// visibility is changed only when it is currently VISIBLE.
		if (apItemData == null){
			Debugger.d("updateConnectedItem : null");
			connectedItemLayout.clearData();
			if (connectedItemLayout.getVisibility() == View.VISIBLE){
				connectedItemLayout.setVisibility(View.GONE);
				seperater.setVisibility(View.GONE);
			}
		}else{
			Debugger.d("updateConnectedItem : " + apItemData.ssid);
			// When the same SSID is connected again, the item's content is not refreshed. It is
			// only unlocked.
			if (preConnectedItemData != null && preConnectedItemData.ssid.equals(apItemData.ssid)){
				Debugger.d("Dunplicated connected ap item, ignore it.");
				connectedItemLayout.unlock();
			}else{
				connectedItemLayout.update(apItemData);
				if (connectedItemLayout.getVisibility() == View.GONE){
					connectedItemLayout.setVisibility(View.VISIBLE);
					seperater.setVisibility(View.VISIBLE);
				}
				connectedItemLayout.updateHook();
				connectedItemLayout.unlock();
			}
		}
		// This is stored after all the comparisons above, so the next call compares against this
		// AP.
		preConnectedItemData = apItemData;
	}
	
	public void updateConnectedApListView(final List<SkyWifiAPItem> _apItemList, final boolean needUpdate){
		if (!isUpdateUIFinish.get()){
			Debugger.d("wait isUpdateUIFinish");
			return;
		}
		// A null or empty scan returns early and leaves all existing rows on screen.
		if (_apItemList == null || _apItemList.size() == 0){
			Debugger.d("_apItemList is null or empty.");
			return;
		}
		
		// The rows are built from this class's own list, which is refilled on every accepted scan.
		if (apItemList == null){
			apItemList = new ArrayList<SkyWifiAPItem>();
		}else{
			apItemList.clear();
		}
		apItemList.addAll(_apItemList);
		
		Debugger.d("Scaned aplist.size()=="+ (apItemList == null ? "null" : apItemList.size()) +", needUpdate="+ needUpdate +", isUpdateUIFinish="+ isUpdateUIFinish.get());
				isUpdateUIFinish.set(false);
				if (apItemList == null || apItemList.size() == 0){
					if (apItemLayoutList != null && !apItemLayoutList.isEmpty()){
						for (WifiApListItemLayout itemLayout : apItemLayoutList){
							Debugger.d("delete itemLayout : "+itemLayout.getApItemData().ssid);
							apListView.removeApItem(itemLayout);
						}
						apItemLayoutList.clear();
					}
					isUpdateUIFinish.set(true);
					return;
				}
				if (apItemLayoutList == null){
					Debugger.d("!!!!!! new  apItemLayoutList !!!!!!!!!!!");
					apItemLayoutList = new ArrayList<WifiApListItemLayout>();
				}
				
				// On the first fill, one row is created per AP in scan order. Any row matching the
				// connected SSID is hidden and its loading indicator is dismissed.
				if (apItemLayoutList.isEmpty()){
					Debugger.d("!!!!!! apItemLayoutList hasn't fullfil");
					for (SkyWifiAPItem item : apItemList){
						WifiApListItemLayout itemLayout = new WifiApListItemLayout(context, true);
						itemLayout.setIWifiApListItemLayout(WifiConnectedApListLayout.this);
						itemLayout.update(item);
						apItemLayoutList.add(itemLayout);
						apListView.addApListItem(itemLayout);
						Debugger.d("addWifiItem : "+item.ssid);
						
						if (connectedItemLayout.getApItemData() != null && 
								connectedItemLayout.getApItemData().ssid.equals(item.ssid)){
							Debugger.d("already connected item : "+item.ssid);
							itemLayout.dismissLoading();
							itemLayout.setVisibility(View.GONE);
						}
					}
				}else{
					String loadingSSID = null;
					boolean hasLoadingItem = false;
					// When needUpdate is true, rows are reused by index. With 5 rows and 3 APs,
					// rows 0 to 2 take the new data, i ends at 3, and rows 4 and then 3 are
					// removed. With 3 rows and 5 APs, i ends at 3 and two new rows are appended.
					if (needUpdate){
						int i;
						for (i = 0; i < apItemLayoutList.size() && i < apItemList.size(); ++i) {
							Debugger.d("refresh item : "+apItemList.get(i).ssid);
							// The SSID of a loading row is saved before update() overwrites the
							// row's data. The loop below then shows loading again on whichever row
							// now holds that SSID.
							if (apItemLayoutList.get(i).isLoading()){
								hasLoadingItem = true;
								loadingSSID = apItemLayoutList.get(i).getApItemData().ssid;
								Debugger.d("item : "+loadingSSID +" is in loading...");
								apItemLayoutList.get(i).dismissLoading();
							}
							apItemLayoutList.get(i).update(apItemList.get(i));
						}
						
						Debugger.d("previous apItemLayoutList.size="+apItemLayoutList.size()+", current apItemList.size="+apItemList.size()+", dump index="+i );
						
						// Removing from the end keeps the indices of the rows still to be removed
						// valid.
						for (int j = apItemLayoutList.size() -1; j >=i; --j){
							Debugger.d("remove itemLayout : "+apItemLayoutList.get(j).getApItemData().ssid);
							apListView.removeApItem(apItemLayoutList.get(j));
							apItemLayoutList.remove(j);
						}
										
						if (i < apItemList.size()){
							//add left
							for (;i < apItemList.size(); ++i){
								WifiApListItemLayout itemLayout = new WifiApListItemLayout(context, true);
								itemLayout.setIWifiApListItemLayout(WifiConnectedApListLayout.this);
								itemLayout.update(apItemList.get(i));
								apItemLayoutList.add(itemLayout);
								apListView.addApListItem(itemLayout);
								Debugger.d("addWifiItem : "+apItemList.get(i).ssid);
							}
						}
					}
					// This pass also runs when needUpdate is false. It hides the row for the
					// connected SSID and shows every other row.
					for (WifiApListItemLayout itemLayout : apItemLayoutList) {
						if (connectedItemLayout.getApItemData() != null && 
								connectedItemLayout.getApItemData().ssid.equals(itemLayout.getApItemData().ssid)){
							Debugger.d("already connected item !  "+itemLayout.getApItemData().ssid);
							itemLayout.dismissLoading();
							itemLayout.setVisibility(View.GONE);
						}else{
							itemLayout.setVisibility(View.VISIBLE);
						}
						
						if (hasLoadingItem && loadingSSID != null && loadingSSID.equals(itemLayout.getApItemData().ssid)){
							Debugger.d("after refresh, re loading item "+loadingSSID);
							itemLayout.showLoading();
						}
					}
					
				}
				isUpdateUIFinish.set(true);
	}
	
	public void obtainFocus(MyFocusFrame focusView, boolean isFirstTime){
		// Focus is chosen in this order. On the first call, the connected item is chosen if
		// visible; on later calls, it is chosen only if it already has focus. Next comes the
		// remembered SSID, and last the connected item or the first list row.
		Debugger.d("obtainFocus isFirstTime="+isFirstTime);
		WifiApListItemLayout v = null;
		if (isFirstTime){
			if (connectedItemLayout.getVisibility() == View.VISIBLE){
				v = connectedItemLayout;
			}
		}else {
			if (connectedItemLayout.getVisibility() == View.VISIBLE && connectedItemLayout.hasFocus()){
				v = connectedItemLayout;
			}
		}
		
		if (v == null && rememberFocusItemLayout != null){
			if (rememberSSID != null){
				boolean findItem = false;
				if (apItemLayoutList != null)
				for (WifiApListItemLayout itemLayout : apItemLayoutList){
					if (itemLayout.getApItemData().ssid.equals(rememberSSID)){
						Debugger.d("found remember item : "+rememberSSID);
						findItem = true;
						v = itemLayout;
						// A hidden row that matches the remembered SSID belongs to the connected
						// AP, so focus goes to the connected item instead.
						if (itemLayout.getVisibility() == View.GONE && connectedItemLayout.getVisibility() == View.VISIBLE){
							Debugger.d("this item is the connected item.");
							v = connectedItemLayout;
						}else{
							rememberFocusItemLayout = itemLayout;
							v = rememberFocusItemLayout;
						}
						
						break;
					}
				}
				// If the remembered SSID is no longer among the rows, the choice falls through to
				// the defaults below.
				if (!findItem){
					v = null;
				}
			}else{
				// A remembered row recorded with no SSID, such as a row with null AP data, is used
				// directly without any search.
				v = rememberFocusItemLayout;
			}
		}
		
		if (v == null){
			Debugger.d("remember item == null");
			if (connectedItemLayout.getVisibility() == View.VISIBLE){
				Debugger.d("reser focus to connectedItemLayout");
				v = connectedItemLayout;
			}else{
				v = apListView.getFirstApItem();
			}
		}
		
		initFocus(v, focusView);
	}
	
	private void initFocus(final WifiApListItemLayout v, final MyFocusFrame focusView){
		if (v == null || focusView == null){
			Debugger.e("initFocus with null view, not response");
			return;
		}
		// The post defers focusing until the view is laid out. An already-focused view gets no new
		// focus-change callback from requestFocus, so the listener is notified directly.
		v.post(new Runnable()
		{
			@Override
			public void run()
			{
				focusView.initStarPosition(v);
				if (v.hasFocus()){
					Debugger.d("Item already hasFocus");
					onWifiApListItemGetFocus(v);
				}else{
					v.requestFocus();
				}
			}
			});
	}

	@Override
	public void onWifiApListItemGetFocus(WifiApListItemLayout itemLayout) {
		if (listener != null){
			listener.onWifiApListItemGetFocus(itemLayout);
		}
	}

	@Override
	public void onWifiApListItemClick(WifiApListItemLayout itemLayout) {
		// Both click and right-key record the row and its SSID before notifying the listener.
		// Matching by SSID lets obtainFocus find the same network even after its row object is
		// replaced.
		rememberFocusItemLayout = itemLayout;
		if (itemLayout.getApItemData() != null){
			rememberSSID = itemLayout.getApItemData().ssid;
		}else{
			rememberSSID = null;
		}
		if (listener != null){
			listener.onWifiApListItemClick(itemLayout);
		}
	}

	@Override
	public void onWifiApListItemKeyRight(WifiApListItemLayout itemLayout) {
		rememberFocusItemLayout = itemLayout;
		if (itemLayout.getApItemData() != null){
			rememberSSID = itemLayout.getApItemData().ssid;
		}else{
			rememberSSID = null;
		}
		if (listener != null){
			// Only the row's AP data is passed on, and it may be null.
			listener.onWifiApListItemKeyRight(itemLayout.getApItemData());
		}
	}
}
