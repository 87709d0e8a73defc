/* Stand-in for libhttpCurl, the JNI binding behind com.rentalio.tools.http.httpCurl; it hands every
 * call on to Debian's libcurl. */
#include <jni.h>
#include <curl/curl.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

struct ctx { CURL *c; struct curl_slist *headers, *strings; };
#define CTX(p) ((struct ctx *)(intptr_t)(p))

/* the Java curl_callback and the upload chunk it handed over last */
struct cb { JNIEnv *e; jobject obj; jmethodID wr, hd, rd; jbyteArray pend; jsize pos, len; };

JNIEXPORT jlong JNICALL Java_com_rentalio_tools_http_httpCurl_CURL_1INIT(JNIEnv *e, jclass k) { return curl_global_init(CURL_GLOBAL_DEFAULT); }

JNIEXPORT jlong JNICALL Java_com_rentalio_tools_http_httpCurl_CURL_1CREATE(JNIEnv *e, jclass k)
{
    struct ctx *x = calloc(1, sizeof *x);
    if (!x || !(x->c = curl_easy_init())) {
        free(x);
        return -1;
    }
    return (jlong)(intptr_t)x;
}

JNIEXPORT jint JNICALL Java_com_rentalio_tools_http_httpCurl_CURL_1RELEASE(JNIEnv *e, jclass k, jlong p)
{
    curl_easy_cleanup(CTX(p)->c);
    curl_slist_free_all(CTX(p)->headers);
    curl_slist_free_all(CTX(p)->strings);
    free(CTX(p));
    return CURLE_OK;
}

/* Option ids: below 10000 long, 10000 string or pointer, 20000 function, 30000 curl_off_t. */
static int set_number(CURL *c, jint opt, jlong v)
{
    if (opt < 10000) return curl_easy_setopt(c, opt, (long)v);
    if (opt >= 30000) return curl_easy_setopt(c, opt, (curl_off_t)v);
    return CURLE_BAD_FUNCTION_ARGUMENT;
}

/* A copy of the string that lives as long as the handle's list; null when out of memory. */
static struct curl_slist *keep_string(JNIEnv *e, struct curl_slist **list, jstring v)
{
    const char *s = (*e)->GetStringUTFChars(e, v, 0);
    struct curl_slist *n = curl_slist_append(NULL, s);
    (*e)->ReleaseStringUTFChars(e, v, s);
    if (n) {
        n->next = *list;
        *list = n;
    }
    return n;
}

JNIEXPORT jint JNICALL Java_com_rentalio_tools_http_httpCurl_CURL_1SETOPT__JIJ(JNIEnv *e, jclass k, jlong p, jint opt, jlong v) { return set_number(CTX(p)->c, opt, v); }

JNIEXPORT jint JNICALL Java_com_rentalio_tools_http_httpCurl_CURL_1SETOPT__JILjava_lang_String_2(JNIEnv *e, jclass k, jlong p, jint opt, jstring v)
{
    struct ctx *x = CTX(p);
    struct curl_slist *n = keep_string(e, &x->strings, v);
    int r;
    if (!n) return CURLE_OUT_OF_MEMORY;
    if (opt < 10000) r = curl_easy_setopt(x->c, opt, strtol(n->data, NULL, 10));
    else if (opt >= 30000) r = curl_easy_setopt(x->c, opt, (curl_off_t)strtoll(n->data, NULL, 10));
    else if (opt < 20000) r = curl_easy_setopt(x->c, opt, n->data);
    else r = CURLE_BAD_FUNCTION_ARGUMENT;
    return r;
}

/* Each element is one "Name:value" request header line. A Content-Length line also gives libcurl
 * the upload size, so a POST body read through the callback is not sent chunked. */
JNIEXPORT jint JNICALL Java_com_rentalio_tools_http_httpCurl_CURL_1ADD_1HEADER(JNIEnv *e, jclass k, jlong p, jint opt, jobjectArray a)
{
    struct ctx *x = CTX(p);
    jsize i, n = (*e)->GetArrayLength(e, a);
    for (i = 0; i < n; i++) {
        jobject o = (*e)->GetObjectArrayElement(e, a, i);
        const char *s = (*e)->GetStringUTFChars(e, o, 0);
        x->headers = curl_slist_append(x->headers, s);
        if (!strncasecmp(s, "Content-Length:", 15))
            curl_easy_setopt(x->c, CURLOPT_POSTFIELDSIZE_LARGE, (curl_off_t)strtoll(s + 15, NULL, 10));
        (*e)->ReleaseStringUTFChars(e, o, s);
        (*e)->DeleteLocalRef(e, o);
    }
    return curl_easy_setopt(x->c, CURLOPT_HTTPHEADER, x->headers);
}

static size_t to_java(struct cb *b, jmethodID m, const char *d, size_t n)
{
    JNIEnv *e = b->e;
    jbyteArray a = (*e)->NewByteArray(e, n);
    if (!a) return 0;
    (*e)->SetByteArrayRegion(e, a, 0, n, (const jbyte *)d);
    (*e)->CallVoidMethod(e, b->obj, m, a);
    (*e)->DeleteLocalRef(e, a);
    return (*e)->ExceptionCheck(e) ? 0 : n;
}

static size_t on_write(char *d, size_t sz, size_t n, void *u) { return to_java(u, ((struct cb *)u)->wr, d, sz * n); }
static size_t on_header(char *d, size_t sz, size_t n, void *u) { return to_java(u, ((struct cb *)u)->hd, d, sz * n); }

static size_t on_read(char *d, size_t sz, size_t n, void *u)
{
    struct cb *b = u;
    JNIEnv *e = b->e;
    size_t k;
    if (b->pos >= b->len) {
        if (b->pend) (*e)->DeleteLocalRef(e, b->pend);
        b->pend = (*e)->CallObjectMethod(e, b->obj, b->rd, (jint)(sz * n));
        if ((*e)->ExceptionCheck(e)) return CURL_READFUNC_ABORT;
        b->pos = 0;
        b->len = b->pend ? (*e)->GetArrayLength(e, b->pend) : 0;
        if (!b->len) return 0;
    }
    k = b->len - b->pos < sz * n ? b->len - b->pos : sz * n;
    (*e)->GetByteArrayRegion(e, b->pend, b->pos, k, (jbyte *)d);
    b->pos += k;
    return k;
}

JNIEXPORT jint JNICALL Java_com_rentalio_tools_http_httpCurl_CURL_1PERFORM(JNIEnv *e, jclass k, jlong p, jobject cbo)
{
    CURL *c = CTX(p)->c;
    jclass cls = (*e)->GetObjectClass(e, cbo);
    struct cb b = {e, cbo,
                   (*e)->GetMethodID(e, cls, "write_function", "([B)V"),
                   (*e)->GetMethodID(e, cls, "write_header", "([B)V"),
                   (*e)->GetMethodID(e, cls, "read_function", "(I)[B"), NULL, 0, 0};
    if (!b.wr || !b.hd || !b.rd) return CURLE_FAILED_INIT;
    curl_easy_setopt(c, CURLOPT_WRITEFUNCTION, on_write);
    curl_easy_setopt(c, CURLOPT_WRITEDATA, &b);
    curl_easy_setopt(c, CURLOPT_HEADERFUNCTION, on_header);
    curl_easy_setopt(c, CURLOPT_HEADERDATA, &b);
    curl_easy_setopt(c, CURLOPT_READFUNCTION, on_read);
    curl_easy_setopt(c, CURLOPT_READDATA, &b);
    return curl_easy_perform(c);
}

/* The name libcurl gives an option id, as bytes; null for an unknown id. */
JNIEXPORT jbyteArray JNICALL Java_com_rentalio_tools_http_httpCurl_CURL_1SETOPTAA(JNIEnv *e, jclass k, jint opt)
{
    const struct curl_easyoption *o = curl_easy_option_by_id(opt);
    jbyteArray a;
    if (!o) return NULL;
    a = (*e)->NewByteArray(e, strlen(o->name));
    if (a) (*e)->SetByteArrayRegion(e, a, 0, strlen(o->name), (const jbyte *)o->name);
    return a;
}

/* com.rentalio.util.http.Curl: one easy handle per object, kept in its javacurl_handle. The
 * CurlWrite set as write callback is held until cleanup and called on the performing thread. */
struct jcurl { CURL *c; struct curl_slist *strings; JNIEnv *e; jobject wr; jmethodID handle; };
#define JC(p) ((struct jcurl *)(intptr_t)(p))

JNIEXPORT jlong JNICALL Java_com_rentalio_util_http_Curl_jni_1init(JNIEnv *e, jobject o)
{
    struct jcurl *x = calloc(1, sizeof *x);
    if (!x || !(x->c = curl_easy_init())) {
        free(x);
        return 0;
    }
    return (jlong)(intptr_t)x;
}

JNIEXPORT void JNICALL Java_com_rentalio_util_http_Curl_jni_1cleanup(JNIEnv *e, jobject o, jlong p)
{
    if (!p) return;
    curl_easy_cleanup(JC(p)->c);
    curl_slist_free_all(JC(p)->strings);
    if (JC(p)->wr) (*e)->DeleteGlobalRef(e, JC(p)->wr);
    free(JC(p));
}

JNIEXPORT jint JNICALL Java_com_rentalio_util_http_Curl_jni_1perform(JNIEnv *e, jobject o, jlong p)
{
    JC(p)->e = e;
    return curl_easy_perform(JC(p)->c);
}

JNIEXPORT jint JNICALL Java_com_rentalio_util_http_Curl_jni_1setopt2(JNIEnv *e, jobject o, jlong p, jint opt, jint v) { return set_number(JC(p)->c, opt, v); }

JNIEXPORT jint JNICALL Java_com_rentalio_util_http_Curl_jni_1setopt3(JNIEnv *e, jobject o, jlong p, jint opt, jstring v)
{
    struct curl_slist *n = keep_string(e, &JC(p)->strings, v);
    if (!n) return CURLE_OUT_OF_MEMORY;
    return opt >= 10000 && opt < 20000 ? curl_easy_setopt(JC(p)->c, opt, n->data) : CURLE_BAD_FUNCTION_ARGUMENT;
}

/* Each body chunk goes to CurlWrite.handleString; its return value is the count libcurl gets. */
static size_t on_curl_write(char *d, size_t sz, size_t n, void *u)
{
    struct jcurl *x = u;
    JNIEnv *e = x->e;
    jbyteArray a = (*e)->NewByteArray(e, sz * n);
    jint r;
    if (!a) return 0;
    (*e)->SetByteArrayRegion(e, a, 0, sz * n, (const jbyte *)d);
    r = (*e)->CallIntMethod(e, x->wr, x->handle, a);
    (*e)->DeleteLocalRef(e, a);
    return (*e)->ExceptionCheck(e) ? 0 : (size_t)r;
}

JNIEXPORT jint JNICALL Java_com_rentalio_util_http_Curl_jni_1setoptCallback(JNIEnv *e, jobject o, jlong p, jint opt, jobject cb)
{
    struct jcurl *x = JC(p);
    if (opt != CURLOPT_WRITEFUNCTION) return CURLE_BAD_FUNCTION_ARGUMENT;
    if (x->wr) (*e)->DeleteGlobalRef(e, x->wr);
    x->wr = (*e)->NewGlobalRef(e, cb);
    x->handle = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, cb), "handleString", "([B)I");
    curl_easy_setopt(x->c, CURLOPT_WRITEDATA, x);
    return curl_easy_setopt(x->c, CURLOPT_WRITEFUNCTION, on_curl_write);
}

/* The last transfer's HTTP response code, read through the object's javacurl_handle. */
JNIEXPORT jint JNICALL Java_com_rentalio_util_http_Curl_getinfo(JNIEnv *e, jobject o)
{
    jlong p = (*e)->GetLongField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), "javacurl_handle", "J"));
    long code = 0;
    curl_easy_getinfo(JC(p)->c, CURLINFO_RESPONSE_CODE, &code);
    return code;
}
