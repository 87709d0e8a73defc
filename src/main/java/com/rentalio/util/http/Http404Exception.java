package com.rentalio.util.http;

/**
 * Signals a not-found HTTP response; catching HttpException also catches this.
 */
public class Http404Exception extends HttpException{
}
