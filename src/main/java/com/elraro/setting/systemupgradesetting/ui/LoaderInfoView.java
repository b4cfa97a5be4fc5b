/*
 * Shows a header row: an icon on the left, a one-pixel divider, and a column with a model title, a
 * version line and a release date. Text comes from the shared LoaderDataCache, and the isNew flag
 * chooses whether version and date describe the newest available version or the installed one.
 * update switches the flag and reloads the icon, version and date, leaving the title as first
 * built. setPackage instead overwrites the icon and all three texts with one app package's
 * details.
 */
package com.elraro.setting.systemupgradesetting.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.loader.LoaderAppParams;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.systemupgradesetting.LoaderDataCache;

/**
 * 左侧的图标和右侧的一些信息
 */
public class LoaderInfoView extends LoaderViewBase {
    private ImageView tvImg, vipImg;
    /**
     * Kept as fields so update and setPackage can change the texts after construction.
     */
    private TextView modelTv, versionTv, releaseTime;

    /**
     * Must be assigned before initView, because getVersionStr and getReleaseTime read it while the
     * texts are first built.
     */
    private boolean isNew;
    public LoaderInfoView(Context context, boolean isNew) {
        super(context);
        this.context = context;
        this.isNew = isNew;
        // The row is 164 design pixels tall, leaving a little room around the 160-pixel icon.
        LayoutParams infoLayout_p = new LayoutParams(LayoutParams.MATCH_PARENT, SettingConfig.getResolutionValue(164));
        setLayoutParams(infoLayout_p);
        initView();
    }

    private void initView() {
        tvImg = new ImageView(context);
        // Set as a background, so the drawable stretches to fill the 160x160 box.
        tvImg.setBackgroundResource(getBgResouceId());
        LayoutParams tvImg_p = new LayoutParams(SettingConfig.getResolutionValue(160), SettingConfig.getResolutionValue(160));
        tvImg_p.gravity = Gravity.CENTER_VERTICAL;
        tvImg.setLayoutParams(tvImg_p);
        addView(tvImg);

        // divide line
        ImageView divideLineImg = new ImageView(context);
        divideLineImg.setBackgroundColor(context.getResources().getColor(R.color.setting_text_blue));
        // Width is one raw pixel, not scaled by resolution.
        LayoutParams divideLineImg_p = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        // A 180 margin leaves 20 pixels after the 160-pixel icon; the text column at 200 leaves
        // another 20 after the divider.
        divideLineImg_p.leftMargin = SettingConfig.getResolutionValue(180);
        divideLineImg.setLayoutParams(divideLineImg_p);
        addView(divideLineImg);

        LinearLayout infoTextLayout = new LinearLayout(context);
        // 200 margin plus 824 width equals 1024, the width LoaderFrameLayout gives the whole
        // screen area.
        LayoutParams infoTextLayout_p = new LayoutParams(SettingConfig.getResolutionValue(824), LayoutParams.MATCH_PARENT);
        infoTextLayout_p.leftMargin = SettingConfig.getResolutionValue(200);
        infoTextLayout.setLayoutParams(infoTextLayout_p);
        infoTextLayout.setOrientation(LinearLayout.VERTICAL);
        addView(infoTextLayout);
        // Size 42 is scaled through getDpiValue inside newTextView.
        modelTv = newTextView(getTitleStr(), 42, R.color.setting_text_blue);
        infoTextLayout.addView(modelTv);
        LinearLayout versionLayout = new LinearLayout(context);
        LinearLayout.LayoutParams curVersion_p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        curVersion_p.topMargin = SettingConfig.getResolutionValue(10);
        versionLayout.setLayoutParams(curVersion_p);
        versionLayout.setOrientation(LinearLayout.HORIZONTAL);
        infoTextLayout.addView(versionLayout);
        versionTv = newTextView(getVersionStr(), 32, R.color.setting_text_white);
        versionLayout.addView(versionTv);

        // beta 用户显示金色版本号和皇冠标志
        if(SettingConfig.isBeta()) {
            versionTv.setTextColor(context.getResources().getColor(R.color.setting_text_gold));

            // Created only in beta builds, so it stays null otherwise.
            vipImg = new ImageView(context);
            vipImg.setImageResource(R.drawable.beta_user_logo_crown);
            LinearLayout.LayoutParams vipImgg_p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            vipImgg_p.gravity = Gravity.CENTER_VERTICAL;
            vipImgg_p.leftMargin = SettingConfig.getResolutionValue(20);
            vipImg.setLayoutParams(vipImgg_p);
            versionLayout.addView(vipImg);
        }

        releaseTime = newTextView(getReleaseTime(), 32, R.color.setting_text_white);
        infoTextLayout.addView(releaseTime);
    }

    /**
     * The model title is not refreshed here; only icon, version and date follow the new flag.
     */
    public void update(boolean isNew) {
        this.isNew = isNew;
        tvImg.setBackgroundResource(getBgResouceId());
        versionTv.setText(getVersionStr());
        releaseTime.setText(getReleaseTime());
    }

    private int getBgResouceId() {
        // The same drawable is returned whichever version is shown.
        int id = R.drawable.loader_update;
        return id;
    }

    
    private String getTitleStr() {
        // Concatenating the resource CharSequence with a String yields a plain String, so any
        // styling in the resource text is dropped.
        return context.getText(R.string.device_model_text) + LoaderDataCache.getInstance().getDeviceTypeAndModel();
    }

    private String getVersionStr() {
        String version = LoaderDataCache.getInstance().getVersionStr(isNew);
        // The label prefix also follows isNew: latest-version text for new data, system-version
        // text for the installed one.
        if (isNew) {
            version = context.getText(R.string.latest_version_text) + version;
        } else {
            version = context.getText(R.string.system_version_text) + version;
        }
        return version;
    }

    private String getReleaseTime(){
        String time = LoaderDataCache.getInstance().getReleaseTime(isNew);
        return context.getText(R.string.release_date_text) + time;
    }

    public void setPackage(LoaderAppParams params){
        Debugger.i("setPackage, "+params.pkgName);
        PackageManager pm=context.getPackageManager();
        // If the package is not found, the stack trace is printed and the old icon stays, but all
        // three texts are still replaced below.
        try {
            Drawable icon = pm.getApplicationIcon(params.pkgName);
            tvImg.setBackground(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        modelTv.setText(context.getResources().getString(R.string.app_update_title_plus) + params.appName);
        versionTv.setText(getResources().getString(R.string.latest_version_text)+ params.version);
        releaseTime.setText(getResources().getString(R.string.release_date_text) + params.releaseTime);
    }
}
