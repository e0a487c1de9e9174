/*
 * Holds info values keyed by InfoKey.
 */
package printer.port;

import java.util.HashMap;
import java.util.Map;

public final class StatusResponse
{
	/**
	 * Maps each of the three InfoKey constants to its six-character text prefix.
	 */
	public static final Map<InfoKey, String> keyPrefixes = new HashMap<>()
	{{
		put(InfoKey.BluetoothAddress, "BtAdS=");
		put(InfoKey.MacAddress, "LaNmA=");
		put(InfoKey.UsbSerialNumber, "UsSrN=");
	}};

	public Map<InfoKey, String> infoMap = new HashMap<>();
}
