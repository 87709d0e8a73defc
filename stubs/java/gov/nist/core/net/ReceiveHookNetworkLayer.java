// Stands in for the receive hook and socket that a modified JAIN-SIP stack added to SipStackImpl
// (setSocketReceiveListener, socket). Named by the property gov.nist.javax.sip.NETWORK_LAYER.
package gov.nist.core.net;

import gov.nist.javax.sip.SipStackImpl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

public class ReceiveHookNetworkLayer implements NetworkLayer {

    /** Sees each received datagram before the stack parses it; true means it took the packet. */
    public interface SocketReceiveListener {
        boolean onReceive(InetAddress address, int port, byte[] data, int offset, int length);
    }

    private final NetworkLayer base = DefaultNetworkLayer.SINGLETON;
    private volatile SocketReceiveListener listener;
    /** The stack's listening UDP socket. */
    public volatile DatagramSocket socket;

    public void setSocketReceiveListener(SocketReceiveListener listener) {
        this.listener = listener;
    }

    public DatagramSocket createDatagramSocket(int port, InetAddress laddr) throws SocketException {
        // DefaultNetworkLayer returns a plain socket, but this socket's receive first shows each
        // datagram to the listener and waits for the next one whenever the listener returns true.
        // The packet's length is reset before each try because DatagramSocket.receive shrinks it
        // to the size of the last datagram.
        socket = new DatagramSocket(port, laddr) {
            @Override
            public void receive(DatagramPacket p) throws IOException {
                int length = p.getLength();
                while (true) {
                    p.setLength(length);
                    super.receive(p);
                    SocketReceiveListener l = listener;
                    if (l == null || !l.onReceive(p.getAddress(), p.getPort(), p.getData(), p.getOffset(), p.getLength()))
                        return;
                }
            }
        };
        return socket;
    }

    public DatagramSocket createDatagramSocket() throws SocketException {
        return base.createDatagramSocket();
    }

    public ServerSocket createServerSocket(int port, int backlog, InetAddress bindAddress) throws IOException {
        return base.createServerSocket(port, backlog, bindAddress);
    }

    public SSLServerSocket createSSLServerSocket(int port, int backlog, InetAddress bindAddress) throws IOException {
        return base.createSSLServerSocket(port, backlog, bindAddress);
    }

    public Socket createSocket(InetAddress address, int port) throws IOException {
        return base.createSocket(address, port);
    }

    public Socket createSocket(InetAddress address, int port, InetAddress myAddress) throws IOException {
        return base.createSocket(address, port, myAddress);
    }

    public Socket createSocket(InetAddress address, int port, InetAddress myAddress, int myPort) throws IOException {
        return base.createSocket(address, port, myAddress, myPort);
    }

    public SSLSocket createSSLSocket(InetAddress address, int port) throws IOException {
        return base.createSSLSocket(address, port);
    }

    public SSLSocket createSSLSocket(InetAddress address, int port, InetAddress myAddress) throws IOException {
        return base.createSSLSocket(address, port, myAddress);
    }

    public void setSipStack(SipStackImpl sipStack) {
    }
}
