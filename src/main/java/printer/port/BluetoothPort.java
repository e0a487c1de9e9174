package printer.port;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Random;

/**
 * Port that opens a TCP connection to the printer on port 9100 after the
 * printer has answered a UDP request on the same port.
 *  
 * @see SerialPort
 */
public class BluetoothPort extends SerialPort {
  public String ipAddress;
  
  /**
   * Construct the port.
   * 
   * @param modelName the model of printer
   * @param info the additional information: the ip address after a four-character prefix
   * @param timeout the port timeout applied for both of TCP/IP and UDP
   */
  public BluetoothPort(String modelName, String info, int timeout) {
    super(modelName, info, timeout);
  }

  /**
   * Establish the connection.
   * UDP requests are sent until the printer replies with one of the local
   * addresses or the timeout period ends; then the TCP socket is connected.
   */
  @Override
  public synchronized void connect() throws PortException {
    // parse ip address from info
    try {
      // An info string shorter than four characters ends in a PortException.
      ipAddress = info.substring(4);
    } catch (IndexOutOfBoundsException e) {
      throw new PortException(e.getMessage(), -1);
    }
    // create the TCP socket and its socket address
    InetSocketAddress socketAddress;
    try {
      socketAddress = new InetSocketAddress(ipAddress, 9100);
      // generate socket
      socket = new Socket();
      socket.setSoTimeout(timeout);
      socket.setKeepAlive(keepAlive);
      socket.setTcpNoDelay(tcpNoDelay);
      socket.setReuseAddress(true);
      // Binding here assigns the ephemeral local port that the UDP request reports, so it must
      // happen before sendData is built.
      socket.bind(null);
    } catch (IOException e) {
      close();
      throw new PortException(e.getMessage(), -1);
    }
    // send UDP requests until the timeout period ends
    byte[] arrayData = new byte[512];
    // The last four bytes are the local TCP port, high byte first: port 50000 gives 195 (50000 /
    // 256) and 80 (50000 % 256).
    byte[] sendData = {
        (byte) 0, (byte) 0,
        (byte) 0x30, (byte) 0,
        (byte) 0x23, (byte) 0x8c,
        (byte) 0x00, (byte) 0x05, (byte) 0x31,
        // local TCP port
        (byte) (socket.getLocalPort() / 256), (byte) (socket.getLocalPort() % 256),
        (byte) 0x00, (byte) 0x0a  };
    long endTime = System.currentTimeMillis() + timeout;
    InetAddress address;
    try {
      address = InetAddress.getByName(ipAddress);
    } catch (UnknownHostException e) {
      close();
      throw new PortException(e.getMessage(), -1);
    }
    DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, address, 9100);
    // open UDP go into loop until time out
    boolean replyMatched = false;
    // The request is sent at least once, even when timeout is zero or has already run out.
    do {
      DatagramSocket serverSocket = null;
      try {
        // The UDP socket binds local port 9100 on every attempt and is closed in the finally
        // block, so the next attempt can bind it again. If the port is held elsewhere, connect
        // fails at once.
        serverSocket = new DatagramSocket(9100);
        // A receive timeout only ends this attempt; the loop then resends the request.
        serverSocket.setSoTimeout(100);
        serverSocket.send(sendPacket);
      } catch (IOException e) {
        if (serverSocket != null) {
          serverSocket.close();
        }
        close();
        throw new PortException(e.getMessage(), -1);
      }
      DatagramPacket receivePacket = new DatagramPacket(arrayData, arrayData.length);
      try {
        // accept the reply only if the address it carries belongs to this host
        serverSocket.receive(receivePacket);
        byte[] arrayUdp = receivePacket.getData();
        byte[] reportedAddress;
        if (arrayUdp.length >= 23) {
          reportedAddress = new byte[] { 
              arrayUdp[8], arrayUdp[9],
              arrayUdp[10], arrayUdp[11] };
          Enumeration<NetworkInterface> interfaces =
              NetworkInterface.getNetworkInterfaces();
          while (interfaces.hasMoreElements()) {
            NetworkInterface interfase = interfaces.nextElement();
            Enumeration<InetAddress> addresses = interfase.getInetAddresses();
            while (addresses.hasMoreElements()) {
              // Only a 4-byte (IPv4) local address can equal the four reply bytes at offsets 8 to
              // 11.
              if (Arrays.equals(reportedAddress, addresses.nextElement().getAddress())) {
                replyMatched = true;
                break;
              }
            }
            if (replyMatched == true) {
              break;
            }
          }
        }
      } catch (SocketTimeoutException e) {
      } catch (IOException e) {
        close();
        throw new PortException(e.getMessage(), -1);
      } finally {
        serverSocket.close();
      }
      if (replyMatched == true) {
        break;
      }
      Random random = new Random();
      try {
        // Waits between 300 and 599 ms before the next attempt.
        Thread.sleep((long) random.nextInt(300) + 300);
      } catch (InterruptedException e) {
        // An interrupt cancels the connect and stays set for the caller.
        Thread.currentThread().interrupt();
        break;
      }
    } while (endTime > System.currentTimeMillis());
    if (replyMatched == false) {
      close();
      throw new PortException("Device is busy.", -1);
    }
    // socket connect
    try {
      // The same timeout bounds the connect here and each read through setSoTimeout.
      socket.connect(socketAddress, timeout);
      output = new DataOutputStream(socket.getOutputStream());
      input = new DataInputStream(socket.getInputStream());
    } catch (UnknownHostException e) {
      close();
      throw new PortException("Cannot connect to printer.", -1);
    } catch (IOException e) {
      close();
      throw new PortException("Printer might be power off.", -1);
    }
  }
}
