/*
 * Input constructors that pass a name or an IOValue to the IO superclass, typed with IOOutput; the
 * two-argument form also fills the inherited property map.
 */
package com.rentalio.types;

import java.util.HashMap;

//region Input
public class IOInput extends IO<IOOutput>
{
    //region Constructor
    public IOInput(String name, HashMap<String, Object> property)
    {
        super(name);
        this.property = property;
    }

    public IOInput(String name)
    {
        super(name);
    }

    public IOInput(IOValue value)
    {
        super(value);
    }
    //endregion
}
//endregion
