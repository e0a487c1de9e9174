// Small replacement of the ESC/POS printer library's Bluetooth connection, written from its callers in this app.
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to a Bluetooth socket that is already connected; it never connects by itself.
 */
public class BluetoothConnection {

    private final BluetoothSocket socket;

    public BluetoothConnection(BluetoothSocket socket) {
        this.socket = socket;
    }

    public boolean isConnected() {
        return socket.isConnected();
    }

    public void write(byte[] bytes) throws EscPosConnectionException {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            throw new EscPosConnectionException("Unable to send data to the printer: " + e.getMessage());
        }
    }

    public void disconnect() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
