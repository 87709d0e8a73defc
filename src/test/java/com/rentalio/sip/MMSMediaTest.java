/*
 * Unit checks for the sip media classes. They cover G.711 encoding and decoding for every codec,
 * one RTP packet over loopback keeping both its payload and its payload type, and the software
 * H.264 decoder fed either Annex-B chunks or RTP payloads. The public helpers ramp, isRamp and
 * rtpPayloads describe the hub's pictures, and the call and camera tests also use them to
 * recognise decoded frames.
 */
package com.rentalio.sip;

import static org.junit.Assert.*;

import com.rentalio.hub.Intercom;
import java.io.ByteArrayOutputStream;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class MMSMediaTest {
    @Test
    public void g711RoundTrip() {
        // 160 samples of a sine with amplitude 20000, stored low byte first: one 20 ms frame at 8
        // kHz.
        byte[] pcm = new byte[320];
        for (int i = 0; i < 160; i++) {
            short s = (short) (20000 * Math.sin(i / 8.0));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        // The decoder codec is looked up by the encoder codec's name, so both enums must share
        // their names.
        for (MMSEncoderPcm.Codec codec : MMSEncoderPcm.Codec.values()) {
            byte[] coded = new MMSEncoderPcm(codec, 8000, 1).encode(pcm);
            byte[] back = new MMSDecoderPcm(MMSDecoderPcm.Codec.valueOf(codec.name()), 8000, 1).decode(coded);
            assertEquals(160, coded.length);
            assertEquals(320, back.length);
            for (int i = 0; i < 160; i++) {
                int in = (short) ((pcm[2 * i] & 0xff) | pcm[2 * i + 1] << 8);
                int out = (short) ((back[2 * i] & 0xff) | back[2 * i + 1] << 8);
                // Allows an error of one sixteenth of the magnitude plus 16, so an input of 20000
                // may come back anywhere within 1266 of it.
                assertTrue(codec + " sample " + i, Math.abs(out - in) <= Math.abs(in) / 16 + 16);
            }
        }
    }

    @Test(timeout = 20000)
    public void rtpPacketOverLoopback() throws Exception {
        // Takes a free UDP port and closes the probe so the receiver can bind it.
        int port;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            port = probe.getLocalPort();
        }
        MMSRtpSocket receiver = new MMSRtpSocket(port, -1);
        MMSRtpSocket sender = new MMSRtpSocket(-1, port);
        try {
            assertTrue(receiver.open());
            assertTrue(sender.open());
            // Before any packet is read, the payload type is -1.
            assertEquals(-1, receiver.getPayloadType());
            sender.setDstIp("127.0.0.1");
            sender.setPayloadType(8);
            sender.write(new byte[] {1, 2, 3});
            assertArrayEquals(new byte[] {1, 2, 3}, receiver.read());
            // The type set on the sender travels in the RTP header and is read back by the
            // receiver.
            assertEquals(8, receiver.getPayloadType());
        } finally {
            sender.close();
            receiver.close();
            sender.release();
            receiver.release();
        }
    }

    /** The hub's grey ramp at column x of picture n as RGB (luma 16..235 to 0..255). */
    public static int ramp(int x, int n) {
        // Each picture shifts the ramp 2 columns, wrapping at 64. The integer division by 64
        // quantises to the 219 video-range steps before scaling to 255. For x=10, n=3: (16*219)/64
        // = 54, then 54*255/219 = 62.88, which rounds to 63.
        return Math.round(((x + 2 * n) % 64) * 219 / 64 * 255f / 219);
    }

    /** Whether a 64 x 48 RGBA picture is the ramp of picture n, opaque, at a few points. */
    public static boolean isRamp(byte[] px, int n) {
        // Five fixed points, including opposite corners. Each RGB channel may be off by up to 3,
        // and alpha must be exactly 255.
        for (int[] p : new int[][] {{0, 0}, {5, 40}, {31, 17}, {40, 24}, {63, 47}}) {
            int o = (p[1] * 64 + p[0]) * 4;
            for (int c = 0; c < 3; c++)
                if (Math.abs(ramp(p[0], n) - (px[o + c] & 0xff)) > 3)
                    return false;
            if ((px[o + 3] & 0xff) != 255)
                return false;
        }
        return true;
    }

    /** The hub's picture n as RTP payloads: SPS and PPS in a STAP-A, the slice in FU-A fragments of 1000 bytes. */
    public static List<byte[]> rtpPayloads(int n) {
        byte[] pic = Intercom.picture(n);
        ArrayList<byte[]> nals = new ArrayList<>(), rtp = new ArrayList<>();
        // Splits the picture at 4-byte 00 00 00 01 start codes, beginning after the first one, so
        // the picture must open with a start code.
        for (int i = 4, j; i < pic.length; i = j + 4) {
            for (j = i; j < pic.length && !(j + 3 < pic.length && pic[j] == 0 && pic[j + 1] == 0 && pic[j + 2] == 0 && pic[j + 3] == 1); j++)
                ;
            nals.add(Arrays.copyOfRange(pic, i, j));
        }
        // The picture must hold exactly SPS, PPS and one slice.
        assertEquals(3, nals.size());
        ByteArrayOutputStream stap = new ByteArrayOutputStream();
        // 0x78 is the STAP-A header byte (type 24). Each NAL that follows is preceded by its
        // 2-byte big-endian size.
        stap.write(0x78);
        for (byte[] nal : nals.subList(0, 2)) {
            stap.write(nal.length >> 8);
            stap.write(nal.length);
            stap.write(nal, 0, nal.length);
        }
        rtp.add(stap.toByteArray());
        byte[] nal = nals.get(2);
        // Fragments start after the NAL header byte, which the FU header carries instead. Each
        // fragment has up to 1000 payload bytes.
        for (int i = 1; i < nal.length; i += 1000) {
            byte[] fu = new byte[2 + Math.min(1000, nal.length - i)];
            // The FU indicator keeps the NAL's top three bits and sets type 28. The FU header sets
            // start on the first fragment, sets end once the fragment reaches the NAL's end, and
            // keeps the NAL type. A 2501-byte slice gives fragments of 1000, 1000 and 500 bytes,
            // with only the last flagged as end.
            fu[0] = (byte) (nal[0] & 0xe0 | 28);
            fu[1] = (byte) ((i == 1 ? 0x80 : 0) | (i + 1000 >= nal.length ? 0x40 : 0) | nal[0] & 0x1f);
            System.arraycopy(nal, i, fu, 2, fu.length - 2);
            rtp.add(fu);
        }
        return rtp;
    }

    @Test
    public void h264FromAnnexBChunksAndRtpFragments() {
        MMSDecoderH264SW annexB = new MMSDecoderH264SW(), rtp = new MMSDecoderH264SW();
        // Annex-B: the parameter sets alone are no picture yet; the slice completes it
        byte[] pic = Intercom.picture(3);
        int slice = 0;
        // Finds the slice's start code by its first NAL byte, 0x65. The scan assumes such a slice
        // exists.
        while (!(pic[slice] == 0 && pic[slice + 3] == 1 && pic[slice + 4] == 0x65))
            slice++;
        // The first chunk stops just before the slice, so the decoder must keep SPS and PPS and
        // return null until a slice completes the picture.
        assertNull(annexB.decode(Arrays.copyOf(pic, slice)));
        assertTrue(isRamp(annexB.decode(Arrays.copyOfRange(pic, slice, pic.length)), 3));
        // RTP: the last FU-A fragment completes the picture
        List<byte[]> payloads = rtpPayloads(3);
        byte[] px = null;
        for (int i = 0; i < payloads.size(); i++)
            assertEquals("payload " + i, i == payloads.size() - 1, (px = rtp.rtpDecode(payloads.get(i))) != null);
        // The decoder returns RGBA at the picture's 64 x 48 size.
        assertEquals(64 * 48 * 4, px.length);
        assertTrue(isRamp(px, 3));
        annexB.release();
        rtp.release();
    }
}
