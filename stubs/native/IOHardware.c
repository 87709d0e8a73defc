/* Stand-in for libIOHardware, the board's device library loaded by com.rentalio.types.IONative:
 * GPIO lines, I2C, serial ports, display backlight and the wpa_supplicant Wi-Fi control.
 * No board here: GPIO, I2C, backlight and Wi-Fi keep their state in memory; serial ports are the
 * tty files given by path (a pseudo-terminal works). */
#include <jni.h>
#include <fcntl.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/ioctl.h>
#include <termios.h>
#include <unistd.h>

static pthread_mutex_t mx = PTHREAD_MUTEX_INITIALIZER;

/* ---- GPIO: one line per label, the handle is its index + 1 ---- */
#define NGPIO 256
static char gpio_label[NGPIO][32];
static int gpio_value[NGPIO], ngpio;

static int *gpio_line(jlong id) { return id > 0 && id <= ngpio ? &gpio_value[id - 1] : NULL; }

JNIEXPORT jlong JNICALL Java_com_rentalio_hardware_IOGpio_nativeCreate(JNIEnv *e, jobject o, jint type, jstring label)
{
    const char *s = (*e)->GetStringUTFChars(e, label, 0);
    int i;
    pthread_mutex_lock(&mx);
    for (i = 0; i < ngpio && strcmp(gpio_label[i], s); i++);
    if (i == ngpio && i < NGPIO) {
        snprintf(gpio_label[i], sizeof gpio_label[i], "%s", s);
        gpio_value[i] = type == 0; /* inputs idle high (pull-up), outputs low */
        ngpio++;
    }
    pthread_mutex_unlock(&mx);
    (*e)->ReleaseStringUTFChars(e, label, s);
    return i < NGPIO ? i + 1 : -1;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_hardware_IOGpio_nativeOpen(JNIEnv *e, jobject o, jlong id) { return gpio_line(id) != NULL; }
JNIEXPORT jboolean JNICALL Java_com_rentalio_hardware_IOGpio_nativeClose(JNIEnv *e, jobject o, jlong id) { return gpio_line(id) != NULL; }
JNIEXPORT void JNICALL Java_com_rentalio_hardware_IOGpio_nativeRelease(JNIEnv *e, jobject o, jlong id) {}

JNIEXPORT void JNICALL Java_com_rentalio_hardware_IOGpio_nativePut(JNIEnv *e, jobject o, jlong id, jboolean v)
{
    int *l = gpio_line(id);
    if (l) *l = v;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_hardware_IOGpio_nativeGet(JNIEnv *e, jobject o, jlong id)
{
    int *l = gpio_line(id);
    return l && *l;
}

/* ---- I2C: 256 register bytes per bus path and device address ---- */
struct i2c_dev { struct i2c_dev *next; char bus[128]; int addr; unsigned char reg[256]; };
struct i2c { char bus[128]; int addr, ptr; };
static struct i2c_dev *i2c_devs;

static unsigned char *i2c_regs(struct i2c *h)
{
    struct i2c_dev *d;
    pthread_mutex_lock(&mx);
    for (d = i2c_devs; d && (d->addr != h->addr || strcmp(d->bus, h->bus)); d = d->next);
    if (!d && (d = calloc(1, sizeof *d))) {
        strcpy(d->bus, h->bus);
        d->addr = h->addr;
        d->next = i2c_devs;
        i2c_devs = d;
    }
    pthread_mutex_unlock(&mx);
    return d ? d->reg : NULL;
}

JNIEXPORT jlong JNICALL Java_com_rentalio_hardware_IOI2c_i2cOpen(JNIEnv *e, jobject o, jstring path)
{
    struct i2c *h = calloc(1, sizeof *h);
    const char *s = (*e)->GetStringUTFChars(e, path, 0);
    snprintf(h->bus, sizeof h->bus, "%s", s);
    (*e)->ReleaseStringUTFChars(e, path, s);
    return (jlong)(intptr_t)h;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_hardware_IOI2c_i2cClose(JNIEnv *e, jobject o, jlong id)
{
    free((void *)(intptr_t)id);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_hardware_IOI2c_i2cSetDeviceAddr(JNIEnv *e, jobject o, jlong id, jint a)
{
    ((struct i2c *)(intptr_t)id)->addr = a;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_hardware_IOI2c_i2cSetPointer(JNIEnv *e, jobject o, jlong id, jint p)
{
    ((struct i2c *)(intptr_t)id)->ptr = p & 0xff;
    return JNI_TRUE;
}

/* Reads and writes start at the pointer, so what a write put is what a read there gets. */
static jint i2c_io(JNIEnv *e, jlong id, jbyteArray b, jint off, jint len, int wr)
{
    struct i2c *h = (struct i2c *)(intptr_t)id;
    unsigned char *r = i2c_regs(h);
    jbyte buf[256];
    int i;
    if (!r || len < 0 || len > 256) return -1;
    if (wr && ((*e)->GetByteArrayRegion(e, b, off, len, buf), (*e)->ExceptionCheck(e))) return -1;
    for (i = 0; i < len; i++) {
        if (wr) r[(h->ptr + i) & 0xff] = buf[i];
        else buf[i] = r[(h->ptr + i) & 0xff];
    }
    if (!wr) (*e)->SetByteArrayRegion(e, b, off, len, buf);
    return (*e)->ExceptionCheck(e) ? -1 : len;
}

JNIEXPORT jint JNICALL Java_com_rentalio_hardware_IOI2c_i2cWrite(JNIEnv *e, jobject o, jlong id, jbyteArray b, jint off, jint len) { return i2c_io(e, id, b, off, len, 1); }
JNIEXPORT jint JNICALL Java_com_rentalio_hardware_IOI2c_i2cRead(JNIEnv *e, jobject o, jlong id, jbyteArray b, jint off, jint len) { return i2c_io(e, id, b, off, len, 0); }

/* ---- serial ports ---- */
struct tty { int fd; jlong gpio; };
#define TTY(id) ((struct tty *)(intptr_t)(id))

static speed_t tty_speed(int baud)
{
    static const int b[] = {1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400, 460800, 921600};
    static const speed_t s[] = {B1200, B2400, B4800, B9600, B19200, B38400, B57600, B115200, B230400, B460800, B921600};
    unsigned i;
    for (i = 0; i < sizeof b / sizeof b[0]; i++)
        if (b[i] == baud) return s[i];
    return B0;
}

JNIEXPORT jlong JNICALL Java_com_rentalio_hardware_IORS232_NCreate(JNIEnv *e, jobject o)
{
    struct tty *t = calloc(1, sizeof *t);
    t->fd = -1;
    return (jlong)(intptr_t)t;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_hardware_IORS232_NOpen(JNIEnv *e, jobject o, jlong id, jstring port,
        jint baud, jint parity, jint bits, jint stop)
{
    struct termios tio;
    const char *p = (*e)->GetStringUTFChars(e, port, 0);
    int fd = open(p, O_RDWR | O_NOCTTY);
    (*e)->ReleaseStringUTFChars(e, port, p);
    if (fd < 0) return JNI_FALSE;
    if (tcgetattr(fd, &tio) == 0) {
        cfmakeraw(&tio);
        tio.c_cflag &= ~(CSIZE | PARENB | PARODD | CMSPAR | CSTOPB | CRTSCTS);
        tio.c_cflag |= CLOCAL | CREAD | (bits == 5 ? CS5 : bits == 6 ? CS6 : bits == 7 ? CS7 : CS8);
        /* Parity ordinals: Even 0, Mark 1, None 2, Odd 3, Parity 4, Space 5 */
        if (parity != 2) tio.c_cflag |= PARENB;
        if (parity == 1 || parity == 3) tio.c_cflag |= PARODD;
        if (parity == 1 || parity == 5) tio.c_cflag |= CMSPAR;
        /* StopBits ordinals: None 0, One 1, OnePointFive 2, Two 3 */
        if (stop >= 2) tio.c_cflag |= CSTOPB;
        tio.c_cc[VMIN] = 0;
        tio.c_cc[VTIME] = 0;
        if (cfsetspeed(&tio, tty_speed(baud)) == 0 && tcsetattr(fd, TCSANOW, &tio) == 0) {
            TTY(id)->fd = fd;
            return JNI_TRUE;
        }
    }
    close(fd);
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_rentalio_hardware_IORS232_NRead(JNIEnv *e, jobject o, jlong id, jbyteArray b, jint off, jint len, jint timeout)
{
    struct pollfd p = {TTY(id)->fd, POLLIN, 0};
    jbyte *buf;
    int r = poll(&p, 1, timeout < 0 ? -1 : timeout);
    if (r <= 0) return r;
    buf = malloc(len > 0 ? len : 1);
    r = read(p.fd, buf, len);
    if (r > 0) (*e)->SetByteArrayRegion(e, b, off, r, buf);
    free(buf);
    return r < 0 ? -1 : r;
}

/* RS485: the direction line given by NSetGPIO is high while sending. */
JNIEXPORT jint JNICALL Java_com_rentalio_hardware_IORS232_NWrite(JNIEnv *e, jobject o, jlong id, jbyteArray b, jint off, jint len, jint timeout)
{
    struct tty *t = TTY(id);
    struct pollfd p = {t->fd, POLLOUT, 0};
    jbyte *buf = malloc(len > 0 ? len : 1);
    int n = 0, r = 0, *dir = gpio_line(t->gpio);
    (*e)->GetByteArrayRegion(e, b, off, len, buf);
    if ((*e)->ExceptionCheck(e)) n = -1;
    if (dir) *dir = 1;
    while (n >= 0 && n < len && (r = poll(&p, 1, timeout > 0 ? timeout : -1)) > 0 && (r = write(t->fd, buf + n, len - n)) > 0)
        n += r;
    if (dir) {
        tcdrain(t->fd);
        *dir = 0;
    }
    free(buf);
    return r < 0 ? -1 : n;
}

JNIEXPORT jint JNICALL Java_com_rentalio_hardware_IORS232_NAvailable(JNIEnv *e, jobject o, jlong id)
{
    int n;
    return ioctl(TTY(id)->fd, FIONREAD, &n) < 0 ? -1 : n;
}

JNIEXPORT jint JNICALL Java_com_rentalio_hardware_IORS232_NFlush(JNIEnv *e, jobject o, jlong id, jint mode)
{
    return tcflush(TTY(id)->fd, mode == 0 ? TCIFLUSH : mode == 1 ? TCOFLUSH : TCIOFLUSH);
}

JNIEXPORT jint JNICALL Java_com_rentalio_hardware_IORS232_NSetFlowControl(JNIEnv *e, jobject o, jlong id, jint level)
{
    struct termios tio;
    if (tcgetattr(TTY(id)->fd, &tio) < 0) return -1;
    tio.c_cflag &= ~CRTSCTS;
    tio.c_iflag &= ~(IXON | IXOFF | IXANY);
    if (level == 1) tio.c_iflag |= IXON | IXOFF;
    if (level == 2) tio.c_cflag |= CRTSCTS;
    return tcsetattr(TTY(id)->fd, TCSANOW, &tio);
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_hardware_IORS232_NSetBaudrate(JNIEnv *e, jobject o, jlong id, jint baud)
{
    struct termios tio;
    return tcgetattr(TTY(id)->fd, &tio) == 0 && cfsetspeed(&tio, tty_speed(baud)) == 0
           && tcsetattr(TTY(id)->fd, TCSANOW, &tio) == 0;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_hardware_IORS232_NClose(JNIEnv *e, jobject o, jlong id)
{
    int r = close(TTY(id)->fd);
    TTY(id)->fd = -1;
    return r == 0;
}

JNIEXPORT void JNICALL Java_com_rentalio_hardware_IORS232_NRelease(JNIEnv *e, jobject o, jlong id) { free(TTY(id)); }
JNIEXPORT void JNICALL Java_com_rentalio_hardware_IORS232_NSetGPIO(JNIEnv *e, jobject o, jlong id, jlong gpio) { TTY(id)->gpio = gpio; }

/* ---- display backlight ---- */
static int bl_level = 255, bl_power = 1;

JNIEXPORT void JNICALL Java_com_rentalio_os_hardware_DisplayUtil_jni_1setDisplayPower(JNIEnv *e, jobject o, jboolean on) { bl_power = on; }
JNIEXPORT void JNICALL Java_com_rentalio_os_hardware_DisplayUtil_jni_1setBackLight(JNIEnv *e, jobject o, jint v) { bl_level = v; }
JNIEXPORT jint JNICALL Java_com_rentalio_os_hardware_DisplayUtil_jni_1getBackLight(JNIEnv *e, jobject o) { return bl_power ? bl_level : 0; }

/* ---- Wi-Fi: wpa_supplicant control of network 0; events go to onMonitoring on a monitor thread ---- */
static struct {
    JavaVM *vm;
    jobject obj;
    jmethodID on;
    int running, enabled, connected;
    char ssid[256], psk[256];
    char ev[16][96];
    int head, n;
    pthread_cond_t cv;
} wifi = {.running = 1, .enabled = 1, .cv = PTHREAD_COND_INITIALIZER};

static void wifi_event(const char *ev) /* under mx */
{
    if (wifi.n < 16) {
        snprintf(wifi.ev[(wifi.head + wifi.n++) % 16], sizeof wifi.ev[0], "<3>%s", ev);
        pthread_cond_signal(&wifi.cv);
    }
}

static void wifi_link(int up) /* under mx */
{
    if (up && (!wifi.enabled || !wifi.ssid[0] || wifi.connected)) return;
    if (!up && !wifi.connected) return;
    wifi.connected = up;
    wifi_event(up ? "CTRL-EVENT-CONNECTED - Connection completed [id=0 id_str=]"
                  : "CTRL-EVENT-DISCONNECTED reason=3 locally_generated=1");
}

static void *wifi_monitor(void *arg)
{
    JNIEnv *e;
    char ev[96];
    (*wifi.vm)->AttachCurrentThreadAsDaemon(wifi.vm, (void **)&e, NULL);
    for (;;) {
        jstring s;
        pthread_mutex_lock(&mx);
        while (!wifi.n) pthread_cond_wait(&wifi.cv, &mx);
        strcpy(ev, wifi.ev[wifi.head]);
        wifi.head = (wifi.head + 1) % 16;
        wifi.n--;
        pthread_mutex_unlock(&mx);
        s = (*e)->NewStringUTF(e, ev);
        (*e)->CallVoidMethod(e, wifi.obj, wifi.on, s);
        if ((*e)->ExceptionCheck(e)) (*e)->ExceptionDescribe(e);
        (*e)->DeleteLocalRef(e, s);
    }
    return NULL;
}

JNIEXPORT jlong JNICALL Java_com_rentalio_network_WifiManager_getNativeInstance(JNIEnv *e, jobject o) { return (jlong)(intptr_t)&wifi; }

JNIEXPORT void JNICALL Java_com_rentalio_network_WifiManager_attach(JNIEnv *e, jobject o)
{
    pthread_t th;
    if (wifi.obj) return;
    (*e)->GetJavaVM(e, &wifi.vm);
    wifi.obj = (*e)->NewGlobalRef(e, o);
    wifi.on = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), "onMonitoring", "(Ljava/lang/String;)V");
    if (wifi.on && pthread_create(&th, NULL, wifi_monitor, NULL) == 0) pthread_detach(th);
}

static jboolean wifi_run(int run)
{
    pthread_mutex_lock(&mx);
    if (!run) wifi_link(0);
    wifi.running = run;
    pthread_mutex_unlock(&mx);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_network_WifiManager_start(JNIEnv *e, jobject o) { return wifi_run(1); }
JNIEXPORT jboolean JNICALL Java_com_rentalio_network_WifiManager_stop(JNIEnv *e, jobject o) { return wifi_run(0); }
JNIEXPORT jboolean JNICALL Java_com_rentalio_network_WifiManager_restart(JNIEnv *e, jobject o) { return wifi_run(0) && wifi_run(1); }

JNIEXPORT jstring JNICALL Java_com_rentalio_network_WifiManager_request(JNIEnv *e, jobject o, jstring msg)
{
    const char *c = (*e)->GetStringUTFChars(e, msg, 0);
    char out[600], name[16], val[256];
    int id = -1;
    pthread_mutex_lock(&mx);
    strcpy(out, "OK\n");
    if (!wifi.running)
        out[0] = 0;
    else if (!strcmp(c, "STATUS")) {
        if (wifi.connected) snprintf(out, sizeof out, "ssid=%s\nid=0\nmode=station\nwpa_state=COMPLETED\n", wifi.ssid);
        else strcpy(out, wifi.enabled ? "wpa_state=DISCONNECTED\n" : "wpa_state=INACTIVE\n");
    } else if (!strcmp(c, "SCAN")) {
        wifi_event("CTRL-EVENT-SCAN-STARTED ");
        wifi_event("CTRL-EVENT-SCAN-RESULTS ");
    } else if (!strcmp(c, "SCAN_RESULTS"))
        strcpy(out, "bssid / frequency / signal level / flags / ssid\n");
    else if (!strcmp(c, "DISCONNECT"))
        wifi_link(0);
    else if (!strcmp(c, "RECONNECT"))
        wifi_link(1);
    else if (!strcmp(c, "SAVE_CONFIG"))
        ;
    else if (sscanf(c, "SET_NETWORK %d %15s \"%255[^\"]\"", &id, name, val) == 3 && id == 0
             && (!strcmp(name, "ssid") || !strcmp(name, "psk")))
        strcpy(name[0] == 's' ? wifi.ssid : wifi.psk, val);
    else if (sscanf(c, "enable_network %d", &id) == 1 && id == 0) {
        wifi.enabled = 1;
        wifi_link(1);
    } else if (sscanf(c, "disable_network %d", &id) == 1 && id == 0) {
        wifi_link(0);
        wifi.enabled = 0;
    } else
        strcpy(out, id == -1 ? "UNKNOWN COMMAND\n" : "FAIL\n");
    pthread_mutex_unlock(&mx);
    (*e)->ReleaseStringUTFChars(e, msg, c);
    return out[0] ? (*e)->NewStringUTF(e, out) : NULL;
}

/* com.rentalio.util.NativeFile: C stdio; the handle is the FILE pointer. glibc's fpos_t is a
 * struct, so the position as a long is the byte offset (ftello, fseeko). */
#define FP(h) ((FILE *)(intptr_t)(h))

JNIEXPORT jlong JNICALL Java_com_rentalio_util_NativeFile_fopen(JNIEnv *e, jclass k, jstring name, jstring mode)
{
    const char *n = (*e)->GetStringUTFChars(e, name, 0), *m = (*e)->GetStringUTFChars(e, mode, 0);
    FILE *f = fopen(n, m);
    (*e)->ReleaseStringUTFChars(e, name, n);
    (*e)->ReleaseStringUTFChars(e, mode, m);
    return (jlong)(intptr_t)f;
}

JNIEXPORT jboolean JNICALL Java_com_rentalio_util_NativeFile_fclose(JNIEnv *e, jclass k, jlong h) { return fclose(FP(h)) == 0; }

JNIEXPORT jbyteArray JNICALL Java_com_rentalio_util_NativeFile_fread(JNIEnv *e, jclass k, jlong length, jlong h)
{
    char *b = malloc(length > 0 ? length : 1);
    size_t n = b ? fread(b, 1, length > 0 ? length : 0, FP(h)) : 0;
    jbyteArray a = b ? (*e)->NewByteArray(e, n) : NULL;
    if (a) (*e)->SetByteArrayRegion(e, a, 0, n, (const jbyte *)b);
    free(b);
    return a;
}

JNIEXPORT jlong JNICALL Java_com_rentalio_util_NativeFile_fwrite(JNIEnv *e, jclass k, jbyteArray bytes, jlong h)
{
    jsize n = (*e)->GetArrayLength(e, bytes);
    jbyte *b = (*e)->GetByteArrayElements(e, bytes, 0);
    size_t w = fwrite(b, 1, n, FP(h));
    (*e)->ReleaseByteArrayElements(e, bytes, b, JNI_ABORT);
    return w;
}

JNIEXPORT jlong JNICALL Java_com_rentalio_util_NativeFile_ftell(JNIEnv *e, jclass k, jlong h) { return ftello(FP(h)); }
JNIEXPORT jboolean JNICALL Java_com_rentalio_util_NativeFile_fseek(JNIEnv *e, jclass k, jlong h, jlong pos, jint whence) { return fseeko(FP(h), pos, whence) == 0; }
JNIEXPORT jboolean JNICALL Java_com_rentalio_util_NativeFile_fflush(JNIEnv *e, jclass k, jlong h) { return fflush(FP(h)) == 0; }
JNIEXPORT jlong JNICALL Java_com_rentalio_util_NativeFile_fgetpos(JNIEnv *e, jclass k, jlong h) { return ftello(FP(h)); }
JNIEXPORT jboolean JNICALL Java_com_rentalio_util_NativeFile_fsetpos(JNIEnv *e, jclass k, jlong h, jlong pos) { return fseeko(FP(h), pos, SEEK_SET) == 0; }
