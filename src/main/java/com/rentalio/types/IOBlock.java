/*
 * Base for blocks made of IO objects. addIO ties each IO to the block and installs a listener. A
 * value change on the IO then first passes through onIOChange, whose return becomes the stored
 * value, and an output write reaches OnIOWriteOutputs; subclasses override these hooks. The app
 * interface is shared: it is set on each IO when the IO is added and pushed to every held IO
 * whenever it changes.
 */
package com.rentalio.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A block owns its input and output IOs; changes of its IOs reach onIOChange and OnIOWriteOutputs.
 */
public abstract class IOBlock
{
    public interface IOBlockChangeListener
    {
        void onBlockChanged(IOBlock block, IO io);
    }

    final List<IOBlockChangeListener> blockListener = new ArrayList<IOBlockChangeListener>();
    private final List<IO> ios = new ArrayList<IO>();
    private final HashMap<String, Object> property = new HashMap<String, Object>();
    /**
     * Null until setAppInterface is called. IOs added before then get null and receive the real
     * interface later.
     */
    private IOAppInterface appInterface;

    public IOBlock()
    {
    }

    /**
     * Takes the IO into this block: it gets the block, the app interface and a listener that routes
     * its changes here.
     */
    public void addIO(IO io)
    {
        io.setBlock(this);
        io.setAppInterface(appInterface);
        io.setListener(new IO.IOChangeListener()
        {
            @Override
            public IOValue onChange(IO sender, IO target, IOValue oldValue, IOValue newValue) throws Exception
            {
                return onIOChange(sender, target, oldValue, newValue);
            }

            @Override
            public void onChanged(IO io, IOValue output)
            {
                OnIOWriteOutputs(output);
            }
        });
        ios.add(io);
    }

    /**
     * Returns the IO of that type whose property "name" equals name, or null.
     */
    public <T extends IO> T getIO(String name, Class<T> type)
    {
        for (IO io : ios)
        {
            // A linear scan that returns the first match. IOs of another type with the same name
            // are skipped, and a null name throws.
            if (type.isInstance(io) && name.equals(io.getProperty().get("name")))
                return type.cast(io);
        }
        return null;
    }

    /**
     * One entry per name, null where no such IO exists.
     */
    public <T extends IO> List<T> getIOMultiple(Class<T> type, String... names)
    {
        List<T> result = new ArrayList<T>();
        // Keeps the order of the names; for example, names ("a", "b") with only "b" present give
        // [null, b].
        for (String name : names)
            result.add(getIO(name, type));
        return result;
    }

    public HashMap<String, Object> getProperty()
    {
        // The live map, not a copy, so changes made by callers affect the block.
        return property;
    }

    public IOAppInterface getAppInterface()
    {
        return appInterface;
    }

    public void setAppInterface(IOAppInterface appInterface)
    {
        this.appInterface = appInterface;
        for (IO io : ios)
            io.setAppInterface(appInterface);
    }

    protected void initialize()
    {
    }

    protected void deinitialize()
    {
    }

    /**
     * The returned value is stored in the IO.
     */
    protected IOValue onIOChange(IO sender, IO io, IOValue oldValue, IOValue newValue) throws Exception
    {
        return newValue;
    }

    protected void OnIOWriteOutputs(IOValue value)
    {
    }
}
