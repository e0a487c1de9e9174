/*
 * Receives Bluetooth broadcasts and handles each recognized action: finding a device shows a toast
 * and logs, while link connect, disconnect request, disconnect and end of discovery only log. One
 * shared instance is handed out by getInstance, and a listener can be stored on it through
 * setListner.
 */
package com.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class BluetoothStateConnectListner extends BroadcastReceiver {

    private static BluetoothStateConnectListner instance;
    private BluetoothStateConnectListner(){


    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static BluetoothStateConnectListner getInstance(){

        if(instance == null){
            instance = new BluetoothStateConnectListner();
        }
        return  instance;
    }

    public void setListner(BluetoothStateConnectList bluetoothStateConnectList){

        this.bluetoothStateList=bluetoothStateConnectList;
    }


    BluetoothStateConnectList bluetoothStateList;

    public interface BluetoothStateConnectList{
        void onBluetoothStateConnectListner(int bluetoothStateConnect);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

      // Only ACTION_FOUND gives visible feedback; the other matched actions just log, and
      // unmatched actions do nothing.
      if (BluetoothDevice.ACTION_FOUND.equals(action)) {
          Toast.makeText(context, "Device found", Toast.LENGTH_LONG).show();


            Log.e("device", "Device Connect found");

      } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
      {

            Log.e("device", "Device Connectedggggg");

        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
      {
          Log.e("device", "Device disconvery findish");

      } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action))
      {
            Log.e("device", "Device disconnedft request ");

        }else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
      {
          Log.e("device", "Device disconnectdd");
      }

        
    }
}
