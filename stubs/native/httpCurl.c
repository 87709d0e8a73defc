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
JNIEXPORT jint JNICALL Java_com_rentalio_tools_http_httpCurl_CURL_1SETOPT__JIJ(JNIEnv *e, jclass k, jlong p, jint opt, jlong v)
{
    if (opt < 10000) return curl_easy_setopt(CTX(p)->c, opt, (long)v);
    if (opt >= 30000) return curl_easy_setopt(CTX(p)->c, opt, (curl_off_t)v);
    return CURLE_BAD_FUNCTION_ARGUMENT;
}

JNIEXPORT jint JNICALL Java_com_rentalio_tools_http_httpCurl_CURL_1SETOPT__JILjava_lang_String_2(JNIEnv *e, jclass k, jlong p, jint opt, jstring v)
{
    struct ctx *x = CTX(p);
    const char *s = (*e)->GetStringUTFChars(e, v, 0);
    struct curl_slist *n = curl_slist_append(NULL, s); /* a copy that lives as long as the handle */
    int r;
    (*e)->ReleaseStringUTFChars(e, v, s);
    if (!n) return CURLE_OUT_OF_MEMORY;
    n->next = x->strings;
    x->strings = n;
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
