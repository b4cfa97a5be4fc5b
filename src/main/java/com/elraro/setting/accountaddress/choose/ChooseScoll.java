/*
 * A dropdown list that starts invisible and, when given titles, fills a scrolling column with one
 * focusable TextView per title, slides into view and gives focus to the first entry. Each entry's
 * id is its index, and every key-down is sent with the entry count so the listener can spot the
 * last entry. A focused entry gets full text alpha and moves the shared chooseFocus frame around
 * itself; an unfocused one drops back to alpha 173. Clicks and key-downs go to
 * OnChooseEventListener, and dismissScoll slides the list back up and hides it when the animation
 * ends.
 */
package com.elraro.setting.accountaddress.choose;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbetia.util.SkyScreenParams;
import com.elraro.setting.R;
import com.elraro.setting.accountaddress.AccountAddressSetting;
import com.elraro.setting.conf.SettingConfig;

import java.util.List;

public class ChooseScoll extends FrameLayout {
    public interface OnChooseEventListener {
        public boolean onItemOnKeyEvent(View v, int keyCode, int count);

        public void onItemClickEvent(View v);
    }

    private Context mContext;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private OnChooseEventListener mListener;
    /**
     * The number of entries built by the last non-null setValue, passed to the listener with each
     * key-down.
     */
    private int itemCount;

    public ChooseScoll(Context context) {
        super(context);
        mContext = context;
        initView();
        this.setVisibility(View.INVISIBLE);
        setBackgroundResource(R.drawable.user_address_dropdown_bg);
    }

    public void setOnChooseEventListener(OnChooseEventListener listener) {
        mListener = listener;
    }

    private void initView() {
        scrollView = new ScrollView(mContext);
        scrollView.setVerticalScrollBarEnabled(false);

        // The scrolling viewport is 260 by 226 units, 15 units below the top of the dropdown
        // background.
        LayoutParams s_p = new LayoutParams(SkyScreenParams.getInstence(mContext).getResolutionValue(260),SkyScreenParams.getInstence(mContext).getResolutionValue(226));
        s_p.topMargin = SkyScreenParams.getInstence(mContext).getResolutionValue(15);
        addView(scrollView, s_p);

        contentLayout = new LinearLayout(mContext);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout);
    }

    /**
     * Null titles change nothing. An empty list clears the entries and still shows the dropdown,
     * but no entry requests focus.
     */
    public void setValue(List<String> titles) {
        if (titles != null) {
            View firstItem = null;
            itemCount = 0;
            contentLayout.removeAllViews();
            int size = titles.size();
            LinearLayout.LayoutParams item_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            item_p.topMargin = SkyScreenParams.getInstence(mContext).getResolutionValue(10);
            for (int i = 0; i < size; i++) {
                itemCount++;
                TextView item = newTextView(titles.get(i), i);
                // Only entries after the first get the 10-unit top margin, so the first sits flush
                // at the top; all of them share one params object.
                if (i != 0) {
                    item.setLayoutParams(item_p);
                } else {
                    firstItem = item;
                }
                contentLayout.addView(item);
            }
            setVisibility(View.VISIBLE);

            // The list slides down from 257 units above its laid-out place over 120 ms;
            // dismissScoll plays the reverse.
            TranslateAnimation animation = new TranslateAnimation(0, 0, -SkyScreenParams.getInstence(mContext).getResolutionValue(257), 0);
            animation.setDuration(120);
            startAnimation(animation);

            final View view = firstItem;
            if (firstItem != null) {
                // Posted so focus is requested after the new entries are attached.
                // initStarPosition gets the entry before it takes focus, and the hasFocus check
                // skips both calls if it already has focus.
                firstItem.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!view.hasFocus()) {
                            AccountAddressSetting.chooseFocus.initStarPosition(view);
                            view.requestFocus();
                        }
                    }
                });
            }
        }
    }

    private TextView newTextView(String text, int i) {
        TextView item = new TextView(mContext);
        // The id equals the list index that ChooseMainLayout's key handler compares with 0 and
        // count-1.
        item.setId(i);
        item.setSingleLine(true);
        item.setFocusable(true);
        item.setFocusableInTouchMode(true);
        item.setOnFocusChangeListener(itemChangeListener);
        item.setOnClickListener(clickListener);
        item.setOnKeyListener(itemKeyListener);
        item.setTextSize(SkyScreenParams.getInstence(mContext).getTextDpiValue(36));
        // Entries start at alpha 173 of 255; the focus listener raises the focused one to 255.
        SkyScreenParams.getInstence(mContext).settextAlpha(item,173,"ffffff");
        item.setText(text);
        item.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        item.setMarqueeRepeatLimit(-1);
        // Selecting every entry keeps its marquee running whether or not it has focus.
        item.setSelected(true);
        return item;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClickEvent(v);
            }
        }
    };
    View.OnFocusChangeListener itemChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                SkyScreenParams.getInstence(mContext).settextAlpha((TextView)v,255,"ffffff");
                // Move the shared focus frame around the focused item, padded on every side
                int[] location = new int[2];
                v.getLocationInWindow(location);
                int focusWidth=SettingConfig.getResolutionValue(60);
                int focusHeigth=SettingConfig.getResolutionValue(50);
                // If the paddings resolve to 60 and 50, an entry 200 by 40 at window position
                // (100, 300) gets a frame at (40, 250) measuring 320 by 140.
                AccountAddressSetting.chooseFocus.changeFocusPos(location[0] - focusWidth, location[1] - focusHeigth, v.getWidth() + focusWidth * 2,v.getHeight() + focusHeigth * 2);
                if (AccountAddressSetting.chooseFocus.getVisibility() != View.VISIBLE) {
                    AccountAddressSetting.chooseFocus.setVisibility(View.VISIBLE);
                }

            } else {
                SkyScreenParams.getInstence(mContext).settextAlpha((TextView)v,173,"ffffff");
            }
        };
    };

    View.OnKeyListener itemKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN reaches the listener; key-up events, or no listener, return false
            // so default handling such as focus movement still applies.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mListener != null) {
                    return mListener.onItemOnKeyEvent(v, keyCode, itemCount);
                }
            }
            return false;
        }
    };

    /**
     * Slides the list up 257 units over 120 ms; once the animation ends the view is hidden and the
     * finished animation cleared, so it stays hidden until setValue shows it again.
     */
    public void dismissScoll() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -SkyScreenParams.getInstence(mContext).getResolutionValue(257));
        animation.setDuration(120);
        startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.INVISIBLE);
                clearAnimation();
            }
        });

    }
}
