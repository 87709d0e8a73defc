/*
 * Wraps a native curl binding so Java code can run HTTP GET and POST requests and collect the
 * response. The native library is loaded and initialised once, under a lock, when the class is
 * first used. Each request creates a native handle and applies the URL, buffer size and no-signal
 * options, then every option the CurlOptionsBuilder collected. It then runs the transfer with an
 * anonymous callback that native code calls for header lines, body chunks and, for POST, upload
 * data. Header lines fill the status code and header map of a CURL_RESPONSE, and body chunks go
 * either to a listener along with that state or into the response's content. The handle is
 * released afterwards and the native return code is mapped to a CURLcode.
 */
package com.rentalio.tools.http;

import com.rentalio.util.NativeUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class httpCurl {
    //load native lib
    private static final int BUFFER_SIZE = 1024 * 8;
    /**
     * Serialises loadNativeLibrary so that concurrent callers test and set isLoaded one at a time
     * and the library is not loaded twice.
     */
    private static ReentrantLock libraryLock = new ReentrantLock();
    /**
     * Becomes true only after a load and CURL_INIT both return without throwing; if both attempts
     * fail it stays false, so a later call to loadNativeLibrary tries again.
     */
    private static boolean isLoaded = false;

    static {
        // Runs at class initialisation, so the native methods are bound before any request method
        // can call them.
        loadNativeLibrary();
    }

    /**
     * Public so callers can retry loading after a failed first attempt; calls after a success do
     * nothing because isLoaded is checked under the lock.
     */
    public static void loadNativeLibrary() {
        try {
            libraryLock.lock();
            if (!isLoaded) {
                // Android uses the library from the system path; on other systems a known os.arch
                // selects a library bundled as a jar resource, and any other architecture falls
                // back to the system path.
                if (System.getProperty("os.name").equals("Android")) {
                    System.loadLibrary("httpCurl");
                } else if ("arm".equals(System.getProperty("os.arch"))) {
                    NativeUtils.loadLibraryFromJar("/libhttpCurl_arm.so");
                } else if ("amd64".equals(System.getProperty("os.arch"))) {
                    // amd64, x86 and x64 all map to the same bundled resource, so only arm gets a
                    // separate binary.
                    NativeUtils.loadLibraryFromJar("/libhttpCurl_x86-x64.so");
                } else if ("x86".equals(System.getProperty("os.arch"))) {
                    NativeUtils.loadLibraryFromJar("/libhttpCurl_x86-x64.so");
                } else if ("x64".equals(System.getProperty("os.arch"))) {
                    NativeUtils.loadLibraryFromJar("/libhttpCurl_x86-x64.so");
                } else {
                    System.loadLibrary("httpCurl");
                }
                // Its returned long is discarded. If it throws, control moves to the catch block,
                // which loads again and repeats the call.
                CURL_INIT();
                isLoaded = true;
            }
        } catch (Throwable e) {
            // Any Throwable from the first attempt, such as a missing jar resource, a link error
            // or a null os.name, lands here and retries with a plain system-path load using an
            // architecture-specific library name.
            try {
                if ("arm".equals(System.getProperty("os.arch"))) {
                    System.loadLibrary("httpCurl_arm");
                } else if ("amd64".equals(System.getProperty("os.arch"))) {
                    System.loadLibrary("httpCurl_x86-x64");
                } else if ("x86".equals(System.getProperty("os.arch"))) {
                    System.loadLibrary("httpCurl_x86-x64");
                } else if ("x64".equals(System.getProperty("os.arch"))) {
                    System.loadLibrary("httpCurl_x86-x64");
                } else {
                    System.loadLibrary("httpCurl");
                }
                // If this load or init fails too, the error is swallowed and isLoaded stays false;
                // later native calls then fail at the call site.
                CURL_INIT();
                isLoaded = true;
            } catch (Throwable exp) {
            }
        } finally {
            // Released in finally so a failed load never leaves the lock held.
            libraryLock.unlock();
        }
    }

    /**
     * Returns an independent copy of the whole array, so what the listener or response keeps is
     * not the array passed in by native code. A null array throws, which the calling callbacks
     * swallow.
     */
    private static byte[] cloneData(byte[] data) {
        int size = data.length;
        byte[] target = new byte[size];
        System.arraycopy(data, 0, target, 0, size);
        return target;
    }

    /**
     * Called once after the library is loaded.
     */
    private native static long CURL_INIT();

    private native static int CURL_RELEASE(long ptr);

    /**
     * Returns a handle for one transfer; the request methods treat -1 as a failure to create it.
     */
    private native static long CURL_CREATE();

    /**
     * Used for numeric options. Integer values reach it by widening from int to long, not through
     * the String overload.
     */
    private native static int CURL_SETOPT(long ptr, int curl_opt, long val);

    private native static int CURL_SETOPT(long ptr, int curl_opt, String val);

    /**
     * Receives an array of "name:value" strings built from a CURL_HEADER.
     */
    private native static int CURL_ADD_HEADER(long ptr, int curl_opt, Object[] CurlHeader);

    /**
     * Runs the transfer on the handle and calls back into the given object; the int it returns is
     * mapped by CURLcode.fromInt.
     */
    private native static int CURL_PERFORM(long ptr, curl_callback callback);

    private native static byte[] CURL_SETOPTAA(int curl_opt);

    /**
     * Option ids fall in four bands, following libcurl's scheme in which the band marks the
     * argument type: below 10000 for long values, 10000s for strings or objects, 20000s for
     * callbacks and 30000s for large offsets. For example, CURL_OPT_URL is 10002 and CURL_OPT_POST
     * is 47.
     */
    public static enum CURL_OPT {
        CURL_OPT_WRITEDATA(10001),
        CURL_OPT_URL(10002),
        CURL_OPT_PORT(3),
        CURL_OPT_PROXY(10004),
        CURL_OPT_USERPWD(10005),
        CURL_OPT_PROXYUSERPWD(10006),
        CURL_OPT_RANGE(10007),
        CURL_OPT_READDATA(10009),
        CURL_OPT_ERRORBUFFER(10010),
        CURL_OPT_WRITEFUNCTION(20011),
        CURL_OPT_READFUNCTION(20012),
        CURL_OPT_TIMEOUT(13),
        CURL_OPT_INFILESIZE(14),
        CURL_OPT_POSTFIELDS(10015),
        CURL_OPT_REFERER(10016),
        CURL_OPT_FTPPORT(10017),
        CURL_OPT_USERAGENT(10018),
        CURL_OPT_LOW_SPEED_LIMIT(19),
        CURL_OPT_LOW_SPEED_TIME(20),
        CURL_OPT_RESUME_FROM(21),
        CURL_OPT_COOKIE(10022),
        CURL_OPT_HTTPHEADER(10023),
        CURL_OPT_HTTPPOST(10024),
        CURL_OPT_SSLCERT(10025),
        CURL_OPT_KEYPASSWD(10026),
        CURL_OPT_CRLF(27),
        CURL_OPT_QUOTE(10028),
        CURL_OPT_HEADERDATA(10029),
        CURL_OPT_COOKIEFILE(10031),
        CURL_OPT_SSLVERSION(32),
        CURL_OPT_TIMECONDITION(33),
        CURL_OPT_TIMEVALUE(34),
        CURL_OPT_CUSTOMREQUEST(10036),
        CURL_OPT_STDERR(10037),
        CURL_OPT_POSTQUOTE(10039),
        CURL_OPT_OBSOLETE40(10040),
        CURL_OPT_VERBOSE(41),
        CURL_OPT_HEADER(42),
        CURL_OPT_NOPROGRESS(43),
        CURL_OPT_NOBODY(44),
        CURL_OPT_FAILONERROR(45),
        CURL_OPT_UPLOAD(46),
        CURL_OPT_POST(47),
        CURL_OPT_DIRLISTONLY(48),
        CURL_OPT_APPEND(50),
        CURL_OPT_NETRC(51),
        CURL_OPT_FOLLOWLOCATION(52),
        CURL_OPT_TRANSFERTEXT(53),
        CURL_OPT_PUT(54),
        CURL_OPT_PROGRESSFUNCTION(20056),
        CURL_OPT_PROGRESSDATA(10057),
        CURL_OPT_AUTOREFERER(58),
        CURL_OPT_PROXYPORT(59),
        CURL_OPT_POSTFIELDSIZE(60),
        CURL_OPT_HTTPPROXYTUNNEL(61),
        CURL_OPT_INTERFACE(10062),
        CURL_OPT_KRBLEVEL(10063),
        CURL_OPT_SSL_VERIFYPEER(64),
        CURL_OPT_CAINFO(10065),
        CURL_OPT_MAXREDIRS(68),
        CURL_OPT_FILETIME(69),
        CURL_OPT_TELNETOPTIONS(10070),
        CURL_OPT_MAXCONNECTS(71),
        CURL_OPT_OBSOLETE72(72),
        CURL_OPT_FRESH_CONNECT(74),
        CURL_OPT_FORBID_REUSE(75),
        CURL_OPT_RANDOM_FILE(10076),
        CURL_OPT_EGDSOCKET(10077),
        CURL_OPT_CONNECTTIMEOUT(78),
        CURL_OPT_HEADERFUNCTION(20079),
        CURL_OPT_HTTPGET(80),
        CURL_OPT_SSL_VERIFYHOST(81),
        CURL_OPT_COOKIEJAR(10082),
        CURL_OPT_SSL_CIPHER_LIST(10083),
        CURL_OPT_HTTP_VERSION(84),
        CURL_OPT_FTP_USE_EPSV(85),
        CURL_OPT_SSLCERTTYPE(10086),
        CURL_OPT_SSLKEY(10087),
        CURL_OPT_SSLKEYTYPE(10088),
        CURL_OPT_SSLENGINE(10089),
        CURL_OPT_SSLENGINE_DEFAULT(90),
        CURL_OPT_DNS_USE_GLOBAL_CACHE(91),
        CURL_OPT_DNS_CACHE_TIMEOUT(92),
        CURL_OPT_PREQUOTE(10093),
        CURL_OPT_DEBUGFUNCTION(20094),
        CURL_OPT_DEBUGDATA(10095),
        CURL_OPT_COOKIESESSION(96),
        CURL_OPT_CAPATH(10097),
        CURL_OPT_BUFFERSIZE(98),
        CURL_OPT_NOSIGNAL(99),
        CURL_OPT_SHARE(10100),
        CURL_OPT_PROXYTYPE(101),
        CURL_OPT_ACCEPT_ENCODING(10102),
        CURL_OPT_PRIVATE(10103),
        CURL_OPT_HTTP200ALIASES(10104),
        CURL_OPT_UNRESTRICTED_AUTH(105),
        CURL_OPT_FTP_USE_EPRT(106),
        CURL_OPT_HTTPAUTH(107),
        CURL_OPT_SSL_CTX_FUNCTION(20108),
        CURL_OPT_SSL_CTX_DATA(10109),
        CURL_OPT_FTP_CREATE_MISSING_DIRS(110),
        CURL_OPT_PROXYAUTH(111),
        CURL_OPT_FTP_RESPONSE_TIMEOUT(112),
        CURL_OPT_IPRESOLVE(113),
        CURL_OPT_MAXFILESIZE(114),
        CURL_OPT_INFILESIZE_LARGE(30115),
        CURL_OPT_RESUME_FROM_LARGE(30116),
        CURL_OPT_MAXFILESIZE_LARGE(30117),
        CURL_OPT_NETRC_FILE(10118),
        CURL_OPT_USE_SSL(119),
        CURL_OPT_POSTFIELDSIZE_LARGE(30120),
        CURL_OPT_TCP_NODELAY(121),
        CURL_OPT_FTPSSLAUTH(129),
        CURL_OPT_IOCTLFUNCTION(20130),
        CURL_OPT_IOCTLDATA(10131),
        CURL_OPT_FTP_ACCOUNT(10134),
        CURL_OPT_COOKIELIST(10135),
        CURL_OPT_IGNORE_CONTENT_LENGTH(136),
        CURL_OPT_FTP_SKIP_PASV_IP(137),
        CURL_OPT_FTP_FILEMETHOD(138),
        CURL_OPT_LOCALPORT(139),
        CURL_OPT_LOCALPORTRANGE(140),
        CURL_OPT_CONNECT_ONLY(141),
        CURL_OPT_CONV_FROM_NETWORK_FUNCTION(20142),
        CURL_OPT_CONV_TO_NETWORK_FUNCTION(20143),
        CURL_OPT_CONV_FROM_UTF8_FUNCTION(20144),
        CURL_OPT_MAX_SEND_SPEED_LARGE(30145),
        CURL_OPT_MAX_RECV_SPEED_LARGE(30146),
        CURL_OPT_FTP_ALTERNATIVE_TO_USER(10147),
        CURL_OPT_SOCKOPTFUNCTION(20148),
        CURL_OPT_SOCKOPTDATA(10149),
        CURL_OPT_SSL_SESSIONID_CACHE(150),
        CURL_OPT_SSH_AUTH_TYPES(151),
        CURL_OPT_SSH_PUBLIC_KEYFILE(10152),
        CURL_OPT_SSH_PRIVATE_KEYFILE(10153),
        CURL_OPT_FTP_SSL_CCC(154),
        CURL_OPT_TIMEOUT_MS(155),
        CURL_OPT_CONNECTTIMEOUT_MS(156),
        CURL_OPT_HTTP_TRANSFER_DECODING(157),
        CURL_OPT_HTTP_CONTENT_DECODING(158),
        CURL_OPT_NEW_FILE_PERMS(159),
        CURL_OPT_NEW_DIRECTORY_PERMS(160),
        CURL_OPT_POSTREDIR(161),
        CURL_OPT_SSH_HOST_PUBLIC_KEY_MD5(10162),
        CURL_OPT_OPENSOCKETFUNCTION(20163),
        CURL_OPT_OPENSOCKETDATA(10164),
        CURL_OPT_COPYPOSTFIELDS(10165),
        CURL_OPT_PROXY_TRANSFER_MODE(166),
        CURL_OPT_SEEKFUNCTION(20167),
        CURL_OPT_SEEKDATA(10168),
        CURL_OPT_CRLFILE(10169),
        CURL_OPT_ISSUERCERT(10170),
        CURL_OPT_ADDRESS_SCOPE(171),
        CURL_OPT_CERTINFO(172),
        CURL_OPT_USERNAME(10173),
        CURL_OPT_PASSWORD(10174),
        CURL_OPT_PROXYUSERNAME(10175),
        CURL_OPT_PROXYPASSWORD(10176),
        CURL_OPT_NOPROXY(10177),
        CURL_OPT_TFTP_BLKSIZE(178),
        CURL_OPT_SOCKS5_GSSAPI_SERVICE(10179),
        CURL_OPT_SOCKS5_GSSAPI_NEC(180),
        CURL_OPT_PROTOCOLS(181),
        CURL_OPT_REDIR_PROTOCOLS(182),
        CURL_OPT_SSH_KNOWNHOSTS(10183),
        CURL_OPT_SSH_KEYFUNCTION(20184),
        CURL_OPT_SSH_KEYDATA(10185),
        CURL_OPT_MAIL_FROM(10186),
        CURL_OPT_MAIL_RCPT(10187),
        CURL_OPT_FTP_USE_PRET(188),
        CURL_OPT_RTSP_REQUEST(189),
        CURL_OPT_RTSP_SESSION_ID(10190),
        CURL_OPT_RTSP_STREAM_URI(10191),
        CURL_OPT_RTSP_TRANSPORT(10192),
        CURL_OPT_RTSP_CLIENT_CSEQ(193),
        CURL_OPT_RTSP_SERVER_CSEQ(194),
        CURL_OPT_INTERLEAVEDATA(10195),
        CURL_OPT_INTERLEAVEFUNCTION(20196),
        CURL_OPT_WILDCARDMATCH(197),
        CURL_OPT_CHUNK_BGN_FUNCTION(20198),
        CURL_OPT_CHUNK_END_FUNCTION(20199),
        CURL_OPT_FNMATCH_FUNCTION(20200),
        CURL_OPT_CHUNK_DATA(10201),
        CURL_OPT_FNMATCH_DATA(10202),
        CURL_OPT_RESOLVE(10203),
        CURL_OPT_TLSAUTH_USERNAME(10204),
        CURL_OPT_TLSAUTH_PASSWORD(10205),
        CURL_OPT_TLSAUTH_TYPE(10206),
        CURL_OPT_TRANSFER_ENCODING(207),
        CURL_OPT_CLOSESOCKETFUNCTION(20208),
        CURL_OPT_CLOSESOCKETDATA(10209),
        CURL_OPT_GSSAPI_DELEGATION(210),
        CURL_OPT_DNS_SERVERS(10211),
        CURL_OPT_ACCEPTTIMEOUT_MS(212),
        CURL_OPT_TCP_KEEPALIVE(213),
        CURL_OPT_TCP_KEEPIDLE(214),
        CURL_OPT_TCP_KEEPINTVL(215),
        CURL_OPT_SSL_OPTIONS(216),
        CURL_OPT_MAIL_AUTH(10217),
        CURL_OPT_SASL_IR(218),
        CURL_OPT_XFERINFOFUNCTION(20219),
        CURL_OPT_XOAUTH2_BEARER(10220),
        CURL_OPT_DNS_INTERFACE(10221),
        CURL_OPT_DNS_LOCAL_IP4(10222),
        CURL_OPT_DNS_LOCAL_IP6(10223),
        CURL_OPT_LOGIN_OPTIONS(10224),
        CURL_OPT_SSL_ENABLE_NPN(225),
        CURL_OPT_SSL_ENABLE_ALPN(226),
        CURL_OPT_EXPECT_100_TIMEOUT_MS(227),
        CURL_OPT_PROXYHEADER(10228),
        CURL_OPT_HEADEROPT(229),
        CURL_OPT_PINNEDPUBLICKEY(10230),
        CURL_OPT_UNIX_SOCKET_PATH(10231),
        CURL_OPT_SSL_VERIFYSTATUS(232),
        CURL_OPT_SSL_FALSESTART(233),
        CURL_OPT_PATH_AS_IS(234),
        CURL_OPT_PROXY_SERVICE_NAME(10235),
        CURL_OPT_SERVICE_NAME(10236),
        CURL_OPT_PIPEWAIT(237),
        CURL_OPT_DEFAULT_PROTOCOL(10238),
        CURL_OPT_STREAM_WEIGHT(239),
        CURL_OPT_STREAM_DEPENDS(10240),
        CURL_OPT_STREAM_DEPENDS_E(10241),
        CURL_OPT_TFTP_NO_OPTIONS(242),
        CURL_OPT_CONNECT_TO(10243),
        CURL_OPT_TCP_FASTOPEN(244),
        CURL_OPT_KEEP_SENDING_ON_ERROR(245),
        CURL_OPT_PROXY_CAINFO(10246),
        CURL_OPT_PROXY_CAPATH(10247),
        CURL_OPT_PROXY_SSL_VERIFYPEER(248),
        CURL_OPT_PROXY_SSL_VERIFYHOST(249),
        CURL_OPT_PROXY_SSLVERSION(250),
        CURL_OPT_PROXY_TLSAUTH_USERNAME(10251),
        CURL_OPT_PROXY_TLSAUTH_PASSWORD(10252),
        CURL_OPT_PROXY_TLSAUTH_TYPE(10253),
        CURL_OPT_PROXY_SSLCERT(10254),
        CURL_OPT_PROXY_SSLCERTTYPE(10255),
        CURL_OPT_PROXY_SSLKEY(10256),
        CURL_OPT_PROXY_SSLKEYTYPE(10257),
        CURL_OPT_PROXY_KEYPASSWD(10258),
        CURL_OPT_PROXY_SSL_CIPHER_LIST(10259),
        CURL_OPT_PROXY_CRLFILE(10260),
        CURL_OPT_PROXY_SSL_OPTIONS(261),
        CURL_OPT_PRE_PROXY(10262),
        CURL_OPT_PROXY_PINNEDPUBLICKEY(10263),
        CURL_OPT_ABSTRACT_UNIX_SOCKET(10264),
        CURL_OPT_SUPPRESS_CONNECT_HEADERS(265),
        CURL_OPT_REQUEST_TARGET(10266),
        CURL_OPT_SOCKS5_AUTH(267),
        CURL_OPT_SSH_COMPRESSION(268),
        CURL_OPT_MIMEPOST(10269),
        CURL_OPT_TIMEVALUE_LARGE(30270),
        CURL_OPT_HAPPY_EYEBALLS_TIMEOUT_MS(271),
        CURL_OPT_RESOLVER_START_FUNCTION(20272),
        CURL_OPT_RESOLVER_START_DATA(10273),
        CURL_OPT_HAPROXYPROTOCOL(274),
        CURL_OPT_DNS_SHUFFLE_ADDRESSES(275),
        CURL_OPT_TLS13_CIPHERS(10276),
        CURL_OPT_PROXY_TLS13_CIPHERS(10277),
        CURL_OPT_DISALLOW_USERNAME_IN_URL(278),
        CURL_OPT_DOH_URL(10279),
        CURL_OPT_UPLOAD_BUFFERSIZE(280),
        CURL_OPT_UPKEEP_INTERVAL_MS(281),
        CURL_OPT_CURLU(10282),
        CURL_OPT_TRAILERFUNCTION(20283),
        CURL_OPT_TRAILERDATA(10284),
        CURL_OPT_HTTP09_ALLOWED(285),
        CURL_OPT_ALTSVC_CTRL(286),
        CURL_OPT_ALTSVC(10287),
        CURL_OPT_MAXAGE_CONN(288),
        CURL_OPT_SASL_AUTHZID(10289);

        //fields
        public final int value;
        //ctor

        CURL_OPT(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }

        /**
         * Linear scan over all constants; an id with no constant, for example 9999, throws
         * ClassCastException instead of returning null.
         */
        public static CURL_OPT fromInt(int integer) throws ClassCastException {
            for (CURL_OPT item : CURL_OPT.values()) {
                if (item.toInt() == integer) {
                    return item;
                }
            }
            throw new ClassCastException();
        }

        /**
         * Matches the constant name exactly, so "CURL_OPT_URL" gives true while "URL" or
         * "curl_opt_url" give false.
         */
        public static boolean contains(String name) {
            for (CURL_OPT item : CURL_OPT.values()) {
                if (item.toString().equals(name)) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Callback contract for CURL_PERFORM: write_function receives body chunks, write_header
     * receives header lines, and read_function supplies upload data, where a null return ends the
     * POST upload.
     */
    private interface curl_callback {
        public void write_function(byte[] data);

        public void write_header(byte[] data);

        public byte[] read_function(int n);
    }

    /**
     * Shared by the public get overloads; a null listener means the body is collected in
     * response.content instead of streamed.
     */
    private static CURL_RESPONSE get(final String url, final CurlHttpListener listener, final CurlOptionsBuilder request) {
        final CURL_RESPONSE response = new CURL_RESPONSE();
        // A null url returns an empty response before any handle is created, so result is left
        // unset rather than CURL_FAILED_INIT.
        if (url == null) {
            return response;
        }
        final long context = CURL_CREATE();
        // Finalises the builder before its values map is read below.
        request.build();
        // Preset so that a handle creation failure (context == -1) returns this code without
        // running a transfer.
        response.result = CURLcode.CURL_FAILED_INIT;
        response.url = url;
        if (context != -1) {
            //create option
            CURL_SETOPT(context, CURL_OPT.CURL_OPT_URL.toInt(), url);
            // The fixed options are applied first, so a builder entry with the same id is applied
            // later and takes effect instead.
            CURL_SETOPT(context, CURL_OPT.CURL_OPT_BUFFERSIZE.toInt(), BUFFER_SIZE);
            CURL_SETOPT(context, CURL_OPT.CURL_OPT_NOSIGNAL.toInt(), 1L);
            // Dispatches each builder entry on its runtime type, and null entries are skipped.
            // Anything that is not an Integer, Long or CURL_HEADER is sent as a string via "" +
            // value.
            for (int key : request.values.keySet()) {
                Object value = request.values.get(key);
                if (value == null) {
                    continue;
                }
                if (value instanceof Integer) {
                    CURL_SETOPT(context, key, (int) value);
                } else if (value instanceof Long) {
                    CURL_SETOPT(context, key, (long) value);
                } else if (value instanceof CURL_HEADER) {
                    // Each name and value pair becomes one "name:value" string. The HashSet drops
                    // exact duplicates and keeps no order, so header order is not preserved.
                    HashSet<String> headers = new HashSet<>();
                    CURL_HEADER headerMap = (CURL_HEADER) value;
                    for (String hk : headerMap.keySet()) {
                        List<String> values = headerMap.get(hk);
                        for (String hv : values) {
                            headers.add(hk + ":" + hv);
                        }
                    }
                    CURL_ADD_HEADER(context, key, headers.toArray());
                } else {
                    CURL_SETOPT(context, key, "" + value);
                }
            }
            //start
            long ticks = System.currentTimeMillis();
            // The elapsed time measured around this call covers only the native transfer, not
            // option setup or release.
            int result = CURL_PERFORM(context, new curl_callback() {
                // Matches a status line such as "HTTP/1.1 200 OK" or "HTTP/2 301" and captures the
                // numeric code.
                Pattern p = Pattern.compile("HTTP\\/[12]\\.?[012]?\\s(\\d+)");

                private List<String> regexMatch(String input) {
                    input = input.trim();
                    Matcher m = p.matcher(input);
                    List<String> result = new ArrayList<>();
                    if (m.find()) {

                        // The pattern has one group, so the list holds at most the status code:
                        // "HTTP/1.1 404 Not Found" gives ["404"], and a line such as "Server: x"
                        // gives an empty list.
                        for (int i = 0; i < m.groupCount(); i++) {
                            result.add(m.group(i + 1));
                        }
                    }
                    return result;
                }

                //on receive data
                @Override
                public void write_function(byte[] data) {
                    try {
                        byte[] temp = cloneData(data);
                        // The listener gets each chunk together with the status and header parsed
                        // so far; without a listener the chunk is appended to the response
                        // content. Write failures are ignored.
                        if (listener != null) {
                            listener.onReceive(temp, response.statusCode, response.header);
                        } else {
                            response.content.write(temp);
                        }

                    } catch (Exception ex) {
                    }
                }

                @Override
                public void write_header(byte[] data) {
                    try {
                        byte[] temp = cloneData(data);
                        // Each call is one header line decoded as UTF-8.
                        String strHeader = new String(temp, 0, temp.length, "utf-8");
                        List<String> resCode = this.regexMatch(strHeader);
                        if (resCode.size() > 0) {
                            response.statusCode = Integer.parseInt(resCode.get(0));
                            // A new status line resets the header map, so after a chain of
                            // responses such as a 100 or a redirect followed by a final 200, only
                            // the last response's headers remain.
                            response.header.clear();
                            return;
                        }
                        // Lines without a colon, such as the blank line that ends the headers, are
                        // ignored.
                        int index = strHeader.indexOf(":");
                        if (index > -1) {
                            String key = strHeader.substring(0, index).trim();
                            // The key is the text before the first colon and the value is the text
                            // after it, minus the final character, then trimmed. For
                            // "Content-Type: text/html\r\n" the key is "Content-Type" and the
                            // value is "text/html"; repeated names collect all their values in one
                            // list.
                            String value = strHeader.substring(index + 1, temp.length - 1).trim();
                            List<String> values = response.header.get(key);
                            if (values == null) {
                                values = new ArrayList<>();
                                response.header.put(key, values);
                            }
                            values.add(value);
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                public byte[] read_function(int n) {
                    return new byte[0];
                }
            });
            // Elapsed wall-clock milliseconds of the native perform call.
            response.requestTimeMilisecond = System.currentTimeMillis() - ticks;
            //release
            CURL_RELEASE(context);
            // The handle is released before the result is mapped and the listener notified, so
            // neither of those steps can touch it.
            response.result = CURLcode.fromInt(result);
            // The completion callback gets the final status code and the header map left by the
            // last status line.
            if (listener != null) listener.onComplated(response.statusCode, response.header);
        }
        return response;
    }

    public static CURL_RESPONSE get(final String url, final CurlOptionsBuilder request) {
        return get(url, null, request);
    }

    /**
     * The listener must be non-null, because its builder supplies the options.
     */
    public static CURL_RESPONSE get(final String url, final CurlHttpListener listener) {
        return get(url, listener, listener.builder);
    }

    /**
     * Follows the same flow as get, but also sets POST mode, sets Content-Length from the stream
     * and answers upload reads from postdata.
     */
    private static CURL_RESPONSE post(final String url, final InputStream postdata, final CurlHttpListener listener, final CurlOptionsBuilder request) {
        final CURL_RESPONSE response = new CURL_RESPONSE();
        if (url == null) {
            return response;
        }
        final long context = CURL_CREATE();
        try {
            // Replaces any existing Content-Length with postdata.available(). If that throws, for
            // example on a null stream, the error is swallowed after the removal, so no
            // Content-Length header is sent.
            request.removeHeader("Content-Length");
            request.addHeader("Content-Length", "" + postdata.available());
        } catch (Exception ex) {
        }
        request.build();
        response.url = url;
        response.result = CURLcode.CURL_FAILED_INIT;
        if (context != -1) {
            //create option
            CURL_SETOPT(context, CURL_OPT.CURL_OPT_URL.toInt(), url);
            // Applied before the builder's entries, so a builder entry with the same id takes
            // effect instead.
            CURL_SETOPT(context, CURL_OPT.CURL_OPT_POST.toInt(), 1L);
            CURL_SETOPT(context, CURL_OPT.CURL_OPT_BUFFERSIZE.toInt(), BUFFER_SIZE);
            CURL_SETOPT(context, CURL_OPT.CURL_OPT_NOSIGNAL.toInt(), 1L);
            for (int key : request.values.keySet()) {
                Object value = request.values.get(key);
                if (value == null) {
                    continue;
                }
                if (value instanceof Integer) {
                    CURL_SETOPT(context, key, (int) value);
                } else if (value instanceof Long) {
                    CURL_SETOPT(context, key, (long) value);
                } else if (value instanceof CURL_HEADER) {
                    HashSet<String> headers = new HashSet<>();
                    CURL_HEADER headerMap = (CURL_HEADER) value;
                    for (String hk : headerMap.keySet()) {
                        List<String> values = headerMap.get(hk);
                        for (String hv : values) {
                            headers.add(hk + ":" + hv);
                        }
                    }
                    CURL_ADD_HEADER(context, key, headers.toArray());
                } else {
                    CURL_SETOPT(context, key, "" + value);
                }
            }
            //start
            long ticks = System.currentTimeMillis();
            // This callback adds upload reads to the same status, header and body handling used by
            // get.
            int result = CURL_PERFORM(context, new curl_callback() {
                Pattern p = Pattern.compile("HTTP\\/[12]\\.?[012]?\\s(\\d+)");

                private List<String> regexMatch(String input) {
                    input = input.trim();
                    Matcher m = p.matcher(input);
                    List<String> result = new ArrayList<>();
                    if (m.find()) {

                        for (int i = 0; i < m.groupCount(); i++) {
                            result.add(m.group(i + 1));
                        }
                    }
                    return result;
                }

                //on send data
                byte[] buffer = new byte[BUFFER_SIZE];

                // Each call reads at most BUFFER_SIZE bytes into a buffer reused for the whole
                // request, whatever n asks for, and returns a new array of exactly the bytes read.
                @Override
                public byte[] read_function(int n) {

                    try {
                        int size = postdata.read(buffer);
                        // A read of 0 bytes, end of stream (-1) or an exception all fall through
                        // to null, which ends the upload.
                        if (size > 0) {
                            byte[] result = new byte[size];
                            System.arraycopy(buffer, 0, result, 0, size);
                            return result;
                        }
                    } catch (Exception ex) {
                    }
                    return null;
                }

                //on receive data
                @Override
                public void write_function(byte[] data) {
                    try {
                        byte[] temp = cloneData(data);
                        if (listener != null) {
                            listener.onReceive(temp, response.statusCode, response.header);
                        } else {
                            response.content.write(temp);
                        }

                    } catch (Exception ex) {
                    }
                }

                @Override
                public void write_header(byte[] data) {
                    try {
                        byte[] temp = cloneData(data);
                        String strHeader = new String(temp, 0, temp.length, "utf-8");
                        List<String> resCode = this.regexMatch(strHeader);
                        if (resCode.size() > 0) {
                            response.statusCode = Integer.parseInt(resCode.get(0));
                            response.header.clear();
                            return;
                        }
                        int index = strHeader.indexOf(":");
                        if (index > -1) {
                            String key = strHeader.substring(0, index).trim();
                            String value = strHeader.substring(index + 1, temp.length - 1).trim();
                            List<String> values = response.header.get(key);
                            if (values == null) {
                                values = new ArrayList<>();
                                response.header.put(key, values);
                            }
                            values.add(value);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
            // Measures only the perform call, including the upload.
            response.requestTimeMilisecond = System.currentTimeMillis() - ticks;
            //release
            CURL_RELEASE(context);
            response.result = CURLcode.fromInt(result);
            // Called after the handle is released, with the status and headers of the last
            // response seen.
            if (listener != null) listener.onComplated(response.statusCode, response.header);
        }

        return response;
    }

    /**
     * Without a listener, the response body is buffered in the returned response's content.
     */
    public static CURL_RESPONSE post(final String url, final InputStream postdata, final CurlOptionsBuilder request) {
        return post(url, postdata, null, request);
    }

    /**
     * The listener must be non-null; its builder supplies the options and it receives the body
     * chunks and the completion call.
     */
    public static CURL_RESPONSE post(final String url, final InputStream postdata, final CurlHttpListener listener) {
        return post(url, postdata, listener, listener.builder);
    }

    //TEST AREA
    public static CURL_RESPONSE post(final String url) {
        // Builds options for a test POST of a fixed CurlPostBody to a fixed endpoint.
        CurlOptionsBuilder opt = new CurlOptionsBuilder();
        opt.setInsecure(false);
        return post("http://platform.example/api/template/publishedVersion", new CurlPostBody("A0DF8EE9000000"), opt);

    }

    public static CURL_RESPONSE get(final String url) {
        new CurlOptionsBuilder().setInsecure(true);
        // Sends a test GET to a fixed endpoint with the receive and connection timeouts set to
        // 1000.
        return get("http://platform.example/api/template/publishedVersion", new CurlOptionsBuilder().setMaxReceiveTimeOut(1000).setMaxConnectionTimeout(1000));

    }

    /**
     * Sends the test POST and then the test GET, printing each response, and repeats until the
     * process is stopped; args[0] must be present or the first iteration throws.
     */
    public static void main(String[] args) throws FileNotFoundException {
        while (true) {
            System.out.println(httpCurl.post(args[0]));
            System.out.println(httpCurl.get(args[0]));
        }
    }

}
