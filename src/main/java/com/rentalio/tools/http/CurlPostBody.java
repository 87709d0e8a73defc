/*
 * Wraps request body bytes as a ByteArrayInputStream. The String constructor encodes the text as
 * UTF-8, and the offset constructor exposes only length bytes starting at offset.
 */
package com.rentalio.tools.http;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class CurlPostBody extends ByteArrayInputStream
{
    public CurlPostBody(byte[] buf)
    {
        super(buf);
    }
    
    public CurlPostBody(String buf)
    {
        super(buf.getBytes(StandardCharsets.UTF_8));
    }
    
    public CurlPostBody(byte[] buf, int offset, int length)
    {
        super(buf, offset, length);
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
