/*
 * Receives Bluetooth adapter state broadcasts and forwards each new state as an int to the single
 * callback given to the constructor; the class does not register itself.
 */
package com.bt;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for BluetoothAdapter.ACTION_STATE_CHANGED; passes the new adapter state on.
 */
public class BluetoothStateOnOffListner extends BroadcastReceiver {

    /**
     * Set once in the constructor; every broadcast goes to it.
     */
    BluetoothStateOnOffList bluetoothStateList;

    public BluetoothStateOnOffListner(BluetoothStateOnOffList bluetoothStateOnOffList) {

        this.bluetoothStateList = bluetoothStateOnOffList;
    }

    public interface BluetoothStateOnOffList {
        void onBluetoothStateOnOffListner(int state);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // One of BluetoothAdapter.STATE_OFF, STATE_TURNING_ON, STATE_ON, STATE_TURNING_OFF.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        // An intent lacking the state extra delivers BluetoothAdapter.ERROR to the callback.
        bluetoothStateList.onBluetoothStateOnOffListner(state);
    }
}
