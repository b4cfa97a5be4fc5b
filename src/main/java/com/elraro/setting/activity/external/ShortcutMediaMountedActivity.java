package com.elraro.setting.activity.external;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.ui.api.SkyDialogView;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.utils.AppUtils;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.system.data.TCEnumSetData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * There show the media device link mounted info .<br>
 * The info indicates that a new media device has been connected.
 */
public class ShortcutMediaMountedActivity extends BaseActivity implements SkyDialogView.OnDialogOnKeyListener{

	MDialog dialogView;
	
	private AtomicBoolean bOnCreated = new AtomicBoolean(false);
	
	private AtomicBoolean isDialogShowing = new AtomicBoolean(false);
	
	/** use to record last mounted disk path */
	String path;
	
	String url;
	
	LinearLayout mLayout;
	
	String tips1, tips2;
	
	StringBuffer sb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// shouldShowDialog() always returns true, so this branch is never taken.
		if(!this.shouldShowDialog()){ //DO NOT show dialog when it is disable
			Debugger.d("shouldShowDialog is false");
			finish();
		}
		if(parseIntent(getIntent())){
			mLayout = new LinearLayout(this);
			mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mLayout.setGravity(Gravity.CENTER);
			this.setContentView(mLayout);
			getWindow().setLayout(-1, -1);
			tips1 = ResourceUtils.getText(this, R.string.MEDIA_MOUNTED_DETECT_TIPS1);
			tips2 = ResourceUtils.getText(this, R.string.MEDIA_MOUNTED_DETECT_TIPS2);
			bOnCreated.set(true);		
			// The first updateUI needs both the layout built here and the command connector ready,
			// and these can happen in either order. Whichever of onCreate and onCmdConnectorInit
			// runs second shows the dialog.
			if(bOnCreated.get() && bCmdConnectorInited.get())
			{  
				updateUI();	
			}
		}else{
			finish();
		}
	}
	
	/**
	 * @category BaseActivity
	 */
	@Override
	public void onCmdConnectorInit() {
		super.onCmdConnectorInit();
		// Covers the case where the connector finishes initialising after onCreate has already
		// built the layout.
		if(bOnCreated.get() && bCmdConnectorInited.get()){
			updateUI();	
		}
	}

	/**
	 * when a new intent send to the activity
	 * @category Activiy
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The dialog and text buffer are reused, so a new intent only refreshes the text of the
		// dialog that is already shown.
		if(parseIntent(intent)){
			updateUI();
		}
		else{//the sending intent should no show a dialog
			finish();
		}
	}
	
	/**
	 * parse the intent sended to the activity
	 * @param intent
	 * @return true when the intent indicate that was should show a dialog
	 */
	private boolean parseIntent(Intent intent){
		boolean result = true;
		if(intent != null){
			String thisPath = intent.getStringExtra("path");
			Debugger.d("thisPath == " + thisPath);
			// A missing extra counts as a mount, and so does a null intent, so both show the
			// dialog.
			boolean isMount = intent.getBooleanExtra("isMount", true);
			if(isMount){//if is a mounted info 
				Debugger.d("isMount is true");
				path = thisPath;
			}
			else{//is a unmount info, check it should show dialog or not
				Debugger.d("isMount is false, prePath=" + path);
				// Only an unmount of a different disk keeps the dialog, still showing the last
				// mounted path. An unmount that arrives before any mount, or that matches the
				// recorded path, closes it. A null unmount path with a recorded path keeps the
				// dialog.
				if(path == null || (path != null && thisPath != null && thisPath.equals(path))){
					//if the unmounted path is different to the mounted path, so the unmount event will not make the dialog change.
					//if this is a first event , do not show dialog.
					Debugger.d("the showing shorcut media is unmounted or hasn't showing..");
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * there will parse the url by the recorded mounted path
	 */
	private void parsePath(){
		//firstly, path 是SD卡直接映射到挂载点下得到路径路径url= sdcard/test2
		//secondly, path 反映到U盘，在path上最后有一层独立的加密目录url=7e4b2f78-1fa0-4315-a704-925ac20a5a03,然后根据该url取出可读的别名USB2，于此同时也替换掉原来的url,
		//thirdly， 剩下的即加密目录URL
		url = null;
		if(path != null && path.length() > 8){
			url = "/" + path.substring(8, path.length());
		}
		
		if(url != null && ! url.equals("")){ 
			// findLabel swaps url for the disk label only on an exact path match with a configured
			// disk. Otherwise url is left unchanged.
			findLabel();
		}
		
		//the url will not change when labelUrl is right
		if((url == null || url.equals("")) && path != null){
			// The fallback keeps only the last path segment, so "a/b/USB2" gives "USB2".
			int sep = path.lastIndexOf("/");//the name will like somethingelse/url
			if(sep >= 0 && sep < path.length()){
				try{
					url = path.substring(sep + 1);
				}catch(Exception e){
					if(path != null && path.length() > 8){
						url = "/" + path.substring(8, path.length());
					}
					else{
						url = this.path;
					}
					e.printStackTrace();
				}
			}
		}
		if(url == null || url.equals("")){//if all the operator failed.
			// The hint string is shown when no name could be derived.
			url = ResourceUtils.getText(this,R.string.MEDIA_MOUNTED_DETECT_URL_HINT);
		}
		
		if(url != null && ! url.equals("")){
			// The tabs become part of url, so the coloured range at the span below covers them
			// too.
			url = "\t" + url + "\t";
		}
	}
	
	/**
	 * find the label info by the recorded url info
	 */
	private void findLabel(){
		TCEnumSetData retData = (TCEnumSetData) SystemData.getInstance().getConfigData("SKY_CFG_DISKINFO_SETTING_EXCEPT_INTERNAL_SDCARD");
		if(retData != null && retData.getEnumList() != null){
			for(String str : retData.getEnumList()){
				SkySystemUtil.ExternDiskInfo disk = new SkySystemUtil.ExternDiskInfo(str);
				if(disk.diskInfo.path.equals(url)){
					url = disk.diskInfo.label;
					break;
				}
			}
		}
		else{
			Debugger.i("get SKY_CFG_DISKINFO_SETTING return null !!");
		}
		Debugger.d("mounted disk label == " + url);
	}
	
	/**
	 * update the ui when the data change
	 */
	private void updateUI(){
		Debugger.d("updateUI");
		//firstly, parse path
		parsePath();
		//secondly, get dialog view
		if(dialogView == null){
			dialogView = new MDialog(this);
			dialogView.setOnDialogOnKeyListener(this);
			dialogView.setBtnString(ResourceUtils.getText(this, R.string.MEDIA_MOUNTED_OPEN), ResourceUtils.getText(this,R.string.SKY_CFG_TV_CANCEL));
			mLayout.addView(dialogView);
		}
		//thirdly, get the string
		if(sb == null){
			sb = new StringBuffer();
		}
		// The buffer is reused across updates, so it is cleared before each message is built.
		sb.setLength(0);
		sb.append(tips1);
		if(url != null && ! url.equals("")){
			sb.append(url);
		}
		sb.append(tips2);
		
		SpannableString span = new SpannableString(sb);
		if(url != null && ! url.equals("")){
			Debugger.d("tips1 == " + tips1 + ", length=" + tips1.length());
			Debugger.d("url == " + url + ", length=" + url.length());
			Debugger.d("tips2 == " + tips2 + ", length=" + tips2.length());
			// The three ranges cover tips1, url and tips2 back to back. For example, with tips1 of
			// length 10 and url of length 6, the url colour spans [10,16).
			span.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, tips1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#1b68aa")), tips1.length(), tips1.length() + url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(0xFFFFFFFF), tips1.length() + url.length(),
					tips1.length() + url.length() + tips2.length(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else{//no url show, show the source text directly
			span.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, tips1.length() + tips2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		//fourthly, update ui
		dialogView.getTextView().setText(span);
		//at the end, make sure to show dialog
		if(!isDialogShowing.get()){
			dialogView.show();
			isDialogShowing.set(true);
		}
	}
	
	/**
	 * check should the dialog show when the elraro start a media .
	 */
	private boolean shouldShowDialog(){
		return true;
	}

	/**
	 * @category {@link SkyDialogView.OnDialogOnKeyListener}
	 */
	@Override
	public boolean onDialogOnKeyEvent(int keyCode, KeyEvent event) {
		boolean result = true;
		// Keys are acted on at key-down. Those events return false, and ACTION_UP events return
		// true.
		if(event.getAction() != KeyEvent.ACTION_UP){
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			default:
				break;
			}
			result = false;
		}
		return result;
	}
	
	@Override
	public void finish() {
		Debugger.d("finish");
		// finish() can run from onCreate before any dialog exists.
		if(dialogView != null){
			dialogView.dismiss();
		}
		isDialogShowing.set(false);
		super.finish();
	}
	
	/**
	 * @category {@link SkyDialogView.OnDialogOnKeyListener}
	 */
	@Override
	public void onFirstBtnOnClickEvent() {
		Debugger.d("onFirstBtnOnClickEvent");
		// Launch failure only shows a toast. The activity finishes either way.
		boolean isSuc = AppUtils.startApp(this, "com.elraro.localmedia" , null);
		if(!isSuc){
			Toast.makeText(this, ResourceUtils.getText(this, R.string.APP_NOT_EXIST_IN_SYSTEM), Toast.LENGTH_SHORT).show();
		}
		finish();
	}
	
	/**
	 * @category {@link SkyDialogView.OnDialogOnKeyListener}
	 */
	@Override
	public void onSecondBtnOnClickEvent() {
		Debugger.d("onSecondBtnOnClickEvent");
		finish();
	}
	
	class MDialog extends SkyDialogView{

		public MDialog(Context context) {
			super(context, true);
			// tipsView_1 is made visible here because it carries the message set in updateUI.
			tipsView_1.setVisibility(View.VISIBLE);
		}
		
		public TextView getTextView(){
			return tipsView_1;
		}
		
	}
	
}
