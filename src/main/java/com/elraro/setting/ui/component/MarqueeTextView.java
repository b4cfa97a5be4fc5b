/*
 * A TextView with anti-aliased text. Only the code-only constructor also sets up a single centered
 * line that scrolls as an endless marquee; XML-inflated instances keep their declared attributes.
 */
package com.elraro.setting.ui.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    
    public MarqueeTextView(Context context) {
        super(context);
        getPaint().setAntiAlias(true);
        
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee indefinitely; TextView runs the marquee only while the view is
        // selected or focused.
        setMarqueeRepeatLimit(-1);
        setSingleLine();
        setGravity(Gravity.CENTER_HORIZONTAL);
    }
    
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        getPaint().setAntiAlias(true);
    }
    
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getPaint().setAntiAlias(true);
    }
    
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }
    
}
