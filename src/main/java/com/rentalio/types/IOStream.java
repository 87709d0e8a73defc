package com.rentalio.types;

import com.rentalio.util.IOLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

//region Stream
public abstract class IOStream extends IONative
{
    //region Initialization
    ConnectionStateListener listener;
    public void setListener(ConnectionStateListener listener)
    {
        this.listener = listener;
    }
    public ConnectionStateListener getListener()
    {
        return listener;
    }
    public enum FlushMode
    {
        /**
         * Flushes all data received but not read.
         */
        IN,
        /**
         * Flushes all data written but not transmitted.
         */
        OUT,
        /**
         * Flushes both received data and transmitted data.
         */
        IN_OUT
    }
    //endregion

    //region Properties
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Shared receive buffer for readLine; concurrent readLine calls on one stream overwrite each
     * other's data.
     */
    byte[] buffer = new byte[20480];
    //endregion

    //region Methods
    protected abstract int IOAvailable() throws IOException;
    protected abstract int IOFlush(FlushMode mode) throws IOException;
    protected abstract int IOWrite(byte[] array, int arrayOffset, int length) throws Exception;
    protected int IOWrite(byte[] array, int arrayOffset, int length, int timeout) throws Exception
    {
        return IOWrite(array, arrayOffset, length);
    }
    protected abstract int IORead(byte[] array, int arrayOffset, int bufferSize, int timeout) throws IOException;

    /**
     * Returns -1 if the implementation throws; the error is not logged.
     */
    public final int available()
    {
        int res = -1;
        try
        {
            res = IOAvailable();
        }
        catch (Exception ex)
        {
        }
        return res;
    }

    public final int flush(FlushMode mode)
    {
        int res = -1;
        try
        {
            res = IOFlush(mode);
        }
        catch (Exception ex)
        {
        }
        return res;
    }

    /**
     * Flushes both directions, then waits 10 ms before returning; the result is -1 if either step
     * throws.
     */
    public final int flush()
    {
        int res = -1;
        try
        {
            res = IOFlush(FlushMode.IN_OUT);
            Thread.sleep(10);
        }
        catch (Exception ex)
        {
        }
        return res;
    }

    public final int write(String message)
    {
        try
        {
            final byte[] bytes = message.getBytes("utf8");
            return write(bytes,0,bytes.length);
        }
        catch (UnsupportedEncodingException e)
        {
            return -1;
        }
    }

    /**
     * Unboxes the whole array before writing; a null element throws NullPointerException, which is
     * not caught here.
     */
    public final int write(Byte[] array, int arrayOffset, int length)
    {
        final byte[] data = new byte[array.length];

        for (int i = 0; i < array.length; i++)
            data[i] = array[i];

        return write(data, arrayOffset, length);
    }

    /**
     * Execute write stream, return the bytes written.
     *
     * @param array data
     * @param arrayOffset offset
     * @param length length
     * @return int
     */
    public final int write(byte[] array, int arrayOffset, int length)
    {
        // Stays -1 when the stream is not opened or the write throws; errors are logged.
        int res = -1;
        try
        {
            if (isOpened())
            {
                res = IOWrite(array, arrayOffset, length);
            }
        }
        catch (Exception ex)
        {
            IOLog.logE(ex);
        }
        return res;
    }

    public final int write(byte[] array, int arrayOffset, int length, int timeout)
    {
        int res = -1;
        try
        {
            if (isOpened())
            {
                res = IOWrite(array, arrayOffset, length, timeout);
            }
        }
        catch (Exception ex)
        {
            IOLog.logE(ex);
        }
        return res;
    }

    /**
     * Execute read stream, return the bytes readed, the bufferSize must be equals to array.length
     *
     * @param array array of byte
     * @param arrayOffset offset in the array
     * @param bufferSize bufferSize bytes to this communication
     * @param timeout milliseconds to read the current data
     * @return int
     */
    public final int read(byte[] array, int arrayOffset, int bufferSize, int timeout)
    {
        // Returns -1 when not opened or on error; read errors are not logged.
        int res = -1;
        try
        {
            if (isOpened())
            {
                res = IORead(array, arrayOffset, bufferSize, timeout);
            }
        }
        catch (Exception ex)
        {
        }
        return res;
    }

    /**
     * Returns the index just after the first match of any pattern, scanning positions in order and
     * patterns in list order at each position. A match must end at or before len. Example: len 5,
     * pattern of 2 bytes at index 3 is accepted because 2 + 3 does not exceed 5.
     */
    protected int find(byte[] input, byte[][] patterns, int len)
    {
        if (input != null && patterns != null && len > 0)
        {
            for (int i = 0; i < len; i++)
            {
                for (int j = 0; j < patterns.length; j++)
                {
                    boolean patternIsCorrect = (patterns[j].length + i <= len) && (patterns[j].length <= len);
                    for (int k = 0; patternIsCorrect && (k < patterns[j].length); k++)
                    {
                        patternIsCorrect = input[i + k] == patterns[j][k];
                    }
                    if (patternIsCorrect)
                    {
                        // return index of next element
                        return i + patterns[j].length;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Same search starting at offset; the returned index is relative to offset, not to the start
     * of input.
     */
    protected int find(byte[] input, int offset, byte[][] patterns, int len)
    {
        if (input != null && patterns != null && len > 0)
        {
            for (int i = 0; i < len; i++)
            {
                for (int j = 0; j < patterns.length; j++)
                {
                    boolean patternIsCorrect = (patterns[j].length + i <= len) && (patterns[j].length <= len);
                    for (int k = 0; patternIsCorrect && (k < patterns[j].length); k++)
                    {
                        patternIsCorrect = input[offset + i + k] == patterns[j][k];
                    }
                    if (patternIsCorrect)
                    {
                        // return index of next element
                        return i + patterns[j].length;
                    }
                }
            }
        }
        return -1;
    }

    public final List<String> readLines()
    {
        return readLines(-1);
    }

    /**
     * Read lines separated for '\n'
     * @return list of trimmed lines
     */
    public final List<String> readLines(int timeout)
    {
        List<String> result = new ArrayList<>();
        String response = readLine(timeout);
        if(response != null)
        {
            for (String actual : response.split("\\n"))
            {
                result.add(actual.trim());
            }
        }
        return result;
    }

    /**
     * Read once into the receive buffer and decode the received bytes as UTF-8.
     * @return Data read in string, or null if nothing was read
     */
    public final String readLine(int timeout)
    {
        // One read of up to 20480 bytes; data longer than that, or a line split across reads, is
        // not joined.
        int size = read(buffer, 0, buffer.length, timeout);
        if (size > 0)
        {
            try
            {
                return new String(buffer, 0, size, "utf8");
            }
            catch (Exception ex)
            {
            }
        }

        return null;
    }
    //endregion

    public interface ConnectionStateListener
    {
        void onConnected(int milliseconds);
        void onDisconnected(int milliseconds);
    }
}
//endregion
