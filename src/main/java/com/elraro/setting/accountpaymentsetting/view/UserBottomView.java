/*
 * Builds a row of two focusable text buttons split by a gray "|" mark centered in the layout, the
 * first left of it and the second right of it. Labels come from the string resource ids passed to
 * the constructor, and sizes and padding are scaled through AccountPaymentSetting. A focused
 * button reports its position to AccountPaymentSetting. Clicks are routed by view id to the
 * IUserBottomView set with setListener.
 */
package com.elraro.setting.accountpaymentsetting.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.setting.Debugger;
import com.elraro.setting.activity.AccountPaymentSetting;

public class UserBottomView extends RelativeLayout {

	private TextView firstView, secordView;
	private IUserBottomView listener;

	private final int ID_FIRST = 0x2D1F;
	private final int ID_SECORD = 0x2D20;
	
	/**
	 * Field initializers run after super(context) and before initView, so both paddings are ready
	 * when setViewAttribute uses them.
	 */
	private final int heigthPad = AccountPaymentSetting.getResolutionValue(10);
	
	private final int widthPad = AccountPaymentSetting.getResolutionValue(15);

	public UserBottomView(Context context, int firstId, int sencordId) {
		super(context);
		initView(firstId, sencordId);
	}

	public void setListener(IUserBottomView listener) {
		this.listener = listener;
	}

	private void initView(int firstId, int sencordId) {

		TextView cView = new TextView(mContext);
		// Both buttons are positioned relative to this id, so it must stay distinct from ID_FIRST
		// and ID_SECORD.
		cView.setId(0x0B);
		cView.setText("|");
		cView.setTextSize(AccountPaymentSetting.getTextDpiValue(38));
		cView.setTextColor(0xffB9B9B9);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = AccountPaymentSetting
				.getResolutionValue(30);
		layoutParams.rightMargin = AccountPaymentSetting
				.getResolutionValue(30);
		// Here -1 is RelativeLayout.TRUE, which centers the mark both horizontally and vertically.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		addView(cView, layoutParams);

		firstView = new TextView(mContext);
		firstView.setId(ID_FIRST);
		setViewAttribute(firstView, firstId);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		// LEFT_OF places the first button's right edge against the separator's left margin.
		layoutParams.addRule(RelativeLayout.LEFT_OF, 0x0B);
		addView(firstView, layoutParams);

		secordView = new TextView(mContext);
		secordView.setId(ID_SECORD);
		setViewAttribute(secordView, sencordId);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, 0x0B);
		addView(secordView, layoutParams);
	}
	

	private void setViewAttribute(final TextView view, int strIdIndex) {

		view.setText(strIdIndex);
		view.getPaint().setAntiAlias(true);
		view.setFocusable(true);
		view.setTextSize(AccountPaymentSetting.getTextDpiValue(32));
		view.setTextColor(0xffffffff);
		view.setPadding(widthPad,
				heigthPad, widthPad, heigthPad);

		view.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					AccountPaymentSetting.changeFocusViewPos(arg0);
				} 
				// Padding is reset to the same scaled values on every focus change, whether focus
				// is gained or lost.
				view.setPadding(widthPad, heigthPad,
						widthPad, heigthPad);

			}
		});

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int viewId = arg0.getId();
				Debugger.i("onClickListener, view id = " + viewId);
				// The listener is read at click time, so it can be set any time after
				// construction; views with other ids are ignored.
				if (viewId == ID_FIRST) {
					listener.onFirstView();
				} else if (viewId == ID_SECORD) {
					listener.onSecordView();
				}
			}
		});

	}

	public View getFirstView() {
		return firstView;
	}

	public View getSecordView() {
		return secordView;
	}

	/**
	 * 底部按钮监听接口
	 * 
	 * 
	 */
	public interface IUserBottomView {

		public void onFirstView();

		public void onSecordView();

	};
}
