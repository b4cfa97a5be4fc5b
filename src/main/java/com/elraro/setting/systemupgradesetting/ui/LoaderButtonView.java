/*
 * A button bar that shows one LoaderViewStatus at a time. A highlight image, a centred text button
 * and a hidden loading row share one frame, and update chooses the label, the highlight and the
 * spinner for each status. Clicks on the button are passed to an ILoaderOnClick. D-pad up and down
 * presses on it become ILoaderOnKeyDown calls, which LoaderAppLayout uses to scroll the
 * description. initView must run before update, because update writes to the child views that
 * initView creates.
 */
package com.elraro.setting.systemupgradesetting.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.ui.api.SkyLoadingView;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

public class LoaderButtonView extends LoaderViewBase {
	/**
	 * Holds the previous status so that repeated DOWNLOAD updates can skip a redraw; it starts
	 * null, so the first DOWNLOAD always redraws.
	 */
	private LoaderViewStatus lastViewType;
	
	private ImageView focusImg;
	private Button unFocusBtn;
	private LinearLayout md5Layout;
	private SkyLoadingView loading;
	
	final int WIDTH = SettingConfig.getResolutionValue(814);
	final int HEIGTH = SettingConfig.getResolutionValue(194);

	private ILoaderOnKeyDown onKeyDownListener;
	private ILoaderOnClick onClickListener;

	/**
	 * On ACTION_DOWN, up and down are consumed even when no listener is set, so vertical focus
	 * never leaves the button; the matching ACTION_UP events and all other keys return false and
	 * get default handling.
	 */
	OnKeyListener btnKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP: 
					if(onKeyDownListener != null) {
						onKeyDownListener.onKeyDown(true);
					}
					return true;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if(onKeyDownListener != null) {
						onKeyDownListener.onKeyDown(false);
					}
					return true;
					default:
				}
			}
			return false;
		}
	};
	
	/**
	 * Clicks that arrive before setOnClickListener has been called are ignored because of the null
	 * check.
	 */
	OnClickListener btnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(onClickListener != null) {
				onClickListener.onClick();
			}
		}
	};

	public LoaderButtonView(Context context) {
		this(context, LoaderViewStatus.IDLE);
	}
	
	public LoaderButtonView(Context context, LoaderViewStatus viewType) {
		super(context);
		this.context = context;
		FrameLayout.LayoutParams rootLayout = new FrameLayout.LayoutParams(WIDTH, HEIGTH);
		rootLayout.leftMargin = SettingConfig.getResolutionValue(430);
		rootLayout.topMargin = SettingConfig.getResolutionValue(220);
		setLayoutParams(rootLayout);
		
		initView();
		// Applied right after initView because update touches focusImg, unFocusBtn, md5Layout and
		// loading.
		update(viewType);
	}
	
	public void setOnKeyDownListener(ILoaderOnKeyDown listener) {
		onKeyDownListener = listener;
	}

	public void setOnClickListener(ILoaderOnClick listener) {
		onClickListener = listener;
	}

	/**
	 * A textId of 0 means no label. IDLE hides the whole bar, MD5 shows a blank button with the
	 * spinner running, and the labelled statuses show text plus the highlight. Any status not
	 * listed keeps the defaults; for example, update(CHECK) gives a visible, blank, unhighlighted
	 * button with the spinner stopped.
	 */
	public void update(LoaderViewStatus tmpType) {
		int textId = 0;
		boolean needFocus = false;
		boolean needLoading = false;

		switch (tmpType) {
		case IDLE:
			Debugger.d("updateButtonView show 当前已是最新版本界面");
			break;
		case MD5:
			Debugger.d("updateButtonView show 检查更新/MD5界面");
			needLoading = true;
			break;
		case NEW:
			Debugger.d("updateButtonView show 有新的升级包界面");
			textId = R.string.update_dowland_now_btn;
			needFocus = true;
			break;
		case DOWNLOAD:
			textId = R.string.update_dowland_backstage_btn;
			needFocus = true;
			break;
		case REDOWNLOAD:
			Debugger.d("updateButtonView show 恢复、重新下载界面");
            textId = R.string.update_dowland_resume;
			needFocus = true;
			break;
		case INSTALL:
			Debugger.d("updateButtonView show 下载完成，安装界面");
            textId = R.string.update_now_btn;
			needFocus = true;
			break;
		case INSTALLED:
			Debugger.d("updateButtonView show 安装完成，打开界面");
            textId = R.string.app_update_jump;
			needFocus = true;
			break;
		case REINSTALL:
			Debugger.d("updateButtonView show 安装失败，重新安装界面");
            textId = R.string.app_update_re_install;
			needFocus = true;
			break;
		default:
		}

		if (tmpType == LoaderViewStatus.IDLE) {
			setVisibility(View.INVISIBLE);
		} else {
			// Visibility is set on every call, but the children are redrawn unless this is a
			// second DOWNLOAD in a row: NEW then DOWNLOAD redraws, while DOWNLOAD then DOWNLOAD
			// leaves the text, highlight and spinner untouched.
			setVisibility(View.VISIBLE);
            // 连续的下载状态更新不重复刷新按钮
            if (tmpType != LoaderViewStatus.DOWNLOAD || lastViewType != tmpType) {
                setBtnText(textId);
                setBtnFocus(needFocus);
                setLoadImage(needLoading);
            }
		}

		// Recorded even for IDLE, so IDLE followed by DOWNLOAD still redraws.
		lastViewType = tmpType;
	}
	
    private void setBtnText(int textId) {
        // Any textId that is not positive, including the 0 default, clears the label instead of
        // looking up a resource.
        if (textId > 0) {
            unFocusBtn.setText(context.getText(textId));
        } else {
            unFocusBtn.setText("");
        }
    }

    @SuppressLint("NewApi")
	public void setBtnFocus(boolean needFocus){
    	if(needFocus){
			focusImg.setVisibility(View.VISIBLE);
			unFocusBtn.setBackground(null);
		}else{
			focusImg.setVisibility(View.INVISIBLE);
			unFocusBtn.setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
		}
    }

    /**
     * The animation is started and stopped together with the row's visibility, so the spinner runs
     * only while it can be seen.
     */
    private void setLoadImage(boolean isShow) {
        if (isShow) {
            md5Layout.setVisibility(View.VISIBLE);
            loading.startAnim();
        } else {
            md5Layout.setVisibility(View.INVISIBLE);
            loading.stopAnim();
        }
    }
    
	public void controlFocus(boolean isFocus) {
	}

	/**
	 * Children are added as highlight, button, then loading row, so later ones draw on top; the
	 * loading row has the same 718x96 centred size and overlays the button.
	 */
	private void initView() {
		// focus image
		focusImg = new ImageView(context);
		focusImg.setBackgroundResource(R.drawable.ui_sdk_btn_focuse);
		focusImg.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams focusImgLp = new FrameLayout.LayoutParams(WIDTH, HEIGTH);
		focusImg.setLayoutParams(focusImgLp);
		addView(focusImg);
		
		// unfocus Button
		unFocusBtn = new Button(context);
		unFocusBtn.setTextColor(context.getResources().getColor(R.color.setting_text_white));
		unFocusBtn.setTextSize(SettingConfig.getDpiValue(36));
		unFocusBtn.requestFocus();
		unFocusBtn.setOnClickListener(btnClickListener);
		unFocusBtn.setOnKeyListener(btnKeyListener);
		unFocusBtn.setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
		unFocusBtn.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams updatebtnLp = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(718), SettingConfig.getResolutionValue(96));
		updatebtnLp.gravity = Gravity.CENTER;
		addView(unFocusBtn, updatebtnLp);
		
		// Md5
		md5Layout = new LinearLayout(context);
		FrameLayout.LayoutParams md5LayoutLp = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(718), SettingConfig.getResolutionValue(96));
		md5LayoutLp.gravity = Gravity.CENTER;
		md5Layout.setOrientation(LinearLayout.HORIZONTAL);
		md5Layout.setGravity(Gravity.CENTER);
		md5Layout.setLayoutParams(md5LayoutLp);
		md5Layout.setVisibility(View.INVISIBLE);
		addView(md5Layout);
		
		loading = new SkyLoadingView(context);
		loading.setTag("loading view");
		int loadingWidth = SettingConfig.getResolutionValue(60);
		LinearLayout.LayoutParams loading_p = new LinearLayout.LayoutParams(loadingWidth, loadingWidth);
		loading_p.rightMargin = SettingConfig.getResolutionValue(10);
		loading.setLayoutParams(loading_p);
		md5Layout.addView(loading);
		
		TextView md5Tv = newTextView(context.getText(R.string.check_ota_md5), 36, R.color.setting_text_white);
		md5Layout.addView(md5Tv);
	}
	
	/**
	 * 添加按键事件监听
	 * 用来解析上下局按键事件，以便改变描述界面的文本滚动
	 */
	public static interface ILoaderOnKeyDown {
		void onKeyDown(boolean isUp);
	}
	
	/**
	 * onClick carries no view or status, so a caller that needs the current state must track the
	 * statuses it passed to update.
	 */
	public static interface ILoaderOnClick {
		void onClick();
	}
}
