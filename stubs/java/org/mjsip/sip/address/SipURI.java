// Stands in for MjSip's org.mjsip.sip.address.SipURI (only the members the intercom code calls).
package org.mjsip.sip.address;

public class SipURI {

    private final String uri;

    public SipURI(String uri) {
        this.uri = uri;
    }

    /** The text after the scheme, for example "door@10.0.0.5:5060" of "sip:door@10.0.0.5:5060". */
    public String getSpecificPart() {
        return uri.substring(uri.indexOf(':') + 1);
    }

    /** The host, without user, port and parameters. */
    public String getHost() {
        String host = getSpecificPart();
        host = host.substring(host.indexOf('@') + 1);
        int end = host.length();
        for (char c : new char[] {':', ';', '?'}) {
            if (host.indexOf(c) >= 0) end = Math.min(end, host.indexOf(c));
        }
        return host.substring(0, end);
    }
}
