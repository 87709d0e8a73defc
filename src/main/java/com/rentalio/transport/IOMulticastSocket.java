/*
 * The same multicast IOStream pattern as DiscoverySocket: IOOpen binds localPort, joins the group
 * and starts a listen thread that fans datagrams out to ReceiveHandlers, and IOWrite sends to the
 * group. Handlers get the sender address but not its port, and there is no instance id or socket
 * accessor.
 */
package com.rentalio.transport;

import com.rentalio.types.IOStream;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;

public class IOMulticastSocket  extends IOStream
{
    public  interface ReceiveHandler
    {
        void onReceive(InetAddress sender, byte[] message, int messageLength);
    }


    private int WS_DISCOVERY_PORT = 15001;
    private int localPort = WS_DISCOVERY_PORT;

    private String WS_DISCOVERY_ADDRESS_IPv4 = "239.255.10.10";
    private MulticastSocket server = null;

    /**
     * Receives on the group port itself; the second constructor binds a separate local port.
     */
    public IOMulticastSocket(String discoveryGroupIP, int discoveryGroupPort)
    {
        WS_DISCOVERY_ADDRESS_IPv4 = discoveryGroupIP;
        WS_DISCOVERY_PORT = discoveryGroupPort;
        localPort = discoveryGroupPort;
    }
    public IOMulticastSocket(String discoveryGroupIP, int discoveryGroupPort, int localPort)
    {
        WS_DISCOVERY_ADDRESS_IPv4 = discoveryGroupIP;
        WS_DISCOVERY_PORT = discoveryGroupPort;
        this.localPort = localPort;
    }

    class ListenThread extends Thread
    {

        @Override
        public void run() {
            // The buffer is reused for every packet, so handler data is valid only during the
            // call.
            DatagramPacket packet = new DatagramPacket(new byte[1024*1024],1024*1024);

            while ( opened )
            {
                try
                {
                    // Blocks until data arrives; closing the socket makes it throw, and the loop
                    // then exits because opened is false.
                    IOMulticastSocket.this.server.receive(packet);
                    if ( packet.getLength() > 0 )
                    {
                        for ( ReceiveHandler hlp : receiveListeners )
                        {
                            // One handler's exception does not stop delivery to the others.
                            try
                            {
                                hlp.onReceive(packet.getAddress(), packet.getData(), packet.getLength());
                            }catch (Exception e )
                            {
                            }
                        }
                    }
                }
                catch (Exception e )
                {
                    e.printStackTrace();
                }
            }
        }
    }
    private ListenThread listenThread;

    @Override
    protected int IOAvailable() throws IOException {
        return 0;
    }

    @Override
    protected int IOFlush(FlushMode mode) throws IOException {
        return 0;
    }

    @Override
    protected int IORead(byte[] data, int offset, int length, int timeout) throws IOException {
        return 0;
    }

    @Override
    protected int IOWrite(byte[] data, int offset, int length) throws Exception {
        server.send(new DatagramPacket(data,offset,length,InetAddress.getByName(WS_DISCOVERY_ADDRESS_IPv4),WS_DISCOVERY_PORT));
        return length;
    }
    /**
     * Iterated by the listen thread without locking; listeners should be registered before
     * opening.
     */
    private List<ReceiveHandler> receiveListeners = new ArrayList<ReceiveHandler>();
    public void addReceiveListener( ReceiveHandler receiveHelper )
    {
        receiveListeners.add(receiveHelper);
    }
    public void removeReceiveListener( ReceiveHandler receiveHelper )
    {
        receiveListeners.remove(receiveHelper);
    }
    @Override
    protected boolean IOOpen() throws IOException {
        try
        {
            server = new MulticastSocket(localPort);
            // false leaves loopback enabled, so this socket also receives its own group sends.
            server.setLoopbackMode(false);
            InetAddress adr = InetAddress.getByName(WS_DISCOVERY_ADDRESS_IPv4);
            server.joinGroup(adr);

            opened = true;

            listenThread = new ListenThread();
            listenThread.start();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }

    }

    @Override
    protected boolean IOClose() throws IOException {

        // Clearing opened before closing makes the receive exception end the listen loop.
        opened = false;
        try
        {
            server.close();
        }catch (Exception e)
        {
        }
        try
        {
            // Waits for the listen thread; errors, including never having opened, are ignored.
            listenThread.join();
        }catch (Exception e)
        {
        }
        return true;
    }
}
