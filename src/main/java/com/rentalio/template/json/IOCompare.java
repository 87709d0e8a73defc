package com.rentalio.template.json;

/**
 * One comparison rule read from JSON; throws NullPointerException from getCompareTypeClass when
 * compareType is absent.
 */
public class IOCompare {
	private String compareType;
	private String compareWith;
	private String ports;
	private IOLogicOperator operator;
	private IOLogicOperator operatorWith;
	public String getCompareWith() {
		return compareWith;
	}
	
	public String getCompareType() {
		return this.compareType;
	}
	
	/**
	 * A type named com.rentalio.type.Port is compared as a String; any other name must be a class
	 * loadable by Class.forName, or ClassNotFoundException is thrown.
	 */
	public Class getCompareTypeClass() throws ClassNotFoundException {
		if(this.compareType.equals("com.rentalio.type.Port")) {
			return Class.forName("java.lang.String");
		}
		return Class.forName(this.compareType);

	}
	

	public String getPorts() {
		return this.ports;
	}
	
	public IOLogicOperator getOperatorWith() {
		return operatorWith;
	}
	
	public IOLogicOperator getOperator() {
		return operator;
	}
}
