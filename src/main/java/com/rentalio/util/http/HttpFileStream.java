package com.rentalio.util.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Reads the resource at a URI or URL string, either as an open stream or as a whole byte array. A
 * not-found response raises Http404Exception, and other read failures raise IOException.
 */
public interface HttpFileStream {

//    错误码404 抛出异常
    InputStream createStream(URI uri) throws Http404Exception, IOException;

    byte[] read(URI uri) throws Http404Exception, IOException;

    byte[] read(String url) throws Http404Exception, IOException;



}
