package printer.port;

/**
 * Port to port 9100 of the address in a "TCP:<address>" port name. It connects at once, so an
 * unreachable printer throws from the constructor.
 */
public class NetworkPort extends SerialPort {
	public NetworkPort(String portName, String settings, int timeout) throws PortException {
		super(portName, portName, timeout);
		connect();
	}
}
