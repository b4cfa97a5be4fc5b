/*
 * Draws a row of page dots, one ImageView per page, where the current page's dot uses the selected
 * image. nextPage and prevPage move the current index one step within 0 to pageCount-1 and swap
 * the two affected dots. With one page or fewer the row is hidden and holds no dots.
 */
package com.elraro.setting.accountaddress;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

public class AddressBottomView extends LinearLayout {
    private final int selectedDotRes = R.drawable.guide_dot_feelings_default;
    private final int normalDotRes = R.drawable.guide_dot_default;
    private final int margin = SettingConfig.getResolutionValue(6);
    private int pageCount = 1;
    private int pageIndex = 0;
    private Context context;

    public AddressBottomView(Context context, int count) {
        super(context);
        this.context = context;
        setGravity(Gravity.CENTER);
        setFocusable(false);
        pageCount = count;
        initView();
    }

    private void initView() {
        // With one page or fewer no children are added, and the bounds checks in prevPage and
        // nextPage then always fail, so getChildAt is never reached.
        if (pageCount <= 1) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            for (int i = 0; i < pageCount; i++) {
                Debugger.i("init child >> " + i);
                ImageView child = new ImageView(context);
                // Child i stands for page i; page 0 starts selected to match pageIndex = 0.
                if (i == 0) {
                    child.setImageResource(selectedDotRes);
                } else {
                    child.setImageResource(normalDotRes);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, 0, margin, 0);
                addView(child, params);
            }
        }
    }

    public void prevPage() {
        if (pageIndex > 0) {
            refreshView(pageIndex, pageIndex -1);
            pageIndex--;
        }
    }

    public void nextPage() {
        // For example, with 3 pages at index 2 nextPage does nothing. At index 1 it swaps dots 1
        // and 2 and sets the index to 2.
        if (pageIndex < (pageCount -1)) {
            refreshView(pageIndex, pageIndex + 1);
            pageIndex++;
        }
    }

    private void refreshView(int curIndex, int newIndex) {
        Debugger.i(" cur index = " + curIndex + ", new index = " + newIndex);
        ((ImageView)getChildAt(curIndex)).setImageResource(normalDotRes);
        ((ImageView)getChildAt(newIndex)).setImageResource(selectedDotRes);
    }
}
