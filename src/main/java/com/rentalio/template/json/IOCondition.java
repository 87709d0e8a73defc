/*
 * Pairs a list of IOCompare checks with an output type name and the output value as text;
 * getOutputValue turns that text into an object of the output type.
 */
package com.rentalio.template.json;

import com.rentalio.util.json.GsonSerializer;

import java.io.StringReader;
import java.util.List;

public class IOCondition {
	private List<IOCompare> compare;
	private String outputType;
	private String  outputValue;
	public List<IOCompare> getCompare() {
		return this.compare;
	}
	
	public String getOutputType() {
		return this.outputType;
	}
	
	public Class getOutputTypeClass() throws ClassNotFoundException  {
		if(this.outputType.equals("com.rentalio.type.Port"))
			return Class.forName("java.lang.String");
		return Class.forName(this.outputType);

	}
	
	/**
	 * A null value returns null before the type is resolved; a String or Port type returns the raw
	 * text, and any other type is parsed by GsonSerializer.
	 */
	public Object getOutputValue() throws ClassNotFoundException {
		if(outputValue == null)
			return null;
		
		if(getOutputTypeClass() == String.class)
			return outputValue;
		return GsonSerializer.deSerialize(new StringReader(outputValue) , getOutputTypeClass());
		
	}
}
