/*
 * Contract for a pluggable source of interfaces, keyed by interface name.
 */
package com.rentalio.network;

import java.util.HashMap;

public interface INetworkManager {
	HashMap<String, NetworkInterface> getNetwork(boolean allInterfaces);
}
