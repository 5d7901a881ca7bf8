/*
 * Compresses a byte array into a complete gzip stream held in memory.
 */
package com.tencent.map.lssupport.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class GzipUtil {

    private GzipUtil() {
    }

    public static byte[] gzipCompress(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(data);
        }
        // Read only after the try block, because closing the gzip stream is what writes its
        // trailer.
        return bytes.toByteArray();
    }
}
