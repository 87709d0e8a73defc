package com.rentalio.util.http;

/**
 * Checked base exception for HTTP failures, with no message or fields of its own.
 */
public class HttpException extends Exception{
}
