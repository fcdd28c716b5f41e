package com.alsania.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of picked and cropped images: each is scaled down and written as a JPEG into the app's
 * image cache, which clearCache empties once the image has been sent.
 */
public class FileUtils {
    /** The longest side an image keeps when its caller gives no size (-1). */
    private static final int DEFAULT_MAX_SIDE = 1280;
    private static File cacheDir;

    public static void copyToFile(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * The image at path, halved until its longest side is at most maxSide (-1: the default), as a
     * JPEG in the image cache.
     */
    public static File loadImageFile(Context context, String path, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
            throw new IOException("not an image: " + path);
        int limit = maxSide > 0 ? maxSide : DEFAULT_MAX_SIDE;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > limit)
            options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
        File file = new File(cacheDir, System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return file;
    }

    public static File compressImage(Context context, String path, int maxSide) {
        try {
            return loadImageFile(context, path, maxSide);
        } catch (IOException e) {
            return new File(path);
        }
    }

    public static void clearCache() {
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files != null)
            for (File file : files)
                file.delete();
    }
}
