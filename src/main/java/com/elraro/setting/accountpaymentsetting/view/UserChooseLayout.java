/*
 * Shows the account chooser as a row of user avatars followed by an "add" tile, with a bottom bar
 * for registering or deleting. The caller passes a list of maps and a focus index; upContentData
 * turns each map into a UserItemView, and the row is wrapped in a horizontal scroller once there
 * are four or more users. Clicks, the back key and bottom-bar buttons are all sent to one
 * OnUserChooseClickListener, together with the isFromLogin flag and account data set earlier.
 * setDeleteUserView switches the same views between choose mode and delete mode instead of
 * building a second screen.
 */
package com.elraro.setting.accountpaymentsetting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.util.MyFocusFrame;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.accountpaymentsetting.logic.AccountProcessData;
import com.elraro.setting.accountpaymentsetting.logic.TCUserUtil;
import com.elraro.setting.activity.AccountPaymentSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择用户，和删除用户界面 显示用户列表
 */
@SuppressLint("InlinedApi") public class UserChooseLayout extends FrameLayout  implements UserBottomView.IUserBottomView, UserItemView.OnUserItemFocusListener{

	private Context mContext;
	/**
	 * True while the delete overlay is shown; the back key reads it to decide whether to leave
	 * delete mode or hand back to the listener.
	 */
	private boolean isDeleteLayout = false;
	/**
	 * Holds one view per user in list order, with addItem always appended last, so index size-1 is
	 * the add tile and every lower index matches myList.
	 */
	private List<UserItemView> userItems;
	private UserItemView addItem;
	private LinearLayout contentLayout;
	private HorizontalScrollView scrollView;
	/**
	 * Static, so each new layout replaces the instance every other holder sees; it is created
	 * invisible.
	 */
	public static MyFocusFrame deletView;
	/**
	 * Each element is cast to Map<String,Object> and read for "nick_name" and "open_id".
	 */
	private List<Object> myList;

	private TextView deleteTips,noDeleteTips,no_delete_forCurentTips;
	private UserBottomView bottomView;

	private boolean isFromLogin = false;
	private AccountProcessData accountData = null;
	private OnUserChooseClickListener myListener;
	private ImageView arrowLeftView,arrowRightView;
	
	/**
	 * Consumes BACK on key-down only. In delete mode it just returns to choose mode; otherwise the
	 * listener's return value decides, and with no listener the key is passed on.
	 */
	View.OnKeyListener btnOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean isBreak = false;
			if(event.getAction()==KeyEvent.ACTION_DOWN){
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if(isDeleteLayout){
						isBreak = true;
						setDeleteUserView(false);
					}else{
						if(myListener!=null){
							isBreak = myListener.userChoose_onKeyBack(isFromLogin,accountData);
						}
					}
					break;
				}
			}
			return isBreak;
		}
	};
	
	public void setIsFromLoginValue(boolean isFromLogin){
		this.isFromLogin = isFromLogin;
	}

	public void setAccountData(AccountProcessData accountData) {
		this.accountData = accountData;
	}
	
	public void setOnUserChooseClickListener(OnUserChooseClickListener listener){
		this.myListener = listener;
	}
	
	/**
	 * Message what 0 hides the red "current user can't be deleted" tip; other codes are ignored.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				no_delete_forCurentTips.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
		
	};
	
	@SuppressWarnings("deprecation")
	public UserChooseLayout(Context context,List<Object> list,int focusIndex) {
		super(context);
		mContext = context;
		this.myList = list;
		// Fixes the frame at a 1920x1080 design size scaled by the activity, which all margins
		// below assume.
		setLayoutParams(new LayoutParams(AccountPaymentSetting.getResolutionValue(1920), AccountPaymentSetting.getResolutionValue(1080)));
		initView();
		// Must run after initView, because it looks up children of contentLayout that
		// upContentData has just added.
		setDefaultFocus(focusIndex);
	}

	/**
	 * A focusIndex with no child, such as one past the last item or a negative value, falls back
	 * to the add tile.
	 */
	private void setDefaultFocus(int focusIndex){
		final View view;
		View tmpView = contentLayout.getChildAt(focusIndex);
		Debugger.i("request focus, index = " + focusIndex);
		if(tmpView==null){
			view = addItem;
		}else{
			view = tmpView;
		}
		// Posted so the view has been laid out before its window position and size are read.
		view.post(new Runnable() {
			
			@Override
			public void run() {
				int[] location = new int[2]; 
				view.getLocationInWindow(location);
				final int focusW = AccountPaymentSetting.getResolutionValue(72);
				final int focusH = AccountPaymentSetting.getResolutionValue(102);
				// Grows the focus frame by focusW and focusH on each side. At a scale of 1, a
				// 200x300 view at (300,400) gives a frame at (228,298) sized 344x504.
				AccountPaymentSetting.myFocusView.initStarPosition(location[0]-focusW, location[1]-focusH, view.getWidth()+focusW*2, view.getHeight()+focusH*2);//初始化焦淅框坐标
				view.requestFocus();
			}
		});
	}
	
	private void initView(){
		// The delete icon is created hidden at a fixed spot; the focus frame is positioned
		// separately in setDefaultFocus.
		deletView = new MyFocusFrame(mContext,0);
		deletView.setInterpolator(new AccelerateDecelerateInterpolator());
		deletView.setImgResourse(R.drawable.tc4_user_delete_icon);
		LayoutParams delete_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(74), AccountPaymentSetting.getResolutionValue(74));
		delete_p.leftMargin = AccountPaymentSetting.getResolutionValue(600);
		delete_p.topMargin = AccountPaymentSetting.getResolutionValue(395);
		deletView.setVisibility(View.INVISIBLE);
		addView(deletView, delete_p);

		contentLayout = new LinearLayout(mContext);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		
		scrollView = new HorizontalScrollView(mContext);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setFocusable(true);
		
		/*************************** 显示删除用户提示 ***************************/
		deleteTips = new TextView(mContext);
		deleteTips.setVisibility(View.GONE);
		deleteTips.setText(R.string.delete_user_tips);
		setTextAttribute(deleteTips, 0xffB9B9B9, AccountPaymentSetting.getTextDpiValue(32));

		/*************************** 增加新用户 ***************************/
		addItem = new UserItemView(mContext, UserItemView.BIG);
		// The tag is overwritten with "addItem" in upContentData, and the click and focus handlers
		// check for that value.
		addItem.setTag("newItem");
		addItem.setContentValue(R.drawable.user_new_icon, mContext.getString(R.string.new_user_login),true);
		addItem.setFocusable(true);
		
		no_delete_forCurentTips = new TextView(mContext);
		setTextAttribute(no_delete_forCurentTips, 0xFFFC1010, AccountPaymentSetting.getTextDpiValue(26));
		no_delete_forCurentTips.setVisibility(View.GONE);
		no_delete_forCurentTips.setText(R.string.curennt_no_delete_tips);
		LayoutParams curent_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		curent_p.leftMargin = AccountPaymentSetting.getResolutionValue(90);
		curent_p.topMargin = AccountPaymentSetting.getResolutionValue(505);
		addView(no_delete_forCurentTips,curent_p);
		
		LayoutParams delet_tip_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		delet_tip_p.gravity  = Gravity.CENTER_HORIZONTAL;
		delet_tip_p.topMargin = AccountPaymentSetting.getResolutionValue(887);
		this.addView(deleteTips,delet_tip_p);
		
		/*************************** 显示不能删除用户提示 ***************************/
		noDeleteTips = new TextView(mContext);
		noDeleteTips.setVisibility(View.GONE);
		noDeleteTips.setText(R.string.no_delete_user_tips);
		setTextAttribute(noDeleteTips, 0xffCECECE, AccountPaymentSetting.getTextDpiValue(40));
		LayoutParams nodelet_tip_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		nodelet_tip_p.gravity  = Gravity.CENTER;
		this.addView(noDeleteTips,nodelet_tip_p);
		
		/*************************** 左右箭头 ***************************/
		arrowLeftView = new ImageView(mContext);
		arrowLeftView.setVisibility(View.GONE);
		arrowLeftView.setImageResource(R.drawable.tc4_user_arrow_left);
		arrowRightView = new ImageView(mContext);
		arrowRightView.setVisibility(View.GONE);
		arrowRightView.setImageResource(R.drawable.tc4_user_arrow_right);
		
		LayoutParams left_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(15),AccountPaymentSetting.getResolutionValue(30));
		left_p.gravity = Gravity.TOP|Gravity.START;
		left_p.setMargins(AccountPaymentSetting.getResolutionValue(40), AccountPaymentSetting.getResolutionValue(1080)/2, 0, 0);
		this.addView(arrowLeftView,left_p);
		
		LayoutParams right_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(15),AccountPaymentSetting.getResolutionValue(30));
		right_p.gravity = Gravity.TOP|Gravity.END;
		right_p.setMargins(0, AccountPaymentSetting.getResolutionValue(1080)/2, AccountPaymentSetting.getResolutionValue(40), 0);
		this.addView(arrowRightView,right_p);
		
		/**   bottom button **/
		bottomView = new UserBottomView(mContext, R.string.user_register, R.string.delete_user_title);
		LayoutParams bootom_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(710),AccountPaymentSetting.getResolutionValue(100));
		bootom_p.leftMargin = AccountPaymentSetting.getResolutionValue(600);
		bootom_p.topMargin = AccountPaymentSetting.getResolutionValue(830);
		this.addView(bottomView,bootom_p);
		bottomView.setListener(this);
		
		// Fills the row from the constructor's list; later refreshes call upContentData directly.
		upContentData(myList);
	}

	/**
	 * Replaces the whole list area with the "no user can be deleted" message and also hides the
	 * shared focus frame.
	 */
	public void setNoDeleteTipsVisible(){
		Debugger.i("--- setNoDeleteTipsVisible ---");
		deleteTips.setVisibility(View.GONE);
		// 隐藏掉用户列表
		scrollView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		//delete 按钮
		deletView.setVisibility(View.GONE);
		//焦淅框也影藏
		AccountPaymentSetting.myFocusView.setVisibility(View.INVISIBLE);
		//显示之前设置好的提示
		noDeleteTips.setVisibility(View.VISIBLE);
	}
	
	public void setDeleteUserView(boolean isDelete) {
		isDeleteLayout = isDelete;
		if(isDelete){
			bottomView.setVisibility(View.GONE);
			deleteTips.setVisibility(View.VISIBLE);
			addItem.setVisibility(View.GONE);
			// Stops at size-1 so the add tile, always last, gets no delete overlay.
			for(int i=0;i<userItems.size()-1;i++){
				userItems.get(i).setDeleteLayoutVisible(View.VISIBLE);
			}
			// The nested post waits for the layout pass caused by hiding addItem before focusing
			// the first user. Both callers check that myList is non-empty, so index 0 is a user
			// item.
			contentLayout.post(new Runnable() {
				
				@Override
				public void run() {
					userItems.get(0).post(new Runnable() {
						@Override
						public void run() {
							userItems.get(0).requestFocus();
						}
					});
				}
			});
		}else{
			bottomView.setVisibility(View.VISIBLE);
			deleteTips.setVisibility(View.GONE);
			for(int i=0;i<userItems.size()-1;i++){
				userItems.get(i).setDeleteLayoutVisible(View.GONE);
				userItems.get(i).unFocused();
				// Makes the current user's tile visible again.
				if(userItems.get(i).isCurrentUser){
					userItems.get(i).setVisibility(View.VISIBLE);
				}
			}
			addItem.setVisibility(View.VISIBLE);
			contentLayout.post(new Runnable() {
				@Override
				public void run() {
					// Leaving delete mode puts focus on the bottom bar's second button, the one
					// that entered delete mode.
					bottomView.getSecordView().requestFocus();
				}
			});
		}
	}
	
	View.OnClickListener userItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Tags are either the fixed strings checked below or the Integer index set in
			// upContentData; a view without a tag would fail here.
			String tag = v.getTag().toString();
			if(tag.equals("addItem")){
				// 添加账户 
				if(myListener!=null){
					// userItems.size()-1 equals the number of existing users, i.e. the index a new
					// account would take.
					myListener.userChoose_addItemEvent(userItems.size()-1,isFromLogin,accountData);
				}
			}else if(tag.equals("registerTipView")) {
				if(myListener!=null){
					myListener.userChoose_newRegisterEvent(-1,isFromLogin,accountData);
				}
			}else{
				if(tag.equals("deleteUserView")){
					if(myList!=null && !myList.isEmpty()){
						setDeleteUserView(true);
					}
				}else{
					UserItemView clickView = (UserItemView)v;
					// Only user tiles reach this point, so the tag parses back to their position
					// in myList.
					int userIndex = Integer.parseInt(tag);
					String accontNum = "";
					// The same tile means "delete" in delete mode and "switch to" otherwise; both
					// read open_id and pass an empty string when it is missing.
					if(clickView.isDeleteLayout){
						Map<String,Object> map = (Map<String,Object>)myList.get(userIndex);
						accontNum = "";
						if(map.get("open_id")!=null){
							accontNum = map.get("open_id").toString();
						}
						if(UserChooseLayout.this.myListener!=null){
							UserChooseLayout.this.myListener.userChoose_DeleteUser(accontNum);
						}
					}else{
						Map<String,Object> map = (Map<String,Object>)myList.get(userIndex);
						accontNum = "";
						if(map.get("open_id")!=null){
							accontNum = map.get("open_id").toString();
						}
						if(UserChooseLayout.this.myListener!=null){
							UserChooseLayout.this.myListener.userChoose_otherItemEvent(accontNum,userIndex);
						}
					}
				}
			}
		}
	};

	/**
	 * 刷新用户列表
	 */
	public void upContentData(List<Object> myList){
		// Replaces the stored list and rebuilds every tile, so earlier UserItemView instances are
		// discarded except addItem, which is reused.
		this.myList = myList;
		if(userItems==null){
			userItems = new ArrayList<UserItemView>();
		}
		userItems.clear();
		contentLayout.removeAllViews();
		LinearLayout.LayoutParams item_p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		item_p.leftMargin = AccountPaymentSetting.getResolutionValue(85);
		int size = myList.size();
		Debugger.e(" === list size : " + size);
		for(int i=0;i<size;i++){
			UserItemView userItem = new UserItemView(mContext, UserItemView.BIG);
			Map<String,Object> map = (Map<String,Object>)myList.get(i);
			String name = "";
			
			Debugger.i("account name = " + map.get("nick_name"));
			String url = TCUserUtil.getIconUrl(map);
			if(map.get("nick_name")!=null){
				name = map.get("nick_name").toString();
			}
			Debugger.i("update choose, name = " + name + ", url = " + url);
			
			// Tiles are built with the current-user flag hidden.
			userItem.setItemValue(url,name,false);
			userItem.setCurrentFlagVisible(View.GONE);
			userItem.setTag(i);
			userItem.setOnClickListener(userItemClickListener);
			userItem.setOnKeyListener(btnOnKeyListener);
			userItem.setOnUserItemFocusListener(this);
			userItem.setFocusable(true);
			
			userItems.add(userItem);
		}

		addItem.setTag("addItem");
		addItem.setOnClickListener(userItemClickListener);
		addItem.setOnKeyListener(btnOnKeyListener);
		addItem.setOnUserItemFocusListener(this);
		userItems.add(addItem);
		
		Debugger.e(" === user size : " + userItems.size());
		// The first tile has no left margin; each later one gets 85 design pixels, so spacing
		// exists only between tiles.
		for(int i =0;i<userItems.size();i++){
			if(i==0){
				contentLayout.addView(userItems.get(i));
			}else{
				contentLayout.addView(userItems.get(i), item_p);
			}
		}
		
		// contentLayout is detached from both possible parents first, because Android refuses to
		// add a view that still has a parent.
		FrameLayout.LayoutParams scrollView_p;
		if(scrollView!=null){
			scrollView.removeView(contentLayout);
		}
		removeView(contentLayout);
		
		// Four or more users (five tiles with add) go into a scroller 1550 design pixels wide and
		// show the right arrow. With fewer, the row is centred directly in the frame with no
		// scrolling.
		if(size>=4){
			scrollView_p = new FrameLayout.LayoutParams(AccountPaymentSetting.getResolutionValue(1550), LayoutParams.WRAP_CONTENT);
			scrollView_p.gravity = Gravity.CENTER;
			arrowRightView.setVisibility(View.VISIBLE);
			
			scrollView.addView(contentLayout);
			removeView(scrollView);
			addView(scrollView,scrollView_p);
		}else{
			removeView(scrollView);
			removeView(contentLayout);
			scrollView_p = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			scrollView_p.gravity = Gravity.CENTER;
			contentLayout.setLayoutParams(scrollView_p);
			addView(contentLayout);
		}
	}
	
	@SuppressWarnings("unused")
	private void printChildView(){
		for(int i=0;i<getChildCount();i++){
			View view = getChildAt(i);
			System.out.println( " >> " + i + " -- " + view);
		}
	}
	
	/**
	 * 设置文字大小和颜色
	 */
	private void setTextAttribute(TextView textView,int color,int textSize){
		textView.setTextSize(textSize);
		textView.setTextColor(color);
	}
	

	
	/**
	 * Callbacks get isFromLogin and accountData as they were when the event happened;
	 * userChoose_onKeyBack returns whether BACK was consumed.
	 */
	public interface OnUserChooseClickListener{
		void userChoose_newRegisterEvent(int itemIndex,boolean isFromLogin,AccountProcessData accountData);
		void userChoose_addItemEvent(int itemIndex,boolean isFromLogin,AccountProcessData accountData);
		void userChoose_otherItemEvent(String accountNum,int currentIndex);
		void userChoose_DeleteUser(String openID);
		boolean userChoose_onKeyBack(boolean isFromLogin,AccountProcessData accountData);
	}

	/**
	 * Manages the edge arrows. With more than four tiles, the add tile shows only the left arrow,
	 * index 0 only the right, and anything between both. For example, with 5 tiles, tag 2 shows
	 * both. With four tiles or fewer, both are hidden.
	 */
	@Override
	public void onUserItemFocusEvent(UserItemView view) {
		int size = userItems.size();
		if(size>4){
			if(view.getTag().toString().equals("addItem")){
				arrowRightView.setVisibility(View.GONE);
				arrowLeftView.setVisibility(View.VISIBLE);
			}else{
				int index = Integer.valueOf(view.getTag().toString());
				if(index==0){
					arrowRightView.setVisibility(View.VISIBLE);
					arrowLeftView.setVisibility(View.GONE);
				}else if(index>0 && index<(size-1)){
					arrowRightView.setVisibility(View.VISIBLE);
					arrowLeftView.setVisibility(View.VISIBLE);
				}
			}
		}else{
			arrowRightView.setVisibility(View.GONE);
			arrowLeftView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFirstView() {
		if(myListener!=null){
			myListener.userChoose_newRegisterEvent(-1,isFromLogin,accountData);
		}
	}

	@Override
	public void onSecordView() {
		if(myList!=null && !myList.isEmpty()){
			setDeleteUserView(true);
		}
	}
	
}
