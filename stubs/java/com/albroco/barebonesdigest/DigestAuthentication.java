// Stands in for the barebones-digest library's DigestAuthentication: HTTP Digest (RFC 2617, MD5,
// qop=auth) for the members the door-relay code calls.
package com.albroco.barebonesdigest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DigestAuthentication {

    private static final Pattern PARAM = Pattern.compile("(\\w+)\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,\\s]*))");

    private final Map<String, String> challenge = new HashMap<>();
    private String username = "";
    private String password = "";
    private int nonceCount = 0;

    /** Reads the Digest challenge of a 401 response's WWW-Authenticate header. */
    public static DigestAuthentication fromResponseHeaders(Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() == null || !e.getKey().trim().equalsIgnoreCase("WWW-Authenticate")) continue;
            for (String value : e.getValue()) {
                String v = value.trim();
                if (!v.regionMatches(true, 0, "Digest ", 0, 7)) continue;
                DigestAuthentication auth = new DigestAuthentication();
                Matcher m = PARAM.matcher(v.substring(7));
                while (m.find()) {
                    auth.challenge.put(m.group(1).toLowerCase(), m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3));
                }
                return auth;
            }
        }
        throw new IllegalArgumentException("no Digest challenge in the response headers");
    }

    public DigestAuthentication username(String username) {
        this.username = username;
        return this;
    }

    public DigestAuthentication password(String password) {
        this.password = password;
        return this;
    }

    /** The value of the Authorization header for a request with this method and request URI. */
    public synchronized String getAuthorizationForRequest(String method, String uri) {
        String realm = param("realm");
        String nonce = param("nonce");
        // The challenge's algorithm parameter is never read, so the hashes are always MD5 and the
        // header always says algorithm=MD5, whereas the library also handles MD5-sess and SHA-256.
        // When qop offers only auth-int, the check below fails and the response takes the form
        // without qop, whereas the library supports auth-int.
        String ha1 = md5(username + ":" + realm + ":" + password);
        String ha2 = md5(method + ":" + uri);
        StringBuilder sb = new StringBuilder("Digest username=\"").append(username)
                .append("\", realm=\"").append(realm).append("\", nonce=\"").append(nonce)
                .append("\", uri=\"").append(uri).append("\", algorithm=MD5");
        String qop = challenge.get("qop");
        if (qop != null && qop.matches("(?i)(.*,\\s*)?auth(\\s*,.*)?")) {
            String nc = String.format("%08x", ++nonceCount);
            byte[] rnd = new byte[8];
            new SecureRandom().nextBytes(rnd);
            String cnonce = hex(rnd);
            sb.append(", qop=auth, nc=").append(nc).append(", cnonce=\"").append(cnonce).append("\", response=\"")
                    .append(md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2)).append('"');
        } else {
            sb.append(", response=\"").append(md5(ha1 + ":" + nonce + ":" + ha2)).append('"');
        }
        if (challenge.containsKey("opaque")) sb.append(", opaque=\"").append(challenge.get("opaque")).append('"');
        return sb.toString();
    }

    private String param(String name) {
        String v = challenge.get(name);
        return v == null ? "" : v;
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
