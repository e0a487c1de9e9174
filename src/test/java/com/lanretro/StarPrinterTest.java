package com.lanretro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.common.TestActivity;
import com.printerstart.ModelCapability;
import com.printerstart.PrinterSettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import printer.port.Port;

@RunWith(RobolectricTestRunner.class)
public class StarPrinterTest {
    private static final String PRINTER = "00:11:62:1F:CB:5B";

    @Test
    public void testScreenRegistersThePrinterAndPrintsTheSampleReceipt() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(PRINTER)));
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals(ModelCapability.getModel("mC-Print3-L0197"), new PrinterSettingManager(screen).getPrinterSettings().getModelIndex());
        AppRun.settle();   // the port is used off the main thread
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_error)).getText().toString());
    }

    @Test
    public void testScreenShowsThePortErrorWhenThePrinterIsNotPaired() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        TextView error = screen.findViewById(R.id.tv_error);
        AppRun.waitUntil(() -> error.length() > 0);   // the port is used off the main thread
        assertEquals("Printer not found: BT:" + PRINTER, error.getText().toString());
    }

    @Test
    public void tcpPortWritesReadsAndCloses() throws Exception {
        try (ServerSocket printer = new ServerSocket(9100, 1, InetAddress.getLoopbackAddress())) {
            Port port = Port.openPort("TCP:127.0.0.1", "", 3000, null);
            try (Socket peer = printer.accept()) {
                port.write(new byte[]{0x1b, 0x40, 'h', 'i'}, 0, 4);
                byte[] got = new byte[4];
                InputStream in = peer.getInputStream();
                for (int n = 0; n < 4; ) n += in.read(got, n, 4 - n);
                assertArrayEquals(new byte[]{0x1b, 0x40, 'h', 'i'}, got);
                peer.getOutputStream().write(new byte[]{0x23, 0x01});
                byte[] status = new byte[2];
                assertEquals(2, port.read(status, 0, 2));
                assertArrayEquals(new byte[]{0x23, 0x01}, status);
            }
            Port.closePort(port);
            assertEquals(0, Port.ports.size());
        }
    }
}
