/*
 * Makes a text button that, on focus, moves the activity's shared focus frame onto itself and
 * clears its background. On focus loss it restores the unfocused background after 100 ms. A
 * Handler holding only a weak reference to the button applies these changes, so regaining focus
 * within the delay cancels the pending restore.
 */
package com.elraro.setting.accountaddress;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;

import java.lang.ref.WeakReference;

public class AddressButtonView extends TextView implements View.OnFocusChangeListener {
    private static class MyHandler extends Handler {
        WeakReference<AddressButtonView> mView;

        MyHandler(AddressButtonView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The button may be gone by the time the message comes: nothing is left to repaint.
            if (mView.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    Debugger.d(AccountAddressSetting.TAG, "setBackground, = ");
                    mView.get().setBackgroundColor(Color.TRANSPARENT);
                    break;
                case 1:
                    mView.get().setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
                    break;
            }
        }
    }
    /**
     * Message 0 clears the background and message 1 restores the unfocused image.
     */
    private MyHandler uiHandler = new MyHandler(this);

    public AddressButtonView(Context context) {
        super(context);
        setOnFocusChangeListener(this);
        setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Debugger.d(AccountAddressSetting.TAG, "onFocusChange, focus = " + hasFocus);
        if (hasFocus) {
            AccountAddressSetting.focusView.changeFocusPos(v);
            if (AccountAddressSetting.focusView.getVisibility() != View.VISIBLE) {
                AccountAddressSetting.focusView.setVisibility(View.VISIBLE);
            }
            uiHandler.removeMessages(1);
            uiHandler.sendEmptyMessage(0);
        } else {
            // Delayed so that focus returning within 100 ms, or controlFocus(true), can remove
            // message 1 before it runs.
            uiHandler.sendEmptyMessageDelayed(1, 100);
        }
    }

    /**
     * true clears the background at once without moving the focus frame; false behaves as a focus
     * loss.
     */
    public void controlFocus(boolean isFocus) {
        if (isFocus) {
            uiHandler.removeMessages(1);
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            onFocusChange(this, isFocus);
        }
    }
}
