// Stand-in for the controller's intercom and camera gateway (codes 1100 and 1101): it rings the
// phones, answers the caller id, streams a G.711 u-law tone and H.264 pictures to the phone that
// answered, decodes the audio that phone sends back, and serves camera sessions while pinged.
package com.rentalio.hub;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Intercom {
    static final int RATE = 8000, TONE = 440, WIDTH = 64, HEIGHT = 48;

    private final HubStandIn hub;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "hub-intercom");
        t.setDaemon(true);
        return t;
    });
    private String callerId, sipURI, owner;
    private JSONArray doors;
    private ScheduledFuture<?> call;
    private final HashMap<String, ScheduledFuture<?>> cams = new HashMap<>();
    private final HashMap<String, Long> pinged = new HashMap<>();
    /** What the phones sent, as "code type" lines (audio aside), and the last camera address. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    public volatile String rtspUrl;
    /** The answering phone's audio, decoded to 16-bit little-endian PCM at 8 kHz. */
    public final ByteArrayOutputStream heard = new ByteArrayOutputStream();

    Intercom(HubStandIn hub) {
        this.hub = hub;
    }

    /** A visitor rings at the door station: every phone gets INCOMMING. */
    public synchronized void call(String sipURI, String... doorIds) {
        callerId = UUID.randomUUID().toString();
        this.sipURI = sipURI;
        owner = "";
        doors = new JSONArray();
        doors.addAll(Arrays.asList(doorIds));
        for (String peer : hub.peers())
            hub.send(peer, "1100", message("INCOMMING"));
    }

    /** The visitor leaves: CANCELED while ringing, CLOSED once answered. */
    public synchronized void hangUp() {
        if (callerId != null)
            end(null, owner.isEmpty() ? "CANCELED" : "CLOSED");
    }

    synchronized void onMessage(String from, String code, JSONObject m) {
        String type = String.valueOf(m.get("type"));
        if (!type.equals("AUDIO_STREAM"))
            received.add(code + " " + type);
        if (code.equals("1101")) {
            camera(from, type, m);
            return;
        }
        if (callerId == null)
            return;
        switch (type) {
            case "REQUEST_CALLERID":
                JSONObject r = message("RESPONSE_CALLERID");
                r.put("callerId", callerId);
                r.put("owner", owner);
                r.put("sipURI", sipURI);
                r.put("doors", doors);
                hub.send(from, "1100", r);
                break;
            case "ACCEPT":
                if (owner.isEmpty()) {
                    owner = from;
                    call = clock.scheduleAtFixedRate(new Runnable() {
                        long n;

                        public void run() {
                            stream(n++);
                        }
                    }, 0, 20, TimeUnit.MILLISECONDS);
                }
                JSONObject a = message("ACCEPTED");
                a.put("owner", owner);
                for (String peer : hub.peers())
                    hub.send(peer, "1100", a);
                break;
            case "CLOSE":
                if (owner.isEmpty() || owner.equals(from))
                    end(from, "CLOSED");
                break;
            case "AUDIO_STREAM":
                if (from.equals(owner))
                    for (byte u : Base64.getDecoder().decode(m.get("audioData").toString())) {
                        int s = fromUlaw(u);
                        heard.write(s);
                        heard.write(s >> 8);
                    }
                break;
        }
    }

    /** Tells every phone but the one that ended it, and stops the streams. */
    private void end(String from, String type) {
        if (call != null)
            call.cancel(false);
        for (String peer : hub.peers())
            if (!peer.equals(from))
                hub.send(peer, "1100", message(type));
        callerId = owner = null;
        call = null;
    }

    /** Every 20 ms 160 samples of the tone; every 200 ms a picture (the first tick a reset). */
    private synchronized void stream(long n) {
        if (owner == null)
            return;
        byte[] g711 = new byte[160];
        for (int i = 0; i < g711.length; i++)
            g711[i] = toUlaw((int) (8000 * Math.sin(2 * Math.PI * TONE * (n * 160 + i) / RATE)));
        JSONObject codec = new JSONObject();
        codec.put("codec", "AV_CODEC_ID_PCM_MULAW");
        codec.put("sampleRate", RATE);
        codec.put("channel", 1);
        JSONObject m = message("AUDIO_STREAM");
        m.put("audioDecoder", codec);
        m.put("audioEncoder", codec);
        m.put("audioData", Base64.getEncoder().encodeToString(g711));
        hub.send(owner, "1100", m);
        if (n % 10 == 0)
            hub.send(owner, "1100", video(n / 10));
    }

    private synchronized void camera(String from, String type, JSONObject m) {
        switch (type) {
            case "OPEN":
                stopCamera(from);
                rtspUrl = String.valueOf(m.get("rtspUrl"));
                hub.send(from, "1101", message("PREPAIR"));
                if (!rtspUrl.startsWith("rtsp://")) {
                    hub.send(from, "1101", message("CLOSED"));
                    break;
                }
                hub.send(from, "1101", message("OPENING"));
                pinged.put(from, System.currentTimeMillis());
                cams.put(from, clock.scheduleAtFixedRate(new Runnable() {
                    long n;

                    public void run() {
                        cameraFrame(from, n++);
                    }
                }, 0, 200, TimeUnit.MILLISECONDS));
                break;
            case "PING":
                pinged.put(from, System.currentTimeMillis());
                break;
            case "CLOSE":
                if (stopCamera(from))
                    hub.send(from, "1101", message("CLOSED"));
                break;
        }
    }

    /** A picture, or SESSION_TIMEOUT when the phone has not pinged for 30 s. */
    private synchronized void cameraFrame(String to, long n) {
        if (!cams.containsKey(to))
            return;
        if (System.currentTimeMillis() - pinged.get(to) > 30000) {
            stopCamera(to);
            hub.send(to, "1101", message("SESSION_TIMEOUT"));
        } else
            hub.send(to, "1101", video(n));
    }

    private boolean stopCamera(String peer) {
        ScheduledFuture<?> f = cams.remove(peer);
        if (f != null)
            f.cancel(false);
        return f != null;
    }

    void stop() {
        clock.shutdownNow();
    }

    private static JSONObject message(String type) {
        JSONObject m = new JSONObject();
        m.put("type", type);
        return m;
    }

    /** VIDEO_STREAM: a reset first, then pictures of a grey ramp that moves 2 pixels a frame. */
    private static JSONObject video(long n) {
        JSONObject m = message("VIDEO_STREAM");
        m.put("reset", n == 0);
        if (n > 0) {
            m.put("videoData", Base64.getEncoder().encodeToString(picture((int) n)));
            m.put("width", WIDTH);
            m.put("height", HEIGHT);
        }
        return m;
    }

    /** One H.264 Annex-B IDR picture (SPS, PPS, slice) of I_PCM macroblocks, 4:2:0, baseline. */
    public static byte[] picture(int n) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bits sps = new Bits().u(8, 66).u(8, 0).u(8, 10).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                .ue(WIDTH / 16 - 1).ue(HEIGHT / 16 - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0);
        nal(out, 0x67, sps);
        Bits pps = new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0)
                .ue(0).ue(0).ue(0).u(1, 1).u(1, 0).u(1, 0);
        nal(out, 0x68, pps);
        Bits slice = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(n & 0xffff).u(1, 0).u(1, 0).ue(0).ue(1);
        for (int my = 0; my < HEIGHT / 16; my++)
            for (int mx = 0; mx < WIDTH / 16; mx++) {
                slice.ue(25);
                while (slice.n != 0)
                    slice.u(1, 0);
                for (int y = 0; y < 16; y++)
                    for (int x = 0; x < 16; x++)
                        slice.u(8, 16 + ((mx * 16 + x + 2 * n) % WIDTH) * 219 / WIDTH);
                for (int i = 0; i < 128; i++)
                    slice.u(8, 128);
            }
        nal(out, 0x65, slice);
        return out.toByteArray();
    }

    /** Start code, header, then the payload with its trailing bits and emulation prevention. */
    private static void nal(ByteArrayOutputStream out, int header, Bits rbsp) {
        rbsp.u(1, 1);
        while (rbsp.n != 0)
            rbsp.u(1, 0);
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(header);
        int zeros = 0;
        for (byte b : rbsp.toByteArray()) {
            if (zeros >= 2 && (b & 0xff) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
    }

    private static final class Bits extends ByteArrayOutputStream {
        int acc, n;

        Bits u(int bits, int v) {
            for (int i = bits - 1; i >= 0; i--) {
                acc = acc << 1 | (v >> i & 1);
                if (++n == 8) {
                    write(acc);
                    acc = n = 0;
                }
            }
            return this;
        }

        Bits ue(int v) {
            int len = 32 - Integer.numberOfLeadingZeros(v + 1);
            return u(len - 1, 0).u(len, v + 1);
        }
    }

    /** G.711 u-law, 16-bit linear side. */
    static byte toUlaw(int s) {
        int sign = s < 0 ? 0x80 : 0, exp = 7;
        s = Math.min(Math.abs(s), 32635) + 0x84;
        for (int m = 0x4000; (s & m) == 0 && exp > 0; m >>= 1)
            exp--;
        return (byte) ~(sign | exp << 4 | (s >> (exp + 3) & 0x0f));
    }

    static int fromUlaw(byte b) {
        int u = ~b & 0xff, t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
        return (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
    }
}
