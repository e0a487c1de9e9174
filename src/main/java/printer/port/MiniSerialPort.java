package printer.port;

/**
 * SerialPort for portable (mini) printers; it connects on the first read or write.
 */
public class MiniSerialPort extends SerialPort {
	public MiniSerialPort(String portName, String settings, int timeout) {
		super(portName, settings, timeout);
	}
}
