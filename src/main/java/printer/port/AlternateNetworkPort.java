package printer.port;

/**
 * NetworkPort chosen by Port.openPort for "TCP:" names whose settings are not for a mini printer.
 */
public class AlternateNetworkPort extends NetworkPort {
	public AlternateNetworkPort(String portName, String settings, int timeout) throws PortException {
		super(portName, settings, timeout);
	}
}
