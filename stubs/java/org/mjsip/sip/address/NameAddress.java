// Stands in for MjSip's org.mjsip.sip.address.NameAddress (only the members the intercom code calls).
package org.mjsip.sip.address;

public class NameAddress {

    private final SipURI address;

    /** A string without "sip:" or "sips:" in front is taken as a SIP URI without its scheme. */
    public NameAddress(String str) {
        // A display name or angle brackets stay in the URI text here, whereas MjSip parses them
        // out.
        address = new SipURI(str.startsWith("sip:") || str.startsWith("sips:") ? str : "sip:" + str);
    }

    public SipURI getAddress() {
        return address;
    }
}
