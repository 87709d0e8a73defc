package org.rentalio.sip.sdp;

import org.rentalio.sip.tools.Parser;

/**
 * Connection field.
 */ 
public class ConnectionField extends SdpField
{
    /**
     * Constructs a ConnectionField.
     * 
     * @param  value value of the field.
     */  
 public ConnectionField(String value) 
    {
	super('c',value);
    }
    
 /**
  * Constructs a ConnectionField.
  * 
  * @param  addressType type of address.
  * @param  address value of the address.
  * @param  ttl Time to live.
  * @param  num number.
  */  
 public ConnectionField(String addressType, String address, int ttl, int num) 
    {
	super('c',null);
	this.value="IN"+" "+addressType+" "+address ;
	if (ttl>0) this.value=this.value+"/"+ttl;
	if (num>0) this.value=this.value+"/"+num;
    }
    
    /**
    * Constructs a ConnectionField.
    * 
    * @param  addressType type of address.
    * @param  address value of the address.
    */  
  public ConnectionField(String addressType, String address) 
    {
    	super('c',"IN "+addressType+" "+address);
    }

    
    /**
     * Constructs an ConnectionField
     * 
     * @param  oldConn that will be cloned.
     */  
 public ConnectionField(SdpField oldConn) 
    {
	super(oldConn);
    }

    
    /**
     * Retrieves the address type.
     * 
     * @return address type 
     */
    public String getAddressType() 
    {
        return (new Parser(this.value)).skipString().getString();
    }
    

    /**
     * Retrieves the address value.
     * 
     * @return address 
     */
    public String getAddress()  
    {
        String addr=(new Parser(this.value)).skipString().skipString().getString();
        int slash=addr.indexOf("/");
	if (slash<0) return addr;
	else return addr.substring(0,slash);
    }
    

    /**
     * Retrieves the Time To Live (TTL).
     * 
     * @return time to live
     */
    public int getTTL()  
    {
	// The text between the first and second slash, or 0 when there is no slash. Non-numeric text
	// throws NumberFormatException.
	String addr=(new Parser(this.value)).skipString().skipString().getString();
        int slash1=addr.indexOf("/");
	if (slash1<0) return 0;
	int slash2=addr.indexOf("/",slash1+1);
	String ttl;
	if (slash2<0) ttl=addr.substring(slash1+1); 
	else ttl=addr.substring(slash1+1,slash2);
        return Integer.parseInt(ttl);
    }
    

    /**
     * Retrieves the number..
     * 
     * @return number.
     */
    public int getNum()  
    {
	// The text after the second slash. Returns 0 unless two slashes are present.
	String addr=(new Parser(this.value)).skipString().skipString().getString();
        int slash1=addr.indexOf("/");
	if (slash1<0) return 0;
	int slash2=addr.indexOf("/",slash1+1);
	if (slash2<0) return 0;
	String num=addr.substring(slash2+1);
        return Integer.parseInt(num);
    }
    
    
}
