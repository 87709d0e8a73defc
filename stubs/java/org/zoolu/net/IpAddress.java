// Stands in for MjSip's org.zoolu.net.IpAddress (only the members the SIP code calls).
package org.zoolu.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class IpAddress {

    private final String address;

    public IpAddress(String address) {
        this.address = address;
    }

    /**
     * The first IPv4 address of an active non-loopback interface, read from the interface list
     * (nothing is sent); 127.0.0.1 when there is none.
     */
    public static IpAddress getLocalHostAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address) return new IpAddress(a.getHostAddress());
                }
            }
        } catch (SocketException e) {
        }
        return new IpAddress("127.0.0.1");
    }

    public String toString() {
        return address;
    }
}
