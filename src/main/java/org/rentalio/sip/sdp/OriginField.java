package org.rentalio.sip.sdp;

import org.rentalio.sip.tools.Parser;

/**
 * Origin field: "username sess-id sess-version nettype addrtype address".
 */
public class OriginField extends SdpField
{
 public OriginField(SdpField field)
    {
	super(field);
    }

    /** Retrieves the address, the sixth token. */
    public String getAddress()
    {
	return (new Parser(this.value)).skipString().skipString().skipString().skipString().skipString().getString();
    }
}
