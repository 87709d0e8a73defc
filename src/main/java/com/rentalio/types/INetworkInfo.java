/*
 * Mutable holder of network settings with public fields and no checks; ipAssignment starts as
 * UNASSIGNED and ipAddress as an empty string, while gateway, dns and wanIp start as null.
 */
package com.rentalio.types;

public class INetworkInfo {
	public enum Assignment {
		STATIC, DHCP, UNASSIGNED
	}

	public Assignment ipAssignment = Assignment.UNASSIGNED;
	public String gateway = null;
	public String subnet;
	public String dns = null;

	public String ipAddress = "";
	public String wanIp = null;
	
	public String macAddress;
}
