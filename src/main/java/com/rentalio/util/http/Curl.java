/*
 * Wraps one native handle: the constructor gets it from jni_init and stores it in javacurl_handle,
 * each setopt overload and perform passes that same handle to a native call, and finalize hands it
 * to jni_cleanup when the object is collected. A caller creates a Curl, sets options such as the
 * URL and a CurlWrite receiver, then calls perform. The int each native call returns comes back
 * unchanged. The CURLOPT_ constants follow libcurl's option numbering and are the only values the
 * native side receives as option identifiers.
 */
package com.rentalio.util.http;

public class Curl {

    /**
     * Returns the native state as a long that the Java side only stores and passes back; its
     * meaning belongs to the native code.
     */
    private native long jni_init();
    /**
     * Only finalize calls this, so it runs at most once per collected object.
     */
    private native void jni_cleanup(long handle);

    /**
     * Because it is synchronized, the JVM locks this Curl for the whole native call. Two threads
     * calling perform on one instance run in turn, while separate instances never block each
     * other. The setopt natives take no lock, so they can run while another thread is inside
     * perform.
     */
    private synchronized native int jni_perform(long handle);
    /**
     * jni_setopt2 carries an int, jni_setopt3 a String and jni_setoptCallback a CurlWrite; each is
     * reached only through its matching public setopt overload.
     */
    private native int jni_setopt2(long handle, int opt, int param);
    private native int jni_setopt3(long handle, int opt, String param);
    private native int jni_setoptCallback(long handle, int opt, CurlWrite param);
    /**
     * Unlike the other natives, getinfo is public and takes no handle argument, so javacurl_handle
     * is never passed to it from Java.
     */
    public native int getinfo();

    /**
     * Runs the transfer with every option set so far on this object's handle. Nothing here
     * inspects the returned code, so the caller has to check it.
     */
    public int perform() {
        return jni_perform(javacurl_handle);
    }

    /**
     * For options with base 0 that take a whole number, e.g. setopt(CURLOPT_TIMEOUT, 30), where
     * CURLOPT_TIMEOUT = 0 + 13 = 13, or setopt(CURLOPT_FOLLOWLOCATION, 1) with the value 52.
     */
    public int setopt(int opt, int param) {
        return jni_setopt2(javacurl_handle, opt, param);
    }

    /**
     * For options in the 10000 range given as text, e.g. setopt(CURLOPT_URL, url) sends option
     * 10002 and setopt(CURLOPT_USERAGENT, name) sends 10018.
     */
    public int setopt(int opt, String param) {
        return jni_setopt3(javacurl_handle, opt, param);
    }

    /**
     * The CurlWrite object is passed to the native side together with the option number. It is the
     * only overload carrying a non-String object, so options in the 20000 range such as
     * CURLOPT_WRITEFUNCTION = 20011 go through it.
     */
    public int setopt(int opt, CurlWrite param) {
        return jni_setoptCallback(javacurl_handle, opt, param);
    }

    /**
     * Written only by the constructor and read by every native call. If jni_init throws, it keeps
     * the long default of 0.
     */
    private long javacurl_handle;

    /**
     * An Exception from jni_init is printed and swallowed, so construction still completes, with
     * handle 0.
     */
    public Curl() {
        try {
            javacurl_handle = jni_init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the garbage collector reclaims this object, so the native state lives until
     * then, not until the last perform. The JVM does not promise this happens before exit.
     */
    @Override
    public void finalize() {
        jni_cleanup(javacurl_handle);
    }




    /**
     * The base encodes the argument type as in libcurl: 0 is a whole number, 10000 an object or
     * string, 20000 a function and 30000 a large offset. The added part is the option index, so
     * CURLOPT_WRITEDATA = 10000 + 1 = 10001. Values must equal the native library's numbers
     * exactly, because setopt forwards them untouched.
     */
    public static final int CURLOPT_WRITEDATA            = (10000 + 1);
    public static final int CURLOPT_URL                  = (10000 + 2);
    /**
     * CURLOPT_PORT is 0 + 3 = 3. The index, not the base, identifies an option, and no index
     * repeats in this list, so PORT's 3 appears nowhere else.
     */
    public static final int CURLOPT_PORT                 = (0 + 3);
    public static final int CURLOPT_PROXY                = (10000 + 4);
    public static final int CURLOPT_USERPWD              = (10000 + 5);
    public static final int CURLOPT_PROXYUSERPWD         = (10000 + 6);
    public static final int CURLOPT_RANGE                = (10000 + 7);
    /**
     * No constant uses index 8, so the list goes from RANGE = 10007 to READDATA = 10009. Indices
     * 30, 35 and 38 are skipped the same way further down.
     */
    public static final int CURLOPT_READDATA             = (10000 + 9);
    public static final int CURLOPT_ERRORBUFFER          = (10000 + 10);
    /**
     * These function-type options sit at 20000 + index, so WRITEFUNCTION is 20011 and READFUNCTION
     * 20012. Passing one to the int or String overload would send a callback option with the wrong
     * kind of argument.
     */
    public static final int CURLOPT_WRITEFUNCTION        = (20000 + 11);
    public static final int CURLOPT_READFUNCTION         = (20000 + 12);
    public static final int CURLOPT_TIMEOUT              = (0 + 13);
    public static final int CURLOPT_INFILESIZE           = (0 + 14);
    /**
     * POSTFIELDS = 10015 is in the string range, so the request body is passed as a String through
     * setopt(int, String).
     */
    public static final int CURLOPT_POSTFIELDS           = (10000 + 15);
    public static final int CURLOPT_REFERER              = (10000 + 16);
    public static final int CURLOPT_FTPPORT              = (10000 + 17);
    public static final int CURLOPT_USERAGENT            = (10000 + 18);
    public static final int CURLOPT_LOW_SPEED_LIMIT      = (0 + 19);
    public static final int CURLOPT_LOW_SPEED_TIME       = (0 + 20);
    public static final int CURLOPT_RESUME_FROM          = (0 + 21);
    public static final int CURLOPT_COOKIE               = (10000 + 22);
    public static final int CURLOPT_HTTPHEADER           = (10000 + 23);
    public static final int CURLOPT_HTTPPOST             = (10000 + 24);
    public static final int CURLOPT_SSLCERT              = (10000 + 25);
    public static final int CURLOPT_KEYPASSWD            = (10000 + 26);
    public static final int CURLOPT_CRLF                 = (0 + 27);
    public static final int CURLOPT_QUOTE                = (10000 + 28);
    public static final int CURLOPT_HEADERDATA           = (10000 + 29);
    public static final int CURLOPT_COOKIEFILE           = (10000 + 31);
    public static final int CURLOPT_SSLVERSION           = (0 + 32);
    public static final int CURLOPT_TIMECONDITION        = (0 + 33);
    public static final int CURLOPT_TIMEVALUE            = (0 + 34);
    public static final int CURLOPT_CUSTOMREQUEST        = (10000 + 36);
    public static final int CURLOPT_STDERR               = (10000 + 37);
    public static final int CURLOPT_POSTQUOTE            = (10000 + 39);
    /**
     * OBSOLETE40 (10040) and OBSOLETE72 (72) hold their indices under their own names, so the
     * neighbouring constants keep the library's values.
     */
    public static final int CURLOPT_OBSOLETE40           = (10000 + 40);
    public static final int CURLOPT_VERBOSE              = (0 + 41);
    public static final int CURLOPT_HEADER               = (0 + 42);
    public static final int CURLOPT_NOPROGRESS           = (0 + 43);
    public static final int CURLOPT_NOBODY               = (0 + 44);
    public static final int CURLOPT_FAILONERROR          = (0 + 45);
    public static final int CURLOPT_UPLOAD               = (0 + 46);
    /**
     * POST = 47 takes a whole number, e.g. setopt(CURLOPT_POST, 1). The data to send still goes
     * separately in POSTFIELDS at 10015.
     */
    public static final int CURLOPT_POST                 = (0 + 47);
    public static final int CURLOPT_DIRLISTONLY          = (0 + 48);
    public static final int CURLOPT_APPEND               = (0 + 50);
    public static final int CURLOPT_NETRC                = (0 + 51);
    public static final int CURLOPT_FOLLOWLOCATION       = (0 + 52);
    public static final int CURLOPT_TRANSFERTEXT         = (0 + 53);
    public static final int CURLOPT_PUT                  = (0 + 54);
    public static final int CURLOPT_PROGRESSFUNCTION     = (20000 + 56);
    public static final int CURLOPT_PROGRESSDATA         = (10000 + 57);
    public static final int CURLOPT_AUTOREFERER          = (0 + 58);
    public static final int CURLOPT_PROXYPORT            = (0 + 59);
    public static final int CURLOPT_POSTFIELDSIZE        = (0 + 60);
    public static final int CURLOPT_HTTPPROXYTUNNEL      = (0 + 61);
    public static final int CURLOPT_INTERFACE            = (10000 + 62);
    public static final int CURLOPT_KRBLEVEL             = (10000 + 63);
    /**
     * SSL_VERIFYPEER = 64 and SSL_VERIFYHOST = 81 are both base-0 options, so they are set with
     * setopt(int, int) even though they concern certificates.
     */
    public static final int CURLOPT_SSL_VERIFYPEER       = (0 + 64);
    public static final int CURLOPT_CAINFO               = (10000 + 65);
    public static final int CURLOPT_MAXREDIRS            = (0 + 68);
    public static final int CURLOPT_FILETIME             = (0 + 69);
    public static final int CURLOPT_TELNETOPTIONS        = (10000 + 70);
    public static final int CURLOPT_MAXCONNECTS          = (0 + 71);
    public static final int CURLOPT_OBSOLETE72           = (0 + 72);
    public static final int CURLOPT_FRESH_CONNECT        = (0 + 74);
    public static final int CURLOPT_FORBID_REUSE         = (0 + 75);
    public static final int CURLOPT_RANDOM_FILE          = (10000 + 76);
    public static final int CURLOPT_EGDSOCKET            = (10000 + 77);
    /**
     * CONNECTTIMEOUT = 78 and TIMEOUT = 13 take seconds, while CONNECTTIMEOUT_MS = 156 and
     * TIMEOUT_MS = 155 take milliseconds. All four are base 0, so they go through setopt(int,
     * int).
     */
    public static final int CURLOPT_CONNECTTIMEOUT       = (0 + 78);
    public static final int CURLOPT_HEADERFUNCTION       = (20000 + 79);
    public static final int CURLOPT_HTTPGET              = (0 + 80);
    public static final int CURLOPT_SSL_VERIFYHOST       = (0 + 81);
    public static final int CURLOPT_COOKIEJAR            = (10000 + 82);
    public static final int CURLOPT_SSL_CIPHER_LIST      = (10000 + 83);
    public static final int CURLOPT_HTTP_VERSION         = (0 + 84);
    public static final int CURLOPT_FTP_USE_EPSV         = (0 + 85);
    public static final int CURLOPT_SSLCERTTYPE          = (10000 + 86);
    public static final int CURLOPT_SSLKEY               = (10000 + 87);
    public static final int CURLOPT_SSLKEYTYPE           = (10000 + 88);
    public static final int CURLOPT_SSLENGINE            = (10000 + 89);
    public static final int CURLOPT_SSLENGINE_DEFAULT    = (0 + 90);
    public static final int CURLOPT_DNS_USE_GLOBAL_CACHE = (0 + 91);
    public static final int CURLOPT_DNS_CACHE_TIMEOUT    = (0 + 92);
    public static final int CURLOPT_PREQUOTE             = (10000 + 93);
    public static final int CURLOPT_DEBUGFUNCTION        = (20000 + 94);
    public static final int CURLOPT_DEBUGDATA            = (10000 + 95);
    public static final int CURLOPT_COOKIESESSION        = (0 + 96);
    public static final int CURLOPT_CAPATH               = (10000 + 97);
    public static final int CURLOPT_BUFFERSIZE           = (0 + 98);
    public static final int CURLOPT_NOSIGNAL             = (0 + 99);
    public static final int CURLOPT_SHARE                = (10000 + 100);
    public static final int CURLOPT_PROXYTYPE            = (0 + 101);
    public static final int CURLOPT_ACCEPT_ENCODING      = (10000 + 102);
    public static final int CURLOPT_PRIVATE              = (10000 + 103);
    public static final int CURLOPT_HTTP200ALIASES       = (10000 + 104);
    public static final int CURLOPT_UNRESTRICTED_AUTH    = (0 + 105);
    public static final int CURLOPT_FTP_USE_EPRT         = (0 + 106);
    public static final int CURLOPT_HTTPAUTH             = (0 + 107);
    public static final int CURLOPT_SSL_CTX_FUNCTION     = (20000 + 108);
    public static final int CURLOPT_SSL_CTX_DATA         = (10000 + 109);
    public static final int CURLOPT_FTP_CREATE_MISSING_DIRS = (0 + 110);
    public static final int CURLOPT_PROXYAUTH            = (0 + 111);
    public static final int CURLOPT_FTP_RESPONSE_TIMEOUT = (0 + 112);
    public static final int CURLOPT_IPRESOLVE            = (0 + 113);
    public static final int CURLOPT_MAXFILESIZE          = (0 + 114);
    /**
     * The 30000 base marks large-offset options, e.g. INFILESIZE_LARGE = 30000 + 115 = 30115, the
     * large form of INFILESIZE = 14. setopt(int, int) is the only overload here that carries a
     * number.
     */
    public static final int CURLOPT_INFILESIZE_LARGE     = (30000 + 115);
    public static final int CURLOPT_RESUME_FROM_LARGE    = (30000 + 116);
    public static final int CURLOPT_MAXFILESIZE_LARGE    = (30000 + 117);
    public static final int CURLOPT_NETRC_FILE           = (10000 + 118);
    public static final int CURLOPT_USE_SSL              = (0 + 119);
    public static final int CURLOPT_POSTFIELDSIZE_LARGE  = (30000 + 120);
    public static final int CURLOPT_TCP_NODELAY          = (0 + 121);
    public static final int CURLOPT_FTPSSLAUTH           = (0 + 129);
    public static final int CURLOPT_IOCTLFUNCTION        = (20000 + 130);
    public static final int CURLOPT_IOCTLDATA            = (10000 + 131);
    public static final int CURLOPT_FTP_ACCOUNT          = (10000 + 134);
    public static final int CURLOPT_COOKIELIST           = (10000 + 135);
    public static final int CURLOPT_IGNORE_CONTENT_LENGTH = (0 + 136);
    public static final int CURLOPT_FTP_SKIP_PASV_IP  = (0 + 137);
    public static final int CURLOPT_FTP_FILEMETHOD    = (0 + 138);
    public static final int CURLOPT_LOCALPORT         = (0 + 139);
    public static final int CURLOPT_LOCALPORTRANGE    = (0 + 140);
    public static final int CURLOPT_CONNECT_ONLY      = (0 + 141);
    public static final int CURLOPT_CONV_FROM_NETWORK_FUNCTION = (20000 + 142);
    public static final int CURLOPT_CONV_TO_NETWORK_FUNCTION   = (20000 + 143);
    public static final int CURLOPT_CONV_FROM_UTF8_FUNCTION    = (20000 + 144);
    /**
     * MAX_SEND_SPEED_LARGE = 30145 and MAX_RECV_SPEED_LARGE = 30146 also use the large-offset
     * base, so their argument type differs from the base-0 speed options LOW_SPEED_LIMIT = 19 and
     * LOW_SPEED_TIME = 20.
     */
    public static final int CURLOPT_MAX_SEND_SPEED_LARGE       = (30000 + 145);
    public static final int CURLOPT_MAX_RECV_SPEED_LARGE       = (30000 + 146);
    public static final int CURLOPT_FTP_ALTERNATIVE_TO_USER    = (10000 + 147);
    public static final int CURLOPT_SOCKOPTFUNCTION      = (20000 + 148);
    public static final int CURLOPT_SOCKOPTDATA          = (10000 + 149);
    public static final int CURLOPT_SSL_SESSIONID_CACHE  = (0 + 150);
    public static final int CURLOPT_SSH_AUTH_TYPES       = (0 + 151);
    public static final int CURLOPT_SSH_PUBLIC_KEYFILE   = (10000 + 152);
    public static final int CURLOPT_SSH_PRIVATE_KEYFILE  = (10000 + 153);
    public static final int CURLOPT_FTP_SSL_CCC          = (0 + 154);
    public static final int CURLOPT_TIMEOUT_MS           = (0 + 155);
    public static final int CURLOPT_CONNECTTIMEOUT_MS    = (0 + 156);
    public static final int CURLOPT_HTTP_TRANSFER_DECODING = (0 + 157);
    public static final int CURLOPT_HTTP_CONTENT_DECODING  = (0 + 158);
    public static final int CURLOPT_NEW_FILE_PERMS       = (0 + 159);
    public static final int CURLOPT_NEW_DIRECTORY_PERMS  = (0 + 160);
    public static final int CURLOPT_POSTREDIR            = (0 + 161);
    public static final int CURLOPT_SSH_HOST_PUBLIC_KEY_MD5 = (10000 + 162);
    public static final int CURLOPT_OPENSOCKETFUNCTION      = (20000 + 163);
    public static final int CURLOPT_OPENSOCKETDATA          = (10000 + 164);
    public static final int CURLOPT_COPYPOSTFIELDS          = (10000 + 165);
    public static final int CURLOPT_PROXY_TRANSFER_MODE     = (0 + 166);
    public static final int CURLOPT_SEEKFUNCTION            = (20000 + 167);
    public static final int CURLOPT_SEEKDATA                = (10000 + 168);
    public static final int CURLOPT_CRLFILE                  = (10000 + 169);
    public static final int CURLOPT_ISSUERCERT               = (10000 + 170);
    public static final int CURLOPT_ADDRESS_SCOPE            = (0 + 171);
    public static final int CURLOPT_CERTINFO                 = (0 + 172);
    /**
     * USERNAME = 10173 and PASSWORD = 10174 take text through setopt(int, String), just like
     * USERPWD = 10005.
     */
    public static final int CURLOPT_USERNAME               = (10000 + 173);
    public static final int CURLOPT_PASSWORD               = (10000 + 174);
    public static final int CURLOPT_PROXYUSERNAME          = (10000 + 175);
    public static final int CURLOPT_PROXYPASSWORD          = (10000 + 176);
    public static final int CURLOPT_NOPROXY                = (10000 + 177);
    public static final int CURLOPT_TFTP_BLKSIZE           = (0 + 178);
    public static final int CURLOPT_SOCKS5_GSSAPI_SERVICE  = (10000 + 179);
    public static final int CURLOPT_SOCKS5_GSSAPI_NEC      = (0 + 180);
    public static final int CURLOPT_PROTOCOLS              = (0 + 181);
    public static final int CURLOPT_REDIR_PROTOCOLS        = (0 + 182);
    public static final int CURLOPT_SSH_KNOWNHOSTS         = (10000 + 183);
    public static final int CURLOPT_SSH_KEYFUNCTION        = (20000 + 184);
    public static final int CURLOPT_SSH_KEYDATA            = (10000 + 185);
    public static final int CURLOPT_MAIL_FROM              = (10000 + 186);
    public static final int CURLOPT_MAIL_RCPT              = (10000 + 187);
    public static final int CURLOPT_FTP_USE_PRET           = (0 + 188);
    public static final int CURLOPT_RTSP_REQUEST           = (0 + 189);
    public static final int CURLOPT_RTSP_SESSION_ID        = (10000 + 190);
    public static final int CURLOPT_RTSP_STREAM_URI        = (10000 + 191);
    public static final int CURLOPT_RTSP_TRANSPORT         = (10000 + 192);
    public static final int CURLOPT_RTSP_CLIENT_CSEQ       = (0 + 193);
    public static final int CURLOPT_RTSP_SERVER_CSEQ       = (0 + 194);
    public static final int CURLOPT_INTERLEAVEDATA         = (10000 + 195);
    public static final int CURLOPT_INTERLEAVEFUNCTION     = (20000 + 196);
    public static final int CURLOPT_WILDCARDMATCH          = (0 + 197);
    public static final int CURLOPT_CHUNK_BGN_FUNCTION     = (20000 + 198);
    public static final int CURLOPT_CHUNK_END_FUNCTION     = (20000 + 199);
    public static final int CURLOPT_FNMATCH_FUNCTION       = (20000 + 200);
    public static final int CURLOPT_CHUNK_DATA             = (10000 + 201);
    public static final int CURLOPT_FNMATCH_DATA           = (10000 + 202);
    public static final int CURLOPT_RESOLVE                = (10000 + 203);
    public static final int CURLOPT_TLSAUTH_USERNAME       = (10000 + 204);
    public static final int CURLOPT_TLSAUTH_PASSWORD       = (10000 + 205);
    public static final int CURLOPT_TLSAUTH_TYPE           = (10000 + 206);
    public static final int CURLOPT_TRANSFER_ENCODING      = (0 + 207);
    public static final int CURLOPT_CLOSESOCKETFUNCTION    = (20000 + 208);
    public static final int CURLOPT_CLOSESOCKETDATA        = (10000 + 209);
    public static final int CURLOPT_GSSAPI_DELEGATION      = (0 + 210);
    public static final int CURLOPT_DNS_SERVERS             = (10000 + 211);
    public static final int CURLOPT_ACCEPTTIMEOUT_MS        = (0 + 212);
    public static final int CURLOPT_TCP_KEEPALIVE           = (0 + 213);
    public static final int CURLOPT_TCP_KEEPIDLE            = (0 + 214);
    public static final int CURLOPT_TCP_KEEPINTVL           = (0 + 215);
    public static final int CURLOPT_SSL_OPTIONS             = (0 + 216);
    public static final int CURLOPT_SASL_IR                 = (0 + 218);
    /**
     * XFERINFOFUNCTION = 20219 is a function-type option like PROGRESSFUNCTION = 20056, so it can
     * be set only through setopt(int, CurlWrite).
     */
    public static final int CURLOPT_XFERINFOFUNCTION        = (20000 + 219);
    public static final int CURLOPT_XOAUTH2_BEARER          = (10000 + 220);
    public static final int CURLOPT_DNS_INTERFACE           = (10000 + 221);
    public static final int CURLOPT_DNS_LOCAL_IP4           = (10000 + 222);
    public static final int CURLOPT_DNS_LOCAL_IP6           = (10000 + 223);
    public static final int CURLOPT_LOGIN_OPTIONS           = (10000 + 224);
    public static final int CURLOPT_SSL_ENABLE_NPN          = (0 + 225);
    public static final int CURLOPT_SSL_ENABLE_ALPN         = (0 + 226);
    public static final int CURLOPT_EXPECT_100_TIMEOUT_MS   = (0 + 227);
    public static final int CURLOPT_PROXYHEADER             = (10000 + 228);
    public static final int CURLOPT_HEADEROPT               = (0 + 229);
    public static final int CURLOPT_PINNEDPUBLICKEY         = (10000 + 230);
    public static final int CURLOPT_UNIX_SOCKET_PATH        = (10000 + 231);
    public static final int CURLOPT_SSL_VERIFYSTATUS        = (0 + 232);
    public static final int CURLOPT_SSL_FALSESTART          = (0 + 233);
    public static final int CURLOPT_PATH_AS_IS              = (0 + 234);
    public static final int CURLOPT_PROXY_SERVICE_NAME      = (10000 + 235);
    public static final int CURLOPT_SERVICE_NAME            = (10000 + 236);
    public static final int CURLOPT_PIPEWAIT                = (0 + 237);
    public static final int CURLOPT_DEFAULT_PROTOCOL        = (10000 + 238);
    public static final int CURLOPT_STREAM_WEIGHT           = (0 + 239);
    public static final int CURLOPT_STREAM_DEPENDS          = (10000 + 240);
    public static final int CURLOPT_STREAM_DEPENDS_E        = (10000 + 241);
    public static final int CURLOPT_TFTP_NO_OPTIONS         = (0 + 242);
    public static final int CURLOPT_CONNECT_TO              = (10000 + 243);
    public static final int CURLOPT_TCP_FASTOPEN            = (0 + 244);
    public static final int CURLOPT_KEEP_SENDING_ON_ERROR   = (0 + 245);
    public static final int CURLOPT_PROXY_CAINFO            = (10000 + 246);
    public static final int CURLOPT_PROXY_CAPATH            = (10000 + 247);
    public static final int CURLOPT_PROXY_SSL_VERIFYPEER    = (0 + 248);
    public static final int CURLOPT_PROXY_SSL_VERIFYHOST    = (0 + 249);
    public static final int CURLOPT_PROXY_SSLVERSION        = (0 + 250);
    public static final int CURLOPT_PROXY_TLSAUTH_USERNAME  = (10000 + 251);
    public static final int CURLOPT_PROXY_TLSAUTH_PASSWORD  = (10000 + 252);
    public static final int CURLOPT_PROXY_TLSAUTH_TYPE      = (10000 + 253);
    public static final int CURLOPT_PROXY_SSLCERT           = (10000 + 254);
    public static final int CURLOPT_PROXY_SSLCERTTYPE       = (10000 + 255);
    public static final int CURLOPT_PROXY_SSLKEY            = (10000 + 256);
    public static final int CURLOPT_PROXY_SSLKEYTYPE        = (10000 + 257);
    public static final int CURLOPT_PROXY_KEYPASSWD         = (10000 + 258);
    public static final int CURLOPT_PROXY_SSL_CIPHER_LIST   = (10000 + 259);
    public static final int CURLOPT_PROXY_CRLFILE           = (10000 + 260);
    public static final int CURLOPT_PROXY_SSL_OPTIONS       = (0 + 261);
    public static final int CURLOPT_PRE_PROXY               = (10000 + 262);
    public static final int CURLOPT_PROXY_PINNEDPUBLICKEY   = (10000 + 263);
    public static final int CURLOPT_ABSTRACT_UNIX_SOCKET    = (10000 + 264);
    public static final int CURLOPT_SUPPRESS_CONNECT_HEADERS = (0 + 265);
    public static final int CURLOPT_REQUEST_TARGET          = (10000 + 266);
    public static final int CURLOPT_SOCKS5_AUTH             = (0 + 267);
    public static final int CURLOPT_SSH_COMPRESSION         = (0 + 268);
    /**
     * TIMEVALUE_LARGE = 30270 has index 270, not TIMEVALUE's 34, so the library treats them as two
     * options even though both carry a time value.
     */
    public static final int CURLOPT_TIMEVALUE_LARGE         = (30000 + 270);
    public static final int CURLOPT_HAPPY_EYEBALLS_TIMEOUT_MS = (0 + 271);
    public static final int CURLOPT_RESOLVER_START_FUNCTION   = (20000 + 272);
    public static final int CURLOPT_RESOLVER_START_DATA       = (10000 + 273);
    public static final int CURLOPT_HAPROXYPROTOCOL        = (0 + 274);
    public static final int CURLOPT_DNS_SHUFFLE_ADDRESSES  = (0 + 275);
    public static final int CURLOPT_TLS13_CIPHERS          = (10000 + 276);
    public static final int CURLOPT_PROXY_TLS13_CIPHERS    = (10000 + 277);
    public static final int CURLOPT_DISALLOW_USERNAME_IN_URL = (0 + 278);
    public static final int CURLOPT_DOH_URL                = (10000 + 279);
    public static final int CURLOPT_UPLOAD_BUFFERSIZE      = (0 + 280);
    public static final int CURLOPT_UPKEEP_INTERVAL_MS     = (0 + 281);
    public static final int CURLOPT_CURLU                  = (10000 + 282);
    public static final int CURLOPT_TRAILERFUNCTION        = (20000 + 283);
    public static final int CURLOPT_TRAILERDATA            = (10000 + 284);
    public static final int CURLOPT_HTTP09_ALLOWED         = (0 + 285);
    public static final int CURLOPT_ALTSVC_CTRL            = (0 + 286);
    public static final int CURLOPT_ALTSVC                 = (10000 + 287);
    public static final int CURLOPT_MAXAGE_CONN            = (0 + 288);
    public static final int CURLOPT_SASL_AUTHZID           = (10000 + 289);
    /**
     * MAIL_AUTH (10217) and MIMEPOST (10269) are listed out of order. Their indices still fill
     * gaps: 217 lies between SSL_OPTIONS (216) and SASL_IR (218), and 269 between SSH_COMPRESSION
     * (268) and TIMEVALUE_LARGE (270).
     */
    public static final int CURLOPT_MAIL_AUTH              = (10000 + 217);
    public static final int CURLOPT_MIMEPOST               = (10000 + 269);
}
