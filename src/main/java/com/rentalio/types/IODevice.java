/*
 * Base for an external device that talks through a stream of type S; subclasses supply the open,
 * close and write hooks, and the public methods delegate to them while tracking the opened flag.
 * open stores whatever onOpen returns, so a failed open marks the device closed, and an exception
 * from a hook leaves the flag as it was.
 */
package com.rentalio.types;

/**
 * An external device that blocks register with; open, close and write go through the hooks.
 */
public abstract class IODevice<T, B extends IOBlock, S extends IOStream>
{
    protected S stream;
    private String id;
    private boolean opened;

    public IODevice(S stream)
    {
        this.stream = stream;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public abstract void register(B block);

    protected abstract boolean onOpen() throws Exception;

    protected abstract boolean onClose() throws Exception;

    protected abstract void onWriteAsync(T data) throws Exception;

    protected abstract int onWriteSync(T data) throws Exception;

    public abstract IODeviceType getDeviceType();

    public abstract String getName();

    public boolean isOpened()
    {
        return opened;
    }

    public boolean open() throws Exception
    {
        return opened = onOpen();
    }

    public boolean close() throws Exception
    {
        // A false from onClose keeps the flag, so close returns true only when the device ends up
        // closed.
        if (onClose())
            opened = false;
        return !opened;
    }

    public int write(T data) throws Exception
    {
        return onWriteSync(data);
    }

    public void writeAsync(T data) throws Exception
    {
        onWriteAsync(data);
    }
}
