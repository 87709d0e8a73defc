/*
 * Sends datagrams to one fixed host and port and receives whatever datagram arrives on its socket,
 * at most len bytes per read. IOOpen creates the socket, bound to localPort if the three-argument
 * constructor gave one, otherwise to a system-chosen port, so it must run before reading, writing
 * or getLocalPort.
 */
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
public class IOUDPClient extends IOStream {
    int port;
    DatagramSocket socket = null;
    String ipAddress;
    Integer localPort = null;

    public IOUDPClient(String ipAddress, int port) {
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public IOUDPClient(String ipAddress, int remotePort, int localPort) {
        this(ipAddress, remotePort);
        this.localPort = localPort;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    @Override
    protected int IOAvailable() throws IOException {
        throw new IOException("Not Supported");
    }

    @Override
    protected int IOFlush(FlushMode mode) throws IOException {
        return 1;
    }

    @Override
    protected int IORead(byte[] output, int start, int len, int timeout) throws IOException {
        try {
            // Negative timeouts become 0, which DatagramSocket treats as waiting forever;
            // otherwise an expired wait surfaces as SocketTimeoutException from receive.
            if (timeout < 0)
                timeout = 0;
            socket.setSoTimeout(timeout);
            DatagramPacket recv = new DatagramPacket(output, start, len);
            socket.receive(recv);
            // Returns the datagram length; a datagram longer than len is cut to len bytes by the
            // socket.
            return recv.getLength();
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    protected int IOWrite(byte[] buffer, int offset, int len) throws Exception {

        try {
            // The host name is resolved on every write; a failed lookup or send is caught as
            // IOException and returns -1 rather than throwing.
            DatagramPacket sender = new DatagramPacket(buffer, offset, len, InetAddress.getByName(ipAddress), port);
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

    /**
     * 取得本次 IO 操作的 Local Port, 本地端Port與UDP遠端是相對的, 在UDP裡, Local Port是隨機生出來的
     */
    public int getLocalPort() {
        return socket.getLocalPort();
    }

}
