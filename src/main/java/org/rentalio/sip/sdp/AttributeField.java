package org.rentalio.sip.sdp;

/*
 * Attribute Field.
 */  
public class AttributeField extends SdpField
{
    /**
     * Constructs an AttributeField.
     * 
     * @param  value value of the field.
     */  
 public AttributeField(String value) 
    {
	super('a',value);
    }
    
 /**
  * Constructs an AttributeField.
  * 
  * @param  name name of the attribute.
  * @param  value value of the attribute.
  */  
 public AttributeField(String name, String value) 
    {
	super('a',name+":"+value);
    }
     
    /**
     * Constructs an AttributeField
     * 
     * @param  oldAttr that will be cloned.
     */  
 public AttributeField(SdpField oldAttr) 
    {
	super(oldAttr);
    }


    /**
     * Retrieves the Attribute name of the field.
     * 
     * @return attribute name 
     */
    public String getAttributeName() 
    {
	// Text before the first colon, or the whole value when there is none. For example "rtpmap:0
	// PCMU/8000" gives "rtpmap".
	int colon=this.value.indexOf(":");
	if (colon<0) return this.value;
	else return this.value.substring(0,colon);
    }

    
    /**
     * Retrieves the Attribute value of the field.
     * 
     * @return attribute value 
     */
    public String getAttributeValue() 
    {
	// Text after the first colon, or null when there is no colon. For example "rtpmap:0 PCMU/8000"
	// gives "0 PCMU/8000".
	int colon=this.value.indexOf(":");
	if (colon<0) return null;
	else return this.value.substring(colon+1);
    }
    
}
