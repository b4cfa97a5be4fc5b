/*
 * Runs a one-step Bluetooth remote pairing screen. It checks the adapter, switches it on if
 * needed, drops an old bond, scans for a device named targetname or with a fixed name prefix,
 * bonds it, connects it and then finishes. Each step is a message code handled by mHandler on the
 * main thread. mReceiver turns discovery, bond and adapter-state broadcasts into further messages.
 * The fields again, SearchAgain, reopen, isFindDevice and isDeviceBonding carry retry counts and
 * the current phase between the two, and clearState drops all pending messages before finishing.
 */
package com.elraro.setting.connectsetting.btonekey;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;

/**
 * @ClassName: OneKeyActivity
 * @Description: Do discovery function by loose the home key
 **/

public class OneKeyActivity extends Activity {

    //The default status
    public static final int UNSUPPORT_BLE = 0;
    //The close status
    public static final int CLOSED_BLE = 1;
    //The open status
    public static final int OPEN_BLE = 2;
    //The init status
    public static final int INIT_BLE = 3;
    //The clear the status
    public static final int CLEAR_BLE = 4;

    //The start search status
    public static final int PAIR_BLE = 5;
    /**
     * Message codes for mHandler; PAIR_BLE and SEARCH_BLE swap the order their comments suggest,
     * so go by the handler cases.
     */
    public static final int SEARCH_BLE = 6;
    // The start bond status
    public static final int PAIR_SUCCESS = 7;
    public static final int PAIR_FAIL = 8;
    // The start connect status
    public static final int CONNECT_BLE = 9;
    public static final int DISCONNECT_BLE = 10;
    //The finish onkey status
    public static final int EXIT_FACTORY = 11;

    /**
     * Log tag passed to every Debugger and Log call in this class.
     */
    private static String TAG = "onekey";
    /**
     * Counts failed connect attempts in CONNECT_BLE; reset by DISCONNECT_BLE and clearState.
     */
    private int again = 0;
    /**
     * Counts discovery restarts after a scan finishes without a paired device; capped at two
     * restarts.
     */
    private int SearchAgain = 0;
    /**
     * Set when INIT_BLE removes an existing bond, so the resulting BOND_NONE broadcast closes and
     * reopens the adapter; cleared once the adapter reports ON again.
     */
    private boolean reopen = false;
    /**
     * Guards onDestroy so the receiver is unregistered at most once.
     */
    private boolean isRegister = false;

    private OnekeyView onekeyView;
    private BluetoothBunch mBluetooth;
    /**
     * Last matching device handed to PairDevice, from either discovery or a bonded broadcast.
     */
    private BluetoothDevice remoteDevice = null;
    /**
     * Exact device name accepted by discovery and bond handling, besides the name prefix checked
     * in mReceiver.
     */
    private static String targetname = "Obbetia_RC";
    /**
     * Divisor applied to the 1920x1080 layout size, chosen from the screen width in
     * setResolutionDivDpi.
     */
    public static float div = 1;
    /**
     * Ends up holding the display density scale from DisplayMetrics.
     */
    public static float dpiDiv = 1;
    /**
     * Set on the first matching ACTION_FOUND so later discovery hits do not start a second
     * pairing; cleared when a bond broadcast for a matching device arrives.
     */
    private boolean isFindDevice = false;
    /**
     * Set on BOND_BONDING, so a later BOND_NONE counts as a pairing failure only if bonding had
     * actually begun.
     */
    private boolean isDeviceBonding = false;

    /**
     * startTime is stamped in SEARCH_BLE and endTime when a match is found; their gap picks the
     * PAIR_BLE delay.
     */
    long startTime;
    long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setResolutionDivDpi();

        Log.i(TAG, "onCreate ....");

        // Layout is the 1920x1080 design size divided by div; on a 1280-wide screen div is 1.5,
        // giving 1280x720.
        LinearLayout.LayoutParams onekeyViewLayoutParams = new LinearLayout.LayoutParams((int)(1920 / div), (int)(1080 / div));
        onekeyView = new OnekeyView(this);
        setContentView(onekeyView, onekeyViewLayoutParams);

        // Built with the application context, so it does not hold this activity; unbound again in
        // onDestroy.
        mBluetooth = new BluetoothBunch(getApplicationContext());

        Debugger.d(TAG, "onekey bond start");

        // Register the BroadcastReceiver
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // These actions cover discovery results, bond progress and adapter on/off, which the
        // receiver uses to move between steps.
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // Registered before the state check below posts its first message, so broadcasts caused by
        // that step are received.
        registerReceiver(mReceiver, filter);
        isRegister = true;

        /**check bluetooth state*/

        if (mBluetooth.getBLEState() == 4) {
            Debugger.d(TAG, "bluetooth unsupport....");
            showToast(getResources().getText(R.string.no_device).toString());
            exitBluetoothOnekey();
        }

        else if (mBluetooth.getBLEState() == 5) {
            Debugger.d(TAG, "state is closed, ready to open the bluetooth");
            showToast(getResources().getText(R.string.init_device).toString());
            Message msg = mHandler.obtainMessage(OPEN_BLE);
            mHandler.sendMessage(msg);
        }

        else if (mBluetooth.getBLEState() == 6) {
            Debugger.d(TAG, "bluetooth opened， ready to init device");
            showToast(getResources().getText(R.string.init_device).toString());
            Message msg = mHandler.obtainMessage(INIT_BLE);
            mHandler.sendMessage(msg);
        }

    }


    /**
     * Picks div from the screen width alone; widths not listed fall back to 1, as for 1920.
     */
    private void setResolutionDivDpi() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        dpiDiv = (float)(dm.densityDpi);
        dpiDiv = dm.density;

        Debugger.d(TAG, "---screen width,height---: " + dm.widthPixels + "," + dm.heightPixels);
        Debugger.d(TAG, "---screen densityDpi---: " + dpiDiv);

        // Example: width 3840 gives div 0.5, so the view is laid out at 3840x2160.
        switch (width)
        {
            case 1366:
                div = 1.4f;
                break;
            case 1280:
                div = 1.5f;
                break;
            case 1920:
                div = 1;
                break;
            case 3840:
                div = 0.5f;
                break;
            default:
                div = 1;
                break;
        }
    }


    //-------------------------------------------------------the methods of structure-------------------------------------
    @Override
    public void onStart() {
        super.onStart();
        Debugger.d(TAG, "++ ON START ++");
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        Debugger.d(TAG, "+ ON RESUME +");
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        Debugger.d(TAG, "- ON PAUSE -");
    }

    @Override
    public void onStop() {
        super.onStop();
        Debugger.d(TAG, "-- ON STOP --");
    }

    @Override
    public void onDestroy() {
        // The null and flag checks keep unregisterReceiver from being called on a receiver that
        // was never registered.
        if (mReceiver != null && isRegister) {
            unregisterReceiver(mReceiver);
            isRegister = false;
        }

        Debugger.d(TAG, "--- ON DESTROY ---");
        // Releases whatever BluetoothBunch holds before the activity is torn down.
        mBluetooth.unbindBluetooth();
        super.onDestroy();
    }

    /**
     * onkey short click, cancel onkey function and exit.
     */

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        Debugger.d(TAG, "onKeyDown  " + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                clearState();
                break;
            }
            default: {
                if (keyCode == KeyEvent.KEYCODE_HOME) {
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                } else {
                    ret = super.onKeyDown(keyCode, event);
                }
                break;
            }
        }
        return ret;
    }

    //-------------------------------------------------------the methods of structure-------------------------------------

    //-------------------------------------------------------the methods of UI handler-------------------------------------
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both codes end the flow the same way as a Back press.
                case UNSUPPORT_BLE:
                case EXIT_FACTORY:
                {
                    clearState();
                    break;
                }
                // Asks BluetoothBunch to turn the adapter off; the flow continues only when
                // ACTION_STATE_CHANGED arrives in mReceiver.
                case CLOSED_BLE: {
                    mBluetooth.isCloseBLE();
                    break;
                }
                // Asks BluetoothBunch to turn the adapter on; mReceiver posts INIT_BLE once the
                // adapter reports ON.
                case OPEN_BLE: {
                    mBluetooth.isOpenBLE();
                    break;
                }
                // InitBluetooth result 6 with pair state 1 removes the old bond and sets reopen,
                // so the adapter is restarted before searching; pair state 2 goes straight to
                // SEARCH_BLE; result 7 shows the no-HID message and exits after 2 seconds.
                case INIT_BLE: {
                    int mstate = 0;
                    Debugger.d(TAG, "init BLE... ");

                    /**hid‖input service**/
                    mstate = mBluetooth.InitBluetooth(OneKeyActivity.this, targetname);
                    if (mstate == 6) {
                        if (mBluetooth.getPairState() == 1) {
                            reopen = true;
                            Debugger.d(TAG, "bluetooth unbonding");
                            mBluetooth.UnpairdDevice();
                        }

                        else if (mBluetooth.getPairState() == 2) {
                            Message m = mHandler.obtainMessage(SEARCH_BLE);
                            mHandler.sendMessage(m);
                        }
                    }

                    else if (mstate == 7) {
                        showToast(getResources().getString(R.string.no_HIDserver).toString());
                        Message m = mHandler.obtainMessage(EXIT_FACTORY);
                        mHandler.sendMessageDelayed(m, 2000);
                    }

                    break;
                }
                // Same InitBluetooth check as INIT_BLE but without setting reopen, so pair state 2
                // closes the adapter directly and a bond removal only ends in a log message.
                case CLEAR_BLE: {
                    int s = 0;
                    s = mBluetooth.InitBluetooth(OneKeyActivity.this, targetname);
                    if (s == 6) {
                        if (mBluetooth.getPairState() == 1) {
                            Debugger.d(TAG, "close for bluetooth unbonding");
                            mBluetooth.UnpairdDevice();
                        } else if (mBluetooth.getPairState() == 2) {
                            Message m = mHandler.obtainMessage(CLOSED_BLE);
                            mHandler.sendMessage(m);
                        }
                    }
                    break;
                }
                // startTime set here is compared in ACTION_FOUND to decide how soon the pairing UI
                // appears.
                case SEARCH_BLE: {
                    Debugger.d(TAG, "search device...");
                    startTime = System.currentTimeMillis();

                    onekeyView.updateSubTitle(getResources().getText(R.string.find_remote).toString());
                    onekeyView.updateTips(getResources().getText(R.string.find_remote_tips).toString());
                    onekeyView.upeateImgTips(true);
                    onekeyView.updateImg(R.drawable.onekey_press);
                    onekeyView.updateBottomUI(true, false, false);

                    // Further progress comes from ACTION_FOUND and ACTION_DISCOVERY_FINISHED
                    // broadcasts.
                    mBluetooth.StartSearchDevice();
                    break;
                }
                // Only switches the UI to the pairing screen; the bonding itself was started by
                // PairDevice in mReceiver.
                case PAIR_BLE: {
                    Debugger.d(TAG, "bluetooth bonding");
                    onekeyView.updateSubTitle(getResources().getText(R.string.connect_note).toString());
                    onekeyView.updateTips(getResources().getText(R.string.connect_note_tips).toString());
                    onekeyView.upeateImgTips(false);
                    onekeyView.updateImg(R.drawable.onekey_loosen);
                    onekeyView.updateBottomUI(false, true, false);
                    break;
                }
                // The 2-second delay leaves the error text set by mReceiver on screen before
                // exiting.
                case PAIR_FAIL: {
                    Message m = mHandler.obtainMessage(EXIT_FACTORY);
                    mHandler.sendMessageDelayed(m, 2000);
                    break;
                }
                // Waits one second after bonding before the first connect attempt.
                case PAIR_SUCCESS: {
                    Debugger.d(TAG, "bluetooth bond sucess");

                    Message m = mHandler.obtainMessage(CONNECT_BLE);
                    mHandler.sendMessageDelayed(m, 1000);
                    break;
                }
                // Retries once a second on failure. Trace: attempts with again 0 to 5 fail and
                // each reschedules, leaving again at 6; the next failure shows the error and posts
                // DISCONNECT_BLE, so at most seven attempts are made.
                case CONNECT_BLE: {
                    Debugger.d(TAG, "bluetooth connecting");

                    boolean s = mBluetooth.connect();
                    if (s == true) {
                        onekeyView.updateSubTitle(getResources().getText(R.string.connect_sucess).toString());
                        onekeyView.updateTips("");
                        onekeyView.upeateImgTips(false);
                        onekeyView.updateBottomUI(false, false, true);
                        Debugger.d(TAG, "bluetooth connect success");
                        // On success the result screen stays up for 3 seconds before exit.
                        Message m = mHandler.obtainMessage(EXIT_FACTORY);
                        mHandler.sendMessageDelayed(m, 3000);
                    }

                    else {
                        Debugger.d(TAG, "bluetooth connect fail,connect again:" + again);
                        if (again < 6) {
                            Message m = mHandler.obtainMessage(CONNECT_BLE);
                            mHandler.sendMessageDelayed(m, 1000);
                        }

                        else if (again == 6) {
                            onekeyView.updateSubTitle(getResources().getText(R.string.error_connect_tips).toString());
                            onekeyView.updateTips("");
                            onekeyView.upeateImgTips(false);
                            Message m = mHandler.obtainMessage(DISCONNECT_BLE);
                            mHandler.sendMessageDelayed(m, 1000);
                        }
                        again++;
                    }
                    break;
                }

                // Resets the retry counter, then exits after 3 seconds so the connect error stays
                // readable.
                case DISCONNECT_BLE: {
                    Debugger.d(TAG, "bluetooth connect failed,exit");
                    again = 0;
                    Message m = mHandler.obtainMessage(EXIT_FACTORY);
                    mHandler.sendMessageDelayed(m, 3000);
                    break;
                }
                // Any code not listed above is treated as an error and ends the flow after 2
                // seconds.
                default: {
                    Debugger.d(TAG, "error!!!");
                    Message m = mHandler.obtainMessage(EXIT_FACTORY);
                    mHandler.sendMessageDelayed(m, 2000);
                    break;
                }
            }
        }
    };
    //---------------------------------------------------------------the methods of UI handler-------------------------------

    //-------------------------------------------------------------the methods of onkey click------------------------------

    public void exitBluetoothOnekey() {
        finish();
    }

    /**
     * Resets both retry counters, cancels the Bluetooth work in progress and removes every pending
     * handler message (null token matches all), so no delayed step fires after finish.
     */
    public void clearState() {
        Debugger.d(TAG, "runing clearState!");
        SearchAgain = 0;
        again = 0;
        mBluetooth.isCancel();
        mHandler.removeCallbacksAndMessages(null);
        exitBluetoothOnekey();
    }

    private void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
    }
    //-------------------------------------------------------------the methods of onkey click------------------------------

    //------------------------------------------------------------the receiver of bluetooth adapter state--------------------

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                //found one device
                if (device != null && device.getName() != null) {
                    Debugger.d(TAG, "ACTION_FOUND ----> device name : " + device.getName());
                    //skip already bonded devices
                    if (isFindDevice == false && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                        if (device.getName().equals(targetname) || device.getName().startsWith("coocaa_dev")) {
                            isFindDevice = true;

                            Debugger.d(TAG, "begin to bond device, addrs: " + device.getName() + ", " + device.getAddress());

                            /**try to pair async with remote device**/
                            remoteDevice = device;
                            mBluetooth.PairDevice(remoteDevice);
                            endTime = System.currentTimeMillis();
                            Debugger.d(TAG, "startTime-endTime: " + (endTime - startTime));
                            // If the device turned up over 3 seconds after the search began, the
                            // pairing UI shows at once; otherwise it waits 2 seconds. Example:
                            // found after 1200 ms, so PAIR_BLE is posted with a 2000 ms delay.
                            if (endTime - startTime > 3000) {
                                Message m = mHandler.obtainMessage(PAIR_BLE);
                                mHandler.sendMessage(m);
                            }
                            else {
                                Message m = mHandler.obtainMessage(PAIR_BLE);
                                mHandler.sendMessageDelayed(m, 2000);
                            }

                        }
                        else {
                            isFindDevice = false;
                        }
                    }
                }
            }

            else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // Only devices with a matching name are acted on; bond changes of other devices
                // are logged and ignored.
                final BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Debugger.d(TAG, "ACTION_BOND_STATE_CHANGED" + " & device.getBondState: " + mDevice.getBondState());
                if (mDevice.getName() != null
                        && (mDevice.getName().equals(targetname) || mDevice.getName().startsWith("coocaa_dev"))) {

                    isFindDevice = false;
                    // Reset found flag
                    if (mDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        Debugger.d(TAG, "bond_state_changed : state bonded. ready to connect device");

                        /**begin to connect bluetooth device**/
                        remoteDevice = mDevice;
                        // PairDevice is called again with the now bonded device before
                        // PAIR_SUCCESS starts the connect step one second later.
                        mBluetooth.PairDevice(remoteDevice);

                        isDeviceBonding = false;
                        Message m = mHandler.obtainMessage(PAIR_SUCCESS);
                        mHandler.sendMessageDelayed(m, 1000);
                    }
                    else if (mDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        // BOND_NONE has three outcomes: with pair state 1 and bonding begun it is
                        // a pairing failure; with another pair state and reopen set it is the old
                        // bond being cleared, so the adapter is restarted; otherwise it is only
                        // logged.
                        if (mBluetooth.getPairState() == 1) {
                            if(isDeviceBonding == true)
                            {
                                Debugger.d(TAG, "send message pair_fail");
                                onekeyView.updateSubTitle(getResources().getText(R.string.error_pair_tips).toString());
                                onekeyView.updateTips("");
                                onekeyView.upeateImgTips(false);
                                Message m = mHandler.obtainMessage(PAIR_FAIL);
                                mHandler.sendMessage(m);
                            }
                        }
                        else {
                            if (reopen) {
                                Debugger.d(TAG, "start reboot bluetooth");
                                Message m = mHandler.obtainMessage(CLOSED_BLE);
                                mHandler.sendMessage(m);
                            }
                            else {
                                Debugger.d(TAG, "clear over to close bluetooth");
                            }
                        }
                    }
                    else if (mDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                        isDeviceBonding = true;
                    }
                }
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                Debugger.d(TAG, "ACTION_DISCOVERY_STARTED");
            }

            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Debugger.d(TAG, "ACTION_DISCOVERY_FINISHED");
                // When a scan ends without a paired device it is restarted while SearchAgain is 0
                // or 1, giving three scans in all; after the third the not-found message is shown
                // and PAIR_FAIL exits.
                if (mBluetooth.getPairBLEDevice() == null) {
                    if (SearchAgain < 2) {
                        Debugger.d(TAG, "device not found SearchAgain =" + SearchAgain);
                        mBluetooth.StartSearchDevice();
                        SearchAgain++;
                    } else {
                        Debugger.d(TAG, "discovery more than limit. device not found");
                        onekeyView.updateSubTitle(getResources().getText(R.string.error_found_tips).toString());
                        onekeyView.updateTips("");
                        onekeyView.upeateImgTips(false);
                        Message m = mHandler.obtainMessage(PAIR_FAIL);
                        mHandler.sendMessage(m);
                    }
                }
            }
            else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                Debugger.d(TAG, "ACTION_STATE_CHANGED");
                // Branches on the state last stored in BluetoothBunch, not on the broadcast's
                // previous state; a missing EXTRA_STATE reads as STATE_OFF, and the turning-on or
                // turning-off states match neither test and are ignored.
                if (mBluetooth.getBLEState() == 6)     //close before
                {
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_ON) {
                        Debugger.d(TAG, "close bluetooth fail");
                        Message m = mHandler.obtainMessage(EXIT_FACTORY);
                        mHandler.sendMessage(m);
                    } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_OFF) {
                        // Adapter off while stored as opened: without reopen the flow is over;
                        // with reopen the state is set to 5 and the adapter turned back on.
                        if (reopen == false) {
                            Debugger.d(TAG, "close bluetooth");
                            Message m = mHandler.obtainMessage(EXIT_FACTORY);
                            mHandler.sendMessage(m);
                        } else {
                            Debugger.d(TAG, "re_open bluetooth");
                            mBluetooth.setBLEState(5);
                            Message m = mHandler.obtainMessage(OPEN_BLE);
                            mHandler.sendMessage(m);
                        }
                    }
                } else if (mBluetooth.getBLEState() == 5)      //open before
                {
                    /**receive oopen state**/
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_ON) {

                        // Adapter on after an open request: reopen is cleared, the state stored as
                        // 6 and INIT_BLE re-run, which now finds no old bond to remove.
                        if (reopen) {
                            reopen = false;
                            Debugger.d(TAG, "reopen bluetooth success");
                        } else {
                            Debugger.d(TAG, "open bluetooth success");
                        }
                        /**begin to discover the search device when bluetooth is adapter**/
                        mBluetooth.setBLEState(6);
                        Message m = mHandler.obtainMessage(INIT_BLE);
                        mHandler.sendMessage(m);

                    } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_OFF) {
                        Debugger.d(TAG, "open bluetooth fail");
                        Message m = mHandler.obtainMessage(EXIT_FACTORY);
                        mHandler.sendMessage(m);
                    }
                }
            }
        }
    };
    //------------------------------------------------------------the receiver of bluetooth adapter state--------------------

}
