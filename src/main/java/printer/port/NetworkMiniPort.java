package printer.port;

/**
 * NetworkPort for portable (mini) printers.
 */
public class NetworkMiniPort extends NetworkPort {
	public NetworkMiniPort(String portName, String settings, int timeout) throws PortException {
		super(portName, settings, timeout);
	}
}
