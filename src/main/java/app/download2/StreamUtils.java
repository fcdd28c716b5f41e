/*
 * Appends everything from an input stream to a file and returns whether the copy reached the end
 * of the stream, closing the input stream when done.
 */
package app.download2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.nio.channels.ClosedByInterruptException;

public class StreamUtils {
    public static boolean copyStreamToFile(InputStream inputStream, File file) {
        OutputStream outputStream = null;
        try {
            // Append mode keeps any existing content and adds the new bytes after it; the read
            // buffer and the write buffer are both 512 KiB.
            outputStream = new BufferedOutputStream(new FileOutputStream(file, true), 524288);
            byte[] buffer = new byte[524288];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            // An interrupted transfer leaves an incomplete file that must not be reused
            if ((e instanceof InterruptedIOException || e instanceof SocketException || e instanceof ClosedByInterruptException || e.toString().contains("InterruptedIOException") || e.toString().contains("InterruptedException") || e.toString().contains("SocketException")) && file != null && file.exists()) {
                file.delete();
            }
            e.printStackTrace();
            return false;
        } finally {
            try {
                // The caller's stream is closed even after success, so it cannot be read again
                // afterwards.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
