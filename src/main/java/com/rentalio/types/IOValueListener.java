package com.rentalio.types;

//region Value Listener
public abstract class IOValueListener<T extends IO>
{
    //region Properties
    T io;
    long timeout;
    //endregion

    //region Constructor
    public IOValueListener(T io, long timeout)
    {
        this.io = io;
        this.timeout = timeout;
    }
    //endregion

    //region Methods
    protected void onFinishedListener(T io, boolean updated)
    {
    }
    /**
     * Called with the io and its new value; the meaning of the returned flag is up to the caller.
     */
    public abstract boolean onValueChanged(T io, IOValue value);
    //endregion
}
//endregion
