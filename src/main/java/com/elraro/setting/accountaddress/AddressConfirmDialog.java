/*
 * Shows a delete confirmation built from a SkyDialogView with OK and Back buttons and forwards the
 * choice to an IAddressConfirmActivity listener. The first button calls onConfirmDialog; the
 * second button and the Back key call onBackDialog. With no listener set, nothing happens.
 */
package com.elraro.setting.accountaddress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obbetia.ui.api.SkyDialogView;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;

public class AddressConfirmDialog extends Dialog implements SkyDialogView.OnDialogOnKeyListener {
    private Context context;
    private SkyDialogView dialogView;
    private IAddressConfirmActivity listener;

    public AddressConfirmDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogView = new SkyDialogView(context, true);
        dialogView.setOnDialogOnKeyListener(this);
        dialogView.setBtnString(getStringById(R.string.USER_OK_BTN), getStringById(R.string.USER_BACK_BTN));
        dialogView.setTipsString("删除操作不可恢复，是否删除？", null);
        dialogView.show();
        FrameLayout.LayoutParams dialogView_p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogView_p.gravity = Gravity.CENTER;
        dialogView.setLayoutParams(dialogView_p);
        setContentView(dialogView);
    }

    private String getStringById(int rsId) {
        return context.getResources().getString(rsId);
    }

    @Override
    public boolean onDialogOnKeyEvent(int code, KeyEvent event) {
        // Only Back is consumed here; other keys return false.
        boolean ret = true;
        switch (code){
            case KeyEvent.KEYCODE_BACK:
                onBack();
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    @Override
    public void onFirstBtnOnClickEvent() {
        Debugger.i("onFirstBtnOnClickEvent()");
        confirm();
    }

    @Override
    public void onSecondBtnOnClickEvent() {
        Debugger.i("onSecondBtnOnClickEvent()");
        onBack();
    }

    private void onBack() {
        if (listener != null) {
            listener.onBackDialog();
        }
    }

    public void setListener(IAddressConfirmActivity listener) {
        this.listener = listener;
    }

    public void confirm() {
        if (listener != null) {
            listener.onConfirmDialog();
        }
    }

    /**
     * Implemented by the activity that owns the dialog. The listener must dismiss the dialog,
     * since neither callback here closes it.
     */
    public interface IAddressConfirmActivity {
        void onConfirmDialog();
        void onBackDialog();
    }
}
