/*
 * Settings attached to a port: its block type, its conditions with their outputs, plugin
 * constructors and a free-form property map.
 */
package com.rentalio.template.json;

import java.util.HashMap;
import java.util.List;

public class UIPortData{
	String blockType;
	/**
	 * Held as an IOConditionList, where each entry pairs comparisons with an output type and
	 * value.
	 */
	IOConditionList conditions;
	List<ClassConstructor> pluginConstructor;
	HashMap<String, Object> property;

	public String getBlockType(){
		return blockType;
	}
	
	public List<ClassConstructor> getPluginConstructor(){
		return this.pluginConstructor;
	}
	
	public void setConditions(IOConditionList conditions) {
		this.conditions = conditions;
	}
	
	public IOConditionList getConditions() {
		return this.conditions;
	}
	
	public HashMap<String, Object> getProperty(){
		return this.property;
	}

	public void setProperty(HashMap<String, Object> property) {
		this.property = property;
	}
}
