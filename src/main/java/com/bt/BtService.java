package com.bt;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.common.SharedPreferenceHelper;
import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.PrinterCallback;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.util.UUID;

/**
 * Locally bound service that owns the printer's Bluetooth socket. Its run() performs the blocking
 * connect on a worker thread started by connectToPrinter.
 */
public class BtService extends Service implements Runnable {


    /**
     * Standard Serial Port Profile UUID, used for the RFCOMM connection to the printer.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    public BluetoothSocket mBluetoothSocket;

    /**
     * START_STICKY lets the system recreate the service after it is killed, in which case
     * onStartCommand can receive a null intent.
     */
    int mStartMode = START_STICKY;
    IBinder mBinder = new MyBinder();
    boolean mAllowRebind = true;
    CallbackFromService callbackFromService;
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Once true, connectToPrinter and printDocument only answer "ResetError". Nothing in this
     * class clears it, so only a new service instance can connect again.
     */
    private boolean isRestartRequired = false;
    /** The worker thread of the latest connect; a connect is not started again while it runs. */
    private Thread connectThread;

    /*PRINTER INITILIZATION*/
    byte FONT_TYPE;
    BluetoothConnection bluetoothConnection;
    EscPosPrinter printer = null;

    /** Called when the service is being created. */
     @Override
     public void onCreate() {
         sharedPreferenceHelper= new SharedPreferenceHelper(getBaseContext());
         Log.e("BTService---->", "onCreate()");
     }

      /** The service is starting, due to a call to startService() */

     @Override
     public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("BTService---->", "onStartCommand()");
         return mStartMode;
     }

      /** A client is binding to the service with bindService()*/

     @Override
     public IBinder onBind(Intent intent) {
         return mBinder;
     }

     @Override
     public boolean onUnbind(Intent intent) {
         // All clients have unbound with unbindService()
         return mAllowRebind;
     }

      /** A client is binding to the service with bindService(),
       * after onUnbind() has already been called */

     @Override
     public void onRebind(Intent intent) {
        super.onRebind(intent);
     }

      /** The service is no longer used and is being destroyed */

     @Override
     public void onDestroy() {
        Log.e("BTService---->", "onDestroy()");
         closeSocket(mBluetoothSocket);
         stopSelf();
     }

     /** Main back ground Task for connect bluetooth */

     @Override
     public void run() {

         try {
             mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
             // Discovery is cancelled before connecting because an active scan slows the RFCOMM
             // connect.
             mBluetoothAdapter.cancelDiscovery();
             // Blocks until connected or failed, which is why run() is called on its own thread.
             mBluetoothSocket.connect();
             Log.d("e", "ConnectToSocket");
             // The callback runs on this worker thread, not on the UI thread.
             callbackFromService.messageFromService("Connected");
         } catch (IOException e) {
             Log.d("e", "CouldNotConnectToSocket",e);
             closeSocket(mBluetoothSocket);
             callbackFromService.messageFromService("NotConnectedError");
         }
     }

    /** Closes the socket, the printer connection and the printer */

     private void closeSocket(BluetoothSocket socket) {
         // Also clears mBluetoothSocket even when a different socket is passed in, and tears down
         // the printer connection.
         try {
             if (socket != null)
                 socket.close();
             mBluetoothSocket = null;

             if (bluetoothConnection != null && bluetoothConnection.isConnected()) {
                 bluetoothConnection.disconnect();
             }
             if (printer != null) {
                 printer.disconnectPrinter();
             }

             Log.d("e", "SocketClosed");
         } catch (IOException ex) {
             Log.d("e", "CouldNotCloseSocket");
         }
     }

     /** This is class that can be used to local binding with Activity */

     public class MyBinder extends Binder {
         public BtService getService() {
             return BtService.this;
         }
     }

    /** RegisterClient used for set Activity as interface to pass message */
     public void registerClient(Activity activity){
        // The activity must implement CallbackFromService, or this cast throws ClassCastException.
        // It must be registered before any connect or print call, because those report through it.
        callbackFromService = (CallbackFromService) activity;
    }

     /** Callback Interface for send message to activity */
     public interface CallbackFromService {
         public void messageFromService(String str);
       }

     /** Returns whether the printer socket is connected */
     public boolean isPrinterConnected(){
        if (mBluetoothSocket != null) {
            if (mBluetoothSocket.isConnected()) {
                return true;
            }
        }
         return false;
     }



    /** Starts connecting to the saved printer unless it is already connected or connecting */
    public void connectToPrinter() {

        if (isRestartRequired) {
            callbackFromService.messageFromService("ResetError");
            return;
        }


        if (isPrinterConnected()){

            callbackFromService.messageFromService("AlreadyConnected");
            return;
        }


     mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
     if (mBluetoothAdapter  == null) {
         callbackFromService.messageFromService("Device Not Support Bluetooth");

     } else if (!mBluetoothAdapter.isEnabled()) {

            callbackFromService.messageFromService("EnableBT");

     } else if(sharedPreferenceHelper.getSharedValue("DeviceAddress").equals("N/A")){

     callbackFromService.messageFromService("DeviceList");

     } else if (connectThread == null || !connectThread.isAlive()) {

     mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(sharedPreferenceHelper.getSharedValue("DeviceAddress"));
     callbackFromService.messageFromService("Connecting");
     connectThread = new Thread(this);
     connectThread.start();
     }

    }





    /**
     * The connection is created once and reused for later prints while its socket stays
     * connected; after a reconnect it wraps the new socket. The printer object is rebuilt on
     * each call.
     */
    public void printDocument(String customerReceipt, int customerCopies,String kitchenReceipt,int kitchenCopies,PrinterCallback docPrintListener) {
         Log.e("printDocument",customerReceipt);
        if (isRestartRequired) {
            callbackFromService.messageFromService("ResetError");
            return;
        }


        if (bluetoothConnection == null || !bluetoothConnection.isConnected()){
         bluetoothConnection = BluetoothPrintersConnections.selectFirstPaired(mBluetoothSocket);
        }

        if (bluetoothConnection == null){
            callbackFromService.messageFromService("ResetError");
            return;
        }



        try {
            printer = new EscPosPrinter(bluetoothConnection, 500, 70f, 45);

            // Printing runs off the calling thread. Its callbacks and the error path below run on
            // this new thread.
            new Thread(() -> {

               try {

                   testPrint();


                   // Each right double quotation mark is replaced with two apostrophes, e.g. say
                   // ”hi” becomes say ''hi''.
                   printer.printFormattedTextAndCut(customerReceipt.replace("\u201d", "''"), customerCopies, kitchenReceipt, kitchenCopies,docPrintListener);

               }catch (Exception e){

                   e.printStackTrace();
                   callbackFromService.messageFromService("ResetError");
                   // A print failure closes everything and blocks further use until restart.
                   closeSocket(mBluetoothSocket);
                   isRestartRequired = true;
               }

            }).start();
        } catch (EscPosConnectionException e) {
            e.printStackTrace();
            closeSocket(mBluetoothSocket);
            callbackFromService.messageFromService("ResetError");
            isRestartRequired = true;
        }

    }

    private void testPrint() {
    }
 }
