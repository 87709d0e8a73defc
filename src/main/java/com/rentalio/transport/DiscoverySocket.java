/*
 * Wraps a MulticastSocket joined to a configurable IPv4 group as an IOStream. IOOpen binds
 * localPort, joins the group and starts a listen thread that passes each datagram, with sender
 * address and port, to every registered ReceiveHandler. IOWrite sends to the group address and
 * port, while the stream read methods return nothing, so incoming data arrives only through
 * listeners. IOClose clears opened, then closes the socket to unblock receive, then joins the
 * thread.
 */
package com.rentalio.transport;

import com.rentalio.types.IOStream;
import com.rentalio.util.thread.ThreadUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.simple.JSONObject;

public class DiscoverySocket extends IOStream
{
    public  interface ReceiveHandler
    {
        void onReceive(InetAddress sender,int senderPort, byte[] message, int messageLength);
    }
    /**
     * New for every instance; subclasses use it to tag and recognize their own traffic.
     */
    protected UUID id = UUID.randomUUID();
    private int WS_DISCOVERY_PORT = 15001;
    private int localPort = WS_DISCOVERY_PORT;
    public UUID getId() {
        return id;
    }

    private String WS_DISCOVERY_ADDRESS_IPv4 = "239.255.10.10";
    private MulticastSocket server = null;



    /**
     * The local port equals the group port, so the socket listens on the port it sends to.
     */
    public DiscoverySocket(String discoveryGroupIP, int discoveryGroupPort)
    {
        WS_DISCOVERY_ADDRESS_IPv4 = discoveryGroupIP;
        WS_DISCOVERY_PORT = discoveryGroupPort;
        localPort = discoveryGroupPort;
    }
    public DiscoverySocket(String discoveryGroupIP, int discoveryGroupPort, int localPort)
    {
        WS_DISCOVERY_ADDRESS_IPv4 = discoveryGroupIP;
        WS_DISCOVERY_PORT = discoveryGroupPort;
        this.localPort = localPort;
    }
    /**
     * Null until IOOpen succeeds; replaced on every open.
     */
    public MulticastSocket getSocket() {
        return server;
    }

    class ListenThread extends Thread
    {

        @Override
        public void run() {
            // One 1 MiB buffer is reused for every packet, and handlers get the same array, so its
            // contents are valid only during the handler call.
            DatagramPacket packet = new DatagramPacket(new byte[1024*1024],1024*1024);

            while ( opened )
            {
                try
                {
                    // Blocks until a datagram arrives. After IOClose closes the socket this
                    // throws; the exception is printed and the loop ends because opened is already
                    // false.
                    DiscoverySocket.this.server.receive(packet);
                    if ( packet.getLength() > 0 )
                    {
                        for ( ReceiveHandler hlp : receiveListeners )
                        {
                            // A throwing handler is skipped silently so later handlers still get
                            // the packet.
                            try
                            {
                                hlp.onReceive(packet.getAddress(), packet.getPort(),packet.getData(),  packet.getLength());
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
        // Sends to the group port, not localPort, resolving the group address on every write.
        server.send(new DatagramPacket(data,offset,length,InetAddress.getByName(WS_DISCOVERY_ADDRESS_IPv4),WS_DISCOVERY_PORT));
        return length;
    }
    /**
     * The listen thread iterates this plain list without locking, so listeners are added before
     * opening, as DiscoveryServer does in its constructors.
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
            // The argument means "disable loopback", so passing false keeps loopback on and the
            // socket receives its own group sends.
            server.setLoopbackMode(false);
            InetAddress adr = InetAddress.getByName(WS_DISCOVERY_ADDRESS_IPv4);
            server.joinGroup(adr);

            // Set before the thread starts so its loop condition is already true.
            opened = true;

            listenThread = new ListenThread();
            listenThread.start();
            return true;
        }
        catch (Exception e)
        {
            // Any failure while binding, joining or starting is reported as false, not thrown.
            return false;
        }

    }

    @Override
    protected boolean IOClose() throws IOException {

        opened = false;
        try
        {
            server.close();
        }catch (Exception e)
        {
        }
        try
        {
            // Waits for the listen thread to leave its loop; if the socket was never opened the
            // failure is ignored.
            listenThread.join();
        }catch (Exception e)
        {
        }
        return true;
    }
    /**
     * Demo entry point; the sleep loop keeps main alive after the client opens.
     */
    public static void main(String[] args) throws Exception
    {
        BarcodePrinterServer printerServer = new BarcodePrinterServer("239.255.29.19",15001,15002, new BarcodePrinterServer.IPrintHandler() {

            @Override
            public boolean onPrint(JSONObject serialOrBarcode) {
                return true;
            }
        });
        BarcodePrinterClient printerClient  = new BarcodePrinterClient("239.255.29.19",15001,15001);

        printerClient.setMobileListener(new BarcodePrinterClient.IMobileHandler() {
            @Override
            public BarcodePrinterClient.MobileLoginState onLogin(long mobileId, String deviceType, String deviceName) {
                return BarcodePrinterClient.MobileLoginState.LOGIN_SUCCES;
            }

            @Override
            public BarcodePrinterClient.MobileLoginState onLogout(long mobileId) {
                return BarcodePrinterClient.MobileLoginState.LOGOUT_SUCCESS;
            }


        });

        JSONObject  serialOrBarcode = new JSONObject();
        serialOrBarcode.put("serialId" , "ABCDEFGH01");
        serialOrBarcode.put("productCode" , "IT-S7FL");
        serialOrBarcode.put("stickerName" , "7P KEYPAD|LCD");
        serialOrBarcode.put("stickerType" , 4);

        printerClient.open();

        while (true)
        {
            ThreadUtils.sleep(5000);
        }

    }
}
