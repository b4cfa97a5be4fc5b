/*
 * Shows a tips screen with an 11-second countdown, then switches the TV into soundbar mode by
 * turning the SKY_CFG_TV_SOUNDBAR_MODE switch on, and turns it off again and closes on exit.
 * Launched with the boolean extra "enter" set, it skips the tips and enters the mode once the
 * command connector is also ready. Otherwise onCreate builds the tips views, onResume starts an
 * inner CountDownTimer whose ticks lower count and redraw the second tip, and its finish calls
 * enterSoundbar. The mode ends when the exit broadcast arrives or an exited player state reaches
 * onHandler. bInSoundbarState decides whether keys close the screen or are swallowed.
 */
package com.elraro.setting.picturesoundsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.framework.skysdk.util.SkyData;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCSwitchSetData;

import java.util.concurrent.atomic.AtomicBoolean;

public class SoundbarActivity extends BaseActivity
{
    AudioOnlyCoundDownTimer countDownTimer;
    TextView tips1Tv;
    TextView tips2Tv;

    LinearLayout mLayout;
    LinearLayout tipsLayout;

    ImageView phontIv;

    SpannableString tips1Spannable;
    SpannableString tips2Spannable;

    Drawable step1PhoneDrawable;
    Drawable step1BluetoothDrawable;

    AbsoluteSizeSpan tips2BoldSpan;

    /**
     * Set by enterSoundbar and cleared by exitSoundbar; it stops onResume from restarting the
     * countdown and makes onKeyDown swallow keys.
     */
    private boolean bInSoundbarState = false;

    ExitSoundbarReceiver exitReceiver;
    /**
     * Seconds left; reset to 11 in onCreate and in each onResume that starts the countdown, so
     * coming back from a pause starts over at the full length.
     */
    int count = 11;
    String tips2Str;

    /**
     * Marks a launch with "enter" true. Paired with the base class's bCmdConnectorInited, so
     * whichever of initUI and onCmdConnectorInit finds both flags set calls enterSoundbar.
     */
    private AtomicBoolean bEnterInited = new AtomicBoolean( false );

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        mLayout = new LinearLayout( this );
        mLayout.setLayoutParams( new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
        mLayout.setOrientation( LinearLayout.HORIZONTAL );
        mLayout.setGravity( Gravity.CENTER_VERTICAL );
        mLayout.setBackgroundResource( R.drawable.ui_sdk_app_bg );
        setContentView( mLayout );
        getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT );
        count = 11;
        initUI();

        exitReceiver = new ExitSoundbarReceiver();
        IntentFilter filter = new IntentFilter( "com.obbetia.broadcast.soundbar.exit" );
        // Registered here and unregistered in onDestroy, so the exit broadcast is heard in both
        // modes for the life of the screen.
        registerReceiver( exitReceiver, filter );
    }

    @Override
    public void onCmdConnectorInit()
    {
        super.onCmdConnectorInit();
        // Covers the order where the connector becomes ready after initUI has already seen the
        // "enter" extra.
        if ( bCmdConnectorInited.get() && bEnterInited.get() )
        {
            enterSoundbar();
        }
    }

    private void initUI()
    {
        Intent enterIntent = getIntent();
        if ( enterIntent != null && enterIntent.getBooleanExtra( "enter", false ) )
        {
            Debugger.d( "enter is true." );
            bEnterInited.set( true );
            // Covers the opposite order, where the connector was ready before initUI ran.
            if ( bCmdConnectorInited.get() && bEnterInited.get() )
            {
                enterSoundbar();
            }
        }
        else
        {
            tipsLayout = new LinearLayout( this );
            LinearLayout.LayoutParams tipsLayoutParams = new LinearLayout.LayoutParams(
                    SettingConfig.getResolutionValue( 816 ), ViewGroup.LayoutParams.MATCH_PARENT );
            tipsLayoutParams.leftMargin = SettingConfig.getResolutionValue( 242 );
            tipsLayoutParams.rightMargin = SettingConfig.getResolutionValue( 220 );
            tipsLayout.setLayoutParams( tipsLayoutParams );
            tipsLayout.setGravity( Gravity.CENTER_VERTICAL );
            tipsLayout.setOrientation( LinearLayout.VERTICAL );
            mLayout.addView( tipsLayout );

            LinearLayout tips1Layout = new LinearLayout( this );
            tips1Layout.setLayoutParams( new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
            tips1Layout.setOrientation( LinearLayout.HORIZONTAL );
            tipsLayout.addView( tips1Layout );

            ImageView step1Icon = new ImageView( this );
            step1Icon.setImageResource( R.drawable.soundbar_tips_step_1 );
            tips1Layout.addView( step1Icon );

            tips1Tv = new TextView( this );
            tips1Tv.setPadding( SettingConfig.getResolutionValue( 20 ), SettingConfig.getResolutionValue( 10 ), 0, 0 );
            tips1Tv.setGravity( Gravity.LEFT );
            tips1Tv.setTextSize( SettingConfig.getDpiValue( 36 ) );
            tips1Tv.setTextColor( getResources().getColor( R.color.setting_text_white_70 ) );
            tips1Layout.addView( tips1Tv );
            String tips1String = ResourceUtils.getText( this,
                    R.string.SKY_CFG_TV_SOUND_SOUNDBAR_TIPS1 );
            Debugger.d( "tips1String=" + tips1String );
            tips1Spannable = new SpannableString( tips1String );

            step1PhoneDrawable = getResources().getDrawable(
                    R.drawable.soundbar_tips_icon_phone );
            step1PhoneDrawable.setBounds( 0, 0, step1PhoneDrawable.getIntrinsicWidth(),
                    step1PhoneDrawable.getIntrinsicHeight() );
            ImageSpan step1PhoneSpan = new ImageSpan( step1PhoneDrawable,
                    DynamicDrawableSpan.ALIGN_BASELINE );
            // The tips1 text must contain "[phone]"; the image span covers those seven characters,
            // so the icon is drawn in their place.
            int phonePos = tips1String.indexOf( "[phone]" );
            tips1Spannable.setSpan( step1PhoneSpan, phonePos,
                    phonePos + "[phone]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

            step1BluetoothDrawable = getResources().getDrawable(
                    R.drawable.soundbar_tips_icon_bluetooth );
            step1BluetoothDrawable.setBounds( 0, 0,
                    step1BluetoothDrawable.getIntrinsicWidth(),
                    step1BluetoothDrawable.getIntrinsicHeight() );
            ImageSpan step1BluetoothSpan = new ImageSpan( step1BluetoothDrawable,
                    DynamicDrawableSpan.ALIGN_BASELINE );
            int bluetoothPos = tips1String.indexOf( "[bluetooth]" );
            // Same for "[bluetooth]", whose eleven characters are replaced by the icon.
            tips1Spannable.setSpan( step1BluetoothSpan, bluetoothPos, bluetoothPos
                    + "[bluetooth]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

            ForegroundColorSpan span = new ForegroundColorSpan( Color.parseColor( "#B3FFF100" ) );
            int soundparPos = tips1String.indexOf( "【soundbar】" );
            // Starting one after and ending one before the placeholder colors only the eight
            // letters between the two bracket characters, not the brackets.
            tips1Spannable.setSpan( span, soundparPos + 1, soundparPos
                    + "【soundbar】".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

            tips1Tv.setText( tips1Spannable );

            LinearLayout tips2Layout = new LinearLayout( this );
            tips2Layout.setLayoutParams( new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
            tips2Layout.setOrientation( LinearLayout.HORIZONTAL );
            tips2Layout.setPadding( 0, SettingConfig.getResolutionValue( 180 ), 0, 0 );
            tipsLayout.addView( tips2Layout );

            ImageView step2Icon = new ImageView( this );
            step2Icon.setImageResource( R.drawable.soundbar_tips_step_2 );
            tips2Layout.addView( step2Icon );

            tips2Tv = new TextView( this );
            tips2Tv.setLayoutParams( new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
            tips2Tv.setGravity( Gravity.LEFT );
            tips2Tv.setPadding( SettingConfig.getResolutionValue( 20 ), 0, 0, 0 );
            tips2Tv.setTextSize( SettingConfig.getDpiValue( 36 ) );
            tips2Tv.setTextColor( getResources().getColor( R.color.setting_text_white_70 ) );
            tips2Layout.addView( tips2Tv );

            // Shows count - 1, which is 10 when count is 11, the same number the first tick leaves
            // in count, so the text does not jump once ticks begin.
            tips2Str = getResources().getString(
                    R.string.SKY_CFG_TV_SOUND_SOUNDBAR_TIPS2, count - 1 );
            tips2Spannable = new SpannableString( tips2Str );
            tips2BoldSpan = new AbsoluteSizeSpan( SettingConfig.getDpiValue( 100 ) );
            // The large span covers only the number's digits, so the formatted text must begin
            // with the number; "10" gives a span of two characters.
            tips2Spannable.setSpan( tips2BoldSpan, 0, String.valueOf( count - 1 ).length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            tips2Tv.setText( tips2Spannable );

            phontIv = new ImageView( this );
            phontIv.setImageResource( R.drawable.soundbar_phone );
            mLayout.addView( phontIv );
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Intent enterIntent = getIntent();
        // Same condition as initUI, and skipped once soundbar mode is on. The countdown only runs
        // when the tips views were built, which refreshUI relies on.
        if ( !bInSoundbarState && ( enterIntent == null
                || !getIntent().getBooleanExtra( "enter", false ) ) )
        {
            count = 11;
            startCountDown();
        }
    }

    @Override
    protected void onPause()
    {
        if ( countDownTimer != null )
        {
            // Stops ticking while hidden; onResume sets count back to 11 and starts over rather
            // than continuing.
            countDownTimer.cancel();
        }
        super.onPause();
    }

    public void onWindowFocusChanged( boolean hasFocus )
    {
        super.onWindowFocusChanged( hasFocus );
        Debugger.d( "onWindowFocusChanged : " + hasFocus );
    }

    private void refreshUI()
    {
        // Uses count itself, already lowered by onTick; at 9 the large span shrinks to one
        // character.
        tips2Str = getResources().getString( R.string.SKY_CFG_TV_SOUND_SOUNDBAR_TIPS2, count );
        tips2Spannable = null;
        tips2Spannable = new SpannableString( tips2Str );
        // The one tips2BoldSpan object is moved onto each new SpannableString instead of creating
        // a span per tick.
        tips2Spannable.setSpan( tips2BoldSpan, 0, ("" + count).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        tips2Tv.setText( tips2Spannable );
    }

    private void startCountDown()
    {
        if ( countDownTimer == null )
        {
            // Built only once, with the length count has at that moment, which is 11 seconds
            // because onResume resets count first; later calls reuse this timer.
            countDownTimer = new AudioOnlyCoundDownTimer( count * 1000, 1000 );
        }
        if ( countDownTimer != null )
        {
            // Cancelling before start() keeps ticks from an earlier start from running alongside
            // the new ones.
            countDownTimer.cancel();
        }
        countDownTimer.start();
    }

    private void enterSoundbar()
    {
        Debugger.d( "enterSoundbar" );
        bInSoundbarState = true;

        // Clears the tips screen; onResume no longer starts the countdown once bInSoundbarState is
        // set, so refreshUI is not reached on the removed views after this.
        mLayout.removeAllViews();

        sendBroadcast( new Intent( "com.obbetia.broadcast.clear.float.ui" ) );
        TCSwitchSetData switchData = new TCSwitchSetData();
        switchData.setName( "SKY_CFG_TV_SOUNDBAR_MODE" );
        switchData.setOn( true );
        // Turns the soundbar switch on through SystemData; exitSoundbar writes the same name with
        // false.
        SystemData.getInstance().setData( switchData );
    }

    private void exitSoundbar()
    {
        Debugger.d( "quitSoundbar" );
        bInSoundbarState = false;

        TCSwitchSetData switchData = new TCSwitchSetData();
        switchData.setName( "SKY_CFG_TV_SOUNDBAR_MODE" );
        switchData.setOn( false );
        SystemData.getInstance().setData( switchData );

        // Closing follows the switch write, so the mode is off before the screen goes.
        finish();
    }

    protected void onDestroy()
    {
        if ( countDownTimer != null )
        {
            countDownTimer.cancel();
        }
        TCSystemService.instance = null;
        if ( step1PhoneDrawable != null )
        {
            step1PhoneDrawable = null;
        }
        if ( step1BluetoothDrawable != null )
        {
            step1BluetoothDrawable = null;
        }

        // A failed unregister is only logged, so super.onDestroy still runs.
        try
        {
            unregisterReceiver( exitReceiver );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        if ( !bInSoundbarState )
        {
            Debugger.d( "in countdown view, quit." );
            if ( countDownTimer != null )
            {
                countDownTimer.cancel();
            }
            finish();
        }
        else
        {
            Debugger.d( "SoundbarActivity block any key !" );
        }
        // Returning true for every key keeps all keys from the base class in both modes.
        return true;
    }

    @Override
    public byte[] onHandler( String fromtarget, String cmd, byte[] body )
    {
        // Reads the player state from the "value" entry of the command body.
        SkyPlayerParameter.SkyPlayerState state = SkyPlayerParameter.SkyPlayerState.valueOf( new SkyData( body )
                .getString( "value" ) );
        // Either of the two exited states ends soundbar mode and closes the screen; other states
        // change nothing here.
        if ( (state == SkyPlayerParameter.SkyPlayerState.STATE_INITIATIVE_EXITED)
                || (state == SkyPlayerParameter.SkyPlayerState.STATE_PASSIVE_EXITED) )
        {
            Debugger.d( "onHandler : " + state + ", now quit AudioOnly" );
            exitSoundbar();
        }

        // Every command is still passed on to the base class, including after an exit.
        return super.onHandler( fromtarget, cmd, body );
    }

    class ExitSoundbarReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            String action = intent.getAction();
            Debugger.d( "ExitSoundbarReceiver onReceive : " + action );
            // The filter holds only this action, so the check repeats it and other actions are
            // ignored.
            if ( action.equals( "com.obbetia.broadcast.soundbar.exit" ) )
            {
                exitSoundbar();
            }
        }
    }

    class AudioOnlyCoundDownTimer extends CountDownTimer
    {
        public AudioOnlyCoundDownTimer( long millisInFuture, long countDownInterval )
        {
            super( millisInFuture, countDownInterval );
        }

        @Override
        public void onFinish()
        {
            Debugger.d( "Soundbar countdown onFinish" );
            // After the countdown ends the screen switches to soundbar mode with no key press
            // needed.
            enterSoundbar();
        }

        @Override
        public void onTick( long millisUntilFinished )
        {
            Debugger.d( "Soundbar countdown onTick : " + millisUntilFinished );
            // Lowered before refreshUI so the redrawn tip shows the new number.
            count--;
            refreshUI();
        }
    }
}
