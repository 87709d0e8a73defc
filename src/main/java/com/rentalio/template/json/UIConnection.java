/*
 * Names a node and one of its ports, exposed through getters.
 */
package com.rentalio.template.json;

public class UIConnection{
	String node;
	String port;
	public String getNode(){
		return node;
	}
	public String getPort(){
		return port;
	}
}
