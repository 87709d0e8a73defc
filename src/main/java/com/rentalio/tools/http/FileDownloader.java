/*
 * Writes an HTTP response body to a file as chunks arrive through onReceive, then flushes, syncs
 * and closes it in onComplated. Only chunks with response code 200 are stored. When withMd5 is
 * set, the first 16 body bytes are kept as a digest and the file holds only the rest. A write
 * failure closes the stream, deletes the file and makes every later chunk be skipped.
 */
package com.rentalio.tools.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class FileDownloader extends CurlHttpListener{

    FileOutputStream outputStream;
    File outputFile;

    boolean withMd5;
    /**
     * Holds the digest bytes received so far; getMd5 returns this array itself.
     */
    private byte[] md5 = new byte[16];

    private int md5Index = 0;
    /**
     * Set once all 16 digest bytes are in; from then on whole chunks go straight to the file.
     */
    private boolean success = false;
    private boolean failed = false;

    public FileDownloader(File streamFile, CurlOptionsBuilder builder, boolean withMd5) throws FileNotFoundException {
        super(builder);
        this.outputFile = streamFile;
        // Opening the stream here creates or truncates the file at once and throws if it cannot be
        // opened.
        this.outputStream = new FileOutputStream(streamFile);
        this.withMd5 = withMd5;
    }

    public byte[] getMd5() {
        return md5;
    }

    public File getOutputFile() {
        return outputFile;
    }
    @Override
    public void onComplated(int responseCode, CURL_HEADER header) {
        if (responseCode == 200) {
            try {
                outputStream.flush();
                outputStream.getFD().sync();
            } catch (Exception e) {

            } finally {
                try {
                    outputStream.close();
                } catch (Exception e2) {
                }
            }
        } else {
            try {
                outputStream.close();
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public void onReceive(byte[] data, int responseCode, CURL_HEADER header) {
        if (responseCode == 200 && !failed) {
            try {
                if (this.withMd5) {
                    // the first 16 bytes of the body carry the MD5 digest, the rest goes to the file
                    if (!success) {
                        // Example: with 10 digest bytes already held and a 100-byte chunk,
                        // needLength is 6, six bytes finish the digest and bytes 6 to 99 are
                        // written.
                        int needLength = md5.length - md5Index;
                        int writeLength = Math.min(needLength, data.length);
                        if (writeLength > 0) {
                            System.arraycopy(data, 0, md5, md5Index, writeLength);
                            md5Index += writeLength;
                            if (md5Index == md5.length) {
                                outputStream.write(data, writeLength, data.length - writeLength);
                                success = true;
                            }
                        }
                    } else {
                        outputStream.write(data);
                    }
                } else
                    outputStream.write(data);
            } catch (Exception e) {
                e.printStackTrace();
                // From here on every chunk is ignored, since the file is closed and deleted.
                failed = true;
                try {
                    outputStream.close();
                } catch (Exception e2) {
                }
                outputFile.delete();
            }
        }
    }
}
