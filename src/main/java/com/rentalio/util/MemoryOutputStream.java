/*
 * Copies written arrays into a caller-supplied buffer at a running index, reported by getSize;
 * writing past the buffer's end throws IndexOutOfBoundsException from System.arraycopy.
 */
package com.rentalio.util;

import java.io.IOException;
import java.io.OutputStream;

public class MemoryOutputStream extends OutputStream {
    byte[] buffer;
    int index = 0;

    public MemoryOutputStream(byte[] buffer) {
        this.buffer = buffer;
    }

    @Override
    public void write(int b) throws IOException {
        // single bytes are ignored
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        System.arraycopy(b, off, buffer, index, len);
        index += len;
    }

    public int getSize() {
        return index;
    }

}
