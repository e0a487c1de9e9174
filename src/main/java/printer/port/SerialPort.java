package printer.port;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Port over a TCP connection to port 9100 of the address after the four-character prefix of info.
 * read and write connect first while no socket is open.
 */
public class SerialPort extends Port {
	public static int portState;

	public String info;
	public Socket socket;
	public int timeout;
	public boolean keepAlive;
	public boolean tcpNoDelay;
	public DataInputStream input;
	public DataOutputStream output;

	public SerialPort(String portName, String info, int timeout) {
		this.portName = portName;
		this.info = info;
		this.timeout = timeout;
	}

	public synchronized void connect() throws PortException {
		try {
			socket = new Socket();
			socket.setSoTimeout(timeout);
			socket.setKeepAlive(keepAlive);
			socket.setTcpNoDelay(tcpNoDelay);
			socket.connect(new InetSocketAddress(info.substring(4), 9100), timeout);
			output = new DataOutputStream(socket.getOutputStream());
			input = new DataInputStream(socket.getInputStream());
		} catch (IOException | IndexOutOfBoundsException e) {
			socket = null;
			throw new PortException(e.getMessage(), -1);
		}
	}

	/**
	 * Waits up to timeout for data; none in that time, or the end of the stream, gives 0.
	 */
	@Override
	public synchronized int read(byte[] buffer, int offset, int size) throws PortException {
		if (socket == null) {
			connect();
		}
		try {
			int count = input.read(buffer, offset, size);
			return count >= 0 ? count : 0;
		} catch (SocketTimeoutException e) {
			return 0;
		} catch (IOException e) {
			throw new PortException(e.getMessage(), -1);
		}
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int size) throws PortException {
		if (socket == null) {
			connect();
		}
		try {
			output.write(buffer, offset, size);
			output.flush();
		} catch (IOException e) {
			throw new PortException(e.getMessage(), -1);
		}
	}

	@Override
	public synchronized void close() throws PortException {
		if (socket == null) {
			return;
		}
		try {
			socket.close();
		} catch (IOException e) {
			throw new PortException(e.getMessage(), -1);
		} finally {
			socket = null;
		}
	}
}
