/*
 * Runs one device search: it marks the shared state as scanning, empties its device list, starts a
 * BroadcastProbeThread for each site-local interface address, and waits for all of them before
 * clearing the flag. A search started while another is running returns at once.
 */
package printer.port;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class SearchThread extends Thread
{
	public final SearchState state;
	public final SearchTask listener;

	public SearchThread(SearchState state, SearchTask listener)
	{
		this.state = state;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		super.run();

		SearchState state = this.state;

		// The test and the set happen in one synchronized block, so two concurrent searches cannot
		// both start.
		synchronized (state)
		{
			if (state.scanning)
				return;
			state.scanning = true;
		}

		synchronized (state)
		{
			state.devices.clear();
		}

		SearchTask listener = this.listener;

		// Collect site-local addresses of all network interfaces.
		ArrayList<InetAddress> interfaceList = new ArrayList<>();

		// If enumeration fails, any addresses already gathered are still probed; with none, the
		// search clears scanning straight away.
		try
		{
			Enumeration<NetworkInterface> netInts =
					NetworkInterface.getNetworkInterfaces();

			while (netInts.hasMoreElements())
			{
				NetworkInterface netInt = netInts.nextElement();

				for (InterfaceAddress interfaceAddress : netInt
						.getInterfaceAddresses())
				{
					// Only private-range addresses such as 192.168.x.x or 10.x.x.x get a probe, so
					// loopback and public addresses are skipped.
					if (interfaceAddress.getAddress().isSiteLocalAddress())
						interfaceList.add(interfaceAddress.getAddress());
				}
			}
		}
		catch (SocketException e)
		{
			// Ignore.
		}

		// Probe from each interface in parallel and wait for all to finish.
		ArrayList<Thread> threads = new ArrayList<>();

		for (InetAddress address : interfaceList.toArray(new InetAddress[0]))
		{
			Thread thread = new BroadcastProbeThread(state, address, listener);
			thread.start();
			threads.add(thread);
		}

		for (Thread thread : threads)
		{
			try
			{
				thread.join();
			}
			catch (InterruptedException e)
			{
				// Ignore.
			}
		}

		synchronized (state)
		{
			state.scanning = false;
		}
	}
}
