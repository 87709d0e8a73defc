/*
 * Collects HTTP transfer settings and turns them into a map from option codes to values. Setters
 * and header methods chain by returning this. build() copies the current fields into values under
 * httpCurl.CURL_OPT codes, and the constructor runs it once, so values holds the defaults unless
 * build() runs again after the setters.
 */
package com.rentalio.tools.http;

import java.util.HashMap;

public class CurlOptionsBuilder {
    private final long CURLAUTH_NONE = 0;  /* nothing */
    private final long  CURLAUTH_BASIC = (1<<0);   /* Basic (default) */
    private final long  CURLAUTH_DIGEST = (1<<1);  /* Digest */
    private final long  CURLAUTH_NEGOTIATE = (1<<2); /* Negotiate */
 

    private Integer maxRedirect=1;
    private Long maxConnectionTimeout= 5000L,
                 maxReceiveTimeOut = 10000L;
    private Boolean insecure = false; //skip https peer and host verification

    private CURL_HEADER headers=new CURL_HEADER();

    /**
     * Keyed by CURL_OPT integer codes; the stored values are Long, Integer or the CURL_HEADER map.
     */
    HashMap<Integer,Object> values=new HashMap<>();
    public CurlOptionsBuilder setInsecure(Boolean value)
    {
        this.insecure=value;
        return this;
    }
    
    public CurlOptionsBuilder addHeader(HashMap<String,String> header)
    {
        // Each entry goes through CURL_HEADER.put, so a repeated value moves to the end of its
        // key's list instead of appearing twice.
        for(String key: header.keySet())
           headers.put(key,header.get(key));
        return this;
    }
    
    public CurlOptionsBuilder addHeader(String key,String value){
        headers.put(key,value);
        return this;
    }
    
    public CurlOptionsBuilder  removeHeader(String key){
        headers.remove(key);
        return this;
    }

    public static CurlOptionsBuilder create() {
        return new CurlOptionsBuilder();
    }

    public CurlOptionsBuilder setMaxRedirect(int maxRedirect) {
        this.maxRedirect = maxRedirect;
        return this;
    }

    
    public CurlOptionsBuilder setMaxReceiveTimeOut(Integer maxReceiveTimeOut) {
        this.maxReceiveTimeOut = maxReceiveTimeOut.longValue();
        return this;
    }
    
    public CurlOptionsBuilder setMaxConnectionTimeout(Integer maxConnectionTimeout) {
        this.maxConnectionTimeout = maxConnectionTimeout.longValue();
        return this;
    }
     
    public CurlOptionsBuilder(){
        build();
    }

    void build(){
        //max connect time
        values.put(httpCurl.CURL_OPT.CURL_OPT_CONNECTTIMEOUT_MS.toInt(), maxConnectionTimeout);
        //set getting timeout. 
        values.put(httpCurl.CURL_OPT.CURL_OPT_LOW_SPEED_LIMIT.toInt(), 1L);
        // Milliseconds become whole seconds, with a minimum of 1: 10000 gives 10, while 400 rounds
        // to 0 and is raised to 1.
        values.put(httpCurl.CURL_OPT.CURL_OPT_LOW_SPEED_TIME.toInt(), Math.max(1,Math.round(maxReceiveTimeOut/1000.0)));

        // Redirect options are stored only when more than one redirect is allowed; with the
        // default of 1, neither option is stored.
        if(this.maxRedirect>1)
        {
            values.put(httpCurl.CURL_OPT.CURL_OPT_MAXREDIRS.toInt(), maxRedirect);
            values.put(httpCurl.CURL_OPT.CURL_OPT_FOLLOWLOCATION.toInt(), 1);
        }
        
        if(insecure!=null)
        {
            // When insecure is true, both checks are stored as 0; when it is false, the peer check
            // is stored as 1 and the host check as 2.
            values.put(httpCurl.CURL_OPT.CURL_OPT_SSL_VERIFYPEER.toInt(), insecure?0:1);
            values.put(httpCurl.CURL_OPT.CURL_OPT_SSL_VERIFYHOST.toInt(),insecure?0:2);
        }
       // The header option is stored only when at least one header was added.
       if(headers.size() > 0 )
        values.put(httpCurl.CURL_OPT.CURL_OPT_HEADER.toInt(), headers);
    }
 
}
