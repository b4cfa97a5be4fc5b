/*
 * Builds a full-size panel in code with a picture at the upper left, a right-aligned title,
 * subtitle, tips line and tip image, and a bottom row of three step labels separated by two dot
 * images. Every pixel size and margin is a constant divided by OneKeyActivity.div, and every text
 * size is one divided by OneKeyActivity.dpiDiv. Both divisors are read only while the constructor
 * runs, so changing them later does not resize a view that already exists. After construction a
 * caller drives the screen only through the update methods, which change text, visibility, the
 * picture and which steps are highlighted.
 */
package com.elraro.setting.connectsetting.btonekey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

public class OnekeyView extends RelativeLayout {
	private LinearLayout pointLeft;
	private LinearLayout pointRight;
	
	private TextView start;
	private TextView connect;
	private TextView complete;
	
	private TextView titleTextView;
	private TextView subTitleTextView;
	private TextView tipsTextView;
	
	private ImageView img;
	private ImageView imgTips;
	
	/**
	 * View ids for the step row; its RelativeLayout rules find sibling views by these values, so
	 * each one must stay distinct from the others.
	 */
	private int ID_START = 5;
	private int ID_POINTLEFT = 4;
	private int ID_CONNECT = 3;
	private int ID_POINTRIGHT = 2;
	private int ID_COMPLETE = 1;
	
	private Context context;

	public OnekeyView(Context context) {
		super(context);
		this.context = context;
		initView();
		initBottomUI();
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		setBackgroundResource(R.drawable.onekey_bg);
		
		img = new ImageView(context);
		img.setBackgroundResource(R.drawable.onekey_press);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The int cast truncates: with a div of 1.5 the left margin becomes (int)(293 / 1.5) =
		// (int)195.33 = 195.
		imgParams.setMargins((int) (293f / OneKeyActivity.div), (int) (142f / OneKeyActivity.div), 0, 0);
		addView(img, imgParams);
		
		titleTextView = newTextView((int) (60f / OneKeyActivity.dpiDiv));
		titleTextView.setAlpha(0.3f);
		// The three texts and imgTips all align to the parent's right with the same right margin
		// of 122 over div, so their right edges line up, and the complete label below uses that
		// margin too. Their vertical order comes only from their top margins, not from rules
		// between them.
		LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleParams.rightMargin = (int) (122f / OneKeyActivity.div);
		titleParams.topMargin = (int) (161f / OneKeyActivity.div);

		subTitleTextView = newTextView((int) (36f / OneKeyActivity.dpiDiv));
		subTitleTextView.setAlpha(0.5f);
		LayoutParams subTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		subTitleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		subTitleParams.rightMargin = (int) (122f / OneKeyActivity.div);
		subTitleParams.topMargin = (int) (276f / OneKeyActivity.div);
		
		tipsTextView = newTextView((int) (30f / OneKeyActivity.dpiDiv));
		tipsTextView.setAlpha(0.5f);
		LayoutParams tipsParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tipsParams.rightMargin = (int) (122f / OneKeyActivity.div);
		tipsParams.topMargin = (int) (330f / OneKeyActivity.div);
		
		imgTips = new ImageView(context);
		imgTips.setBackgroundResource(R.drawable.onekey_img_tips);
		RelativeLayout.LayoutParams imgTipsParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgTipsParams.setMargins(0, (int) (416f / OneKeyActivity.div), (int) (122f / OneKeyActivity.div), 0);
		imgTipsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		addView(imgTips, imgTipsParams);
		addView(titleTextView, titleParams);
		addView(subTitleTextView, subTitleParams);
		addView(tipsTextView, tipsParams);
		
		titleTextView.setText(getResources().getString(R.string.title));
		subTitleTextView.setText(getResources().getString(R.string.find_remote));
		tipsTextView.setText(getResources().getString(R.string.find_remote_tips));
	}

	/**
	 * Shared label setup: setTextSize(float) takes scaled pixels (sp), and the text is
	 * single-line, white and right-aligned; the bottom-row labels later switch their gravity to
	 * centre.
	 */
	private TextView newTextView(int size) {
		TextView tv = new TextView(context);
		tv.setTextSize(size);
		tv.setSingleLine(true);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.RIGHT);
		
		return tv;
	}
	
	/**
	 * Lays out the step row from right to left. complete is pinned to the parent's bottom-right
	 * corner, and then pointRight, connect, pointLeft and start are each placed LEFT_OF the
	 * previous view and ALIGN_TOP with complete, so the whole row follows complete's position.
	 */
	private void initBottomUI() {
		start = newTextView((int) (30f / OneKeyActivity.dpiDiv));
		RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(
				(int) (175f / OneKeyActivity.div), (int) (65f / OneKeyActivity.div));
		startParams.rightMargin = (int) (20f / OneKeyActivity.div);
		start.setGravity(Gravity.CENTER);
		// start begins highlighted, so a new view looks the same as after updateBottomUI(true,
		// false, false).
		start.setBackgroundResource(R.drawable.onekey_process);
		start.setId(ID_START);

		pointLeft = new LinearLayout(context);
		LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int) (65f / OneKeyActivity.div));
		pointLeft.setGravity(Gravity.CENTER);
		ImageView point = new ImageView(context);
		point.setImageResource(R.drawable.onekey_point);
		pointLeft.addView(point);
		pointLeft.setId(ID_POINTLEFT);

		connect = newTextView((int) (30f / OneKeyActivity.dpiDiv));
		RelativeLayout.LayoutParams connectParams = new RelativeLayout.LayoutParams(
				(int) (175f / OneKeyActivity.div), (int) (65f / OneKeyActivity.div));
		connectParams.rightMargin = (int) (20f / OneKeyActivity.div);
		connect.setGravity(Gravity.CENTER);
		connect.setId(ID_CONNECT);

		pointRight = new LinearLayout(context);
		LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int) (65f / OneKeyActivity.div));
		pointRight.setGravity(Gravity.CENTER);
		ImageView point2 = new ImageView(context);
		point2.setImageResource(R.drawable.onekey_point);
		pointRight.addView(point2);
		pointRight.setId(ID_POINTRIGHT);

		complete = newTextView((int) (30f / OneKeyActivity.dpiDiv));
		RelativeLayout.LayoutParams completeParams = new RelativeLayout.LayoutParams(
				(int) (175f / OneKeyActivity.div), (int) (65f / OneKeyActivity.div));
		complete.setGravity(Gravity.CENTER);
		complete.setId(ID_COMPLETE);
		completeParams.setMargins(0, 0, (int) (122f / OneKeyActivity.div), (int) (80f / OneKeyActivity.div));
		completeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		completeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// Rules refer to ids, not to views, and RelativeLayout resolves them when it lays out its
		// children, so they can be added before any of these views is added.
		rightLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_COMPLETE);
		rightLayoutParams.addRule(RelativeLayout.ALIGN_TOP, ID_COMPLETE);
		
		connectParams.addRule(RelativeLayout.LEFT_OF, ID_POINTRIGHT);
		connectParams.addRule(RelativeLayout.ALIGN_TOP, ID_COMPLETE);

		leftLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_CONNECT);
		leftLayoutParams.addRule(RelativeLayout.ALIGN_TOP, ID_COMPLETE);
		
		startParams.addRule(RelativeLayout.LEFT_OF, ID_POINTLEFT);
		startParams.addRule(RelativeLayout.ALIGN_TOP, ID_COMPLETE);
		
		addView(start, startParams);
		addView(pointLeft, leftLayoutParams);
		addView(connect, connectParams);
		addView(pointRight, rightLayoutParams);
		addView(complete, completeParams);
		
		start.setText(R.string.start);
		connect.setText(R.string.connect);
		complete.setText(R.string.complete);
		
		// These params objects are the ones already passed to addView, so setting their margins
		// now still takes effect at the first layout; the equal side margins space each dot
		// between its two labels.
		leftLayoutParams.setMargins(SettingConfig.getResolutionValue(15), 0, SettingConfig.getResolutionValue(15), 0);
		rightLayoutParams.setMargins(SettingConfig.getResolutionValue(15), 0, SettingConfig.getResolutionValue(15), 0);
	}
	
	/**
	 * A null or empty value hides the subtitle with GONE; because each upper text is placed by its
	 * own top margin, the lines below it do not move up.
	 */
	public void updateSubTitle(String subTitle) {
		if (subTitle == null || subTitle.equals("")) {
			subTitleTextView.setVisibility(View.GONE);
		} else {
			subTitleTextView.setVisibility(View.VISIBLE);
			subTitleTextView.setText(subTitle);
		}
	}
	
	/**
	 * Same rule as updateSubTitle: null or empty hides the tips line, and anything else shows it
	 * with the new text.
	 */
	public void updateTips(String tips) {
		if (tips == null || tips.equals("")) {
			tipsTextView.setVisibility(View.GONE);
		} else {
			tipsTextView.setVisibility(View.VISIBLE);
			tipsTextView.setText(tips);
		}
	}
	
	public void upeateImgTips(boolean isShow) {
		if (isShow) {
			imgTips.setVisibility(View.VISIBLE);
		} else {
			imgTips.setVisibility(View.GONE);
		}
	}
	
	public void updateImg(int imgID) {
		img.setBackgroundResource(imgID);
	}
	
	/**
	 * Each flag picks the highlighted or the transparent background for its own label, so any
	 * combination, including all three or none, can be shown.
	 */
	public void updateBottomUI(boolean isStart, boolean isConnect, boolean isComplete) {
		if (isStart) {
			start.setBackgroundResource(R.drawable.onekey_process);
		} else {
			start.setBackgroundResource(R.drawable.transparent_selector);
		}
		
		if (isConnect) {
			connect.setBackgroundResource(R.drawable.onekey_process);
		} else {
			connect.setBackgroundResource(R.drawable.transparent_selector);
		}
		
		if (isComplete) {
			complete.setBackgroundResource(R.drawable.onekey_process);
		} else {
			complete.setBackgroundResource(R.drawable.transparent_selector);
		}
	}
}
