/*
 * Parses a full SDP answer and reads back its origin, its connection, and each medium's port,
 * format list and attributes.
 */
package org.rentalio.sip.sdp;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class SessionDescriptorTest {
    @Test
    public void listenerAnswerParsesBackToMedia() {
        // The answer MMSSipListener sends with video, for local address 127.0.0.1 and video type 96.
        String sdp = "v=0\r\n"
                + "o=13 7843258662828003080 3954041459666441455 IN IP4 127.0.0.1\r\n"
                + "s=A conversation BT_kind 31\r\n"
                + "c=IN IP4 127.0.0.1\r\n"
                + "t=0 0\r\n"
                + "a=BT_kind:31\r\n"
                + "a=PAN_TILT:0\r\n"
                + "m=audio 7078 RTP/AVP 0\r\n"
                + "a=rtpmap:0 PCMU/8000/1\r\n"
                + "m=video 5004 RTP/AVP 96\r\n"
                + "a=rtpmap:96 H264/90000\r\n"
                + "a=fmtp:96 packetization-mode=1\r\n"
                + "a=recvonly\r\n";
        SessionDescriptor sd = new SessionDescriptor(sdp);
        assertEquals("127.0.0.1", sd.getOrigin().getAddress());
        assertEquals("127.0.0.1", sd.getConnection().getAddress());

        MediaDescriptor audio = sd.getMediaDescriptor("audio");
        assertEquals(7078, audio.getMedia().getPort());
        // Formats are the tokens after the transport on the m= line.
        assertEquals(Arrays.asList("0"), audio.getMedia().getFormatList());
        // The value is the text after rtpmap:, payload type included.
        assertEquals("0 PCMU/8000/1", audio.getAttribute("rtpmap").getAttributeValue());

        MediaDescriptor video = sd.getMediaDescriptor("video");
        assertEquals(5004, video.getMedia().getPort());
        assertEquals(Arrays.asList("96"), video.getMedia().getFormatList());
        assertEquals("96 H264/90000", video.getAttribute("rtpmap").getAttributeValue());
        // recvonly has no value, yet hasAttribute still finds it.
        assertTrue(video.hasAttribute("recvonly"));
        // A media type with no m= line gives null.
        assertNull(sd.getMediaDescriptor("text"));
    }
}
