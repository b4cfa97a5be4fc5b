/*
 * Builds the upgrade screen as one fixed-size FrameLayout holding info, description, progress,
 * button, check and repair panels, and switches which ones are shown according to a
 * LoaderViewStatus. The constructor creates every panel before the first updateView call, which
 * relies on all of them being non-null. CHECK shows the check panel, hides description and
 * buttons, and shows current version data. Any other status shows description and buttons and
 * refreshes the panels from that status. When the shared LoaderDataCache reports the REPAIR
 * handler type, description, button and check panels are hidden and the repair hint is shown.
 */
package com.elraro.setting.systemupgradesetting.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.elraro.loader.LoaderParams;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.setting.Debugger;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.systemupgradesetting.LoaderDataCache;

/**
 * 升级界面的总布局, 根据状态切换各子区域的显示
 */
public class LoaderFrameLayout extends LoaderViewBase {

    private FrameLayout rootLayout;
    /**
     * Status given to the constructor; it builds the progress and button panels and drives the
     * first updateView, and later updateView calls do not change it.
     */
    private LoaderViewStatus curType;
    /**
     * True when panels show the newer version's data rather than the installed one, as decided by
     * getNewStatusFromType.
     */
    private boolean isNewView;

    private LoaderDescView descView; // 描述区域
    private LoaderButtonView buttonView; // 按钮
    private LoaderProgressView processView; // 进度区域
    private LoaderInfoView infoView; // 信息区域
    private LoaderCheckView checkView; // 检测界面
    private LoaderRepairView repairView;

    public LoaderFrameLayout(Context context) {
        this(context, LoaderViewStatus.CHECK);
    }

    public LoaderFrameLayout(Context context, LoaderViewStatus type) {
        super(context);
        this.context = context;
        this.curType = type;
        // Must be set before initView, because the info and description panels are constructed
        // with this flag.
        isNewView = getNewStatusFromType(type);
        rootLayout = new FrameLayout(context);
        // The screen area is 1024x720 design pixels scaled by getResolutionValue, offset 440 from
        // the left and 220 from the top.
        FrameLayout.LayoutParams rootLayout_p = new LayoutParams(SettingConfig.getResolutionValue(1024), SettingConfig.getResolutionValue(720));
        rootLayout_p.leftMargin = SettingConfig.getResolutionValue(440);
        rootLayout_p.topMargin = SettingConfig.getResolutionValue(220);
        rootLayout.setLayoutParams(rootLayout_p);
        addView(rootLayout);
        initView();
        // Must follow initView, since it touches every panel.
        updateView(curType);
        buttonView.setOnKeyDownListener(descView);
    }

    /**
     * The order of addView sets drawing order, so later panels draw above earlier ones; the repair
     * panel is added last and starts hidden.
     */
    private void initView() {
        infoView = new LoaderInfoView(context, isNewView);
        rootLayout.addView(infoView);
        descView = new LoaderDescView(context, isNewView);
        rootLayout.addView(descView);
        processView = new LoaderProgressView(context, curType);
        rootLayout.addView(processView);
        buttonView = new LoaderButtonView(context, curType);
        FrameLayout.LayoutParams buttonView_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonView_p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        buttonView.setLayoutParams(buttonView_p);
        rootLayout.addView(buttonView);
        checkView = new LoaderCheckView(context);
        rootLayout.addView(checkView);
        repairView = new LoaderRepairView(context);
        rootLayout.addView(repairView);
        // INVISIBLE keeps the panel's layout space while not drawing it.
        repairView.setVisibility(View.INVISIBLE);
    }

    public void updateView(LoaderViewStatus type) {
        boolean isCheck = type == LoaderViewStatus.CHECK;
        setChildVisible(isCheck);

        if (isCheck) {
            // The check screen always shows installed-version data, whatever flag was held before.
            isNewView = false;
            infoView.update(isNewView);
        } else {
            isNewView = getNewStatusFromType(type);
            infoView.update(isNewView);
            descView.update(isNewView);
            processView.updateView(type);
            buttonView.update(type);
        }
        checkView.control(isCheck);
        // 修复模式下只显示修复提示
        if(LoaderDataCache.getInstance().getHandlerType() == LoaderParams.UpdateHandlerType.REPAIR){
            Debugger.e(" handler type is REPAIR ");
            descView.setVisibility(View.GONE);
            buttonView.setVisibility(View.GONE);
            checkView.setVisibility(View.GONE);
            if(repairView.getVisibility()!= View.VISIBLE) {
                repairView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setChildVisible(boolean isCheck) {
        if (isCheck){
            descView.setVisibility(View.INVISIBLE);
            buttonView.setVisibility(View.INVISIBLE);
            if(checkView.getVisibility()!= View.VISIBLE) {
                checkView.setVisibility(View.VISIBLE);
            }
        } else {
            checkView.setVisibility(View.INVISIBLE);
            if(descView.getVisibility()!= View.VISIBLE) {
                descView.setVisibility(View.VISIBLE);
            }
            if(buttonView.getVisibility()!=View.VISIBLE) {
                buttonView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes panel data for a status without changing visibility or applying the CHECK and
     * REPAIR handling.
     */
    public void updateView_(LoaderViewStatus type) {
        isNewView = getNewStatusFromType(type);
        infoView.update(isNewView);
        descView.update(isNewView);
        processView.updateView(type);
        buttonView.update(type);
    }

    /**
     * 更新进度信息
     * @param percent 百分比
     */
    public void updateProcess(int percent) {
        // Out-of-range percentages are ignored by the progress panel itself.
        processView.updatePercent(percent);
    }

    public void setOnClickListener(LoaderButtonView.ILoaderOnClick listener) {
        buttonView.setOnClickListener(listener);
    }

    public void controlBtnFocus(boolean isFoucs) {
        buttonView.setBtnFocus(isFoucs);
    }

}
