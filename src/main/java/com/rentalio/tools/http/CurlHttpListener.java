/*
 * Callback base for a transfer tied to a CurlOptionsBuilder. Subclasses must implement onReceive,
 * while onComplated does nothing unless overridden.
 */
package com.rentalio.tools.http;

public  abstract class CurlHttpListener
{
    CurlOptionsBuilder builder;
    public CurlHttpListener(CurlOptionsBuilder builder)
    {
        this.builder=builder;
    }
    public abstract void  onReceive(byte[] content,int statusCode,CURL_HEADER header);
    public void onComplated(int  statusCode,CURL_HEADER header)
    {
    }
}
