/*
 * Lists transfer result codes, each carrying an int value. The values run without gaps from
 * CURL_OK at 0 to CURL_LAST at 0x60, so every constant's value equals its ordinal. toInt returns
 * that value, fromInt maps a value back to its constant, and contains checks whether a string is
 * exactly a constant name.
 */
package com.rentalio.tools.http;

public enum CURLcode {
    CURL_OK(0),
    CURL_UNSUPPORTED_PROTOCOL(0x1),
    /**
     * CURL_RESPONSE uses this code as its initial result.
     */
    CURL_FAILED_INIT(0x2),
    CURL_URL_MALFORMAT(0x3),
    CURL_NOT_BUILT_IN(0x4),
    CURL_COULDNT_RESOLVE_PROXY(0x5),
    CURL_COULDNT_RESOLVE_HOST(0x6),
    CURL_COULDNT_CONNECT(0x7),
    CURL_WEIRD_SERVER_REPLY(0x8),
    CURL_REMOTE_ACCESS_DENIED(0x9),
    CURL_FTP_ACCEPT_FAILED(0xa),
    CURL_FTP_WEIRD_PASS_REPLY(0xb),
    CURL_FTP_ACCEPT_TIMEOUT(0xc),
    CURL_FTP_WEIRD_PASV_REPLY(0xd),
    CURL_FTP_WEIRD_227_FORMAT(0xe),
    CURL_FTP_CANT_GET_HOST(0xf),
    CURL_HTTP2(0x10),
    CURL_FTP_COULDNT_SET_TYPE(0x11),
    CURL_PARTIAL_FILE(0x12),
    CURL_FTP_COULDNT_RETR_FILE(0x13),
    CURL_OBSOLETE20(0x14),
    CURL_QUOTE_ERROR(0x15),
    CURL_HTTP_RETURNED_ERROR(0x16),
    CURL_WRITE_ERROR(0x17),
    CURL_OBSOLETE24(0x18),
    CURL_UPLOAD_FAILED(0x19),
    CURL_READ_ERROR(0x1a),
    CURL_OUT_OF_MEMORY(0x1b),
    CURL_OPERATION_TIMEDOUT(0x1c),
    CURL_OBSOLETE29(0x1d),
    CURL_FTP_PORT_FAILED(0x1e),
    CURL_FTP_COULDNT_USE_REST(0x1f),
    CURL_OBSOLETE32(0x20),
    CURL_RANGE_ERROR(0x21),
    CURL_HTTP_POST_ERROR(0x22),
    CURL_SSL_CONNECT_ERROR(0x23),
    CURL_BAD_DOWNLOAD_RESUME(0x24),
    CURL_FILE_COULDNT_READ_FILE(0x25),
    CURL_LDAP_CANNOT_BIND(0x26),
    CURL_LDAP_SEARCH_FAILED(0x27),
    CURL_OBSOLETE40(0x28),
    CURL_FUNCTION_NOT_FOUND(0x29),
    CURL_ABORTED_BY_CALLBACK(0x2a),
    CURL_BAD_FUNCTION_ARGUMENT(0x2b),
    CURL_OBSOLETE44(0x2c),
    CURL_INTERFACE_FAILED(0x2d),
    CURL_OBSOLETE46(0x2e),
    CURL_TOO_MANY_REDIRECTS(0x2f),
    CURL_UNKNOWN_OPTION(0x30),
    CURL_TELNET_OPTION_SYNTAX(0x31),
    CURL_OBSOLETE50(0x32),
    CURL_OBSOLETE51(0x33),
    CURL_GOT_NOTHING(0x34),
    CURL_SSL_ENGINE_NOTFOUND(0x35),
    CURL_SSL_ENGINE_SETFAILED(0x36),
    CURL_SEND_ERROR(0x37),
    CURL_RECV_ERROR(0x38),
    CURL_OBSOLETE57(0x39),
    CURL_SSL_CERTPROBLEM(0x3a),
    CURL_SSL_CIPHER(0x3b),
    CURL_PEER_FAILED_VERIFICATION(0x3c),
    CURL_BAD_CONTENT_ENCODING(0x3d),
    CURL_LDAP_INVALID_URL(0x3e),
    CURL_FILESIZE_EXCEEDED(0x3f),
    CURL_USE_SSL_FAILED(0x40),
    CURL_SEND_FAIL_REWIND(0x41),
    CURL_SSL_ENGINE_INITFAILED(0x42),
    CURL_LOGIN_DENIED(0x43),
    CURL_TFTP_NOTFOUND(0x44),
    CURL_TFTP_PERM(0x45),
    CURL_REMOTE_DISK_FULL(0x46),
    CURL_TFTP_ILLEGAL(0x47),
    CURL_TFTP_UNKNOWNID(0x48),
    CURL_REMOTE_FILE_EXISTS(0x49),
    CURL_TFTP_NOSUCHUSER(0x4a),
    CURL_CONV_FAILED(0x4b),
    CURL_CONV_REQD(0x4c),
    CURL_SSL_CACERT_BADFILE(0x4d),
    CURL_REMOTE_FILE_NOT_FOUND(0x4e),
    CURL_SSH(0x4f),
    CURL_SSL_SHUTDOWN_FAILED(0x50),
    CURL_AGAIN(0x51),
    CURL_SSL_CRL_BADFILE(0x52),
    CURL_SSL_ISSUER_ERROR(0x53),
    CURL_FTP_PRET_FAILED(0x54),
    CURL_RTSP_CSEQ_ERROR(0x55),
    CURL_RTSP_SESSION_ERROR(0x56),
    CURL_FTP_BAD_FILE_LIST(0x57),
    CURL_CHUNK_FAILED(0x58),
    CURL_NO_CONNECTION_AVAILABLE(0x59),
    CURL_SSL_PINNEDPUBKEYNOTMATCH(0x5a),
    CURL_SSL_INVALIDCERTSTATUS(0x5b),
    CURL_HTTP2_STREAM(0x5c),
    CURL_RECURSIVE_API_CALL(0x5d),
    CURL_AUTH_ERROR(0x5e),
    CURL_HTTP3(0x5f),
    /**
     * CURL_LAST closes the range; fromInt(0x60) returns it like any other code.
     */
    CURL_LAST(0x60);
	
	
	
    /**
     * Public and final, so reading value directly and calling toInt always agree.
     */
    public final int value;
    private CURLcode(int value){
      this.value=value;
    }
    public int toInt(){
        return this.value;
    }
	/**
	 * Scans the constants in declaration order and returns the first whose value matches; for
	 * example, fromInt(0x1c) gives CURL_OPERATION_TIMEDOUT. Values outside 0 to 0x60, such as -1
	 * or 0x61, match nothing and throw ClassCastException rather than returning null.
	 */
	public static CURLcode fromInt(int value)throws ClassCastException
    {
        for(CURLcode code : CURLcode.values())
           if(code.toInt()==value)
             return code;
        throw new ClassCastException();
    }
	
    /**
     * Matches against constant names, since toString is not overridden: contains("CURL_OK") is
     * true, while "curl_ok", "0" or null give false, because String.equals is case-sensitive and
     * returns false for null.
     */
    public static boolean contains(String text)
    {
        for (CURLcode code : CURLcode.values()) {
            if (code.toString().equals(text))
                return true;
        }
        return false;
    }
}
