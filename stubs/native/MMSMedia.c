/* Stand-in for libMMSMedia (libAlsaSound on x86-64), the media library behind com.rentalio.sip.MMS*:
 * G.711 u-law/A-law coding and RTP over UDP are real; WAV files decode to their PCM data; H.264
 * (Annex-B or RTP payloads) hands on to Debian's libavcodec, pictures converted by libswscale. The
 * RTSP pull, other audio file formats and the sound devices are not rebuilt: they yield nothing, the
 * devices play nothing and capture silence. */
#include <jni.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>
#include <arpa/inet.h>
#include <netdb.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define PTR(x) ((void *)(intptr_t)(x))
#define JPTR(p) ((jlong)(intptr_t)(p))

static jlong nid(JNIEnv *e, jobject o)
{
    jfieldID f;
    if (!o) return 0;
    f = (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), "nativeId", "J");
    return f ? (*e)->GetLongField(e, o, f) : 0;
}

static jbyteArray bytes(JNIEnv *e, const void *d, int n)
{
    jbyteArray a = (*e)->NewByteArray(e, n);
    if (a) (*e)->SetByteArrayRegion(e, a, 0, n, d);
    return a;
}

static void *array(JNIEnv *e, jbyteArray a, int *n)
{
    void *d;
    *n = a ? (*e)->GetArrayLength(e, a) : 0;
    d = malloc(*n + 1);
    if (*n) (*e)->GetByteArrayRegion(e, a, 0, *n, d);
    return d;
}

static void sleep_ms(long ms)
{
    struct timespec t = {ms / 1000, ms % 1000 * 1000000L};
    nanosleep(&t, NULL);
}

/* ---- G.711 (16-bit little-endian PCM on the linear side) ---- */
enum { MULAW = 65542, ALAW = 65543, H264 = 1, AUDIOFILE = 2 };
struct codec {
    int kind, rate, channels;
    AVCodecContext *av; /* H.264 (software decoder only) */
    AVPacket *pkt;
    AVFrame *pic;
    struct SwsContext *sws;
    unsigned char *nal, *rgba; /* a FU-A NAL unit being reassembled; the newest picture, w x h x 4 */
    int nlen, ncap, frag, w, h;
};

static unsigned char ulaw_enc(int s)
{
    int sign = s < 0 ? 0x80 : 0, exp = 7, m;
    if (sign) s = -s;
    if (s > 32635) s = 32635;
    s += 0x84;
    for (m = 0x4000; !(s & m) && exp > 0; m >>= 1) exp--;
    return ~(sign | exp << 4 | (s >> (exp + 3) & 0x0f));
}

static int ulaw_dec(unsigned char u)
{
    int t;
    u = ~u;
    t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
    return u & 0x80 ? 0x84 - t : t - 0x84;
}

static unsigned char alaw_enc(int s)
{
    int mask = 0xd5, seg = 0;
    s >>= 3;
    if (s < 0) {
        mask = 0x55;
        s = -s - 1;
    }
    while (seg < 8 && s >= 0x20 << seg) seg++;
    if (seg >= 8) return 0x7f ^ mask;
    return (seg << 4 | (s >> (seg < 2 ? 1 : seg) & 0x0f)) ^ mask;
}

static int alaw_dec(unsigned char a)
{
    int t, seg;
    a ^= 0x55;
    t = (a & 0x0f) << 4;
    seg = (a & 0x70) >> 4;
    t += seg ? 0x108 : 8;
    if (seg > 1) t <<= seg - 1;
    return a & 0x80 ? t : -t;
}

/* ---- H.264: libavcodec decodes whole NAL units, libswscale converts each picture to RGBA, the byte
 * order of an ARGB_8888 Bitmap in memory ---- */
static jlong h264_init(void)
{
    struct codec *c = calloc(1, sizeof *c);
    const AVCodec *h = avcodec_find_decoder(AV_CODEC_ID_H264);
    c->kind = H264;
    if (h && (c->av = avcodec_alloc_context3(h))) {
        c->av->flags |= AV_CODEC_FLAG_LOW_DELAY;
        c->av->flags2 |= AV_CODEC_FLAG2_CHUNKS; /* a picture comes out once its last slice is in */
        if (avcodec_open2(c->av, h, NULL) < 0) avcodec_free_context(&c->av);
    }
    c->pkt = av_packet_alloc();
    c->pic = av_frame_alloc();
    return JPTR(c);
}

static void h264_free(struct codec *c)
{
    avcodec_free_context(&c->av);
    av_packet_free(&c->pkt);
    av_frame_free(&c->pic);
    sws_freeContext(c->sws);
    free(c->nal);
    free(c->rgba);
}

/* One whole NAL unit (without start code) to the decoder; 1 if a picture came out (now in c->rgba). */
static int h264_nal(struct codec *c, const unsigned char *nal, int n)
{
    AVFrame *f = c->pic;
    int got = 0, ls;
    if (!c->av || n <= 0 || av_new_packet(c->pkt, n + 4) < 0) return 0;
    memcpy(c->pkt->data, "\0\0\0\1", 4);
    memcpy(c->pkt->data + 4, nal, n);
    avcodec_send_packet(c->av, c->pkt);
    av_packet_unref(c->pkt);
    while (avcodec_receive_frame(c->av, f) == 0) {
        if (f->width != c->w || f->height != c->h || !c->rgba) {
            c->w = f->width;
            c->h = f->height;
            free(c->rgba);
            c->rgba = malloc(c->w * c->h * 4);
        }
        ls = c->w * 4;
        c->sws = sws_getCachedContext(c->sws, c->w, c->h, f->format, c->w, c->h, AV_PIX_FMT_RGBA, SWS_POINT, NULL, NULL, NULL);
        got |= c->sws && sws_scale(c->sws, (const uint8_t *const *)f->data, f->linesize, 0, c->h, &c->rgba, &ls) > 0;
        av_frame_unref(f);
    }
    return got;
}

/* Offset of the next start code (00 00 01) from i on, or n. */
static int startcode(const unsigned char *p, int i, int n)
{
    for (; i + 2 < n; i++)
        if (!p[i] && !p[i + 1] && p[i + 2] == 1) return i;
    return n;
}

/* Annex-B bytes that end on a NAL unit's end: each unit between start codes to the decoder. */
static int h264_annexb(struct codec *c, const unsigned char *p, int n)
{
    int i = startcode(p, 0, n), j, end, got = 0;
    while (i < n) {
        j = startcode(p, i + 3, n);
        for (end = j; end > i + 3 && !p[end - 1]; end--) ; /* the next 4-byte start code's zero */
        got |= h264_nal(c, p + i + 3, end - i - 3);
        i = j;
    }
    return got;
}

static void nal_put(struct codec *c, const unsigned char *p, int n)
{
    if (c->nlen + n > c->ncap) c->nal = realloc(c->nal, c->ncap = 2 * (c->nlen + n));
    memcpy(c->nal + c->nlen, p, n);
    c->nlen += n;
}

/* One RTP payload (RFC 6184): a single NAL unit, a STAP-A, or a FU-A fragment. */
static int h264_rtp(struct codec *c, const unsigned char *p, int n)
{
    int t = n > 0 ? p[0] & 0x1f : 0, got = 0, i, len;
    unsigned char h;
    if (t >= 1 && t <= 23) return h264_nal(c, p, n);
    if (t == 24) {
        for (i = 1; i + 2 <= n && i + 2 + (len = p[i] << 8 | p[i + 1]) <= n; i += 2 + len)
            got |= h264_nal(c, p + i + 2, len);
        return got;
    }
    if (t != 28 || n < 2) return 0;
    if (p[1] & 0x80) { /* start: the NAL header is rebuilt from the indicator and the FU header */
        h = (p[0] & 0xe0) | (p[1] & 0x1f);
        c->nlen = 0;
        c->frag = 1;
        nal_put(c, &h, 1);
    } else if (!c->frag) return 0; /* its start was lost */
    nal_put(c, p + 2, n - 2);
    if (!(p[1] & 0x40)) return 0;
    c->frag = 0;
    return h264_nal(c, c->nal, c->nlen);
}

/* Decodes n bytes with a decoder handle; returns malloc'd PCM, or for H.264 (RTP payloads) the
 * picture, (*on bytes) or NULL for no frame. */
static unsigned char *decode(struct codec *c, const unsigned char *in, int n, int *on)
{
    unsigned char *o;
    int i, v;
    if (c && c->kind == H264 && h264_rtp(c, in, n)) {
        *on = c->w * c->h * 4;
        return memcpy(malloc(*on), c->rgba, *on);
    }
    if (!c || (c->kind != MULAW && c->kind != ALAW)) return NULL;
    o = malloc(2 * n + 1);
    for (i = 0; i < n; i++) {
        v = c->kind == MULAW ? ulaw_dec(in[i]) : alaw_dec(in[i]);
        o[2 * i] = v & 0xff;
        o[2 * i + 1] = (v >> 8) & 0xff;
    }
    *on = 2 * n;
    return o;
}

static unsigned char *encode(struct codec *c, const unsigned char *in, int n, int *on)
{
    unsigned char *o = malloc(n / 2 + 1);
    int i;
    for (i = 0; i < n / 2; i++) {
        int s = (int16_t)(in[2 * i] | in[2 * i + 1] << 8);
        o[i] = c->kind == MULAW ? ulaw_enc(s) : alaw_enc(s);
    }
    *on = n / 2;
    return o;
}

static jlong codec_init(int kind, int rate, int channels)
{
    struct codec *c = calloc(1, sizeof *c);
    c->kind = kind;
    c->rate = rate;
    c->channels = channels;
    return JPTR(c);
}

static jboolean release(JNIEnv *e, jobject o)
{
    struct codec *c = PTR(nid(e, o));
    if (c && c->kind == H264) h264_free(c);
    free(c);
    return JNI_TRUE;
}

static jbyteArray run_codec(JNIEnv *e, jobject o, jbyteArray in, int enc)
{
    struct codec *c = PTR(nid(e, o));
    int n, on;
    unsigned char *d = array(e, in, &n), *r = enc ? encode(c, d, n, &on) : decode(c, d, n, &on);
    jbyteArray a = r ? bytes(e, r, on) : NULL;
    free(d);
    free(r);
    return a;
}

JNIEXPORT jlong JNICALL Java_com_rentalio_sip_MMSDecoderPcm_init(JNIEnv *e, jobject o, jint id, jint rate, jint ch) { return codec_init(id, rate, ch); }
JNIEXPORT jbyteArray JNICALL Java_com_rentalio_sip_MMSDecoderPcm_decode(JNIEnv *e, jobject o, jbyteArray b) { return run_codec(e, o, b, 0); }
JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSDecoderPcm_release(JNIEnv *e, jobject o) { return release(e, o); }
JNIEXPORT jlong JNICALL Java_com_rentalio_sip_MMSEncoderPcm_init(JNIEnv *e, jobject o, jint id, jint rate, jint ch) { return codec_init(id, rate, ch); }
JNIEXPORT jbyteArray JNICALL Java_com_rentalio_sip_MMSEncoderPcm_encode(JNIEnv *e, jobject o, jbyteArray b) { return run_codec(e, o, b, 1); }
JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSEncoderPcm_release(JNIEnv *e, jobject o) { return release(e, o); }

/* H.264: the newest picture the bytes completed, RGBA, or null; the hardware decoder decodes nothing */
static jbyteArray run_h264(JNIEnv *e, jobject o, jbyteArray in, int rtp)
{
    struct codec *c = PTR(nid(e, o));
    int n, got;
    unsigned char *d = array(e, in, &n);
    got = rtp ? h264_rtp(c, d, n) : h264_annexb(c, d, n);
    free(d);
    return got ? bytes(e, c->rgba, c->w * c->h * 4) : NULL;
}

JNIEXPORT jlong JNICALL Java_com_rentalio_sip_MMSDecoderH264SW_init(JNIEnv *e, jobject o, jint id) { return h264_init(); }
JNIEXPORT jbyteArray JNICALL Java_com_rentalio_sip_MMSDecoderH264SW_decode(JNIEnv *e, jobject o, jbyteArray b) { return run_h264(e, o, b, 0); }
JNIEXPORT jbyteArray JNICALL Java_com_rentalio_sip_MMSDecoderH264SW_rtpDecode(JNIEnv *e, jobject o, jbyteArray b) { return run_h264(e, o, b, 1); }
JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSDecoderH264SW_release(JNIEnv *e, jobject o) { return release(e, o); }
JNIEXPORT jlong JNICALL Java_com_rentalio_sip_MMSDecoderH264HW_init(JNIEnv *e, jobject o, jint id) { return codec_init(H264, 0, 0); }
JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSDecoderH264HW_release(JNIEnv *e, jobject o) { return release(e, o); }

/* ---- RTP socket ---- */
struct rtp {
    int fd, local, remote, pt;
    volatile int open;
    unsigned ts, ssrc;
    unsigned short seq; /* for writes of the native encode stream */
};

JNIEXPORT jlong JNICALL Java_com_rentalio_sip_MMSRtpSocket_init(JNIEnv *e, jobject o, jint local, jint remote)
{
    struct rtp *s = calloc(1, sizeof *s);
    s->fd = -1;
    s->pt = -1;
    s->local = local;
    s->remote = remote;
    s->ssrc = (unsigned)time(NULL) ^ (unsigned)(intptr_t)s ^ (unsigned)getpid() << 16;
    return JPTR(s);
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSRtpSocket_open(JNIEnv *e, jobject o)
{
    struct rtp *s = PTR(nid(e, o));
    struct sockaddr_in a = {0};
    int one = 1;
    if (s->open) return JNI_TRUE;
    if (s->fd >= 0) close(s->fd);
    s->fd = socket(AF_INET, SOCK_DGRAM, 0);
    setsockopt(s->fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    a.sin_family = AF_INET;
    a.sin_port = htons(s->local > 0 ? s->local : 0);
    if (s->fd < 0 || bind(s->fd, (struct sockaddr *)&a, sizeof a) < 0) return JNI_FALSE;
    s->open = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSRtpSocket_isOpen(JNIEnv *e, jobject o) { return ((struct rtp *)PTR(nid(e, o)))->open; }

/* A reader blocked on the socket wakes up; the descriptor is closed on the next open or release. */
JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSRtpSocket_close(JNIEnv *e, jobject o)
{
    struct rtp *s = PTR(nid(e, o));
    if (s->open) {
        s->open = 0;
        shutdown(s->fd, SHUT_RDWR);
    }
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSRtpSocket_release(JNIEnv *e, jobject o)
{
    struct rtp *s = PTR(nid(e, o));
    if (s->fd >= 0) close(s->fd);
    free(s);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_rentalio_sip_MMSRtpSocket_setRemotePort(JNIEnv *e, jobject o, jint port) { ((struct rtp *)PTR(nid(e, o)))->remote = port; }

/* Payload type of the last packet received, or of one waiting to be read; -1 before any. */
JNIEXPORT jint JNICALL Java_com_rentalio_sip_MMSRtpSocket_getPayloadType(JNIEnv *e, jobject o)
{
    struct rtp *s = PTR(nid(e, o));
    unsigned char h[2];
    if (s->pt == -1 && s->open && recv(s->fd, h, 2, MSG_PEEK | MSG_DONTWAIT) == 2) s->pt = h[1] & 0x7f;
    return s->pt;
}

static int rtp_send(struct rtp *s, const unsigned char *d, int n, int pt, int seq, const char *dst)
{
    struct sockaddr_in a = {0};
    unsigned char *p;
    int r;
    if (!s || !s->open || s->remote <= 0 || !dst) return 0;
    a.sin_family = AF_INET;
    a.sin_port = htons(s->remote);
    if (inet_pton(AF_INET, dst, &a.sin_addr) != 1) {
        struct addrinfo hint = {.ai_family = AF_INET}, *ai;
        if (getaddrinfo(dst, NULL, &hint, &ai)) return 0;
        a.sin_addr = ((struct sockaddr_in *)ai->ai_addr)->sin_addr;
        freeaddrinfo(ai);
    }
    p = malloc(12 + n);
    p[0] = 0x80; /* version 2 */
    p[1] = pt & 0x7f;
    p[2] = seq >> 8;
    p[3] = seq;
    p[4] = s->ts >> 24; p[5] = s->ts >> 16; p[6] = s->ts >> 8; p[7] = s->ts;
    p[8] = s->ssrc >> 24; p[9] = s->ssrc >> 16; p[10] = s->ssrc >> 8; p[11] = s->ssrc;
    memcpy(p + 12, d, n);
    s->ts += n; /* one byte per sample for G.711 */
    r = sendto(s->fd, p, 12 + n, 0, (struct sockaddr *)&a, sizeof a);
    free(p);
    return r == 12 + n;
}

/* Blocks for the next RTP packet while the socket (and *alive, if given) stays open; returns the
 * payload length and sets *off, *ts, or -1 once closed. */
static int rtp_recv(struct rtp *s, unsigned char *b, int cap, int *off, unsigned *ts, volatile int *alive)
{
    struct pollfd p;
    int n, h;
    while (s && s->open && (!alive || *alive)) {
        p.fd = s->fd;
        p.events = POLLIN;
        if (poll(&p, 1, 100) <= 0) continue;
        n = recv(s->fd, b, cap, MSG_DONTWAIT);
        if (n < 12 || b[0] >> 6 != 2) continue;
        h = 12 + 4 * (b[0] & 0x0f);
        if (b[0] & 0x10 && n >= h + 4) h += 4 + 4 * (b[h + 2] << 8 | b[h + 3]);
        if (b[0] & 0x20) n -= b[n - 1];
        if (n < h) continue;
        s->pt = b[1] & 0x7f;
        *ts = (unsigned)b[4] << 24 | b[5] << 16 | b[6] << 8 | b[7];
        *off = h;
        return n - h;
    }
    return -1;
}

JNIEXPORT void JNICALL Java_com_rentalio_sip_MMSRtpSocket_NWrite(JNIEnv *e, jobject o, jlong id, jbyteArray b, jint pt, jint seq, jstring dst)
{
    int n;
    unsigned char *d = array(e, b, &n);
    const char *ip = dst ? (*e)->GetStringUTFChars(e, dst, 0) : NULL;
    rtp_send(PTR(id), d, n, pt, seq, ip);
    if (ip) (*e)->ReleaseStringUTFChars(e, dst, ip);
    free(d);
}

JNIEXPORT jbyteArray JNICALL Java_com_rentalio_sip_MMSRtpSocket_NRead(JNIEnv *e, jobject o, jlong id)
{
    static __thread unsigned char b[65536];
    unsigned ts;
    int off, n = rtp_recv(PTR(id), b, sizeof b, &off, &ts, NULL);
    return n < 0 ? NULL : bytes(e, b + off, n);
}

/* ---- RTP decode stream (also the RTSP stream, which has no socket) ---- */
struct dstream {
    struct rtp *sock;
    struct codec *dec;
    int pt;
    volatile int open;
    unsigned char *frame;
    int flen;
    char *url;
};

JNIEXPORT jlong JNICALL Java_com_rentalio_sip_MMSRtpDecodeStream_init(JNIEnv *e, jobject o, jobject sock, jobject dec, jint pt)
{
    struct dstream *d = calloc(1, sizeof *d);
    d->sock = PTR(nid(e, sock));
    d->dec = PTR(nid(e, dec));
    d->pt = pt;
    return JPTR(d);
}

/* The Java side may hand over another decoder for the payload type. */
JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSRtpDecodeStream_open(JNIEnv *e, jobject o)
{
    struct dstream *d = PTR(nid(e, o));
    jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), "onCreateDecoder", "(I)Lcom/rentalio/sip/MMSDecoder;");
    jobject dec = m ? (*e)->CallObjectMethod(e, o, m, d->pt) : NULL;
    if ((*e)->ExceptionCheck(e)) return JNI_FALSE;
    if (dec) d->dec = PTR(nid(e, dec));
    d->open = 1;
    return JNI_TRUE;
}

/* One step: receive a packet, offer it to onRtpReceive and, if that returns true, decode it; a
 * picture goes to onDecode(pixels, width, height, 0) of a video stream. */
JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSRtpDecodeStream_read(JNIEnv *e, jobject o)
{
    static __thread unsigned char b[65536];
    struct dstream *d = PTR(nid(e, o));
    jclass k = (*e)->GetObjectClass(e, o);
    jmethodID m = (*e)->GetMethodID(e, k, "onRtpReceive", "([BJ)Z"), v;
    unsigned ts;
    int off, n, fn;
    jbyteArray a;
    unsigned char *f;
    if (!m || !d->open || (n = rtp_recv(d->sock, b, sizeof b, &off, &ts, &d->open)) < 0) return JNI_FALSE;
    a = bytes(e, b + off, n);
    if ((*e)->CallBooleanMethod(e, o, m, a, (jlong)ts) && !(*e)->ExceptionCheck(e)
        && (f = decode(d->dec, b + off, n, &fn))) {
        free(d->frame);
        d->frame = f;
        d->flen = fn;
        if (d->dec->kind == H264) {
            if ((v = (*e)->GetMethodID(e, k, "onDecode", "([BIII)V"))) {
                jbyteArray p = bytes(e, f, fn);
                (*e)->CallVoidMethod(e, o, v, p, d->dec->w, d->dec->h, 0);
                (*e)->DeleteLocalRef(e, p);
            } else
                (*e)->ExceptionClear(e); /* no onDecode: the frame stays for readFrame */
        }
    }
    (*e)->DeleteLocalRef(e, a);
    return !(*e)->ExceptionCheck(e);
}

/* The last decoded frame, once; null if none came since. */
JNIEXPORT jbyteArray JNICALL Java_com_rentalio_sip_MMSRtpDecodeStream_readFrame(JNIEnv *e, jobject o)
{
    struct dstream *d = PTR(nid(e, o));
    jbyteArray a = d->frame ? bytes(e, d->frame, d->flen) : NULL;
    free(d->frame);
    d->frame = NULL;
    return a;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSRtpDecodeStream_close(JNIEnv *e, jobject o)
{
    ((struct dstream *)PTR(nid(e, o)))->open = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSRtpDecodeStream_release(JNIEnv *e, jobject o)
{
    struct dstream *d = PTR(nid(e, o));
    free(d->frame);
    free(d->url);
    free(d);
    return JNI_TRUE;
}

/* RTSP pull: nothing is pulled, so the stream never gets prepared; closing reports it stopped. */
JNIEXPORT jlong JNICALL Java_com_rentalio_sip_MMSRtspVideoDecodeStream_init(JNIEnv *e, jobject o, jobject dec, jstring url)
{
    struct dstream *d = calloc(1, sizeof *d);
    const char *u = (*e)->GetStringUTFChars(e, url, 0);
    d->dec = PTR(nid(e, dec));
    d->url = strdup(u);
    (*e)->ReleaseStringUTFChars(e, url, u);
    return JPTR(d);
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSRtspVideoDecodeStream_open(JNIEnv *e, jobject o)
{
    ((struct dstream *)PTR(nid(e, o)))->open = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSRtspVideoDecodeStream_close(JNIEnv *e, jobject o)
{
    jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), "onStoped", "()V");
    ((struct dstream *)PTR(nid(e, o)))->open = 0;
    if (m) (*e)->CallVoidMethod(e, o, m);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSRtspVideoDecodeStream_release(JNIEnv *e, jobject o)
{
    return Java_com_rentalio_sip_MMSRtpDecodeStream_release(e, o);
}

/* ---- RTP encode stream: PCM in, encoded RTP out ---- */
struct estream { struct rtp *sock; struct codec *enc; int pt; volatile int open; char *dst; };

JNIEXPORT jlong JNICALL Java_com_rentalio_sip_MMSRtpEncodeStream_init(JNIEnv *e, jobject o, jobject sock, jobject enc, jint pt, jstring dst)
{
    struct estream *s = calloc(1, sizeof *s);
    s->sock = PTR(nid(e, sock));
    s->enc = PTR(nid(e, enc));
    s->pt = pt;
    if (dst) {
        const char *d = (*e)->GetStringUTFChars(e, dst, 0);
        s->dst = strdup(d);
        (*e)->ReleaseStringUTFChars(e, dst, d);
    }
    return JPTR(s);
}

static int estream_write(struct estream *s, const unsigned char *pcm, int n)
{
    int en, r;
    unsigned char *p;
    if (!s || !s->open || !s->enc) return 0;
    p = encode(s->enc, pcm, n, &en);
    r = rtp_send(s->sock, p, en, s->pt, s->sock ? s->sock->seq++ : 0, s->dst);
    free(p);
    return r;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSRtpEncodeStream_write(JNIEnv *e, jobject o, jbyteArray b)
{
    int n, r;
    unsigned char *d = array(e, b, &n);
    r = estream_write(PTR(nid(e, o)), d, n);
    free(d);
    return r;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSRtpEncodeStream_open(JNIEnv *e, jobject o)
{
    ((struct estream *)PTR(nid(e, o)))->open = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSRtpEncodeStream_close(JNIEnv *e, jobject o)
{
    ((struct estream *)PTR(nid(e, o)))->open = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSRtpEncodeStream_release(JNIEnv *e, jobject o)
{
    struct estream *s = PTR(nid(e, o));
    free(s->dst);
    free(s);
    return JNI_TRUE;
}

/* ---- MMSAudioStream: a device that plays nothing and sends 20 ms of captured silence at a time ---- */
struct astream {
    struct estream *out;
    float volume, capture_gain, speaker_gain;
    int mute;
    volatile int run;
    pthread_t th;
};

static void *astream_loop(void *arg)
{
    struct astream *a = arg;
    static const unsigned char silence[320]; /* 160 samples at 8 kHz */
    while (a->run) {
        estream_write(a->out, silence, sizeof silence);
        sleep_ms(20);
    }
    return NULL;
}

JNIEXPORT jlong JNICALL Java_com_rentalio_sip_MMSAudioStream_init(JNIEnv *e, jobject o, jobject in, jobject out)
{
    struct astream *a = calloc(1, sizeof *a);
    a->out = PTR(nid(e, out));
    a->volume = 100;
    return JPTR(a);
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSAudioStream_open(JNIEnv *e, jobject o)
{
    struct astream *a = PTR(nid(e, o));
    if (a->run) return JNI_TRUE;
    a->run = 1;
    if (pthread_create(&a->th, NULL, astream_loop, a) == 0) return JNI_TRUE;
    a->run = 0;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSAudioStream_close(JNIEnv *e, jobject o)
{
    struct astream *a = PTR(nid(e, o));
    if (a->run) {
        a->run = 0;
        pthread_join(a->th, NULL);
    }
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_rentalio_sip_MMSAudioStream_release(JNIEnv *e, jobject o)
{
    Java_com_rentalio_sip_MMSAudioStream_close(e, o);
    free(PTR(nid(e, o)));
}

JNIEXPORT void JNICALL Java_com_rentalio_sip_MMSAudioStream_setVolume(JNIEnv *e, jobject o, jfloat v) { ((struct astream *)PTR(nid(e, o)))->volume = v; }
JNIEXPORT void JNICALL Java_com_rentalio_sip_MMSAudioStream_setMaxCaptureGain(JNIEnv *e, jobject o, jfloat g) { ((struct astream *)PTR(nid(e, o)))->capture_gain = g; }
JNIEXPORT void JNICALL Java_com_rentalio_sip_MMSAudioStream_setMaxSpeakerGain(JNIEnv *e, jobject o, jfloat g) { ((struct astream *)PTR(nid(e, o)))->speaker_gain = g; }
JNIEXPORT void JNICALL Java_com_rentalio_sip_MMSAudioStream_muteCapture(JNIEnv *e, jobject o, jboolean m) { ((struct astream *)PTR(nid(e, o)))->mute = m; }

/* ---- audio files: WAV with PCM data decodes to that data, other formats yield nothing ---- */
struct afile { int kind; unsigned char *data; long size, pos, end; int rate, channels, bits; };

static jlong afile_new(unsigned char *data, long size)
{
    struct afile *f = calloc(1, sizeof *f);
    f->kind = AUDIOFILE;
    f->data = data;
    f->size = size;
    return JPTR(f);
}

JNIEXPORT jlong JNICALL Java_com_rentalio_sip_MMSDecoderAudioFile_initFile(JNIEnv *e, jobject o, jstring path)
{
    const char *p = (*e)->GetStringUTFChars(e, path, 0);
    FILE *fp = fopen(p, "rb");
    unsigned char *d = NULL;
    long n = 0;
    (*e)->ReleaseStringUTFChars(e, path, p);
    if (fp && fseek(fp, 0, SEEK_END) == 0 && (n = ftell(fp)) > 0 && (d = malloc(n))) {
        rewind(fp);
        n = fread(d, 1, n, fp);
    }
    if (fp) fclose(fp);
    return afile_new(d, d ? n : 0);
}

JNIEXPORT jlong JNICALL Java_com_rentalio_sip_MMSDecoderAudioFile_initMemFile(JNIEnv *e, jobject o, jbyteArray b)
{
    int n;
    unsigned char *d = array(e, b, &n);
    return afile_new(d, n);
}

static unsigned le(const unsigned char *p, int n) { return n == 2 ? p[0] | p[1] << 8 : p[0] | p[1] << 8 | p[2] << 16 | (unsigned)p[3] << 24; }

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSDecoderAudioFile_open(JNIEnv *e, jobject o)
{
    struct afile *f = PTR(nid(e, o));
    unsigned char *d = f->data;
    long p = 12, len;
    int pcm = 0;
    if (!d || !f->size) return JNI_FALSE;
    f->pos = f->end = 0;
    if (f->size < 12 || memcmp(d, "RIFF", 4) || memcmp(d + 8, "WAVE", 4)) return JNI_TRUE;
    for (; p + 8 <= f->size; p += 8 + len + (len & 1)) {
        len = le(d + p + 4, 4);
        if (!memcmp(d + p, "fmt ", 4) && len >= 16 && p + 24 <= f->size) {
            pcm = le(d + p + 8, 2) == 1 || le(d + p + 8, 2) == 0xfffe;
            f->channels = le(d + p + 10, 2);
            f->rate = le(d + p + 12, 4);
            f->bits = le(d + p + 22, 2);
        } else if (!memcmp(d + p, "data", 4) && pcm) {
            f->pos = p + 8;
            f->end = p + 8 + len < f->size ? p + 8 + len : f->size;
            break;
        }
    }
    return JNI_TRUE;
}

static unsigned char *afile_read(struct afile *f, int *n)
{
    unsigned char *p;
    if (!f || f->pos >= f->end) return NULL;
    *n = f->end - f->pos < 4096 ? f->end - f->pos : 4096;
    p = f->data + f->pos;
    f->pos += *n;
    return p;
}

JNIEXPORT jbyteArray JNICALL Java_com_rentalio_sip_MMSDecoderAudioFile_read(JNIEnv *e, jobject o)
{
    int n;
    unsigned char *p = afile_read(PTR(nid(e, o)), &n);
    return p ? bytes(e, p, n) : NULL;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSDecoderAudioFile_release(JNIEnv *e, jobject o)
{
    struct afile *f = PTR(nid(e, o));
    free(f->data);
    free(f);
    return JNI_TRUE;
}

/* ---- sound devices: play nothing, capture silence in 20 ms frames ---- */
struct device { int rate, capture, playback, volume; volatile int open, stop; };

static jbyteArray device_capture(JNIEnv *e, struct device *d)
{
    int n = d->rate / 50 * 2;
    void *z;
    jbyteArray a;
    if (!d->open || !d->capture) return NULL;
    sleep_ms(20);
    z = calloc(1, n);
    a = bytes(e, z, n);
    free(z);
    return a;
}

static jlong device_new(int rate, int capture, int playback)
{
    struct device *d = calloc(1, sizeof *d);
    d->rate = rate;
    d->capture = capture;
    d->playback = playback;
    d->volume = 100;
    return JPTR(d);
}

static struct device *device(JNIEnv *e, jobject o) { return PTR(nid(e, o)); }

JNIEXPORT jlong JNICALL Java_com_rentalio_sip_MMSOpenSLES_init(JNIEnv *e, jobject o, jboolean spk, jboolean mic) { return device_new(8000, mic, spk); }
JNIEXPORT jbyteArray JNICALL Java_com_rentalio_sip_MMSOpenSLES_getCaptureFrame(JNIEnv *e, jobject o) { return device_capture(e, device(e, o)); }
JNIEXPORT void JNICALL Java_com_rentalio_sip_MMSOpenSLES_setPlayFrame(JNIEnv *e, jobject o, jbyteArray f) {}
JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSOpenSLES_open(JNIEnv *e, jobject o) { return device(e, o)->open = 1; }
JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSOpenSLES_close(JNIEnv *e, jobject o) { device(e, o)->open = 0; return JNI_TRUE; }
JNIEXPORT void JNICALL Java_com_rentalio_sip_MMSOpenSLES_release(JNIEnv *e, jobject o) { free(device(e, o)); }

JNIEXPORT jlong JNICALL Java_com_rentalio_sip_MMSPulseAudio_init(JNIEnv *e, jobject o, jint rate, jint buflen, jboolean cap, jboolean play) { return device_new(rate, cap, play); }
JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSPulseAudio_NOpen(JNIEnv *e, jobject o) { return device(e, o)->open = 1; }
JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSPulseAudio_NClose(JNIEnv *e, jobject o) { device(e, o)->open = 0; return JNI_TRUE; }
JNIEXPORT jbyteArray JNICALL Java_com_rentalio_sip_MMSPulseAudio_NRead(JNIEnv *e, jobject o) { return device_capture(e, device(e, o)); }
JNIEXPORT void JNICALL Java_com_rentalio_sip_MMSPulseAudio_NSetVolume(JNIEnv *e, jobject o, jint v) { device(e, o)->volume = v; }
JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSPulseAudio_NRelease(JNIEnv *e, jobject o) { free(device(e, o)); return JNI_TRUE; }

JNIEXPORT jint JNICALL Java_com_rentalio_sip_MMSPulseAudio_NWrite(JNIEnv *e, jobject o, jbyteArray b)
{
    struct device *d = device(e, o);
    return d->open && d->playback && b ? (*e)->GetArrayLength(e, b) : 0;
}

/* Blocks for as long as the file's PCM data lasts, or until NStop. */
JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSPulseAudio_NPlay(JNIEnv *e, jobject o, jobject file)
{
    struct device *d = device(e, o);
    struct afile *f = PTR(nid(e, file));
    int n, bps = f && f->rate && f->channels && f->bits ? f->rate * f->channels * f->bits / 8 : 0;
    d->stop = 0;
    while (!d->stop && afile_read(f, &n))
        if (bps) sleep_ms(n * 1000L / bps);
    return !d->stop;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_sip_MMSPulseAudio_NStop(JNIEnv *e, jobject o)
{
    device(e, o)->stop = 1;
    return JNI_TRUE;
}
