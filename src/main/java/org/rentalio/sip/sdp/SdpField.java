package org.rentalio.sip.sdp;

/**
 * A generic Sdp Field.
 */  
public class SdpField
{
	/**
	 * type is the one-letter line key, and value is the text after "=".
	 */
	char type; 
	String value;
    /**
     * Constructs a SdpField.
     * 
     * @param  type type of the field.
     * @param  value value of the field.
     */  
 public SdpField(char type, String value) 
    {
	this.type=type;
	this.value=value;
    }

    /**
     * Constructs a SdpField.
     * 
     * @param  field that will be cloned.
     */  
 public SdpField(SdpField field) 
    {
		type=field.type;
		value=field.value;
    }
    
    /**
     * Constructs a SdpField.
     * 
     * @param  source text.
     */  
 public SdpField(String source) 
    {
	SdpField field=new SdpParser(source).parseSdpField();
	type=field.type;
	value=field.value;
    }
    

    

    
    /**
     * Clones the SdpField.
     * 
     * @return  clone of the SdpField Object.
     */
    public Object clone()
    {
    	return new SdpField(this);
    }
    
  
    /**
     * Checks  if this SdpField equals the given SdpField.
     * 
     * @param  obj field to compare with.
     */  
  public boolean equals(Object obj) 
    {
    	try {
    		// A non-SdpField throws ClassCastException and a null obj throws NullPointerException.
    		// Both are caught and give false. Subclass instances with the same type and value
    		// compare equal.
    		SdpField field=(SdpField)obj;
                return (type==field.type && (value==null ? field.value==null : value.equals(field.value)));
    	}
    	catch (Exception e) {
    	}
    	return false;
    }
    
    /**
     * Retrieves the type of the SdpField.
     * 
     * @return type.
     */  
    public char getType() 
    {
	return type;
    }
    
    /**
     * Retrieves the value of the SdpField.
     * 
     * @return value.
     */  
    public String getValue() 
    {
	return value;
    }    

    /**
     * Retrieves the SdpField in String format.
     * 
     * @return  SdpField in String format.
     */  
     public String toString()
    {
	return ""+type+"="+value+"\r\n";
    }

}
