/*
 * A description panel that shows either a title with scrollable release notes, or a single centred
 * tip in their place. The isNew flag picks the mode: true shows the title and scroll view, and
 * false hides them and shows a latest-version tip when connected or a no-network tip when not. The
 * text comes from LoaderDataCache at build time and on update, or from setContent as HTML. As an
 * ILoaderOnKeyDown, the panel takes D-pad presses from LoaderButtonView and scrolls the notes one
 * step at a time through its overridden scrollTo.
 */
package com.elraro.setting.systemupgradesetting.ui;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elraro.loader.LoaderParams;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.activity.SystemUpgradeSetting;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.systemupgradesetting.LoaderDataCache;

public class LoaderDescView extends LoaderViewBase implements
		LoaderButtonView.ILoaderOnKeyDown {
	private ScrollView descScrollView;
	private TextView descTitle;
	private TextView descContent;
	private TextView upgradeTips;
	private boolean isNew;
	/**
	 * Holds the requested scroll Y; scrollTo clamps it back into the valid range.
	 */
	private int offset = 0;
	private LoaderParams.UpdateType updateType;
	/**
	 * Null means the locale has not been checked yet. isChinese fills this in on first use and
	 * keeps it for the life of the view, so a later locale change is not picked up.
	 */
	private Boolean isChinese = null;
	
	public LoaderDescView(Context context, boolean isNew) {
		this(context, isNew, LoaderParams.UpdateType.System);
	}

	public LoaderDescView(Context context, boolean isNew, LoaderParams.UpdateType updateType) {
		super(context);
		this.context = context;
		this.isNew = isNew;
		this.updateType = updateType;
		
		// -1 is MATCH_PARENT, so the panel is full width and 280 scaled px tall, starting 205
		// below its parent's top.
		FrameLayout.LayoutParams descLayout_p = new FrameLayout.LayoutParams(-1, SettingConfig.getResolutionValue(280));
		descLayout_p.topMargin = SettingConfig.getResolutionValue(205); 
		setLayoutParams(descLayout_p);
		
		initView();
		
		setVisible(isNew);
	}
	
	private void initView() {
		// 标题
		descTitle = newTextView(getTitle(), 36, R.color.setting_text_blue);
		addView(descTitle);
		
		// 滚动条
		descScrollView = new ScrollView(context);
		descScrollView.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
		descScrollView.setFocusable(false);
		descScrollView.setScrollContainer(true);
		FrameLayout.LayoutParams descScrollView_p = new FrameLayout.LayoutParams(-1, -1);
		// The scroll area starts 60 scaled px down, below the title, and keeps the rest of the 280
		// height.
		descScrollView_p.topMargin = SettingConfig.getResolutionValue(60); 
		descScrollView.setLayoutParams(descScrollView_p);
		addView(descScrollView);
		
		// 内容
		descContent = newTextView(getContent(), 32, R.color.setting_text_white_80);
		descContent.setLineSpacing(SettingConfig.getDpiValue(20), 1.1f);
		FrameLayout.LayoutParams descContent_p = new FrameLayout.LayoutParams(-1, -2);
		descContent.setLayoutParams(descContent_p);
		descScrollView.addView(descContent);
		
		// 提示
		upgradeTips = newTextView(mContext.getText(R.string.no_net_tips), 50, R.color.setting_text_white_80);
		FrameLayout.LayoutParams upgradeTips_p = new FrameLayout.LayoutParams(-2, -2);
		upgradeTips_p.gravity = Gravity.CENTER;
		upgradeTips.setLayoutParams(upgradeTips_p);
		addView(upgradeTips);
	}
	
	/**
	 * App updates always use the app_update_desc title, whatever isNew is; system updates choose
	 * the new-version or version-introduction title by isNew.
	 */
	private CharSequence getTitle() {
		CharSequence cs;
		if(updateType == LoaderParams.UpdateType.App) {
			cs = context.getText(R.string.app_update_desc);
		}
		else {
			cs = (isNew ? (context.getText(R.string.new_system_version_text)) : context.getText(R.string.version_introduct_text));
		}
		
		return cs;
	}
	
	private String getContent() {
		return LoaderDataCache.getInstance().getDescContent(isNew);
	}
	
	private void setVisible(boolean newViewSign) {
		Debugger.e("desc set visible, new = " + newViewSign + ", net = " + SystemUpgradeSetting.isConnect());
		if(newViewSign) {
			upgradeTips.setVisibility(View.INVISIBLE);
			descTitle.setVisibility(View.VISIBLE);
			descScrollView.setVisibility(View.VISIBLE);
		}
		else {
			if(SystemUpgradeSetting.isConnect()) {
		        setTipsMsg(R.string.latest_version_tips);
                // The font change is applied only on the connected, latest-version path, and only
                // when the locale language ends in "zh".
                if (isChinese()) {
                    LoaderFonts.changeViewFonts(upgradeTips);
                }
			}
			else {
				setTipsMsg(R.string.no_net_tips);
			}
			upgradeTips.setVisibility(View.VISIBLE);
			descTitle.setVisibility(View.INVISIBLE);
			descScrollView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onKeyDown(boolean up) {
		Debugger.i("descScrollView.getHeight = "+descScrollView.getHeight());
		// One step is a fixed 216 scaled px, not the measured height logged above. Example: from
		// 0, three down presses ask for 216, 432 and 648; if the range is 500, the third is
		// clamped to 500, and the next up press goes to 284.
		int scrollViewHeight = SettingConfig.getResolutionValue(216);
		if (up) {
			offset -= scrollViewHeight;
		} else {
			offset += scrollViewHeight;
		}
		// Resolves to this class's override, so the panel itself never moves; only the inner
		// ScrollView does.
		scrollTo(0, offset);

	}
	
	/**
	 * Overridden so that scrolling this panel moves the inner ScrollView instead. y is clamped to
	 * [0, the ScrollView's scroll range] and written back into offset, so presses past either end do not
	 * accumulate.
	 */
	@Override
	public void scrollTo(int x, int y) {
		Debugger.i("scroll, height = " + descContent.getHeight() + ", offset = " + offset);
		// maxY is the content height minus the ScrollView's inner height: for example, 900 of
		// content in a 220-high viewport gives 680, and content shorter than the viewport gives 0.
		int maxY = Math.max(0, descContent.getHeight() - (descScrollView.getHeight()
				- descScrollView.getPaddingTop() - descScrollView.getPaddingBottom()));
		// A y inside the range is passed through unchanged; offset already equals it, because
		// onKeyDown set offset before calling.
		if (y <= 0) {
			y = offset = 0;
		} else if (y >= maxY) {
			y = offset = maxY;
		}
		Debugger.i("scroll, offset = " + offset + ", y = " + y);
		descScrollView.scrollTo(x, y);
	}
	
	public void update(boolean newViewSign) {
		// Must be set before getTitle and getContent, because both read isNew.
		this.isNew = newViewSign;
		descTitle.setText(getTitle());
		descContent.setText(getContent());
		setVisible(newViewSign);
	}
	
	
	public void setContent(String content) {
		Spanned spanned = null;
		// If fromHtml throws, spanned stays null and the raw string is shown as plain text;
		// neither path changes the visibility or the isNew mode.
		try {
			spanned = Html.fromHtml(content);
		} catch (Exception e) {
		}
		
		if(spanned != null) {
			descContent.setText(spanned);
		}
		else {
			descContent.setText(content);
		}
	}
	
	private void setTipsMsg(int msgId) {
	    upgradeTips.setText(mContext.getText(msgId));
	}
	
	private boolean isChinese() {
        if (isChinese == null) {
            boolean tmp = false;
            // The flag is true for any language code that ends in "zh" and false otherwise,
            // including when the language is null.
            String language = getResources().getConfiguration().locale
                    .getLanguage();
            if (language != null && language.endsWith("zh")) {
                tmp = true;
            } else {
                tmp = false;
            }
            isChinese = tmp;
        }

        return (isChinese != null) ? isChinese.booleanValue() : false;
    }
}
