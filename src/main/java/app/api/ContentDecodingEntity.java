/*
 * Wraps an Apache HttpEntity so that reading it yields decoded content; subclasses supply the
 * decoding step through decode. getContent opens the wrapped entity's raw stream and passes it to
 * decode. For a streaming entity, the decoded stream is opened once and kept in cachedContent.
 * writeTo drains getContent into the given output and then closes that stream.
 */
package app.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public abstract class ContentDecodingEntity extends HttpEntityWrapper {

    /**
     * Decoded stream kept for a streaming entity. It stays null until the first getContent call.
     */
    public InputStream cachedContent;

    public ContentDecodingEntity(HttpEntity httpEntity) {
        super(httpEntity);
    }

    public abstract InputStream decode(InputStream inputStream) throws IOException;

    public final InputStream openDecodedContent() throws IOException {
        InputStream openStream = super.wrappedEntity.getContent();
        try {
            return decode(openStream);
        } catch (IOException e) {
            // The caller never receives the raw stream when decode fails, so it is closed here
            // before the exception is rethrown.
            openStream.close();
            throw e;
        }
    }

    @Override
    public InputStream getContent() throws IOException {
        // A streaming entity can be read only once, so its decoded stream is kept
        if (super.wrappedEntity.isStreaming()) {
            if (this.cachedContent == null) {
                this.cachedContent = openDecodedContent();
            }
            return this.cachedContent;
        }
        return openDecodedContent();
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        if (outputStream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        InputStream inputStream = getContent();
        try {
            // Copies in 2048-byte chunks until read returns -1. The stream is closed even if a
            // write fails.
            byte[] buffer = new byte[2048];
            while (true) {
                int readLen = inputStream.read(buffer);
                if (readLen == -1) {
                    return;
                }
                outputStream.write(buffer, 0, readLen);
            }
        } finally {
            inputStream.close();
        }
    }
}
