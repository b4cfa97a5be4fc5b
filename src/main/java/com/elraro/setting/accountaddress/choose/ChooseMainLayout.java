/*
 * A picker made of a ChooseItem with a ChooseScoll dropdown 80 units below it, whose type
 * (province, city or district) is read from this view's id. Clicking the item hides the shared
 * focus frame, restyles the item as unfocused and fills the dropdown with the list AddressDataUtil
 * gives for the stored pname. Choosing an entry copies its text into the item, reports it through
 * IChooseMainLayout and closes the dropdown, handing focus back to the item. setListener must come
 * before any text is set, because setItemText always calls the listener.
 */
package com.elraro.setting.accountaddress.choose;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbetia.util.SkyScreenParams;
import com.elraro.setting.Debugger;
import com.elraro.setting.accountaddress.AccountAddressSetting;
import com.elraro.setting.accountaddress.AddressDataUtil;
import com.elraro.setting.conf.SettingConfig;

import java.util.List;

public class ChooseMainLayout extends FrameLayout {
    public interface IChooseMainLayout {
        void onSetItemText(ChooseType type, CharSequence charSequence);
    }

    private Context mContext;
    private ChooseItem chooseItem;
    private ChooseScoll chooseScoll;
    private int width;
    private int heigth;

    /**
     * Used by updatePname as the item text when pname is empty.
     */
    private final char Placeholder = 1;

    public ChooseMainLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private IChooseMainLayout listener;

    public void setListener(IChooseMainLayout listener) {
        this.listener = listener;
    }

    /**
     * Dropdown entries carry their position as view id, 0 to count-1, so the first and last entry
     * can be told apart here.
     */
    ChooseScoll.OnChooseEventListener chooseEventListener = new ChooseScoll.OnChooseEventListener() {
        @Override
        public void onItemClickEvent(View v) {
            CharSequence cs = ((TextView) v).getText();
            setItemText(cs);
            dismissScoll();
        }

        @Override
        public boolean onItemOnKeyEvent(View v, int keyCode, int count) {
            // Returning true consumes the key. Back closes the list; left and right are swallowed
            // so focus cannot leave it sideways; up on entry 0 closes it; down on the last entry
            // is swallowed. With count 5, down on id 4 is consumed, while down on id 3 returns
            // false and default focus search moves to id 4.
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismissScoll();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (v.getId() == 0) {
                    dismissScoll();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (v.getId() == count - 1) {
                    return true;
                }
                break;
            default:
                break;
            }
            return false;
        }

        private void dismissScoll() {
            chooseScoll.dismissScoll();
            // Focus returns to the item while the close animation is still running.
            chooseItem.requestFocus();
        }
    };

    ChooseItem.OnItemEventListener itemEventListener = new ChooseItem.OnItemEventListener() {
        @Override
        public void onItemFocusChange(View v, boolean hasFocus) {
        }

        @Override
        public void onItemClickEvent(View v) {
            // The item is restyled as unfocused by hand, because it keeps real focus until the
            // dropdown's first entry requests it.
            AccountAddressSetting.focusView.setVisibility(View.INVISIBLE);
            chooseItem.onFocusChange(chooseItem, false);
            setScolleValue();
        }
    };

    private void initView() {
        // The item is 292 by 96 units; the dropdown is 90 units wider and 320 tall.
        width = SettingConfig.getResolutionValue(292);
        heigth = SettingConfig.getResolutionValue(96);
        chooseItem = new ChooseItem(mContext);
        chooseItem.setOnItemEventListener(itemEventListener);
        LayoutParams item_p = new LayoutParams(width, heigth);
        item_p.gravity = Gravity.CENTER_HORIZONTAL;
        addView(chooseItem, item_p);

        chooseScoll = new ChooseScoll(mContext);
        chooseScoll.setOnChooseEventListener(chooseEventListener);
        LayoutParams scoll_p = new LayoutParams(width + SkyScreenParams.getInstence(mContext).getResolutionValue(90), SkyScreenParams.getInstence(mContext).getResolutionValue(320));
        scoll_p.gravity = Gravity.CENTER_HORIZONTAL;
        scoll_p.topMargin = SkyScreenParams.getInstence(mContext).getResolutionValue(80);
        addView(chooseScoll, scoll_p);
    }

    private String pname;

    /**
     * A non-empty pname shows the first entry of its list as the default; a null or empty list
     * leaves both the text and the stored pname unchanged. For example, a pname whose list is
     * ["a","b"] shows "a" and stores that pname.
     */
    public void updatePname(String pname) {
        if (TextUtils.isEmpty(pname)) {
            setItemText(String.valueOf(Placeholder), pname);
        } else {
            List<String> list = AddressDataUtil.getInstance().getList(pname);
            if (list == null || list.isEmpty()) {
                Debugger.e("list is empty");
            } else {
                setItemText(list.get(0), pname);
            }
        }
    }

    public void setItemFocusable(boolean focusable) {
        if (chooseItem != null) {
            chooseItem.setAllFocusable(focusable);
        }
    }

    public CharSequence getItemText() {
        return chooseItem.getText();
    }

    /**
     * The stored pname is the key used to load entries the next time the dropdown opens.
     */
    public void setItemText(CharSequence address, String pname) {
        setItemText(address);
        this.pname = pname;
    }

    private void setItemText(CharSequence cs) {
        chooseItem.setText(cs);
        listener.onSetItemText(getCurType(), cs);
    }

    // The view id encodes the chooser type in its value modulo 64000
    private ChooseType getCurType() {
        int id = getId();
        // An id of 64001 leaves 1, giving city; a remainder above 2 has no matching constant, and
        // indexing the values array throws.
        ChooseType type = ChooseType.values()[id % 64000];
        Debugger.i("id = " + id + ", type = " + type);
        return type;
    }

    private List<String> list;

    private void setScolleValue() {
        // The list is reloaded on every open; ChooseScoll.setValue ignores null, so the dropdown
        // then stays closed.
        list = AddressDataUtil.getInstance().getList(pname);
        Debugger.i("list = " + list);
        chooseScoll.setValue(list);
    }

    /**
     * Constant order matters, since getCurType indexes values() by the id remainder.
     */
    public enum ChooseType {
        province, city, district
    };

}
