/*
 * Reads a whole asset file into a string decoded as UTF-8, and returns null after printing the
 * stack trace if opening or reading fails.
 */
package app.threading;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    public static String readAssetText(Context context, String fileName) {
        // try-with-resources closes the stream on both the normal return and the exception path.
        try (InputStream is = context.getResources().getAssets().open(fileName)) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            return new String(buffer, "utf-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
