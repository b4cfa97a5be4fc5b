/*
 * Builds one focusable row of a Bluetooth settings screen. The row has a title with the device
 * name on the left and an on/off label between two arrows on the right. A spinner with a tip can
 * replace the arrows and label. initView creates all children once, and updateBTState, setTVName
 * and showLoadingView then change their text and visibility. When the row gains focus it brightens
 * its text and arrows and moves the shared frame in BluetoothSettingsEx.mFocusView around itself,
 * and left or right D-pad presses are forwarded to the listener set with setBTNameOnkeyLis.
 */
package com.elraro.setting.connectsetting.bluetooth.btui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.ui.api.SkyLoadingView;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.bluetooth.SkyBTConstants;
import com.elraro.setting.connectsetting.bluetooth.ext.BluetoothSettingsEx;

public class SkyBTNameView extends RelativeLayout{
    /**
     * Child ids used by the RelativeLayout LEFT_OF rules in initView; each rule's target must
     * match the id given to that child, or the right-hand chain lays out wrongly.
     */
    private int ID_NAME = 1;
    private int ID_LEFTARROW = 2;
    private int ID_OPTIONS = 3;
    private int ID_RIGHTARROW = 4;
    private int ID_LOADING = 5;
    private int ID_LOADING_TV = 6;
    /**
     * Reused buffer for getLocationOnScreen, refilled with screen x at index 0 and y at index 1 on
     * each focus gain.
     */
    private int[] location = new int[2];
    private Context mContext;
    private TextView btNameTextView;
    private ImageView btLeftArrowImg, btRightArrowImg;
    private TextView btOptionsTextView;
    private SkyLoadingView loadingView;
    private TextView loadingTextView;
    private View divider;
    /**
     * Receives left and right D-pad key events; it may stay null, in which case those keys are
     * still consumed but nothing happens.
     */
    private BTNameOnkeyLis nameOnkeyLis;
    
    /**
     * Unlike the one-argument constructor, this one sets no "Name_View" tag.
     */
    public SkyBTNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public SkyBTNameView(Context context){
        super(context);
        setTag("Name_View");
        initView(context);
    }
    public void setBTNameOnkeyLis(BTNameOnkeyLis lis){
        this.nameOnkeyLis = lis;
    }
    /**
     * Every child field is assigned here, so the other methods rely on it having run; the row also
     * replaces its own layout params with LinearLayout ones of BT_ITEM_W by BT_ITEM_H.
     */
    private void initView(Context context){
        mContext = context;
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(SkyBTConstants.BT_ITEM_W, SkyBTConstants.BT_ITEM_H);
        this.setLayoutParams(itemLp);
        this.setOnFocusChangeListener(itemFocusChangeLis);
        this.setOnKeyListener(itemOnkeyLis);
        this.setFocusable(true);
        //-------------------------------------------------------
        btNameTextView = newTextView(SkyBTConstants.BT_ITEM_TXT_SIZE, Gravity.CENTER_VERTICAL);
        // A height of -1 is MATCH_PARENT, so the title fills the row height and its
        // CENTER_VERTICAL gravity centres the text in the row.
        LayoutParams btNameLp = new LayoutParams(SettingConfig.getResolutionValue(765), -1);
        btNameTextView.setId(ID_NAME);
        //-------------------------------------------------------
        btLeftArrowImg = new ImageView(context);
        btLeftArrowImg.setAlpha(0.5f);
        btLeftArrowImg.setImageResource(R.drawable.left_arrow_solid);
        LayoutParams leftArrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btLeftArrowImg.setId(ID_LEFTARROW);
        //-------------------------------------------------------
        btOptionsTextView = newTextView(SkyBTConstants.BT_ITEM_TXT_SMALL_SIZE, Gravity.CENTER);
        LayoutParams btOptionsLp = new LayoutParams(SettingConfig.getResolutionValue(145), -1);
        btOptionsTextView.setId(ID_OPTIONS);
        //-------------------------------------------------------
        btRightArrowImg = new ImageView(context);
        btRightArrowImg.setAlpha(0.5f);
        btRightArrowImg.setImageResource(R.drawable.right_arrow_solid);
        LayoutParams rightArrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btRightArrowImg.setId(ID_RIGHTARROW);
        //-------------------------------------------------------
        loadingView = new SkyLoadingView(mContext);
        loadingView.setStrokeWidth(SettingConfig.getResolutionValue(3));
        LayoutParams loadingLp = new LayoutParams(SkyBTConstants.BT_LOADING_WH, SkyBTConstants.BT_LOADING_WH);
        loadingView.setId(ID_LOADING);
        //-------------------------------------------------------
        loadingTextView = newTextView(SkyBTConstants.BT_ITEM_TXT_SMALL_SIZE, Gravity.CENTER_VERTICAL);
        loadingTextView.setText("");
        LayoutParams loadingTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, -1);
        loadingTextView.setId(ID_LOADING_TV);
        //-------------------------------------------------------
        divider = new View(mContext);
        divider.setBackgroundColor(getResources().getColor(R.color.setting_divider_blue_14));
        // Full width and one pixel high, pinned to the bottom by the rule below, so it draws a
        // separator line under the row.
        LayoutParams dividerLp = new LayoutParams(-1, 1);
        dividerLp.addRule(ALIGN_PARENT_BOTTOM);
        //-------------------------------------------------------
        btNameLp.addRule(ALIGN_PARENT_LEFT);
        btNameLp.leftMargin = SkyBTConstants.BT_ITEM_TXT_LEFT_RIGHT_MARGIN;
        
        // The right side is chained inwards from the parent edge: right arrow at the edge, options
        // label left of it, left arrow left of the label.
        rightArrowLp.addRule(ALIGN_PARENT_RIGHT);
        rightArrowLp.addRule(CENTER_VERTICAL);
        rightArrowLp.rightMargin = SkyBTConstants.BT_ITEM_TXT_LEFT_RIGHT_MARGIN;
        
        btOptionsLp.addRule(LEFT_OF, ID_RIGHTARROW);
        
        leftArrowLp.addRule(LEFT_OF, ID_OPTIONS);
        leftArrowLp.addRule(CENTER_VERTICAL);
        
        // The tip text and spinner occupy the same right-hand area as the arrows and label, so
        // showLoadingView shows one group and hides the other to keep them from overlapping.
        loadingTvLp.addRule(ALIGN_PARENT_RIGHT);
        loadingTvLp.addRule(CENTER_VERTICAL);
        loadingTvLp.rightMargin = SkyBTConstants.BT_ITEM_TXT_LEFT_RIGHT_MARGIN;
        loadingLp.addRule(LEFT_OF, ID_LOADING_TV);
        loadingLp.addRule(CENTER_VERTICAL);
        loadingLp.rightMargin = SkyBTConstants.BT_ITEM_ICON_LEFT_RIGHT_MARGIN;
        //-------------------------------------------------------
        addView(btNameTextView, btNameLp);
        addView(btLeftArrowImg, leftArrowLp);
        addView(btOptionsTextView, btOptionsLp);
        addView(btRightArrowImg, rightArrowLp);
        addView(loadingView, loadingLp);
        addView(loadingTextView, loadingTvLp);
        addView(divider, dividerLp);
        
        // The row starts in its normal state, with the arrows and label showing and the loading
        // group hidden.
        loadingView.setVisibility(View.GONE);
        loadingTextView.setVisibility(View.GONE);
    }
    private TextView newTextView(int size, int gravity){
        TextView tv = new TextView(mContext);
        tv.setTextSize(size);
        tv.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
        tv.setGravity(gravity);
        return tv;
    }
    /**
     * Only changes the label text; the caller must call it whenever the Bluetooth state changes.
     */
    public void updateBTState(boolean isTurnOn){
        if(isTurnOn){
            btOptionsTextView.setText(
                    mContext.getResources().getString(R.string.SKY_CFG_TV_BLUETOOTH_STATE_ON));
        }else{
            btOptionsTextView.setText(
                    mContext.getResources().getString(R.string.SKY_CFG_TV_BLUETOOTH_STATE_OFF));
        }
    }
    
    /**
     * true hides the arrows and label, shows the spinner with tips and starts its animation; false
     * restores the arrows and label, clears the tip and stops the animation.
     */
    public void showLoadingView(boolean isShow, String tips){
        if(isShow){
            btLeftArrowImg.setVisibility(View.GONE);
            btOptionsTextView.setVisibility(View.GONE);
            btRightArrowImg.setVisibility(View.GONE);
            loadingTextView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadingTextView.setText(tips);
            loadingView.startAnim();
        }else{
            btLeftArrowImg.setVisibility(View.VISIBLE);
            btOptionsTextView.setVisibility(View.VISIBLE);
            btRightArrowImg.setVisibility(View.VISIBLE);
            loadingTextView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            loadingTextView.setText("");
            loadingView.stopAnim();
        }
    }
    /**
     * The title is the bluetooth_settings string with the name in parentheses; a name of "TV"
     * yields that string followed by "(TV)".
     */
    public void setTVName(String name){
        btNameTextView.setText(
                mContext.getResources().getString(R.string.bluetooth_settings) + "(" + name + ")");
    }
    /**
     * Focus gain switches to full white text and opaque arrows; focus loss reverts to the 70%
     * white color and 0.5 alpha used in initView.
     */
    OnFocusChangeListener itemFocusChangeLis = new OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Debugger.d(SkyBTConstants.TAG, "name view focus change, hasfocus: "+hasFocus);
            if(hasFocus){
                btNameTextView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
                btOptionsTextView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
                btLeftArrowImg.setAlpha(1.0f);
                btRightArrowImg.setAlpha(1.0f);
                SkyBTNameView.this.getLocationOnScreen(location);
                // The shared frame is moved only when the screen x is non-negative.
                if(location != null && location[0] >= 0){
                    // Hide the shared focus frame while the view has not been laid out on screen yet
                    if(location[0] == 0 || location[1] == 0){
                        Debugger.d(SkyBTConstants.TAG, "name view location is 0...");
                        BluetoothSettingsEx.mFocusView.setVisibility(View.GONE);
                    }else{
                        BluetoothSettingsEx.mFocusView.setVisibility(View.VISIBLE);
                    }
                    // The frame extends 47 scaled units past every edge of the row. If
                    // getResolutionValue returned its argument unchanged and the row sat at (200,
                    // 300), the frame would start at (153, 253) and be BT_ITEM_W + 94 wide and
                    // BT_ITEM_H + 94 high.
                    int x = location[0]-SettingConfig.getResolutionValue(47), y = location[1]-SettingConfig.getResolutionValue(47),
                            w = SkyBTConstants.BT_ITEM_W+SettingConfig.getResolutionValue(94), h = SkyBTConstants.BT_ITEM_H+SettingConfig.getResolutionValue(94);
                    BluetoothSettingsEx.mFocusView.changeFocusPos(x, y, w, h);
                    Debugger.d(SkyBTConstants.TAG, "name view x,y,w,h:("+x+","+y+","+w+","+h+")");
                }
            }else{
                btNameTextView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
                btOptionsTextView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
                btLeftArrowImg.setAlpha(0.5f);
                btRightArrowImg.setAlpha(0.5f);
            }
        }
    };

    OnKeyListener itemOnkeyLis = new OnKeyListener() {
        
        @Override
        public boolean onKey(View view, int keycode, KeyEvent event) {
            // Starts true, so every ACTION_UP event is consumed whatever its key; only non-up
            // events for keys other than left and right return false and reach default handling.
            boolean rtn = true;
            if(event.getAction() != KeyEvent.ACTION_UP){
                switch(keycode){
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(nameOnkeyLis != null)
                        nameOnkeyLis.onBTNameOnkey(keycode, event);
                    break;
                default:
                    rtn = false;
                }
            }
            return rtn;
        }
    };
    /**
     * Receives the key code and event of each left or right D-pad event that is not ACTION_UP.
     */
    public interface BTNameOnkeyLis{
        public void onBTNameOnkey(int keycode, KeyEvent event);
    }
}
