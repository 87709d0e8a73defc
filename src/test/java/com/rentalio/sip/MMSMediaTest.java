package com.rentalio.sip;

import static org.junit.Assert.*;

import java.net.DatagramSocket;
import org.junit.Test;

public class MMSMediaTest {
    @Test
    public void g711RoundTrip() {
        byte[] pcm = new byte[320];
        for (int i = 0; i < 160; i++) {
            short s = (short) (20000 * Math.sin(i / 8.0));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        for (MMSEncoderPcm.Codec codec : MMSEncoderPcm.Codec.values()) {
            byte[] coded = new MMSEncoderPcm(codec, 8000, 1).encode(pcm);
            byte[] back = new MMSDecoderPcm(MMSDecoderPcm.Codec.valueOf(codec.name()), 8000, 1).decode(coded);
            assertEquals(160, coded.length);
            assertEquals(320, back.length);
            for (int i = 0; i < 160; i++) {
                int in = (short) ((pcm[2 * i] & 0xff) | pcm[2 * i + 1] << 8);
                int out = (short) ((back[2 * i] & 0xff) | back[2 * i + 1] << 8);
                assertTrue(codec + " sample " + i, Math.abs(out - in) <= Math.abs(in) / 16 + 16);
            }
        }
    }

    @Test(timeout = 20000)
    public void rtpPacketOverLoopback() throws Exception {
        int port;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            port = probe.getLocalPort();
        }
        MMSRtpSocket receiver = new MMSRtpSocket(port, -1);
        MMSRtpSocket sender = new MMSRtpSocket(-1, port);
        try {
            assertTrue(receiver.open());
            assertTrue(sender.open());
            assertEquals(-1, receiver.getPayloadType());
            sender.setDstIp("127.0.0.1");
            sender.setPayloadType(8);
            sender.write(new byte[] {1, 2, 3});
            assertArrayEquals(new byte[] {1, 2, 3}, receiver.read());
            assertEquals(8, receiver.getPayloadType());
        } finally {
            sender.close();
            receiver.close();
            sender.release();
            receiver.release();
        }
    }
}
