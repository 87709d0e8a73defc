package com.rentalio.util.http;

/**
 * Receives response body bytes handed over through Curl.setopt and returns an int result to the
 * native caller.
 */
public interface CurlWrite {

    // 接收一段响应数据
    int handleString(byte[] body);

}
