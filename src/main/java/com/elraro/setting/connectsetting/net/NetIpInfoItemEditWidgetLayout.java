/*
 * Shows an IP address as twelve single-digit EditWidget cells, three per octet, with a dot label
 * between octets. updateContent spreads a dotted string into the cells, right-aligned and
 * zero-padded per octet, and getContent reads them back with leading zeros dropped. The row takes
 * focus first, onKeyEnter hands focus to the first cell, and a cell reporting itself disabled
 * sends focus back to the row.
 */
package com.elraro.setting.connectsetting.net;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.util.MyFocusFrame;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.EditWidget;

import java.util.ArrayList;
import java.util.List;

public class NetIpInfoItemEditWidgetLayout extends NetIpInfoItemBaseLayout
        implements EditWidget.OnEditWidgetEnableListener {

    private LinearLayout editLayout;

    private final int ARRAY_COUNT = 4; /* IP 地址4段显示 */
    private final int ROW_COUNT = 3;  /* 最多可输入3个数字，如 224 */

    /**
     * Cells in display order: digit j of octet i sits at index i * ROW_COUNT + j, and both
     * updateContent and getContent rely on that.
     */
    List<EditWidget> editWidgetList;

    public NetIpInfoItemEditWidgetLayout(Context context) {
        super(context);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnFocusChangeListener(this);
        setOnKeyListener(this);

        editLayout = new LinearLayout(context);
        LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        switchParams.rightMargin = SettingConfig.getResolutionValue(50);
        editLayout.setLayoutParams(switchParams);
        editLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(editLayout);

        editWidgetList = new ArrayList<EditWidget>(ARRAY_COUNT * ROW_COUNT);
        for (int i = 0; i < ARRAY_COUNT; i++) {
            for (int j = 0; j < ROW_COUNT; j++) {
                EditWidget editWidget = new EditWidget(context, this);
                editWidget.disable();
                editWidgetList.add(editWidget);
                editLayout.addView(editWidget);
            }
            // A dot follows every octet but the last, giving three separators for four octets.
            if (i != ARRAY_COUNT - 1) {
                TextView dotTv = new TextView(context);
                dotTv.setTextSize(SettingConfig.getDpiValue(32));
                dotTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
                dotTv.setAlpha(0.5f);
                dotTv.setText(" . ");
                editLayout.addView(dotTv);
            }
        }
    }

    public void setFocusView(MyFocusFrame focusView) {
        for (EditWidget ew : editWidgetList) {
            ew.setFocusView(focusView);
        }
    }

    @Override
    protected void obtainFocus(View v) {
        super.obtainFocus(v);
    }

    @Override
    protected void loseFocus() {
        super.loseFocus();
    }

    /**
     * Moves focus from the row to the first digit cell of the first octet.
     */
    public void onKeyEnter() {
        Debugger.d("onKeyEnter");
        editWidgetList.get(0).requestFocus();
    }

    public void updateContent(String text) {
        Debugger.d("updateContent : " + text);
        String[] splitStr = text.split("\\.");
        for (int i = 0; i < splitStr.length; i++) {
            // A leading placeholder keeps charStr[0] out of the digits (split("") no longer gives one).
            String[] charStr = (" " + splitStr[i]).split("");
            if (charStr.length == 4) {
                for (int j = 1; j < charStr.length; j++) {
                    editWidgetList.get((j - 1) + (i * ROW_COUNT)).setCurValue(
                            Integer.parseInt(charStr[j]));
                }

            } else if (charStr.length == 3) {
                // Two digits: the first cell gets 0, so j = 1 and j = 2 land in cells 1 and 2 of
                // the octet.
                editWidgetList.get((i * ROW_COUNT)).setCurValue(0);
                for (int j = 1; j < charStr.length; j++) {
                    editWidgetList.get((i * ROW_COUNT) + j).setCurValue(
                            Integer.parseInt(charStr[j]));
                }

            } else if (charStr.length == 2) {
                // One digit: it lands in the octet's last cell, since j = 1 gives index i *
                // ROW_COUNT + 2.
                editWidgetList.get((i * ROW_COUNT)).setCurValue(0);
                editWidgetList.get((i * ROW_COUNT) + 1).setCurValue(0);
                for (int j = 1; j < charStr.length; j++) {
                    editWidgetList.get(j + 1 + (i * ROW_COUNT)).setCurValue(
                            Integer.parseInt(charStr[j]));
                }

            } else if (charStr.length == 1) {
                // An empty octet, as between two adjacent dots, sets all three cells to 0.
                editWidgetList.get((i * ROW_COUNT)).setCurValue(0);
                editWidgetList.get((i * ROW_COUNT) + 1).setCurValue(0);
                editWidgetList.get((i * ROW_COUNT) + 2).setCurValue(0);
            }
        }
    }

    public String getContent() {
        StringBuffer sb = new StringBuffer();
        StringBuffer tmpSb = new StringBuffer();
        for (int i = 0; i < ARRAY_COUNT; i++) {
            for (int j = 0; j < ROW_COUNT; j++) {
                tmpSb.append(String.valueOf(editWidgetList.get(i * ROW_COUNT + j).getCurValue()));
            }
            // parseInt drops leading zeros: cells 0,2,4 give "24" and cells 0,0,0 give "0".
            sb.append(String.valueOf(Integer.parseInt(tmpSb.toString())));
            // Cleared after each octet so the next parse sees only that octet's three digits.
            tmpSb.setLength(0);
            if (i != ARRAY_COUNT - 1) {
                sb.append(".");
            }
        }
        return sb.toString();
    }

    @Override
    public void enable() {
        for (EditWidget ew : editWidgetList) {
            ew.enable();
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        super.enable();
    }

    /**
     * Disables every cell and makes the row unfocusable, so it can no longer take focus.
     */
    @Override
    public void disable() {
        for (EditWidget ew : editWidgetList) {
            ew.disable();
        }
        setFocusable(false);
        setFocusableInTouchMode(false);
        super.disable();
    }

    /**
     * Called by a cell: a disabled report pulls focus back to the row and returns true, while an
     * enabled report returns false and leaves focus alone.
     */
    @Override
    public boolean onEditWidgerEnable(boolean isEnable) {
        Debugger.d("onEditWidgerEnable : " + isEnable);
        if (!isEnable) {
            requestFocus();
            return true;
        }
        return false;
    }
}
