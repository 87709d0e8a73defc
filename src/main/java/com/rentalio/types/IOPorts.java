package com.rentalio.types;

//region Ports
public enum IOPorts
{
    //region RS232
    PORT1("/dev/UART1"),
    PORT2("/dev/UART2"),
    //endregion

    //region IEM
    USB0("/dev/ttyUSB0"),
    USB1("/dev/ttyUSB1"),
    VUSB0("/dev/ttyVUSB0");
    //endregion

    private final String text;

    /**
     * Each constant carries a device path that toString returns, for example PORT1 gives
     * /dev/UART1.
     */
    IOPorts(final String text)
    {
        this.text = text;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
//endregion
