package printer.port;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class BroadcastProbeThread extends Thread
{
	public final SearchState state;
	public final InetAddress address;
	public final SearchTask listener;

	public BroadcastProbeThread(SearchState state, InetAddress address,
								SearchTask listener)
	{
		this.state = state;
		this.address = address;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		super.run();

		DatagramSocket socket = null;
		SearchTask listener = this.listener;
		SearchState state = this.state;
		InetAddress address = this.address;

		try
		{
			// Port 0 lets the system pick a free port, and binding to this interface's address
			// ties the probe to that interface.
			socket = new DatagramSocket(0, address);
			socket.send(new DatagramPacket(SearchState.PROBE_PAYLOAD,
					SearchState.PROBE_PAYLOAD.length,
					InetAddress.getByName("255.255.255.255"), 22222));

			while (true)
			{
				byte[] buffer = new byte[1024];
				DatagramPacket dpgram = new DatagramPacket(buffer,
						buffer.length);
				// If no reply comes within 1000 ms, receive throws SocketTimeoutException, which
				// is an IOException, so the catch below ends the loop; this is the usual exit.
				socket.setSoTimeout(1000);
				socket.receive(dpgram);

				// Reply bytes 88 to 91 hold the IPv4 address, and the 0xFF mask maps signed bytes
				// to 0 to 255, so byte -64 prints as 192.
				String ipAddress = (buffer[88] & 0xFF) + "." +
						(buffer[89] & 0xFF) + "." +
						(buffer[90] & 0xFF) + "." +
						Integer.toString(buffer[91] & 0xFF);
				String deviceAddr = "TCP:" + ipAddress;

				if (!ipAddress.equals("0.0.0.0"))
				{
					// Get MAC address.
					String macAddr = String.format("%1$02x", buffer[78] & 0xFF)
							+ ":" + String.format("%1$02x", buffer[79] & 0xFF)
							+ ":" + String.format("%1$02x", buffer[80] & 0xFF)
							+ ":" + String.format("%1$02x", buffer[81] & 0xFF)
							+ ":" + String.format("%1$02x", buffer[82] & 0xFF)
							+ ":" + String.format("%1$02x", buffer[83] & 0xFF);

					// Get device name (zero-terminated, at most 64 bytes).
					int count = 0;

					// The name is read from offset 204 and is cut at 64 bytes when no zero byte
					// appears in that range.
					while (count < 64)
					{
						if (buffer[204 + count] == 0)
							break;
						count++;
					}

					String deviceName = new String(buffer, 204 + 0, count);
					boolean deviceRegistered = false;

					DeviceInfo[] devices;

					// The list is copied under the lock so the duplicate search below can run
					// without holding it.
					synchronized (state)
					{
						devices = state.devices.toArray(new DeviceInfo[0]);
					}

					// Add device.
					for (DeviceInfo device : devices)
					{
						if (device.macAddress.equals(macAddr))
						{
							deviceRegistered = true;
							break;
						}
					}

					if (!deviceRegistered)
					{
						DeviceInfo info = new DeviceInfo(deviceAddr, macAddr,
								deviceName, "");

						if (listener != null)
						{
							MacSearchTask macListener =
									(MacSearchTask) listener;

							// A MacSearchTask listener whose target MAC matches, compared ignoring
							// case, has its state's scanning flag cleared.
							if (macAddr.equalsIgnoreCase(macListener.address))
							{
								synchronized (macListener.state)
								{
									macListener.state.scanning = false;
								}
							}
						}

						synchronized (state)
						{
							// Another probe thread may have listed the same MAC since the copy.
							for (DeviceInfo device : state.devices)
								if (device.macAddress.equals(macAddr))
									info = null;
							if (info != null)
								state.devices.add(info);
						}
					}
				}

				boolean scanning;

				synchronized (state)
				{
					scanning = state.scanning;
				}

				if (!scanning)
					break;
			}
		}
		catch (IOException e)
		{
			// Ignore.
		}

		// This runs on timeout, on an I/O error or after the flag is cleared; socket stays null if
		// the constructor threw.
		if (socket != null)
			socket.close();
	}
}
