/*
 * Lock-guarded record of one device search, holding the found devices, the scanning flag and the
 * fixed broadcast probe bytes.
 */
package printer.port;

import java.util.ArrayList;
import java.util.List;

public class SearchState
{
	public static final byte[] PROBE_PAYLOAD ={
			83, 84, 82, 95, 66, 67, 65, 83,  // STR_BCAS
			84,  0,  0,  0,  0,  0,  0,  0,
			82, 81, 49, 46, 48, 46, 48,  0,  //RQ1.0.0
			0, 28, 100, 49
	};

	public List<DeviceInfo> devices;
	public Thread thread;
	public boolean scanning;

	public SearchState()
	{
		devices = new ArrayList<>();
	}
}
