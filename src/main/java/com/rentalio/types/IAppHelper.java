/*
 * Declares a single lookup that returns the current network settings as an INetworkInfo.
 */
package com.rentalio.types;

public interface IAppHelper {
	public INetworkInfo getNetworkInfo();
}
