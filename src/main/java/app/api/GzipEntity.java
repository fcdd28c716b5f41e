/*
 * Decompresses a gzip-encoded entity by wrapping its raw stream in a GZIPInputStream.
 */
package app.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GzipEntity extends ContentDecodingEntity {

    public GzipEntity(HttpEntity httpEntity) {
        super(httpEntity);
    }

    @Override
    public InputStream decode(InputStream openStream) throws IOException {
        return new GZIPInputStream(openStream);
    }

    /**
     * Reports no content encoding, because getContent already returns decompressed bytes.
     */
    @Override
    public Header getContentEncoding() {
        return null;
    }

    /**
     * -1 marks the length as unknown, since the decompressed size is not known before reading.
     */
    @Override
    public long getContentLength() {
        return -1;
    }
}
