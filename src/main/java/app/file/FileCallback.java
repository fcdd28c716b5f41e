/*
 * Lets a caller be handed a File once it is ready.
 */
package app.file;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);
}
