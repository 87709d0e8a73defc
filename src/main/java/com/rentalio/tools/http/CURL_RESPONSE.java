/*
 * Holds the outcome of one HTTP transfer: headers, URL, body bytes, result code, elapsed time and
 * status. Until these are set, result is CURL_FAILED_INIT and both the time and the status are -1.
 */
package com.rentalio.tools.http;

import java.io.ByteArrayOutputStream;

public class CURL_RESPONSE{
	
	CURL_HEADER header=new  CURL_HEADER();
	String url;
	ByteArrayOutputStream content=new ByteArrayOutputStream();
	CURLcode result=CURLcode.CURL_FAILED_INIT;
	long requestTimeMilisecond=-1;
    Integer statusCode = -1;

	public CURL_HEADER getHeader() {return header; }
	public String getUrl(){return url;}
	public ByteArrayOutputStream getContent(){return content; }
    /**
     * Decodes the whole body as UTF-8; the decoder replaces malformed bytes, and any exception
     * yields null instead of propagating.
     */
    public String getContentToString() {
        try
        {
            byte[] arr=content.toByteArray();
            return new String(arr,0,arr.length,"utf-8"); 
        }catch(Exception ex){
            return null;
        }
    }
	public CURLcode    getResult() {return result;     }
	public long getRequestTimeMilisecond(){ return requestTimeMilisecond; }
    public Integer getStatusCode() { return statusCode; }
    
    @Override
    public String toString() {
        return "CURL_RESPONSE{" + "header="+header +",url="+url + ", result=" + result + ", requestTimeMilisecond=" + requestTimeMilisecond + ", statusCode=" + statusCode + '}';
    }
}
