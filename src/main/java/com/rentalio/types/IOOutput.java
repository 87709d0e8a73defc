/*
 * An IO whose connections are IOInput objects; addConnection links both sides, registering this
 * output with the input and the input with this output, and returns this for chaining.
 */
package com.rentalio.types;

import java.util.HashMap;

//region Output
public class IOOutput extends IO<IOInput>
{
    //region Constructor
    public IOOutput(String name, HashMap<String, Object> property)
    {
        super(name);
        this.property = property;
    }

    public IOOutput(String name)
    {
        super(name);
    }

    public IOOutput(IOValue value)
    {
        super(value);
    }
    //endregion

    public IO<IOInput> addConnection(IOInput value)
    {
        value.getConnections().add(this);
        connections.add(value);
        return this;
    }
}
//endregion
