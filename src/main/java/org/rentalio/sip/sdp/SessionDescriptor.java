/*
 * Splits SDP text into session-level origin and connection fields and a list of media descriptors,
 * one per m= line, each with its own connection and attributes; other field types, and attributes
 * before the first m= line, are dropped.
 */
package org.rentalio.sip.sdp;

import java.util.Vector;

/**
 * Session Descriptor: the origin and connection of the session and its media descriptors.
 */
public class SessionDescriptor
{
    OriginField o;
    ConnectionField c;
    Vector<MediaDescriptor> media=new Vector<>();

 public SessionDescriptor(String sdp)
    {
	SdpParser par=new SdpParser(sdp);
	MediaField m=null;
	ConnectionField mc=null;
	Vector<AttributeField> av=null;
	SdpField f;
	while ((f=par.parseSdpField())!=null) {
		// Fields before the first m= line belong to the session, later ones to that media.
		if (f.getType()=='m') {
			// A new m= line closes the previous section, stored with the connection and attributes
			// gathered since it began.
			if (m!=null) media.addElement(new MediaDescriptor(m,mc,av));
			m=new MediaField(f);
			mc=null;
			av=new Vector<>();
		}
		else if (f.getType()=='o' && m==null) o=new OriginField(f);
		else if (f.getType()=='c') {
			if (m==null) c=new ConnectionField(f);
			else mc=new ConnectionField(f);
		}
		else if (f.getType()=='a' && m!=null) av.addElement(new AttributeField(f));
	}
	// The final section has no following m= line, so it is stored after the loop.
	if (m!=null) media.addElement(new MediaDescriptor(m,mc,av));
    }

    public OriginField getOrigin()
    {
	return o;
    }

    public ConnectionField getConnection()
    {
	return c;
    }

    /**
     * Retrieves the first media descriptor of the given media type ("audio", "video"), or null.
     */
    public MediaDescriptor getMediaDescriptor(String mediaType)
    {
	for (MediaDescriptor md : media)
		if (md.getMedia().getMedia().equals(mediaType)) return md;
	return null;
    }
}
