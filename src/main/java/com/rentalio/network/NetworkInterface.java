/*
 * Holds one interface's parsed settings in public fields that NetworkManager fills directly. The
 * address getters turn null into "Waiting".
 */
package com.rentalio.network;

import org.buildobjects.process.ProcBuilder;

public class NetworkInterface {
	public String name, macAddress, gateway, subnet, wanIp, dns, ipAddress;
	public boolean up;
	public boolean isDhcp;
	
	public String getName() {
		return name;
	}
	
	public String getDns() {
		return dns;
	}
	
	public String getIpAddress() {
		return waitOrIp(ipAddress);
	}
	
	public String getGateway() {
		return waitOrIp(gateway);
	}
	
	public String getMacAddress() {
		return waitOrIp(macAddress);
	}
	
	public String getSubnet() {
		return waitOrIp(subnet);
	}
	
	public boolean isUp() {
		return up;
	}
	
	public boolean isDhcp() {
		return isDhcp;
	}
	
	@Override
	public String toString() {
		return "Ip Address:" + ipAddress + " Subnet:" + subnet + " Gateway:" + gateway + " dns:" + dns + " Dhcp:" + isDhcp + " MacAddress:" + macAddress;
	}
	
	/**
	 * Reads /sys/class/net/<name>/operstate on each call, so the result is live rather than the up
	 * flag set at parse time.
	 */
	public boolean isLinkActive() {
		String activeness = ProcBuilder.run("sh", "-c", " cat /sys/class/net/" + name + "/operstate");
		return activeness != null && activeness.trim().toLowerCase().equals("up");
	}

	/**
	 * getName, getDns and toString skip this substitution and can show null.
	 */
	String waitOrIp(String data) {
		return (data == null) ? "Waiting" : data;
	}
}
