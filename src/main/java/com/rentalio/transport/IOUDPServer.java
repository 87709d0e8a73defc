/*
 * Receives datagrams on a local port and replies to whoever sent the most recent non-empty one.
 * IORead stores that sender's address and port and IOWrite sends there, so a write before any such
 * read returns -1. IOOpen binds the socket to localPort, optionally on the given local address.
 */
package com.rentalio.transport;

import com.rentalio.types.IOStream;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 不管長度 直接收
 * <p>
 * 簡單聊天範例，必需先等Client先送訊息給Server 後， Server 才知道 Client IP 位置
 */
public class IOUDPServer extends IOStream {
    /**
     * Holds the reply port, taken from each sender; the constructors store the listening port in
     * localPort instead.
     */
    int port;
    DatagramSocket socket = null;
    Integer localPort = null;
    String ipAddress = null;
    InetAddress inet4Address = null;

    public IOUDPServer(int port) {
        this.localPort = port;
    }

    public IOUDPServer(int port, InetAddress inet4Address) {
        this.localPort = port;
        this.inet4Address = inet4Address;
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
            if (timeout < 0)
                timeout = 0;
            socket.setSoTimeout(timeout);
            DatagramPacket recv = new DatagramPacket(output, start, len);
            socket.receive(recv);
            // An empty datagram clears ipAddress, so writes return -1 until another non-empty one
            // arrives; port keeps its last value.
            if (recv.getLength() > 0) {
                this.ipAddress = recv.getAddress().getHostAddress();
                this.port = recv.getPort();
            } else {
                this.ipAddress = null;
            }
            return recv.getLength();
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    protected int IOWrite(byte[] buffer, int offset, int len) throws Exception {
        try {
            if (this.ipAddress == null)
                return -1;

            // Turns the stored address text back into an InetAddress on every write; a send
            // failure returns -1.
            DatagramPacket sender = new DatagramPacket(buffer, offset, len, InetAddress.getByName(ipAddress), port);
            socket.send(sender);
            return len;
        } catch (IOException e) {
        }
        return -1;
    }

    @Override
    protected boolean IOOpen() throws IOException {
        // With inet4Address set, the socket binds to that local address only, so it receives just
        // the datagrams sent to it.
        if (localPort != null)
            if (inet4Address == null)
                socket = new DatagramSocket(localPort);
            else
                socket = new DatagramSocket(localPort, inet4Address);

        else {
            socket = new DatagramSocket();
        }
        return true;
    }

    @Override
    protected boolean IOClose() throws IOException {
        socket.close();
        return true;
    }
}
