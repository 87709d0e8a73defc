package org.rentalio.sip.sdp;

import java.util.Vector;

import org.rentalio.sip.tools.Parser;

/**
 * Media field.
 */  
public class MediaField extends SdpField
{
    /**
     * Constructs a MediaField.
     * 
     * @param  value value of the field.
     */  
 public MediaField(String value) 
    {
	super('m',value);
    }
    
 /**
  * Constructs a MediaField.
  * 
  * @param  media media type(audio, video,..).
  * @param  port port  of the media.
  * @param  num number.
  * @param  proto protocol.
  * @param  fmt format.
  */  
 public MediaField(String media, int port, int num, String proto, String fmt) 
    {
	super('m',null);
	// For example ("audio",49170,0,"RTP/AVP","0") gives "audio 49170 RTP/AVP 0". A num of 0 or
	// less is left out.
	this.value=media+" "+port;
	if (num>0) this.value=this.value+"/"+num;
	this.value=this.value+" "+proto+" "+fmt;
    }
    
    /**
    * Constructs a MediaField.
    * 
    * @param  media media type(audio, video,..).
    * @param  port port  of the media.
    * @param  num number.
    * @param  proto protocol.
    * @param  fmts vector of formats.
    */  
  public MediaField(String media, int port, int num, String proto, Vector fmts) 
    {
    super('m',null);
    int i;
    
    // Same layout as the single-format constructor, with each format appended after a space.
    this.value=media+" "+port;
    if (num>0) this.value=this.value+"/"+num;
    this.value=this.value+" "+proto;
    for (i=0; i<fmts.size(); i++) this.value=this.value+" "+fmts.elementAt(i);
    }

    /**
     * Constructs an MediaField
     * 
     * @param  oldMedia media field that will be cloned.
     */  
 public MediaField(SdpField oldMedia) 
    {
	super(oldMedia);
    }

    
    /**
     * Retrieves the media value.
     * 
     * @return media 
     */
    public String getMedia() 
    {
        return (new Parser(this.value)).getString();
    }
    

    /**
     * Retrieves the port value.
     * 
     * @return port 
     */
    public int getPort()  
    {
        // The second token, without the count after a slash. For example "49170/2" gives 49170. A
        // non-numeric port throws NumberFormatException.
        String port=(new Parser(this.value)).skipString().getString();
        int slash=port.indexOf('/');
	if (slash<0) return Integer.parseInt(port);
	else return Integer.parseInt(port.substring(0,slash));
    }
    

    /**
     * Retrieves the transport value.
     * 
     * @return transport 
     */
    public String getTransport()  
    {
        return (new Parser(this.value)).skipString().skipString().getString();
    }
    

    /**
     * Retrieves the format.
     * 
     * @return format 
     */
    public String getFormats()  
    {
        // Everything after media, port and transport. For example "audio 49170 RTP/AVP 0 8 97"
        // gives "0 8 97".
        return (new Parser(this.value)).skipString().skipString().skipString().skipWSP().getRemainingString();
    }
    

    /**
     * Retrieves a Vector which contains the formats.
     * 
     * @return format vector.
     */
    public Vector getFormatList()  
    {
	// Each format is returned as a separate string, and empty tokens are skipped.
	Vector list=new Vector();
	Parser p=new Parser(this.value);
	String fmt;
        p.skipString().skipString().skipString();
	while (p.hasMore()) {
		fmt=p.getString();
		if (fmt!=null && fmt.length()>0) list.addElement(fmt);
	}
	return list;
    }
    
}
