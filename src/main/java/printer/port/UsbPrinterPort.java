/*
 * Finds a matching USB printer among the attached devices, opens it, and moves bytes to and from
 * it with bulk transfers. The constructor stores the port name, model and timeout and then calls
 * open. open picks a device by index or by serial or port id, claims interface 0 and records its
 * IN and OUT endpoints. write and read call open first, and open returns at once while a device is
 * held. close releases the connection and clears device, so the next read or write opens the
 * device again. Below Android N the search also reads sysfs through listStarDevices and
 * readFileText.
 */
package printer.port;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class UsbPrinterPort extends Port
{
    /**
     * Selects which product id list open searches, set from the port name prefix: PRINTER uses
     * printerProductIds, VENDOR uses vendorProductIds, and EITHER tries both, printer ids first.
     */
    public enum DeviceKind
    {
        PRINTER, VENDOR, EITHER
    }

    /**
     * Product ids of vendor id 1305 (0x0519) that are opened with vendorMode true. This changes
     * the force flag of claimInterface and adds a control transfer before each read.
     */
    public static final int[] vendorProductIds = {0x0002, 0x0004, 0x0006, 0x000A, 0x000C, 0x000E};
    /**
     * Product ids of the same vendor that are opened with vendorMode false.
     */
    public static final int[] printerProductIds = {0x0001, 0x0003, 0x0005, 0x0009, 0x000B, 0x000F, 0x0011, 0x0015, 0x0017, 0x0043, 0x0047, 0x0049, 0x004B, 0x004D};

    /**
     * This field is static and each constructor assigns it, so the context of the most recently
     * built port is the one every instance uses in open.
     */
    public static Context context;
    public DeviceKind kind;
    public String portName;
    public String model;
    public UsbDevice device;
    public UsbEndpoint inEndpoint, outEndpoint;
    public UsbDeviceConnection connection;
    public UsbManager usbManager;
    public UsbInterface usbInterface;
    public boolean vendorMode;
    /**
     * Used as the timeout of every bulk and control transfer in read and write.
     */
    public int timeout;

    /**
     * Collects the serial numbers of all attached devices with vendor id 0x0519 and reports
     * whether any non-empty serial appears twice. From Android N the serials come from UsbManager.
     * From Q each device must first be granted permission, with a wait of up to 10 s, or a
     * PortException is thrown. Below N the serials come from the sysfs files read by
     * listStarDevices.
     */
    public static boolean hasDuplicateSerial(Context context) throws PortException
    {
        List<String> list = new ArrayList<>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            UsbManager um = (UsbManager)context.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = um.getDeviceList();
            for(UsbDevice device : deviceList.values())
            {
                if(device.getVendorId() != 0x0519)
                    continue;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    UsbPermissionRequester usbPermission = new UsbPermissionRequester(context, 10000);
                    if(!usbPermission.ensurePermission(device))
                        throw new PortException("Permission denied", -1);
                }
                String sn = device.getSerialNumber();
                // A device whose serial cannot be read is left out of the comparison.
                if(sn == null)
                    continue;
                list.add(sn);
            }
        }
        else
        {
            HashMap<String, HashMap<String, String>> starDevices = listStarDevices();
            for(HashMap<String, String> item : starDevices.values())
            {
                list.add(item.get("serial"));
            }
        }
        boolean hassame = false;

        // Pairwise comparison. For example, ["A", "", "A"] gives true. ["", ""] gives false,
        // because an empty entry is skipped as the first of a pair and cannot equal a non-empty
        // one.
        for(int i = 0; i < list.size(); i++)
        {
            if(list.get(i).isEmpty())
                continue;
            for(int j = i+1; j < list.size(); j++)
            {
                if(list.get(i).equals(list.get(j)))
                    hassame=true;
            }
        }

        return hassame;
    }

    /**
     * Sends size bytes of data, starting at offset, in bulk transfers of at most 16384 bytes on
     * outEndpoint, opening the device first if needed. Example: 40000 bytes that are fully
     * accepted go out as 16384, 16384 and 7232 bytes.
     */
    @Override
    public void write(byte[] data, int offset, int size) throws PortException
    {
        open();

        byte[] buffer = new byte[size];
        System.arraycopy(data, offset, buffer, 0, size);
        int index = 0;
        while(index < size)
        {
            int written = connection.bulkTransfer(outEndpoint, buffer, Math.min(16384, buffer.length), timeout);
            // A zero-byte transfer leaves the rest unsent, which fails the write.
            if(written == 0)
            {
                throw new PortException("unable to write", -1);
            }
            if(written < 0)
            {
                throw new PortException("unable to claim write", -1);
            }
            // The buffer is rebuilt from the bytes still unsent, so each transfer starts at
            // data[offset + index].
            index += written;
            buffer = new byte[size - index];
            System.arraycopy(data, offset + index, buffer, 0, buffer.length);
        }
    }

    /**
     * Selects and connects the device named by portName. Because a held device makes it return at
     * once, it can be called before every transfer. Most failures after a device is chosen call
     * close before throwing PortException, so no half-open connection is kept.
     */
    public final void open() throws PortException
    {

        if (device != null) {
            return;
        }

        // The prefix check ignores case. A name with none of the three prefixes leaves kind as it
        // was.
        if (portName.toUpperCase().startsWith("USB:")) {
            kind = UsbPrinterPort.DeviceKind.EITHER;
        } else if (portName.toUpperCase().startsWith("USBVEN:")) {
            kind = UsbPrinterPort.DeviceKind.VENDOR;
        } else if (portName.toUpperCase().startsWith("USBPRN:")) {
            kind = UsbPrinterPort.DeviceKind.PRINTER;
        }

        // Opening is refused when two attached devices share a serial, since a serial would then
        // not identify one device.
        if(hasDuplicateSerial(context))
        {
            throw new PortException("USB serial number is duplicated.",-1);
        }

        String serial = "";
        int deviceIndex = 1;

        // The text after the first colon selects the device. Digits only, e.g. "USB:2", mean the
        // 2nd matching device. Other text, e.g. "USB:SN:1234" or "USB:1-3", is matched as a serial
        // or port id. An empty suffix leaves deviceIndex at 1, the first match, and "0" gives
        // deviceIndex 0 and is matched as a serial.
        int start = portName.indexOf(":") + 1;
        if (portName.length() > start) {
            serial = portName.substring(start);
            try {
                boolean isInteger = true;
                for(int i = 0; i < serial.length(); i++){
                    if (!Character.isDigit(serial.charAt(i))){
                        isInteger = false;
                        break;
                    }
                }
                if (isInteger) {
                    deviceIndex = Integer.parseInt(serial);
                } else {
                    deviceIndex = 0;
                }
                if (deviceIndex != 0) {
                    serial = "";
                }
            } catch (NumberFormatException e) {
                serial = "";
                deviceIndex = 1;
            }
        }

        boolean unifiedInterfaceMode = model.toUpperCase(Locale.US).contains("ESCPOS");
        usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);

        // get the list of connected devices
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        if (deviceList.isEmpty()) {
            throw new PortException("Cannot find printer", -1);
        }

        Set<String> deviceNames = deviceList.keySet();
        int size = deviceNames.size();
        String[] deviceName = new String[size];
        deviceNames.toArray(deviceName);

        // The search walks the key array of the device map, so "the n-th device" follows that
        // map's iteration order.
        UsbDevice candidate = null;
        if (deviceIndex > 0) {
            // select the deviceIndex-th matching device
            int index = 0;

            search:
            {
                // index counts each product id match in turn. With kind EITHER, a device is
                // checked against printerProductIds first. Example: "USB:2" with two matching
                // printers stops on the second one met and sets vendorMode false.
                for (int i = 0; i < size; i++) {
                    candidate = deviceList.get(deviceName[i]);
                    if (candidate.getVendorId() == 1305) {
                        if ((kind == UsbPrinterPort.DeviceKind.EITHER) || (kind == UsbPrinterPort.DeviceKind.PRINTER)) {
                            for (int j = 0; j < printerProductIds.length; j++) {
                                if (printerProductIds[j] == candidate.getProductId()) {
                                    index++;
                                }
                                if (index == deviceIndex) {
                                    vendorMode = false;
                                    break search;
                                }
                            }
                        }
                        if ((kind == UsbPrinterPort.DeviceKind.EITHER) || (kind == UsbPrinterPort.DeviceKind.VENDOR)) {
                            for (int k = 0; k < vendorProductIds.length; k++) {
                                if (vendorProductIds[k] == candidate.getProductId()) {
                                    index++;
                                }
                                if (index == deviceIndex) {
                                    vendorMode = true;
                                    break search;
                                }
                            }
                        }
                    }
                }
                // Each match leaves the labelled block through break search and skips this reset,
                // so candidate ends as null only when nothing matched.
                candidate = null;
            }
        } else {
            // select the device whose serial number or port id matches
            search:
            {
                // A candidate must match a product id, be granted permission (which may wait for
                // the user) and have at least one interface before its identity is compared with
                // serial.
                for (int p = 0; p < size; p++) {
                    candidate = deviceList.get(deviceName[p]);
                    if (candidate.getVendorId() == 1305) {
                        if ((kind == UsbPrinterPort.DeviceKind.EITHER) || (kind == UsbPrinterPort.DeviceKind.PRINTER)) {
                            for (int j = 0; j < printerProductIds.length; j++) {
                                if ((printerProductIds[j] == candidate.getProductId()) && (ensurePermission(context, candidate)) && (candidate.getInterfaceCount() > 0))
                                {
                                    // Below Android N the device is probed directly: interface 0
                                    // is claimed, up to 257 bytes are read with a control
                                    // transfer, and the interface and connection are released
                                    // before matching.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                        UsbInterface probeInterface = candidate.getInterface(0);
                                        UsbDeviceConnection probeConnection = usbManager.openDevice(candidate);
                                        probeConnection.claimInterface(probeInterface, true);
                                        byte[] buf = new byte[257];
                                        int len = probeConnection.controlTransfer(161, 0, 0, 0, buf, 257, 200);
                                        probeConnection.releaseInterface(probeInterface);
                                        probeConnection.close();
                                        String probeText = "";
                                        // Bytes 0 and 1 of the reply are skipped as a length
                                        // prefix, and the rest is widened byte by byte into
                                        // probeText.
                                        for (int i = 2; i < len; i++) {
                                            probeText = probeText + (char)buf[i];
                                        }
                                        // First match: a sysfs entry with the same device number
                                        // whose non-empty serial occurs in serial. For example,
                                        // sysfs serial "1234" matches the port name text
                                        // "SN:1234".
                                        HashMap<String, HashMap<String, String>> list = listStarDevices();
                                        int devid = getDeviceNumber(candidate);
                                        Iterator it = list.keySet().iterator();
                                        while (it.hasNext()) {
                                            HashMap<String, String> item = list.get(it.next());
                                            if (devid == Integer.parseInt(item.get("devnum"))) {
                                                String sn = item.get("serial");
                                                if ((sn.length() != 0) && (serial.contains(sn))){
                                                    vendorMode = false;
                                                    break search;
                                                }
                                            }
                                        }
                                        // Second match: the probe reply text contains serial,
                                        // unless serial uses the "SN:" form.
                                        if ((!serial.startsWith("SN:")) && (probeText.contains(serial))) {
                                            vendorMode = false;
                                            break search;
                                        }
                                        // Third match: serial is a sysfs directory name whose
                                        // devnum equals this device's number. When serial is no
                                        // such name, get returns null and the resulting exception
                                        // is ignored.
                                        try {
                                            if (getDeviceNumber(candidate) == Integer.parseInt(listStarDevices().get(serial).get("devnum"))) {
                                                vendorMode = false;
                                                break search;
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    } else {
                                        // From Android N, serial matches after dropping its first
                                        // three characters ("SN:1234" against "1234"), or as it
                                        // is, or as the port id from toPortId.
                                        String usbSerial = candidate.getSerialNumber();
                                        String usbDeviceName = toPortId(candidate.getDeviceName());
                                        if ((serial.length() >= 3 && serial.substring(3).equals(usbSerial)) || (serial.equals(usbSerial)) || (serial.equals(usbDeviceName))) {
                                            vendorMode = false;
                                            break search;
                                        }
                                    }
                                }
                            }
                        }

                        // The vendor branch repeats the same matching against vendorProductIds and
                        // sets vendorMode true. Its probe uses a different control request type.
                        if ((kind == UsbPrinterPort.DeviceKind.EITHER) || (kind == UsbPrinterPort.DeviceKind.VENDOR)) {
                            for (int k = 0; k < vendorProductIds.length; k++) {
                                if ((vendorProductIds[k] == candidate.getProductId()) && (ensurePermission(context, candidate)) && (candidate.getInterfaceCount() > 0)) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                        UsbInterface probeInterface = candidate.getInterface(0);
                                        UsbDeviceConnection probeConnection = usbManager.openDevice(candidate);
                                        probeConnection.claimInterface(probeInterface, true);
                                        byte[] buf = new byte[257];
                                        int len = probeConnection.controlTransfer(192, 0, 0, 0, buf, 257, 200);
                                        probeConnection.releaseInterface(probeInterface);
                                        probeConnection.close();
                                        String probeText = "";
                                        for (int i = 2; i < len; i++) {
                                            probeText = probeText + (char)buf[i];
                                        }
                                        HashMap<String, HashMap<String, String>> list = listStarDevices();
                                        int devid = getDeviceNumber(candidate);
                                        Iterator it = list.keySet().iterator();
                                        while (it.hasNext()) {
                                            HashMap<String, String> item = list.get(it.next());
                                            if (devid == Integer.parseInt(item.get("devnum"))) {
                                                String sn = item.get("serial");
                                                if ((sn.length() != 0) && (serial.contains(sn))){
                                                    vendorMode = true;
                                                    break search;
                                                }
                                            }
                                        }
                                        if ((!serial.startsWith("SN:")) && (probeText.contains(serial))) {
                                            vendorMode = true;
                                            break search;
                                        }
                                        try {
                                            if (getDeviceNumber(candidate) == Integer.parseInt(listStarDevices().get(serial).get("devnum"))) {
                                                vendorMode = true;
                                                break search;
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    } else {
                                        String usbSerial = candidate.getSerialNumber();
                                        String usbDeviceName = toPortId(candidate.getDeviceName());
                                        if ((serial.length() >= 3 && serial.substring(3).equals(usbSerial)) || (serial.equals(usbSerial)) || (serial.equals(usbDeviceName))) {
                                            vendorMode = true;
                                            break search;
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
                candidate = null;
            }
        }
        device = candidate;

        if (device == null) {
            throw new PortException("Cannot find star micronics printer", -1);
        }
        if (device.getInterfaceCount() == 0) {
            close();
            throw new PortException("Cannot find printer", -1);
        }
        // Only interface 0 is used. If it has several endpoints in one direction, the last one of
        // each direction is kept.
        usbInterface = device.getInterface(0);
        int endpointCount = usbInterface.getEndpointCount();
        for(int i=0; i<endpointCount; i++)
        {
            UsbEndpoint endPt = usbInterface.getEndpoint(i);
            if (endPt.getDirection() == UsbConstants.USB_DIR_IN)
            {
                inEndpoint = endPt;
            }
            else if(endPt.getDirection() == UsbConstants.USB_DIR_OUT)
            {
                outEndpoint = endPt;
            }
        }

        if(inEndpoint == null || outEndpoint == null)
        {
            close();
            throw new PortException("Missing usb endpiont", -1);
        }

        // Permission is asked again for the chosen device, because the index search never requests
        // it.
        ensurePermission(context, device);

        // On denial only device is cleared, without close, so the next call to open searches
        // again.
        if(!usbManager.hasPermission(device))
        {
            device = null;
            throw new PortException("Permission denied", -1);
        }

        connection = usbManager.openDevice(device);
        if (connection == null)
        {
            close();
            throw new PortException("unable to connect to printer", -1);
        }

        // The force flag is true for printer-id matches and false in vendorMode.
        if (!connection.claimInterface(usbInterface, !vendorMode))
        {
            close();
            throw new PortException(	"unable to claim interface", -1);
        }

        // For product ids 3 to 6, an 18-byte control read must return exactly 18 bytes. Otherwise
        // the connection is closed and opening fails.
        if ((device.getProductId() == 3) || (device.getProductId() == 4) || (device.getProductId() == 5) || (device.getProductId() == 6))
        {
            byte[] buf = new byte[18];
            if (connection.controlTransfer(128, 6, 256, 0, buf, buf.length, 200) != buf.length) {
                close();
                throw new PortException("unable to get device descriptor", -1);
            }
        }
    }

    /**
     * Connects in the constructor, so a PortException from open makes construction fail.
     */
    public UsbPrinterPort(String portName, String model, int timeout, Context context) throws PortException
    {
        this.portName = portName;
        this.model  = model;
        this.timeout = timeout;
        UsbPrinterPort.context = context;

        device = null;
        open();
    }

    /**
     * Parses the three characters after the last slash of the device path, so
     * "/dev/bus/usb/001/003" gives 3. A shorter final segment throws
     * StringIndexOutOfBoundsException.
     */
    public static int getDeviceNumber(UsbDevice usbDevice) {
        int i = usbDevice.getDeviceName().lastIndexOf("/") + 1;
        return Integer.parseInt(usbDevice.getDeviceName().substring(i, i + 3));
    }

    /**
     * Turns a /dev/bus/usb/BBB/DDD path into "bus-device" with leading zeros removed, so
     * "/dev/bus/usb/001/003" gives "1-3". Paths outside /dev/bus/usb/ give null.
     */
    public static String toPortId(String deviceName) {
        String portId = null;
        if (!deviceName.startsWith("/dev/bus/usb/")) {
            return null;
        }
        String[] parts = deviceName.substring("/dev/bus/usb/".length()).split("/");
        String bus = parts[0];
        String dev = parts[1];
        bus = bus.replaceFirst("^0+", "");
        dev = dev.replaceFirst("^0+", "");
        if ((bus != null) && (dev != null)) {
            portId = bus + "-" + dev;
        }

        return portId;
    }

    /**
     * Returns the trimmed text of a file, read in 1024-character chunks, so sysfs values lose
     * their trailing newline. A missing path, a directory or a read error gives an empty string.
     */
    public static String readFileText(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        if (file.isDirectory()) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(1000);
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            for (;;) {
                char[] chunk = new char[1024];
                int count = reader.read(chunk);
                if (count == -1) {
                    break;
                }
                buffer.append(String.valueOf(chunk, 0, count));
            }
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        String text = buffer.toString();
        if (text == null) {
            text = "";
        }
        return text.trim();
    }

    /**
     * Scans /sys/bus/usb/devices and keeps each entry whose idVendor text contains "0519", keyed
     * by its directory name, which is also stored as "USBPort". Each value maps busnum, devnum,
     * serial, idProduct, idVendor, product and parentPath to the trimmed file text, with an empty
     * string where a file is absent. open and hasDuplicateSerial look devices up in this map by
     * name or device number.
     */
    public static HashMap<String, HashMap<String, String>> listStarDevices() {
        HashMap<String, HashMap<String, String>> starDevices = new HashMap<>();
        starDevices.clear();
        String devicesDir = "/sys/bus/usb/devices/";
        File[] deviceDirs = new File(devicesDir).listFiles();

        for (File dir : deviceDirs) {
            HashMap<String, String> item = new HashMap<>();

            if (".".equals(dir.getName()) || "..".equals(dir.getName())) {
                continue;
            }

            String parentPath = dir.getAbsolutePath() + File.separator;
            String busnum = readFileText(parentPath + "busnum");
            String devnum = readFileText(parentPath + "devnum");

            String idProduct = readFileText(parentPath + "idProduct");
            String product = readFileText(parentPath + "product");
            String serial_num = readFileText(parentPath + "serial");
            String idVendor = readFileText(parentPath + "idVendor");

            if(idVendor.contains("0519")) {
                String path = dir.getName();
                item.put("busnum", busnum);
                item.put("devnum", devnum);
                item.put("serial", serial_num);
                item.put("idProduct", idProduct);
                item.put("idVendor", idVendor);
                item.put("product", product);
                item.put("parentPath", parentPath);
                item.put("USBPort", path);
                starDevices.put(path, item);
            }
        }
        return starDevices;
    }

    /**
     * Reads up to length bytes from inEndpoint into data at offset, opening the device first if
     * needed. In vendorMode a 2-byte control read carrying length as its value comes first, and a
     * reply of two zero bytes returns 0 with no bulk read.
     */
    @Override
    public int read(byte[] data, int offset, int length) throws PortException {
        open();
        byte[] buf = new byte[2];
        if (vendorMode)
        {
            connection.controlTransfer(192, 3, length, 0, buf, 2, timeout);
            if ((buf[0] == 0) && (buf[1] == 0)) {
                return 0;
            }
        }
        // With offset 0 the bulk read fills data from index 0 up to length, and a failed transfer
        // is reported as 0.
        if (offset == 0)
        {
            int count = connection.bulkTransfer(inEndpoint, data, length, timeout);
            return count >= 0 ? count : 0;
        }

        // With a nonzero offset the read goes through a temporary array of length bytes, and a
        // negative result is returned as is.
        byte[] received = new byte[length];
        int count = connection.bulkTransfer(inEndpoint, received, received.length, timeout);
        for (int i = 0; i < count; i++) {
            data[(offset + i)] = received[i];
        }

        return count;
    }

    /**
     * Releases the interface before closing the connection, then clears device, interface and
     * connection so the next open starts a new search. The endpoints are kept until open assigns
     * them again.
     */
    @Override
    public void close()
    {
        if (connection != null)
        {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
        device = null;
        usbInterface = null;
        connection = null;
    }

    /**
     * Waits up to 20 s for the user below Android O and 10 s from O on. The 3000 ms request limit
     * in UsbPermissionRequester still applies.
     */
    public final boolean ensurePermission(Context context, UsbDevice usbDevice) {
        int waitMillis = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 20000 : 10000;
        return new UsbPermissionRequester(context, waitMillis).ensurePermission(usbDevice);
    }
}
