/*
 * Builds a full-screen page for picking the TV's name: a title, three fixed name rows (SelectItem)
 * and an eight-character text field, with a floating focus frame that moves to whichever row or
 * field gains focus. update reads "currentTvNameValue", compares it with the three row strings,
 * then marks and focuses the matching row or, when nothing matches, puts the name into the field.
 * Pressing Enter or D-pad center on a row, finishing the field with Done or Enter, or pressing
 * Back in the field all go through setTVName. setTVName sends the name back under the same key
 * through onSetUIData. curName keeps the value from the last update and is used when the chosen
 * text is empty.
 */
package com.elraro.setting.generalsetting.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.util.MyFocusFrame;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.uidata.BaseUIData;
import com.elraro.setting.ui.component.SettingBaseLayout;
import com.elraro.setting.utils.ResourceUtils;

public class SetTvNameLayout extends GeneralSettingBaseLayout {
    /**
     * Kept for resource lookups in initView, initEditText and the inner SelectItem rows.
     */
    private Context mContext;
    private FrameLayout frameLayout;
    public SelectItem item1;
    public SelectItem item2;
    public SelectItem item3;
    private TextView contentTitleTv;
    /**
     * Bottom margin each SelectItem puts below itself, which spaces the rows apart.
     */
    private final int PADDING = SettingConfig.getResolutionValue(20);
    EditText editText;
    ImageView editImg;
    /**
     * Name received by the last update; setTVName falls back to it when the chosen text is null or
     * empty.
     */
    String curName;
    /**
     * View chosen by update as the focus frame's starting target: one of the three rows, or the
     * text field.
     */
    View fView = null;
    public MyFocusFrame mFocusView;
    /**
     * Starts as a 10x10 box at margins 655/430; the frame is moved over real views later through
     * changeFocusPos and initStarPosition.
     */
    FrameLayout.LayoutParams focusParams;

    public SetTvNameLayout(Context context, String pageTitle) {
        super(context);
        mContext = context;
        LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(
                SettingConfig.getResolutionValue(1920),
                SettingConfig.getResolutionValue(1080));
        // Holds, in order of adding, the base page, the focus frame, then the content column from
        // initView, so later children draw over earlier ones.
        frameLayout = new FrameLayout(mContext);
        setLayoutParams(mainLp);
        addView(frameLayout, mainLp);
        mFocusView = new MyFocusFrame(mContext,
                SettingConfig.getResolutionValue(47));
        // Not focusable, so D-pad navigation never lands on the frame itself; it only follows
        // views that report focus.
        mFocusView.setFocusable(false);
        mFocusView.needAnimtion(true);
        mFocusView.setAnimDuration(120);
        mFocusView.setBackgroundResource(R.drawable.ui_sdk_btn_focuse);
        focusParams = new FrameLayout.LayoutParams(
                SettingConfig.getResolutionValue(10),
                SettingConfig.getResolutionValue(10));
        focusParams.leftMargin = SettingConfig
                .getResolutionValue(655);
        focusParams.topMargin = SettingConfig.getResolutionValue(430);
        mFocusView.setLayoutParams(focusParams);
        mFocusView.setFocusableInTouchMode(false);
        SettingBaseLayout baseLayout = new SettingBaseLayout(mContext, mContext
                .getResources().getString(R.string.SKY_CFG_TV_TVNAME));
        FrameLayout.LayoutParams baseLp = new FrameLayout.LayoutParams(
                SettingConfig.getResolutionValue(1920),
                SettingConfig.getResolutionValue(1080));
        // The base layout goes in first so the focus frame and content column are drawn over it.
        frameLayout.addView(baseLayout, baseLp);
        frameLayout.addView(mFocusView);
        // Runs last because initView adds its column to frameLayout and reads mContext.
        initView();
    }

    private void initView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);

        contentTitleTv = newTextView(mContext.getResources().getString(R.string.SKY_CFG_TV_TVNAME_TITLE),
                SettingConfig.getDpiValue(40));
        LinearLayout.LayoutParams contentTitleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Left margin 705 lines the title up with the rows' text, which starts further right than
        // the rows' own 655 margin.
        contentTitleParams.setMargins(
                SettingConfig.getResolutionValue(705),
                SettingConfig.getResolutionValue(300), 0,
                SettingConfig.getResolutionValue(70));

        contentTitleTv.setLayoutParams(contentTitleParams);
        layout.addView(contentTitleTv);

        // The rows are added top to bottom in this order, and that order sets D-pad up/down
        // movement; update's index 0, 1 and 2 refer to item1, item2 and item3.
        item1 = new SelectItem(mContext);
        item1._setTxt(mContext.getResources().getString(R.string.SKY_CFG_TV_TVNAME_PARLOUR));
        item2 = new SelectItem(mContext);
        item2._setTxt(mContext.getResources().getString(R.string.SKY_CFG_TV_TVNAME_BEDROOM1));
        item3 = new SelectItem(mContext);
        item3._setTxt(mContext.getResources().getString(R.string.SKY_CFG_TV_TVNAME_BEDROOM2));
        layout.addView(item1);
        layout.addView(item2);
        layout.addView(item3);
        // The text field row is added last, below the three rows.
        layout.addView(initEditText());
        frameLayout.addView(layout);
    }

    /**
     * Builds the fourth choice as a horizontal row: a 32x32 ring holding a hidden 22x22 dot, then
     * the EditText. It copies SelectItem's 655 left margin and 50/50 icon margins so the field
     * lines up with the rows above it.
     */
    private LinearLayout initEditText() {
        LinearLayout editLayout = new LinearLayout(mContext);
        editLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editLayoutParams.leftMargin = SettingConfig.getResolutionValue(655);
        editLayout.setLayoutParams(editLayoutParams);

        FrameLayout imgFrameLayout = new FrameLayout(mContext);
        LinearLayout.LayoutParams imgFrameLayoutLp = new LinearLayout.LayoutParams(
                SettingConfig.getResolutionValue(32),
                SettingConfig.getResolutionValue(32));
        imgFrameLayoutLp.gravity = Gravity.CENTER;
        imgFrameLayoutLp.rightMargin = SettingConfig.getResolutionValue(50);
        imgFrameLayoutLp.leftMargin = SettingConfig.getResolutionValue(50);

        ImageView bgImg = new ImageView(mContext);
        FrameLayout.LayoutParams bgImgParams = new FrameLayout.LayoutParams(
                SettingConfig.getResolutionValue(32),
                SettingConfig.getResolutionValue(32));
        bgImgParams.gravity = Gravity.CENTER;
        bgImg.setBackgroundResource(R.drawable.circle_gray_shape);

        editImg = new ImageView(mContext);
        FrameLayout.LayoutParams editImgParams = new FrameLayout.LayoutParams(
                SettingConfig.getResolutionValue(22),
                SettingConfig.getResolutionValue(22));
        editImgParams.gravity = Gravity.CENTER;
        editImg.setBackgroundResource(R.drawable.circle_purple_shape);
        // Hidden until update finds a name that matches no row; it plays the same role as a row's
        // check dot.
        editImg.setVisibility(View.GONE);
        imgFrameLayout.addView(bgImg, bgImgParams);
        imgFrameLayout.addView(editImg, editImgParams);
        editLayout.addView(imgFrameLayout, imgFrameLayoutLp);

        editText = new EditText(mContext);
        LinearLayout.LayoutParams editLp = new LinearLayout.LayoutParams(
                SettingConfig.getResolutionValue(490),
                SettingConfig.getResolutionValue(85));
        editText.setPadding(SettingConfig.getResolutionValue(20), 0, SettingConfig.getResolutionValue(20), 0);
        editText.setTextSize(SettingConfig.getDpiValue(36));
        editText.setHint(R.string.sky_local_default_name);
        editText.setHintTextColor(mContext.getResources().getColor(R.color.setting_text_white_20));
        editText.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
        editText.setBackgroundResource(R.drawable.edittext_bg);
        editText.setSingleLine();
        // The LengthFilter limits the text to 8 characters, typed or set in code; update's cursor
        // clamp relies on this limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        // While focused, the field drops its background, and the focus frame is moved over it; on
        // blur the background comes back.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.setBackground(null);
                    // Padding is set again after the background change, because changing a view's
                    // background can replace its padding.
                    editText.setPadding(SettingConfig.getResolutionValue(20), 0, SettingConfig.getResolutionValue(20), 0);

                    mFocusView.changeFocusPos(v);
                } else {
                    editText.setBackgroundResource(R.drawable.edittext_bg);
                }
            }
        });
        // IME_NULL is what arrives for a hardware Enter, IME_ACTION_DONE for the keyboard's Done
        // key; both commit the typed text. Returning false lets the default editor handling run
        // too.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                    setTVName(editText.getText().toString());
                }
                return false;
            }
        });
        // Back in the field also commits whatever is typed, so leaving the field keeps the edit;
        // an empty field falls back to curName inside setTVName. Returning false passes Back on to
        // normal handling.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        setTVName(editText.getText().toString());
                    }
                }
                return false;
            }
        });
        editLayout.addView(editText, editLp);
        return editLayout;
    }

    /**
     * Shared label factory: one line, cut with an ellipsis at the end, white unless the caller
     * recolours it.
     */
    private TextView newTextView(String str, int size) {
        TextView tv = new TextView(mContext);
        tv.setText(str);
        tv.setTextSize(size);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(Color.WHITE);
        return tv;
    }

    /**
     * One 620x85 focusable choice row. A 50-px left margin places the 32-px ring at 50 to 82, and
     * the text layer is padded 152 from the left so the label clears it. The two layers overlap
     * inside one FrameLayout.
     */
    class SelectItem extends LinearLayout {
        private ImageView bgImg;
        private ImageView checkImg;
        private TextView txtView;
        private Context context;

        public SelectItem(Context context) {
            super(context);
            this.context = context;
            this.setOrientation(HORIZONTAL);
            this.setGravity(Gravity.CENTER);

            // LayoutParams here is LinearLayout.LayoutParams, so the margins take effect once the
            // row sits in initView's vertical column.
            LayoutParams lParams = new LayoutParams(SettingConfig.getResolutionValue(620),
                    SettingConfig.getResolutionValue(85));
            lParams.leftMargin = SettingConfig.getResolutionValue(655);
            lParams.bottomMargin = PADDING;
            this.setLayoutParams(lParams);

            // mOnFocusChangeLis is a field initializer, which Java runs before this constructor
            // body, so the listener is already set here.
            this.setOnFocusChangeListener(mOnFocusChangeLis);
            this.setFocusable(true);

            initUI();
        }

        private void initUI() {
            // This local frameLayout hides the outer class's field of the same name; it only wraps
            // this row's layers.
            FrameLayout frameLayout = new FrameLayout(context);
            LayoutParams frameLp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            LinearLayout iconLayout = new LinearLayout(context);
            iconLayout.setGravity(Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            FrameLayout imgFrameLayout = new FrameLayout(context);
            LayoutParams imgFrameLayoutLp = new LayoutParams(
                    SettingConfig.getResolutionValue(32),
                    SettingConfig.getResolutionValue(32));
            imgFrameLayoutLp.gravity = Gravity.CENTER;
            imgFrameLayoutLp.rightMargin = SettingConfig.getResolutionValue(50);
            imgFrameLayoutLp.leftMargin = SettingConfig.getResolutionValue(50);

            bgImg = new ImageView(context);
            FrameLayout.LayoutParams bgImgParams = new FrameLayout.LayoutParams(
                    SettingConfig.getResolutionValue(32),
                    SettingConfig.getResolutionValue(32));
            bgImgParams.gravity = Gravity.CENTER;
            bgImg.setBackgroundResource(R.drawable.circle_gray_shape);

            checkImg = new ImageView(context);
            FrameLayout.LayoutParams checkImgParams = new FrameLayout.LayoutParams(
                    SettingConfig.getResolutionValue(22),
                    SettingConfig.getResolutionValue(22));
            checkImgParams.gravity = Gravity.CENTER;
            checkImg.setBackgroundResource(R.drawable.circle_purple_shape);
            checkImg.setVisibility(View.GONE);
            imgFrameLayout.addView(bgImg, bgImgParams);
            imgFrameLayout.addView(checkImg, checkImgParams);
            iconLayout.addView(imgFrameLayout, imgFrameLayoutLp);

            LinearLayout textLayout = new LinearLayout(context);
            textLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            textLayout.setPadding(SettingConfig.getResolutionValue(152), 0, SettingConfig.getResolutionValue(30), 0);

            // Text is empty until _setTxt is called; the outer class's newTextView supplies the
            // single-line, ellipsized style.
            txtView = newTextView("", SettingConfig.getDpiValue(36));
            txtView.setTextColor(mContext.getResources()
                    .getColor(R.color.setting_text_white_70));
            textLayout.addView(txtView);

            frameLayout.addView(iconLayout, iconLayoutParams);
            frameLayout.addView(textLayout, textLayoutParams);

            this.addView(frameLayout, frameLp);

            // itemOnKeyLis is also a field initializer, so it already exists when initUI runs from
            // the constructor.
            setOnKeyListener(itemOnKeyLis);
        }

        /**
         * Gaining focus brightens the label to full white and moves the shared focus frame over
         * this row; losing it returns the label to 70% white.
         */
        View.OnFocusChangeListener mOnFocusChangeLis = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtView.setTextColor(context.getResources().getColor(R.color.setting_text_white));
                    mFocusView.changeFocusPos(v);
                } else {
                    txtView
                            .setTextColor(context.getResources().getColor(R.color.setting_text_white_70));
                }
            }
        };

        /**
         * Enter or D-pad center commits this row's text as the name. The check dots are not
         * changed here; they change only on the next update call. Returning false lets the key
         * event continue.
         */
        View.OnKeyListener itemOnKeyLis = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()==KeyEvent.ACTION_DOWN){
                    if (keyCode == KeyEvent.KEYCODE_ENTER||keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        setTVName(txtView.getText().toString());
                    }
                }
                return false;
            }
        };

        public void _setTxt(String text) {
            txtView.setText(text);
        }

        /**
         * Shows or hides only the purple dot; the grey ring behind it is always visible.
         */
        public void _setIsSelect(boolean isSelected) {
            if (isSelected) {
                checkImg.setVisibility(View.VISIBLE);
            } else {
                checkImg.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void update(BaseUIData data) {
        if (data != null) {
            this.data = data;
            curName = data.getString("currentTvNameValue");
            int defaultIndex;
            if (curName.equals(ResourceUtils.getText(mContext, R.string.SKY_CFG_TV_TVNAME_PARLOUR))) {
                defaultIndex = 0;
                fView = item1;
            } else if (curName.equals(ResourceUtils.getText(mContext, R.string.SKY_CFG_TV_TVNAME_BEDROOM1))) {
                defaultIndex = 1;
                fView = item2;
            } else if (curName.equals(ResourceUtils.getText(mContext, R.string.SKY_CFG_TV_TVNAME_BEDROOM2))) {
                defaultIndex = 2;
                fView = item3;
            } else {
                defaultIndex = 3;
                fView = editText;
            }

            // Posted so initStarPosition runs after the current layout pass, once fView has its
            // position on screen.
            fView.post(new Runnable() {
                @Override
                public void run() {
                    mFocusView.initStarPosition(fView);
                }
            });
            // update clears the marks on all rows, then marks only the matched row.
            item1._setIsSelect(false);
            item2._setIsSelect(false);
            item3._setIsSelect(false);
            editImg.setVisibility(View.GONE);
            switch (defaultIndex) {
                case 0:
                    item1.requestFocus();
                    item1._setIsSelect(true);
                    break;
                case 1:
                    item2.requestFocus();
                    item2._setIsSelect(true);
                    break;
                case 2:
                    item3.requestFocus();
                    item3._setIsSelect(true);
                    break;
                default:
                    // A custom name is put into the field with the cursor at its end. For example,
                    // "Study" (5 characters) gives selection 5. A 10-character name is cut to 8 by
                    // the LengthFilter when set, so the cursor goes to 8, the end of the cut text.
                    editText.requestFocus();
                    editText.setText(curName);
                    if (curName.length() >= 0 && curName.length() <= 8) {
                        editText.setSelection(curName.length());
                    } else {
                        editText.setSelection(8);
                    }
                    editImg.setVisibility(View.VISIBLE);
                    break;
            }
            Debugger.i("TvName default index :" + defaultIndex);
        }
    }

    /**
     * Wraps the chosen name under "currentTvNameValue", the same key update reads, and hands it to
     * onSetUIData. An empty or null choice sends curName instead.
     */
    private void setTVName(String tvname) {
        if (tvname == null || tvname.equals("")) {
            tvname = curName;
        }

        BaseUIData data = new BaseUIData();
        data.add("currentTvNameValue", tvname);
        onSetUIData(data);
    }

    /**
     * Window focus changes trigger no action on this page.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    }
}
