// A plain stand-in for the Star Micronics printer SDK's port (no device SDK here), written from its callers in this app.
package com.starmicronics.stario;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.io.ByteArrayOutputStream;

/**
 * No printer is reached: written bytes stay in this port. A BT: printer must be paired with the host's
 * Bluetooth adapter, which must be on; it then reports online.
 */
public class StarIOPort {

    /**
     * What endCheckedBlock reports.
     */
    public static class Status {
        public boolean offline;
    }

    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    /**
     * Accepts port names of the form BT:..., TCP:... or USB:...; any other name throws.
     */
    public static StarIOPort getPort(String portName, String portSettings, int timeoutMillis, Context context) throws StarIOPortException {
        if (portName == null || !portName.matches("(BT|TCP|USB):.+")) {
            throw new StarIOPortException("Unknown port: " + portName);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (portName.startsWith("BT:") && (adapter == null || !adapter.isEnabled()
                || !adapter.getBondedDevices().contains(adapter.getRemoteDevice(portName.substring(3))))) {
            throw new StarIOPortException("Printer not found: " + portName);
        }
        return new StarIOPort();
    }

    public static void releasePort(StarIOPort port) throws StarIOPortException {
    }

    public Status beginCheckedBlock() throws StarIOPortException {
        return new Status();
    }

    public void writePort(byte[] data, int offset, int size) throws StarIOPortException {
        written.write(data, offset, size);
    }

    public Status endCheckedBlock() throws StarIOPortException {
        return new Status();
    }
}
