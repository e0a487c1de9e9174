package com.lanretro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.widget.TextView;

import com.common.TestActivity;
import com.printerstart.ModelCapability;
import com.printerstart.PrinterSettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import printer.port.Port;
import printer.port.PortException;
import printer.port.UsbPrinterPort;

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

    @Test
    public void tcpPortOpenedTwiceStaysOpenUntilBothClose() throws Exception {
        try (ServerSocket printer = new ServerSocket(9100, 1, InetAddress.getLoopbackAddress())) {
            Port first = Port.openPort("TCP:127.0.0.1", "", 3000, null);
            Port second = Port.openPort("TCP:127.0.0.1", "", 3000, null);
            try (Socket peer = printer.accept()) {
                Port.closePort(first);
                second.write(new byte[]{'h', 'i'}, 0, 2);
                assertArrayEquals(new byte[]{'h', 'i'}, peer.getInputStream().readNBytes(2));
            }
            Port.closePort(second);
            assertEquals(0, Port.ports.size());
        }
    }

    @Test
    public void usbPortThatFailsToReopenTriesAgainOnTheNextWrite() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UsbManager usb = app.getSystemService(UsbManager.class);
        UsbInterface printing = new UsbInterface(0, 0, null, 7, 1, 2);
        printing.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        shadowOf(usb).addOrUpdateUsbDevice(usbPrinter(printing), true);
        UsbPrinterPort port = new UsbPrinterPort("USB:1", "", 1000, app);
        port.close();
        shadowOf(usb).addOrUpdateUsbDevice(usbPrinter(), true); // plugged back without its interface
        for (int write = 0; write < 2; write++)
            assertThrows(PortException.class, () -> port.write(new byte[]{0x1b, 0x40}, 0, 2));
    }

    private static UsbDevice usbPrinter(UsbInterface... interfaces) {
        UsbConfiguration config = new UsbConfiguration(1, null, 0, 0);
        config.setInterfaces(interfaces);
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0519, 0x0001, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[]{config}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            public String getSerial(String packageName) { return null; }
        });
    }
}
