/*
 * Feeds text one line at a time to a caller's LineProcessor, reading from a URL, a classpath
 * resource or an open stream; each source is wrapped in a BufferedReader for the private loop,
 * which closes it.
 */
package com.alsania.show.rsparser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class ResourceUtil {

    public interface LineProcessor {
        void process(String line);
    }

    public void readResource(String resource, LineProcessor processor) throws Exception {
        BufferedReader reader;
        if (resource.startsWith("http")) {
            URL url = new URL(resource);
            reader = new BufferedReader(new InputStreamReader(url.openStream()));
        } else {
            reader = new BufferedReader(new InputStreamReader(this.getClass().getClassLoader().getResourceAsStream(resource)));
        }
        readResource(reader, processor);
    }

    public void readResource(InputStream is, LineProcessor processor) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            readResource(reader, processor);
        } catch (Exception e) {
        }

    }

    private void readResource(BufferedReader reader, LineProcessor processor) {
        try {
            String line;

            while ((line = reader.readLine()) != null) {
                try {
                    // A failure on one line is dropped, so later lines still reach the processor.
                    processor.process(line);
                } catch (Exception e) {
                }
            }

        } catch (Exception ex) {
        } finally {
            try {
                if (reader != null) {
                    // Closing the reader also closes the wrapped stream, including one passed in
                    // by the caller.
                    reader.close();
                }
            } catch (IOException ex) {
            }
        }
    }
}
