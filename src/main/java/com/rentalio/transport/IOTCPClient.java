/*
 * TCP client IOStream that connects to ipAddress:port when opened. With autoConnection on (the
 * default), a failed write tears the connection down and reconnects. connect and disconnect keep
 * the connected flag and tell the IOStream listener. onDisconnected fires only if a connection was
 * actually up. Reads with a timeout poll available() until data arrives or time runs out.
 */
package com.rentalio.transport;

import com.rentalio.types.IOStream;
import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.thread.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class IOTCPClient extends IOStream {
    boolean autoConnection = true;

    public boolean isAutoConnection() {
        return autoConnection;
    }

    public void setAutoConnection(boolean autoConnection) {
        this.autoConnection = autoConnection;
    }

    Socket socket = null;
    InputStream inputStream;
    OutputStream outputStream;
    String ipAddress;
    int port;
    boolean connected = false;
    int connectionTimeout =-1;

    public boolean isConnected() {
        return connected;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    public void setConnectionTimeout(int connectionTimeout)
    {
        this.connectionTimeout = connectionTimeout;
    }



    public IOTCPClient(String ipAddress,int port)
    {
        this.ipAddress = ipAddress;
        this.port = port;
    }


    @Override
    public boolean isOpened() {
        // With autoConnection on, reports open even before opening or after closing.
        return super.isOpened() || autoConnection;
    }

    @Override
    protected int IOAvailable() throws IOException {
        return inputStream.available();
    }

    @Override
    protected int IOFlush(FlushMode mode) throws IOException {
        // OUT and IN_OUT only flush output; any other mode discards the input bytes currently
        // available.
        if ( mode == FlushMode.OUT || mode == FlushMode.IN_OUT )
            outputStream.flush();
        else
            inputStream.skip(inputStream.available());
        return 1;
    }

    @Override
    protected int IORead(byte[] data, int offset, int length, int timeout) throws IOException {
        try
        {
            if ( !socket.isConnected() )
                throw new IOException();
            // -1 means a blocking read. Otherwise it polls every 30 ticks. Example: timeout 100
            // with no data loops until 100 ticks pass, then returns -1.
            if ( timeout == -1 )
            {
                return  inputStream.read(data, offset, length);
            }
            else
            {
                long wStarted = DateTimeHelper.getTickCount();
                while ( Math.abs(DateTimeHelper.getTickCount() - wStarted) < timeout)
                {
                    if ( inputStream.available() > 0 )
                        return  inputStream.read(data, offset, length);
                    ThreadUtils.sleep(30);
                }
            }

        }catch (SocketTimeoutException e)
        {
            throw e;
        }
        catch (IOException e )
        {
        }
        return -1;
    }

    @Override
    protected int IOWrite(byte[] data, int offset, int length) throws Exception {
        try
        {
            outputStream.write(data , offset, length);
            return length;
        }catch (Exception e ) {
            // Rethrows when closed or when autoConnection is off; otherwise it reconnects once and
            // returns -1 without retrying the write.
            if ( !opened  || !autoConnection)
            {
                throw e;
            }
        }
        try
        {
            disconnect();
        }catch (Exception e ) {
        }
        try
        {
            connect();
        }catch (Exception e ) {
            // The pause spaces out reconnect attempts when the peer stays unreachable.
            ThreadUtils.sleep(500);
        }
        return -1;
    }
    /**
     * Swallows all errors; callers check isConnected to see whether it worked.
     */
    public void reconnect()
    {
        try
        {
            disconnect();
        }catch (Exception e ) {
        }
        try
        {
            connect();
        }catch (Exception e ) {
        }
    }
    @Override
    protected boolean IOOpen() throws IOException {
        // Connection errors propagate, so true is returned only after a successful connect.
        connect();
        return true;

    }
    private void connect() throws IOException {


        socket = new Socket();
        // -1 uses a connect with no timeout; any other value is the connect timeout in
        // milliseconds.
        if ( connectionTimeout == -1 )
        {
            socket.connect(new InetSocketAddress(ipAddress, port) );
        }
        else
        {
            socket.connect(new InetSocketAddress(ipAddress, port), connectionTimeout);
        }
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        try
        {
            // The listener is told before connected becomes true, and its exceptions are ignored.
            if ( getListener() != null )
                getListener().onConnected(0);
        }
        catch (Exception e ) {}
        connected = true;
    }
    public void disconnect() throws IOException {

        // Each step is guarded so one failure does not stop the rest of the teardown.
        try
        {
            socket.shutdownInput();
        }
        catch (Exception e ) {}
        try
        {
            socket.shutdownOutput();
        }
        catch (Exception e ) {}

        try
        {
            socket.close();
        }
        catch (Exception e ) {}


        try
        {
            // Checking connected means repeated disconnects notify the listener only once.
            if ( connected )
            {
                if ( getListener() != null )
                    getListener().onDisconnected(0);
            }

        }
        catch (Exception e ) {}
        connected = false;

    }

    @Override
    protected boolean IOClose() throws IOException {
        // Cleared before disconnecting so a concurrently failing IOWrite rethrows instead of
        // reconnecting.
        opened = false;
        disconnect();
        return true;
    }
}
