/*
 * Decompresses a gzip-encoded HTTP entity on read, by wrapping the entity's content in a
 * GZIPInputStream.
 */
package app.response;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GzipDecodingEntity extends ContentDecodingEntity {

    public GzipDecodingEntity(final HttpEntity wrapped) {
        super(wrapped);
    }

    @Override
    InputStream decode(final InputStream wrapped) throws IOException {
        return new GZIPInputStream(wrapped);
    }

    /**
     * No encoding header is reported, because the content handed out is already decompressed.
     */
    @Override
    public Header getContentEncoding() {
        return null;
    }

    /**
     * -1 marks the length as unknown, since the decompressed size is not known in advance.
     */
    @Override
    public long getContentLength() {
        return -1;
    }

}
