// Small replacement of the ESC/POS printer library's connection finder, written from its callers in this app.
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothSocket;

public class BluetoothPrintersConnections {

    /**
     * Wraps the socket the caller has already connected. Returns null when there is no connected socket.
     */
    public static BluetoothConnection selectFirstPaired(BluetoothSocket socket) {
        return socket != null && socket.isConnected() ? new BluetoothConnection(socket) : null;
    }
}
