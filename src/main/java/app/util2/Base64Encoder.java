package app.util2;

import android.util.Base64;

import com.blankj.utilcode.util.FileIOUtils;

/**
 * A file's bytes as the "base64,..." part of a data URL, which the army screens put after
 * "data:image/png;" or "data:image/jpg;"; null when the file can't be read.
 */
public class Base64Encoder {

    public static String encodeFile(String path) {
        byte[] bytes = FileIOUtils.readFile2BytesByStream(path);
        return bytes == null ? null : "base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String encode(String path) {
        return encodeFile(path);
    }
}
