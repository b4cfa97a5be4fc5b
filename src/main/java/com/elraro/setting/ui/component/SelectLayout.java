/*
 * A full-screen single-choice page: a title, a vertical scrolling list of rows with a round
 * selection marker, and a floating MyFocusFrame that slides to whichever row has focus. setContent
 * builds the rows, marks the row at selectIndex and records it as defaultIndex. Clicking any other
 * row stores its index in selectItemIndex and opens a SettingAlertDialog with the texts from
 * setDialogTxt. The dialog's first button dismisses it and reports selectItemIndex to
 * ISelectLayoutFirstBtnClick; the second button or BACK only dismisses it. Set the dialog texts
 * and listener before the user can click a row, since they are read at click time.
 */
package com.elraro.setting.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.util.MyFocusFrame;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.bluetooth.btui.SkyBTScrollView;
import com.elraro.setting.utils.ResourceUtils;

import java.util.List;

/**
 * The layout registers itself as the dialog's listener, so the button and key callbacks below
 * arrive here.
 */
public class SelectLayout extends FrameLayout implements SettingAlertDialog.OnDialogOnKeyListener {
	private Context mContext;
	public SettingAlertDialog dialogView;
	private TextView contentTitleTv;
	
	private String dialogTips;
	private String dialogBtn1;
	private String dialogBtn2;
	private SkyBTScrollView mScrollView;
	public MyFocusFrame mFocusView;
	FrameLayout.LayoutParams focusParams;
	LinearLayout scrollLayout;
	/**
	 * defaultIndex is the row marked at setContent time and is never updated afterwards.
	 * selectItemIndex is the row last clicked; it carries the choice from the click to
	 * onFirstBtnOnClickEvent.
	 */
	private int defaultIndex;
	private int selectItemIndex;
	
	public interface ISelectLayoutFirstBtnClick {
		void onSelectLayoutFirstBtnClick(int index);
	}
	private ISelectLayoutFirstBtnClick listener;

	
	public void setSelectLayoutFirstBtnClickLis(ISelectLayoutFirstBtnClick listener) {
		this.listener = listener;
	}
	
	public SelectLayout(Context context, String title) {
		super(context);
		mContext = context;
		LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(
				SettingConfig.getResolutionValue(1920),
				SettingConfig.getResolutionValue(1080));
		
		
		// A single frame instance is shared by all rows. It does not take focus itself; rows move
		// it by calling changeFocusPos.
		mFocusView = new MyFocusFrame(mContext, SettingConfig.getResolutionValue(47));
		mFocusView.setFocusable(false);
		mFocusView.needAnimtion(true);
		mFocusView.setAnimDuration(120L);
		mFocusView.setBackgroundResource(R.drawable.ui_sdk_btn_focuse);
		focusParams = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(394),
				SettingConfig.getResolutionValue(144));
		// The starting position is replaced by setContent before any row is focused.
		focusParams.leftMargin = SettingConfig.getResolutionValue(655);
		focusParams.topMargin = SettingConfig.getResolutionValue(430);
		mFocusView.setLayoutParams(focusParams);
		mFocusView.setFocusableInTouchMode(false);
		
		SettingBaseLayout baseLayout = new SettingBaseLayout(mContext, title);
		if(dialogView == null) dialogView = new SettingAlertDialog(mContext);
		dialogView.setListener(this);
		this.setFocusable(false);
		this.setLayoutParams(mainLp);
		this.addView(baseLayout, mainLp);
		// FrameLayout draws later children on top. The content layout that initView adds after
		// this is therefore drawn over the frame.
		this.addView(mFocusView);
		initView();
	}

	private void initView() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		contentTitleTv  = newTextView("Page title", SettingConfig.getDpiValue(40));
		LinearLayout.LayoutParams contentTitleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentTitleParams.setMargins(SettingConfig.getResolutionValue(705), 
				                      SettingConfig.getResolutionValue(300), 
				                      0, 
				                      SettingConfig.getResolutionValue(70));
		contentTitleTv.setLayoutParams(contentTitleParams);
		layout.addView(contentTitleTv);
		
		LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The left margin of 655 matches the frame's leftMargin, so the frame lines up
		// horizontally with the rows.
		scrollLp.setMargins(SettingConfig.getResolutionValue(655),0, 0, SettingConfig.getResolutionValue(46));
		mScrollView = new SkyBTScrollView(mContext);
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setLayoutParams(scrollLp);
		mScrollView.setSmoothScrollingEnabled(true);
		mScrollView.setFocusable(false);
		scrollLayout = new LinearLayout(mContext);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(scrollLayout);
		layout.addView(mScrollView);
		this.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	private TextView newTextView(String str,int size) {
		TextView tv = new TextView(mContext);
		tv.setText(str);
		tv.setTextSize(size);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextColor(Color.WHITE);
		return tv;
	}
	
	
	
	/***
	 * @param selectLists 字符串必须为 string文件里的map(存放字串的地址)
	 */
	public void setContent(String contentTitle,List<String> selectLists,int selectIndex){
		focusParams.leftMargin = SettingConfig.getResolutionValue(655);
		// Rows are 85 high, so the frame starts on the selected row: selectIndex 2 gives topMargin
		// getResolutionValue(410 + 170) = getResolutionValue(580).
		focusParams.topMargin = SettingConfig.getResolutionValue(410+85 * selectIndex);
		mFocusView.setLayoutParams(focusParams);
		contentTitleTv.setText(contentTitle);
		
		// Rows are appended to scrollLayout without clearing it first. Each list entry is passed
		// through ResourceUtils.getText before it is shown.
		for (int i = 0; i < selectLists.size(); i++) {
			SelectItem tv = new SelectItem(mContext);
			tv._setTxt(ResourceUtils.getText(mContext, selectLists.get(i)));
			// The row's id equals its index. itemOnClickLis reads it back with v.getId() to learn
			// which row was chosen.
			tv.setId(i);
			
			if (i == selectIndex) {
				Debugger.i(" page defaultIndex is :" + i);
				defaultIndex = i;
				tv._setIsSelect(true);
			} else {
				tv._setIsSelect(false);
			}
			scrollLayout.addView(tv);
		}
		
		// selectIndex must be in [0, size), or getChildAt returns null. The work is posted so it
		// runs after the row is attached and laid out, letting initStarPosition read its real
		// position; requestFocus then fires the row's focus listener, which moves the frame.
		scrollLayout.getChildAt(selectIndex).post(new Runnable() {
            
            @Override
            public void run() {
                mFocusView.initStarPosition(scrollLayout.getChildAt(selectIndex));
                scrollLayout.getChildAt(selectIndex).requestFocus();
            }
        });
	}
	
	/**
	 * These strings are only stored here and are read each time a row click opens the dialog.
	 */
	public void setDialogTxt(String tips,String btn1,String btn2){
		this.dialogTips = tips;
		this.dialogBtn1 = btn1; 
		this.dialogBtn2 = btn2;
	}
	
	@Override
	public boolean onDialogOnKeyEvent(int keyCode, KeyEvent event) {
		// BACK dismisses the dialog on key down. Every key returns false, reporting it as not
		// consumed.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				dialogView.dismiss();
				break;
			}
		}
		return false;
	}
	
	/**
	 * One 620 by 85 row. A gray ring with a purple dot that is shown only when selected overlays a
	 * centered label in a FrameLayout.
	 */
	class SelectItem extends LinearLayout {
		private Context context;
		private TextView txtView;
		private ImageView img;
		private ImageView img1;

		public SelectItem(Context context) {
			super(context);
			this.context = context;
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lParams  = new LayoutParams(SettingConfig.getResolutionValue(620), 
					                                              SettingConfig.getResolutionValue(85));
			this.setLayoutParams(lParams);
			this.setOnFocusChangeListener(mOnFocusChangeLis);
			this.setFocusable(true);
			initUI();
		}

		private void initUI() {
			FrameLayout frameLayout = new FrameLayout(context);
			LinearLayout.LayoutParams frameLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			LinearLayout layout0 = new LinearLayout(context);
			layout0.setGravity(Gravity.CENTER_VERTICAL);
			FrameLayout.LayoutParams layout0Lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

			FrameLayout imgFrameLayout = new FrameLayout(context);
			LinearLayout.LayoutParams imgFrameLayoutLp = new LinearLayout.LayoutParams(
					SettingConfig.getResolutionValue(32), 
					SettingConfig.getResolutionValue(32));
			imgFrameLayoutLp.gravity = Gravity.CENTER;
			// With a left margin of 50, the 32-wide marker ends 82 from the row's left edge, which
			// stays inside the label's 90 padding, so text and marker do not overlap.
			imgFrameLayoutLp.rightMargin = SettingConfig.getResolutionValue(50);
			imgFrameLayoutLp.leftMargin = SettingConfig.getResolutionValue(50);
			img = new ImageView(context);
			FrameLayout.LayoutParams imgLParams = new FrameLayout.LayoutParams(
					SettingConfig.getResolutionValue(32), 
					SettingConfig.getResolutionValue(32));
			imgLParams.gravity = Gravity.CENTER;
			img.setBackgroundResource(R.drawable.circle_gray_shape);

			img1 = new ImageView(context);
			FrameLayout.LayoutParams img1LParams = new FrameLayout.LayoutParams(
					SettingConfig.getResolutionValue(22), 
					SettingConfig.getResolutionValue(22));
			img1LParams.gravity = Gravity.CENTER;
			img1.setBackgroundResource(R.drawable.circle_purple_shape);
			img1.setVisibility(View.GONE);

			imgFrameLayout.addView(img, imgLParams);
			imgFrameLayout.addView(img1, img1LParams);
			layout0.addView(imgFrameLayout, imgFrameLayoutLp);

			LinearLayout layout1 = new LinearLayout(context);
			layout1.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams layout1Lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			layout1.setPadding(SettingConfig.getResolutionValue(90), 0,SettingConfig.getResolutionValue(90), 0);
			txtView = newTextView("", SettingConfig.getDpiValue(36));
			txtView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
			layout1.addView(txtView);

			frameLayout.addView(layout0, layout0Lp);
			frameLayout.addView(layout1, layout1Lp);
			this.addView(frameLayout, frameLp);
			this.setOnClickListener(itemOnClickLis);
			
			
		}

		OnFocusChangeListener mOnFocusChangeLis = new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					txtView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
					// The focused row turns full white and pulls the shared frame onto itself;
					// unfocused rows return to 70% white.
					mFocusView.changeFocusPos(v);
				}else{
					txtView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
				};
			}
		};
		
		OnClickListener itemOnClickLis = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogView != null) {
					selectItemIndex = v.getId();
					// Clicking the row that was selected in setContent does nothing, so the dialog
					// opens only for a different choice.
					if(defaultIndex != selectItemIndex){
						dialogView.setTipsString(dialogTips,"");
						dialogView.setBtnString(dialogBtn1,dialogBtn2);  
						dialogView.show();
					}
				}
			}
		};

		public void _setTxt(String str) {
			txtView.setText(str);
		}

		public void _setIsSelect(boolean isSelect) {
			if (isSelect) {
				img1.setVisibility(View.VISIBLE);
			} else {
				img1.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onFirstBtnOnClickEvent() {
		// Without a listener the dialog is not dismissed, and the choice is not reported.
		if (listener != null) {
			dialogView.dismiss();
			listener.onSelectLayoutFirstBtnClick(selectItemIndex);
		}
	}

	@Override
	public void onSecondBtnOnClickEvent() {
		dialogView.dismiss();
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {		
		// The frame is hidden while the window lacks focus, for example while the dialog's own
		// window is in front.
		mFocusView.setVisibility(hasFocus == true ? View.VISIBLE : View.INVISIBLE);
    }
}
