/*
 * Opens printer ports and keeps a shared registry of them, so that a repeated open with the same
 * name and settings returns the same instance with a higher open count. closePort only closes a
 * port once that count falls to zero. openStoredPrinter tries USB first, then a stored Bluetooth
 * address, then a search for a stored MAC address, and rethrows the failure of the latest attempt.
 * For AUTOSWITCH: names, openPortWithAutoSwitch reopens the stored printer, waits until it
 * answers, then asks it for its addresses. It saves the MAC address, Bluetooth address and USB
 * serial number in shared preferences, which the three open paths read back later. Subclasses
 * supply read, write and close.
 */
package printer.port;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

public abstract class Port {
	public String  		portName = "";
	public String 		settings = "";
    /**
     * Reference count kept by openPort and closePort; it is changed while holding the port's own
     * lock.
     */
    public int openCount = 0;
	
	/**
	 * Registry of every port that is open, searched by openPort and emptied by closePort; access
	 * goes through the class lock of the synchronized static methods.
	 */
	public static final Vector<Port> ports = new Vector<Port>();
	
	public abstract int read(byte[] buffer, int offset, int size) throws PortException;
	public abstract void write(byte[] buffer, int offset, int size) throws PortException;
	public abstract void close() throws PortException;

	public synchronized String getPortName() {
		return this.portName;
	}

	/**
	 * Returns null without throwing when every path finds nothing and none of them failed.
	 */
	public static Port openStoredPrinter(String portSettings, int timeout, Context context) throws PortException {		
		
		Port port = null;
		// Failures are kept rather than thrown so the next interface can still be tried.
		PortException usbException = null;
		PortException bluetoothException = null;

		try {
			port = openUsbPrinter(portSettings, timeout, context);
		} catch (PortException e) {
			usbException = e;
		}

		// A USB printer wins outright; Bluetooth and MAC are tried only when USB found nothing or
		// threw.
		if (port != null) {
			return port;
		}

		try {
			SharedPreferences pref = context.getSharedPreferences("stario_preference_key", Context.MODE_PRIVATE);
			String storedAddressAsString = pref.getString("bluetooth_address_key", null);

			if (storedAddressAsString == null) {
				// never connected printer
				port = null;
			} else {
				port = openPortWithAutoSwitch("" + storedAddressAsString, portSettings, timeout, context);
			}

		} catch (PortException e) {
			bluetoothException = e;
		}

		if (port == null) {
			PortException macException = null;

			try {
				port = openMacPrinter(portSettings, timeout, context);
			} catch (PortException e) {
				macException = e;
			}

            if (port == null) {
                // If every attempt failed, the exception of the latest attempt is thrown.
                if (macException != null) {
                    throw macException;
                } else if (bluetoothException != null) {
                    throw bluetoothException;
                }
            }
		}

		// Reached when USB threw and the later paths returned null without throwing, so the USB
		// failure is reported.
		if (port == null && usbException != null) {
			throw usbException;
		}

		return port;
	}

	public static Port openUsbPrinter(String portSettings, int timeout, Context context) throws PortException {
		ArrayList<DeviceInfo> allDevices = new ArrayList<DeviceInfo>();
		ArrayList<DeviceInfo> compatibleDevices = new ArrayList<DeviceInfo>();
		String selectedPortName = null;

		// Duplicate serial numbers would make the USB:SN: name ambiguous, so this is refused
		// before any device is listed.
		if (UsbPrinterPort.hasDuplicateSerial(context)) {
			throw new PortException("USB serial number is duplicated.", -1);
		}

		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		// An empty list throws instead of returning null, so openStoredPrinter records the failure
		// and moves on.
		if (deviceList.isEmpty()) {
			throw new PortException("Cannot find printer", -1);
		}

		Iterator<UsbDevice> deviceListIterator = deviceList.values().iterator();

		// From API level N the serial and product name are read from UsbDevice itself; older
		// versions match the device number against the table built by UsbPrinterPort.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			while (deviceListIterator.hasNext()) {
				UsbDevice device = deviceListIterator.next();
		
				if (device.getInterfaceCount() == 0) {
					continue;
				}
				
				// Devices with any vendor id other than 1305 are ignored.
				if (device.getVendorId() != 1305) {
					continue;
				}
		
				// A device with a serial gets a "USB:SN:<serial>" name; otherwise it gets
				// "USB:<id>" from toPortId, and is dropped if no id can be derived.
				if (device.getSerialNumber() != null) {
					
					String deviceNameWithSerial = "USB:SN:" + device.getSerialNumber();
		
					allDevices.add(new DeviceInfo(deviceNameWithSerial, "", device.getProductName(), device.getSerialNumber() + ""));
					
				} else {
				
					String deviceNumber = UsbPrinterPort.toPortId(device.getDeviceName());
		
					if (deviceNumber != null) {
		
						String targetPortName = "USB:" + deviceNumber;
		
						allDevices.add(new DeviceInfo(targetPortName, "", device.getProductName(), device.getSerialNumber() + ""));
					}
				}
			}
		} else {
			HashMap<String, HashMap<String, String>> starDeviceList = UsbPrinterPort.listStarDevices();
			
			while (deviceListIterator.hasNext()) {      
				UsbDevice device = deviceListIterator.next();

				if (device.getInterfaceCount() == 0) {
					continue;
				}

				if (device.getVendorId() != 1305) {
					continue;
				}

				int candidateDeviceNumber = UsbPrinterPort.getDeviceNumber(device);
				Iterator<String> keys = starDeviceList.keySet().iterator();

				while (keys.hasNext()) {
					String key = keys.next();
					HashMap<String, String> deviceInformation = starDeviceList.get(key);
					int deviceNumber = Integer.parseInt(deviceInformation.get(""));
	
					if (candidateDeviceNumber == deviceNumber) {
						if (!deviceInformation.get("serial").isEmpty()) {
							allDevices.add(new DeviceInfo("USB:SN:" + deviceInformation.get("serial"), "", deviceInformation.get("product"), deviceInformation.get("serial") + ""));
						} else {
							allDevices.add(new DeviceInfo("USB:" + deviceInformation.get(""), "", deviceInformation.get("product"), deviceInformation.get("serial") + ""));
						}
					}
				}
			}
		}

		// Only serial-based names count as compatible, so a device without a serial number is
		// never chosen here.
		for (DeviceInfo info : allDevices) {
			if (info.portName.startsWith("USB:SN:")) {
				compatibleDevices.add(info);
			}
		}
		
		// One compatible device is taken without checking the stored serial. With several, the
		// stored serial must match one exactly; for example, with serials A and B and "B" stored,
		// "USB:SN:B" is opened.
		if (compatibleDevices.size() == 0) {
			return null; // printer not found
		} else if (compatibleDevices.size() == 1) {
			DeviceInfo info = compatibleDevices.get(0);
			selectedPortName = info.portName;
		} else {
			SharedPreferences pref = context.getSharedPreferences("stario_preference_key", Context.MODE_PRIVATE);
			String storedSerialNumberAsString = pref.getString("usb_serial_number_key", null);

			if (storedSerialNumberAsString != null) {
				for (DeviceInfo info : compatibleDevices) {
					if (info.serialNumber.replace("", "").equals(storedSerialNumberAsString)) {
						selectedPortName = info.portName;
						break;
					}
				}
			}

			if (selectedPortName == null) {
				return null; // printer not found
			}
		}

		return openPort(selectedPortName, portSettings, timeout, context);
	}

	public static Port openMacPrinter(String portSettings, int timeout, Context context) throws PortException {
		SharedPreferences pref = context.getSharedPreferences("stario_preference_key", Context.MODE_PRIVATE);
		String storedMacAddressAsString = pref.getString("mac_address_key", null);

		// No MAC address has ever been stored, so there is nothing to search for.
		if (storedMacAddressAsString == null) {
			// never connected printer
			return null;
		}

		// The task and thread share this state, so state.thread and state.devices are only read
		// under its lock.
		SearchState state = new SearchState();
		MacSearchTask macTask = new MacSearchTask(storedMacAddressAsString, state);
		SearchThread macSearchThread = new SearchThread(state, macTask);

		synchronized (state) {
			state.thread = macSearchThread;
		}

		Thread searchThread;
		synchronized (state) {
			searchThread = state.thread;
		}
		searchThread.start();

		Thread runningThread;
		synchronized (state) {
			runningThread = state.thread;
		}

		if (runningThread != null) {
			try {
				Thread joinThread;
				synchronized (state) {
					joinThread = state.thread;
				}
				// Blocks the caller until the search thread ends, with no time limit; an interrupt
				// just ends the wait early.
				joinThread.join();
			} catch (InterruptedException e) {
			}
		}

		DeviceInfo[] deviceInfoList;
		synchronized (state) {
			// Copies the found devices under the lock so they can be scanned without holding it.
			deviceInfoList = state.devices.toArray(new DeviceInfo[0]);
		}
		DeviceInfo targetDeviceInfo = null;

		for (DeviceInfo deviceInfo : deviceInfoList) {
			// The MAC address is compared ignoring case, and the first match is used.
			if (deviceInfo.macAddress.equalsIgnoreCase(storedMacAddressAsString)) {
				targetDeviceInfo = deviceInfo;
				break;
			}
		}

		if (targetDeviceInfo == null) {
			return null;
		}

		return openPortWithAutoSwitch(targetDeviceInfo.portName, portSettings, timeout, context);
	}

	/**
	 * Static synchronization serializes every change to the registry and to open counts.
	 */
	public synchronized static Port openPort(String outputPortName, String settings, int timeout, Context context) throws PortException {
		Port port = null;
		String portName = null;
		if (outputPortName == null) {
			throw new PortException("Invalid port name.", -1);
		}
		portName = outputPortName;
		// A null setting becomes empty so it compares equal to a port registered with empty
		// settings.
		if(settings == null) {
			settings = "";
		}
		
	
		// Names and settings are compared exactly, case included; the same name with other
		// settings is refused rather than opened twice.
		for (int i = 0; i < ports.size(); i++) {
			port = ports.get(i);
			if ((port.getPortName()).equals(portName)) {
				
				if ((port.settings).equals(settings)) {
					synchronized (port) {
						port.openCount++;
						return port;
					}
				} else {
					throw new PortException(
							"This port is already opened and is configured with different settings.", -1);
				}
			}
		}
		
	
		
		// The prefix is matched ignoring case. Settings are upper-cased with Locale.US, so "mini",
		// or "portable" together with "escpos", in any case selects NetworkMiniPort.
		if((portName.length() >= 4) && portName.substring(0, 4).equalsIgnoreCase("TCP:")) {
			if(settings.toUpperCase(Locale.US).contains("MINI") || (settings.toUpperCase(Locale.US).contains("PORTABLE") && settings.toUpperCase(Locale.US).contains("ESCPOS"))) {
				port = new NetworkMiniPort(portName, settings, timeout);
			} else if(settings.toUpperCase(Locale.US).contains("") == true) {
				port = new AlternateNetworkPort(portName, settings, timeout);
			} else {
				port = new NetworkPort(portName, settings, timeout);
			}
		} else {
			if((portName.length() >= 3) && portName.substring(0, 3).equalsIgnoreCase("")) {
				if(settings.toUpperCase(Locale.US).contains("MINI") || (settings.toUpperCase(Locale.US).contains("PORTABLE") && settings.toUpperCase(Locale.US).contains("ESCPOS"))) {
					port = new MiniSerialPort(portName, settings, timeout);
				} else {
					port = new SerialPort(portName, settings, timeout);
				}
			} else if(portName.toUpperCase().startsWith("USB:") || portName.toUpperCase().startsWith("USBVEN:") || portName.toUpperCase().startsWith("") == true) {
				port = new UsbPrinterPort(portName, settings, timeout, context);
			} else {
				// Names with no recognised prefix are refused before anything is registered.
				throw new PortException("Failed to open port", -1);
			}
		}
		
		// Only a newly built port reaches this point; it starts with one holder, and the caller's
		// exact name and settings are stored for later lookups.
		port.openCount = 1;
		ports.add(port);
		
		port.portName = portName;
		port.settings = settings;
		
		return port;
	}

	/**
	 * Any name that does not start with AUTOSWITCH: behaves exactly like openPort.
	 */
	public synchronized static Port openPortWithAutoSwitch(String outputPortName, String settings, int timeout, Context context) throws PortException {
		Port port = null;
		String portName = null;
		if (outputPortName == null) {
			throw new PortException("Invalid port name.", -1);
		}
		portName = outputPortName;
		
		
		// The part after AUTOSWITCH: is not used; the stored addresses choose the printer.
		if(portName.toUpperCase().startsWith("AUTOSWITCH:")) {
			port = openStoredPrinter(settings, timeout, context);

			if (port == null) {
				throw new PortException("Failed to open port", -1);
			} else {
				try {
					// The printer must answer before its addresses are queried.
					if (!Port.waitForInterfaceSwitch(port)) {
						throw new PortException("Failed to wait interface switch time.", -1);
					}

					Port.fetchDeviceAddresses(port, context);
				} catch (PortException e) {
					// On failure the port is released before rethrowing, so it does not stay in
					// the registry with a count no caller owns.
					Port.closePort(port);
					throw e;
				}
			}
		} else {
			port = openPort(outputPortName, settings, timeout, context);
		}
		
		return port;
	}

	/**
	 * Polls the port for up to one second, sleeping 10 ms between reads. All bytes received so far
	 * are gathered and the whole buffer is parsed again after each read, until one response parses
	 * or time runs out.
	 */
	public static void fetchDeviceAddresses(Port port, Context context) throws PortException {

		SharedPreferences pref = context.getSharedPreferences("stario_preference_key", Context.MODE_PRIVATE);
		StatusResponse response = new StatusResponse();

		port.write(new byte[] {}, 0, 7);

		long startTime = System.currentTimeMillis();
		long timeout = 1000L;

		ArrayList<Byte> receivedData = new ArrayList<Byte>();
		byte[] tmpBuffer = new byte[1024];

		while (timeout >= System.currentTimeMillis() - startTime) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// ignore
			}

			int size = port.read(tmpBuffer, 0, tmpBuffer.length);
			if (size > 0) {
				// append data
				for (int i = 0; i < size; i++) {
					receivedData.add(tmpBuffer[i]);
				}

				// put into byte array
				byte[] buffer = new byte[receivedData.size()];
				int length = receivedData.size();
				for (int i = 0; i < length; i++) {
					buffer[i] = receivedData.get(i);
				}

				// The map is rebuilt from scratch on every pass, because the whole gathered buffer
				// is parsed again.
				response.infoMap.clear();

				// find the response header and read the body up to its terminator
				ParseResult result = ParseResult.Invalid;
				// Nine bytes is the smallest buffer that can hold the seven-byte header plus the
				// two-byte terminator.
				if (length >= 9) {
					String body = null;
					int index = 0;
					while (index <= length - 9) {
						if (buffer[index] != 27 || buffer[index + 1] != 29 || buffer[index + 2] != 41 || buffer[index + 3] != 73
								|| buffer[index + 4] != 1 || buffer[index + 5] != 0 || buffer[index + 6] != 49) {
							index++;
							continue;
						}
						// Only the first header found is used; if its terminator has not arrived
						// yet, body stays null and the next read adds more data.
						index += 7;
						for (int end = index; end < length; end++) {
							if (buffer[end - 1] == 10 && buffer[end] == 0) {
								// end points at the 0 after the 10, so stepping back two drops
								// both terminator bytes. For a header at 0–6, body bytes 7–10 and
								// the terminator at 11–12, end goes from 12 to 10 and bytes 7
								// through 10 are kept.
								end -= 2;
								StringBuilder builder = new StringBuilder();
								for (; index <= end; index++) {
									builder.append(String.format("", buffer[index]));
								}
								body = builder.toString();
								break;
							}
						}
						break;
					}

					if (body != null) {
						// The limit of -1 keeps empty trailing fields; each field is stored under
						// the first key whose prefix it starts with.
						for (String field : body.split(",", -1)) {
							for (InfoKey key : StatusResponse.keyPrefixes.keySet()) {
								String prefix = StatusResponse.keyPrefixes.get(key);
								if (!field.startsWith(prefix)) {
									continue;
								}
								String value = field.substring(prefix.length());
								switch (key) {
									case MacAddress:
									case BluetoothAddress:
										// format the address with colons between the byte pairs
										if (Pattern.compile("").matcher(value).find()) {
											StringBuilder builder = new StringBuilder(value);
											// Each insert shifts the later characters, so
											// positions 2, 5, 8, 11 and 14 give
											// "00:11:22:33:44:55" from "001122334455".
											builder.insert(2, ":");
											builder.insert(5, ":");
											builder.insert(8, ":");
											builder.insert(11, ":");
											builder.insert(14, ":");
											value = builder.toString();
											break;
										}
										// An address that fails the pattern is stored as null.
										value = null;
										break;
									default:
										break;
								}
								response.infoMap.put(key, value);
								break;
							}
						}
						result = ParseResult.Success;
					}
				}

				if (result == ParseResult.Success) {
					// put data to shared preferences
					String macAddress = null;
					String bluetoothAddress = null;
					String serialNumber = null;

					Map<InfoKey, String> map = response.infoMap;

					if (map.containsKey(InfoKey.MacAddress)) {
						macAddress = map.get(InfoKey.MacAddress);
					}
					if (map.containsKey(InfoKey.BluetoothAddress)) {
						bluetoothAddress = map.get(InfoKey.BluetoothAddress);
					}
					if (map.containsKey(InfoKey.UsbSerialNumber)) {
						serialNumber = map.get(InfoKey.UsbSerialNumber);
						
					}

					// A missing field is written as null, which removes that key in
					// SharedPreferences, so the matching open path will later report that it never
					// connected.
					pref.edit().putString("mac_address_key", macAddress).apply();
					pref.edit().putString("bluetooth_address_key", bluetoothAddress).apply();
					pref.edit().putString("usb_serial_number_key", serialNumber).apply();

					return;
				}
			}
		}

		// Also reached when data arrived but never formed a complete response.
		throw new PortException("There was no response of the device within the timeout period.", -1);
	}

	/**
	 * Returns false instead of throwing when the port fails or 15 seconds pass with no reply. Any
	 * nonzero read result counts as a reply, and one last read is made after the deadline before
	 * giving up.
	 */
	public static boolean waitForInterfaceSwitch(Port port) {

		try {
			byte[] dummyCommand = new byte[]{};
			port.write(dummyCommand, 0, 5);

			byte[] buffer = new byte[1024];

			final long timeToSwitchInterface = 15000;

			long startTime = System.currentTimeMillis();
			long timeout = timeToSwitchInterface;

			while (true) {
				if (port.read(buffer, 0, buffer.length) != 0) {
					// data received and return true.
					return true;
				}

				if (timeout < System.currentTimeMillis() - startTime) {
					break;
				}

				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// ignore
				}
			}
		} catch (PortException e) {
			// ignore
		}

		// Timed out or the port failed.
		return false;
	}

	/**
	 * Null is ignored. Each call drops one holder, and only the last holder's call really closes
	 * the port.
	 */
	public synchronized static void closePort(Port targetPort) {
		if (targetPort == null) {
			return;
		}

		synchronized (targetPort) {
			// The port stays open while other callers that opened it still hold it.
			if (--targetPort.openCount > 0) {
				return;
			}
			try {
				// A failure while closing is swallowed; the port is still dropped from the
				// registry so a later open builds a new one.
				targetPort.close();
			} catch (PortException e) {
				// IGNORE
			}

			targetPort.openCount = 0;
			ports.remove(targetPort);
		}
	}
}
