package app.response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps an entity and passes its raw content through the subclass's decode.
 */
abstract class ContentDecodingEntity extends HttpEntityWrapper {

    private InputStream decodedStream;

    public ContentDecodingEntity(final HttpEntity wrapped) {
        super(wrapped);
    }

    /**
     * Opens the wrapped content and decodes it; the raw stream is closed if decoding fails.
     */
    private InputStream openDecodedStream() throws IOException {
        final InputStream wrappedin = wrappedEntity.getContent();

        try {
            return decode(wrappedin);
        } catch (final IOException ex) {
            wrappedin.close();
            throw ex;
        }
    }

    @Override
    public InputStream getContent() throws IOException {

        // A streaming entity hands out one shared decoded stream;
        // otherwise a new decoded stream is opened on each call.
        if (wrappedEntity.isStreaming()) {
            if (decodedStream == null) {
                decodedStream = openDecodedStream();
            }

            return decodedStream;
        } else {
            return openDecodedStream();
        }
    }


    @Override
    public void writeTo(final OutputStream outstream) throws IOException {

        // Checked before getContent, so no content is opened or consumed on a null target.
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }

        // Closed when copying ends or fails. For a streaming entity this is the cached stream, so
        // its content can be written only once.
        final InputStream instream = getContent();
        try {
            final byte[] buffer = new byte[2048];
            int l;
            while ((l = instream.read(buffer)) != -1) {
                outstream.write(buffer, 0, l);
            }
        } finally {
            instream.close();
        }
    }

    /**
     * Wraps the raw stream. An IOException thrown here makes the caller close the raw stream.
     */
    abstract InputStream decode(final InputStream wrapped) throws IOException;

}
