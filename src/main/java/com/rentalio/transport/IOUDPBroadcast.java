package com.rentalio.transport;

import com.rentalio.types.IOStream;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 不管長度 直接收
 *
 */
public class IOUDPBroadcast extends IOStream {
	String remoteIpAddres;
	int remotePort;
	DatagramSocket socket = null;
	Integer localPort = null;
	int port;

	public IOUDPBroadcast(int port) {
		this.port = port;
	}

	@Override
	protected int IOAvailable() throws IOException {
		throw new IOException("Not Supported");
	}

	@Override
	protected int IOFlush(FlushMode mode) throws IOException {
		return 1;
	}

	/**
	 * 遠端 IP 的 Port;
	 */
	public int getRemotePort() {
		return remotePort;
	}

	/**
	 * 遠端 IP
	 */
	public String getRemoteIpAddres() {
		return remoteIpAddres;
	}

	@Override
	protected int IORead(byte[] output, int start, int len, int timeout) throws IOException {
		try {
			// A negative timeout becomes 0, which DatagramSocket treats as waiting without limit.
			if (timeout < 0)
				timeout = 0;
			socket.setSoTimeout(timeout);
			DatagramPacket recv = new DatagramPacket(output, start, len);
			socket.receive(recv);
			remoteIpAddres = recv.getAddress().getHostAddress();
			remotePort = recv.getPort();
			return recv.getLength();
		} catch (IOException e) {
			throw e;
		}
	}

	@Override
	protected int IOWrite(byte[] buffer, int offset, int len) throws Exception {

		try {
			// The constructor's port is the destination port, not the local one; a send failure
			// returns -1 instead of throwing.
			DatagramPacket sender = new DatagramPacket(buffer, offset, len, InetAddress.getByName("255.255.255.255"), port);
			socket.send(sender);
			return len;
		} catch (IOException e) {
		}
		return -1;

	}

	@Override
	protected boolean IOOpen() throws IOException {
		if (localPort != null)
			socket = new DatagramSocket(localPort);
		else
			socket = new DatagramSocket();
		return true;
	}

	@Override
	protected boolean IOClose() throws IOException {
		socket.close();
		return true;
	}

	public int getLocalPort() {
		return socket.getLocalPort();
	}

}
