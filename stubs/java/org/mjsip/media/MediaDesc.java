// Stands in for MjSip's org.mjsip.media.MediaDesc (only the members the intercom code calls).
package org.mjsip.media;

import java.util.ArrayList;
import java.util.List;

import org.rentalio.sip.sdp.AttributeField;
import org.rentalio.sip.sdp.MediaDescriptor;

/** The port of a media line and one MediaSpec per rtpmap attribute ("26 JPEG/90000[/channels]"). */
public class MediaDesc {

    private final int port;
    private final MediaSpec[] specs;

    public MediaDesc(MediaDescriptor md) {
        port = md.getMedia().getPort();
        List<MediaSpec> list = new ArrayList<>();
        for (Object o : md.getAttributes("rtpmap")) {
            String[] v = ((AttributeField) o).getAttributeValue().trim().split("[\\s/]+");
            int channels = v.length > 3 ? Integer.parseInt(v[3]) : 1;
            list.add(new MediaSpec(md.getMedia().getMedia(), Integer.parseInt(v[0]), v[1], Integer.parseInt(v[2]), channels));
        }
        specs = list.toArray(new MediaSpec[0]);
    }

    public MediaSpec[] getMediaSpecs() {
        return specs;
    }

    public int getPort() {
        return port;
    }
}
