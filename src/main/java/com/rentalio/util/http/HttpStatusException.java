/*
 * Carries the rejected status code and the URL, with a message such as "HTTP 404 " followed by the
 * URL; being an IOException, it passes through I/O throws clauses.
 */
package com.rentalio.util.http;

import java.io.IOException;

/**
 * An HTTP reply whose status the caller does not accept.
 */
public class HttpStatusException extends IOException {
	private final int statusCode;
	private final String url;

	public HttpStatusException(int statusCode, String url) {
		super("HTTP " + statusCode + " " + url);
		this.statusCode = statusCode;
		this.url = url;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getUrl() {
		return url;
	}
}
