/*
 * Carries the settings of one diagram figure: address policy, block type, labels, properties, a
 * constructor list, an icon given by path or Base64 text, and a nested UIPage of compact figures
 * with their compact ports. Every field has a getter, and some also have setters.
 */
package com.rentalio.template.json;

import java.util.HashMap;
import java.util.List;

public class UIFigureData {
	AddressPolicyType addressPolicy;
	String blockType;
	HashMap<String, String> labels;
	HashMap<String, Object> property;
	List<ClassConstructor> constructor;
	/**
	 * A whole UIPage nested inside the figure, so a figure can hold its own set of figures.
	 */
	UIPage compactFigures;
	List<CompactPort> compactPort;
	String labelText;
	String deviceId;
	String iconPath;
	String iconBase64;
	
	
	
	
	public List<CompactPort> getCompactPort() {
		return compactPort;
	}

	public String getLabelText() {
		return labelText;
	}

	public void setLabelText(String labelText) {
		this.labelText = labelText;
	}

	public String getBlockType() {
		return blockType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setBlockType(String blockType) {
		this.blockType = blockType;
	}

	public HashMap<String, String> getLabels() {
		return labels;
	}

	public void setLabels(HashMap<String, String> labels) {
		this.labels = labels;
	}

	/**
	 * Reads and writes the field named property; the accessor names are plural while the field
	 * name is singular.
	 */
	public HashMap<String, Object> getProperties() {
		return property;
	}

	public void setProperties(HashMap<String, Object> property) {
		this.property = property;
	}

	public List<ClassConstructor> getConstructor(){
		return constructor;
	}
	
	public static enum AddressPolicyType{
		MULTIPLE,
		SINGLE
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getIconBase64() {
		return iconBase64;
	}

	public void setIconBase64(String iconBase64) {
		this.iconBase64 = iconBase64;
	}
	
	public AddressPolicyType getAddressPolicy() {
		return addressPolicy;
	}

	public UIPage getCompactFigures() {
		return compactFigures;
	}
}
