/*
 * Shows a full-screen countdown box whose text is redrawn every second, and when the countdown
 * runs out it sends a power key event through SkyDEApi and closes. onCreate builds the view and
 * the first text. onResume starts an inner CountDownTimer sized from the seconds left, and each
 * tick lowers the shared count and restyles the text through refreshUI. A key press cancels the
 * timer and closes the screen before the power key is sent.
 */
package com.elraro.setting.picturesoundsetting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.framework.skycommondefine.ObbetiaKeyMap;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.de.api.SkyDEApi;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.utils.ResourceUtils;

public class SleepTimerCoundDownActivity extends BaseActivity
{
    /**
     * Built anew by each startCountDown, and cancelled on both exit paths before finish().
     */
    SleepTimerCoundDownTimer countDownTimer;
    TextView countTv;
    /**
     * Seconds left. The timer length is taken from this whenever the timer is built. After that,
     * every onTick lowers it by one.
     */
    int count = 60;
    /**
     * Read once in onCreate; the span offsets in setFormatedCountDownContent are computed from
     * tip1's length.
     */
    String tip1;
    String tip2;
    String content;

    /**
     * div scales the box size and dpi scales the text sizes; both are divisors, so a larger value
     * gives a smaller result.
     */
    private float div = SettingConfig.getResolutionDiv();
    private float dpi = SettingConfig.getDpiDiv();

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        LinearLayout contentView = new LinearLayout( this );
        contentView.setLayoutParams( new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
        contentView.setGravity( Gravity.CENTER );
        tip1 = ResourceUtils.getText( this, R.string.SLEEP_TIMER_COUNDOWN_TITLE1 );
        tip2 = ResourceUtils.getText( this, R.string.SLEEP_TIMER_COUNDOWN_TITLE2 );

        Debugger.d( "setting_ym", "div--->" + div + "#dpi--->" + dpi );

        LinearLayout main = new LinearLayout( this );
        // Pixel size of the box; for example a div of 1.5 gives 1600 / 1.5 = 1066 (truncated) by
        // 800 / 1.5 = 533.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams( (int) (1600 / div),
                (int) (800 / div) );
        main.setLayoutParams( mParams );
        main.setBackgroundResource( R.drawable.ui_sdk_dialog_bg );

        countTv = new TextView( this );
        countTv.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT ) );
        countTv.setGravity( Gravity.CENTER );
        // Draws the starting count of 60 before any tick, so the box never appears empty.
        setFormatedCountDownContent();

        main.addView( countTv );
        contentView.addView( main );
        setContentView( contentView );
        getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT );
    }

    private void setFormatedCountDownContent()
    {
        // The number, a space and tip1 form the first part; two newlines and four tabs set tip2
        // apart below it.
        content = count + " " + tip1 + "\n\n\t\t\t\t" + tip2;
        Spannable span = new SpannableString( content );

        // Offsets depend on how many digits count has. With one digit and a tip1 of 10 characters,
        // the number is [0,1), the space and tip1 are [1,12), and the breaks, tabs and tip2 run
        // from 12 to the end.
        if ( ("" + count).length() == 1 )
        {
            span.setSpan(new AbsoluteSizeSpan( (int) (120 / dpi) ), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan( Color.WHITE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            
            span.setSpan(new ForegroundColorSpan( Color.parseColor("#CCD0D3")), 1, tip1.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan( (int) (80 / dpi) ), 1, tip1.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            span.setSpan(new ForegroundColorSpan( Color.parseColor("#7C8690")), tip1.length() + 2, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan( (int) (60 / dpi) ), tip1.length() + 2, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if ( ("" + count).length() == 2 )
        {
            // Same layout shifted by one character: the two digits are [0,2) and drawn larger, and
            // the space and tip1 end at tip1.length() + 3.
            span.setSpan(new AbsoluteSizeSpan( (int) (140 / dpi) ), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan( Color.WHITE), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            span.setSpan(new ForegroundColorSpan( Color.parseColor("#CCD0D3")), 2, tip1.length()+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan( (int) (80 / dpi) ), 2, tip1.length()+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            span.setSpan(new ForegroundColorSpan( Color.parseColor("#7C8690")), tip1.length() + 3, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan( (int) (60 / dpi) ), tip1.length() + 3, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // With three or more digits neither branch adds spans, so the text keeps the view's
        // default style.
        countTv.setText( span );

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume restarts the timer from the seconds still left.
        startCountDown();
    }

    private void startCountDown()
    {
        Debugger.d( "startCountDown" );
        if ( countDownTimer != null )
        {
            // Cancelling before start() keeps two tick sequences from running at once.
            countDownTimer.cancel();
        }
        // Length comes from the seconds still left; a resume when count is 40 gives a 40000 ms
        // timer ticking every 1000 ms.
        countDownTimer = new SleepTimerCoundDownTimer( count * 1000, 1000 );
        countDownTimer.start();
    }

    private void onCountDownFinish()
    {
        Debugger.d( "onCountDownFinish" );
        if ( countDownTimer != null )
        {
            countDownTimer.cancel();
        }
        // Runs only when time runs out; a key press takes quitSleepTimerCountDown instead and
        // sends nothing.
        SkyDEApi deApi = new SkyDEApi( SkyContext.getListener() );
        deApi.onKeyDown( ObbetiaKeyMap.ObbetiaKey.SKY_KEY_POWER.toString() );
        finish();
    }

    public void quitSleepTimerCountDown()
    {
        if ( countDownTimer != null )
        {
            countDownTimer.cancel();
        }
        finish();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        Debugger.d( "onKeyDown : " + keyCode + ", quit SleepTimerCoundDownActivity" );
        // Every key closes the countdown, and the event is still handed to the base class
        // afterward.
        quitSleepTimerCountDown();
        return super.onKeyDown( keyCode, event );
    }

    public void onWindowFocusChanged( boolean hasFocus )
    {
        Debugger.d( "onWindowFocusChanged : " + hasFocus );
        super.onWindowFocusChanged( hasFocus );
    }




    public void refreshUI()
    {
        setFormatedCountDownContent();
    }

    /**
     * Created in onResume, so its callbacks run on the main thread and may update countTv
     * directly.
     */
    class SleepTimerCoundDownTimer extends CountDownTimer
    {
        public SleepTimerCoundDownTimer( long millisInFuture, long countDownInterval )
        {
            super( millisInFuture, countDownInterval );
        }

        @Override
        public void onFinish()
        {
            Debugger.d( "SleepTimerCoundDownTimer countdown onFinish" );
            onCountDownFinish();
        }

        @Override
        public void onTick( long millisUntilFinished )
        {
            Debugger.d( "SleepTimerCoundDownTimer countdown onTick : " + millisUntilFinished );
            // Lowered before refreshUI so the text shows the new value.
            count--;
            refreshUI();
        }
    }
}
