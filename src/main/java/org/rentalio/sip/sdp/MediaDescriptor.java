package org.rentalio.sip.sdp;

import java.util.Vector;

/**
 * Media Descriptor.
 */  
public class MediaDescriptor
{
    
    MediaField m;
    /**
     * May be null when the descriptor is built from strings with a null connection, or cloned from
     * such a descriptor.
     */
    ConnectionField c;
    Vector av; 
    
    
    /**
     * Constructs an MediaDescriptor.
     * 
     * @param  m media field.
     * @param  c connection field.  
     */  
 public MediaDescriptor(MediaField m, ConnectionField c) 
    {
	this.m=m;
	this.c=c;
	av=new Vector();
    }

 
 /**
  * Constructs an MediaDescriptor.
  * 
  * @param  m media field.
  * @param  c connection field.
  * @param  a attribute field.
  */  
 public MediaDescriptor(MediaField m, ConnectionField c, AttributeField a) 
    {
	this.m=m;
	this.c=c;
	av=new Vector();
	if (a!=null) av.addElement(a);
    }

 
 /**
  * Constructs an MediaDescriptor.
  * 
  * @param  m media field.
  * @param  c connection field.
  * @param  a attribute field.
  */  
 public MediaDescriptor(MediaField m, ConnectionField c, Vector a) 
    {
    	// Copies the element references, not the fields themselves. An element that is not an
    	// AttributeField throws ClassCastException.
    	int i;
    	
    	this.m=m;
    	this.c=c;
    	av=new Vector(a.size());
    	av.setSize(a.size());
    	for (i=0; i<a.size(); i++) av.setElementAt((AttributeField)a.elementAt(i),i);
    	}

 
 /**
  * Constructs an MediaDescriptor.
  * 
  * @param  m media field.
  * @param  c connection field.
  * @param  a attribute field.
  */  
 public MediaDescriptor(String m, String c, String a) 
    {
	// A null connection stays null, and a null attribute gives an empty attribute list.
	this.m=new MediaField(m);
	if (c!=null) this.c=new ConnectionField(c); 
	av=new Vector();
	if (a!=null) av.addElement(new AttributeField(a));
    }
 
    /**
     * Constructs an MediaDescriptor.
     * 
     * @param  md media descriptor that will be cloned.
     */  
 public MediaDescriptor(MediaDescriptor md) 
    {
	ConnectionField conn;
	int i;
	
	// Deep copy: media, connection and every attribute become new field objects.
	m=new MediaField(md.m);
	conn=md.c;
	if (conn!=null)
		c=new ConnectionField(conn); 
	else c=null;
	av=new Vector();
	for (i=0; i<md.av.size(); i++)
	    av.addElement(new AttributeField((AttributeField)md.av.elementAt(i)));
    }

    
    /**
     * Retrieves the media field.
     * 
     * @return  media field.
     */
     public MediaField getMedia() 
    {
	return m;
    }
    

    /**
     * Retrieves the connection field.
     * 
     * @return  connection field.
     */
     public ConnectionField getConnection() 
    {
	return c;
    }

    
    /**
     * Retrieves a Vector which contains the Attributes for this MediaDescriptor.
     * 
     * @return attribute vector.
     */
     public Vector getAttributes() 
    {
    	// Returns a new vector, so adding to or removing from it leaves this descriptor unchanged.
    	// The elements are the same objects.
    	Vector temp;
    	int i;
    	
    	temp=new Vector(av.size());
    	for (i=0; i<av.size(); i++) temp.addElement((AttributeField)av.elementAt(i));
    	return temp;
    }
    

    /**
     * Adds an AttributeField to the MediaDescriptor.
     *  
     * @param attr value to add.
     * @return media descriptor.
     */
     public MediaDescriptor addAttribute(AttributeField attr) 
    {
	// Stores a copy of attr, not attr itself.
	av.addElement(new AttributeField(attr));
	return this;
    }

    
    /**
     * Check if attribute exist.
     * 
     * @param name attribute name.
     * @return true check if attribute exist.
     */
     public boolean hasAttribute(String name) 
    {
    	int i;
    	
    	for (i=0; i<av.size(); i++)
    		if (((AttributeField)av.elementAt(i)).getAttributeName().equals(name)) return true;
    	return false;
    }
    	

    /**
     * Retrieves the value for the attribute name of the MediaDescriptor.
     * 
     * @param name attribute name..
     * @return Attribute value
     */
     public AttributeField getAttribute(String name) 
    {
    	AttributeField attr;
    	int i;
    	
    	// Returns the first attribute whose name matches exactly, compared case-sensitively.
    	// Returns null when none matches.
    	for (i=0; i<av.size(); i++) {
    		attr=(AttributeField)av.elementAt(i);
    		if (attr.getAttributeName().equals(name)) return attr;
    	}	
    	return null;
    }
    

    /**
     * Retrieves a Vector which contains all the attributes with a particular name.
     * 
     * @param name attribute name.
     * @return Attribute vector
     */
     public Vector getAttributes(String name) 
    {
    	Vector temp;
    	AttributeField attr;
    	int i;
    	
    	temp=new Vector(av.size());
    	for (i=0; i<av.size(); i++) {
    		attr=(AttributeField)av.elementAt(i);
    		if (attr.getAttributeName().equals(name)) temp.addElement(attr);
    	}
    	return temp;
    }
    
    
    /**
     * Retrieves the media descriptor in string format.
     * 
     * @return  media descriptor.
     */
    public String toString()
    {
	String out;
	int i;
	
    	// Output order is m, then c, then each a. Each field ends in CRLF.
    	out=""+m;
    	if (c!=null) out=out+c;
    	for (i=0; i<av.size(); i++) out=out+(AttributeField)av.elementAt(i);
    	return out;
    }
    
}
