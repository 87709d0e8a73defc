/*
 * Audio encode stream that adds nothing to the base RTP encoder setup.
 */
package com.rentalio.sip;

public class MMSRtpAudioEncodeStream extends MMSRtpEncodeStream {

    public MMSRtpAudioEncodeStream(MMSRtpSocket socket, MMSEncoder encoder, int payloadType, String dstIp) {
        super(socket, encoder, payloadType, dstIp);
    }
}
