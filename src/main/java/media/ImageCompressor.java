/*
 * Downscales an image file, rotates it upright from its EXIF orientation and writes it as a JPEG
 * at quality 70 into a photos folder under the app's files directory. The two compress methods
 * share the same steps and differ only in target box (200×200 versus 720×1280) and in returning
 * the File or its path. exifToDegrees maps the orientation tag to the angle both use. On any
 * failure the error is only logged and the returned file may not exist.
 */
package media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCompressor {

    public static File compressImageToFile(String srcPath) {
        File file = new File(Utils.getFilesDirPath() + "/DCIM/photos");
        if (!file.exists())
            file.mkdirs();
        // The name comes from the current millisecond, so two calls in the same millisecond share
        // it and any earlier file with that name is deleted.
        File f = new File(file, System.currentTimeMillis() + ".jpg");
        if (f.exists())
            f.delete();
        try {
            ExifInterface exif = new ExifInterface(srcPath);
            int exifDegree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // 只读取图片尺寸
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
            newOpts.inJustDecodeBounds = false;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            float ww = 200f;
            float hh = 200f;
            // 缩放比取高、宽两者中较大的一个
            int be = 1;// be=1表示不缩放
            // E.g. a 600×1000 image: round(1000/200)=5 and round(600/200)=3, so be=5, which the
            // decoder rounds down to the power of two 4, giving 150×250.
            if (h > hh || w > ww) {
                be = Math.round(h / hh);
                int be1 = Math.round(w / ww);
                if (be <= be1) {
                    be = be1;
                }
            }

            if (be < 1)
                be = 1;
            newOpts.inSampleSize = be;// 设置缩放比例
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
            Matrix matrix = new Matrix();
            // The rotation from the EXIF tag is applied by createBitmap with filtering, producing
            // an upright copy.
            matrix.setRotate(exifToDegrees(exifDegree));
            // 新的图片
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream fos = new FileOutputStream(f.getPath());
            // 压缩好比例大小后再进行质量压缩
            rotated.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.close();
            bitmap.recycle();
            rotated.recycle();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even when compression failed, in which case the file may not exist.
        return f;
    }

    public static String compressImageToPath(String srcPath) {
        File file = new File(Utils.getFilesDirPath() + "/DCIM/photos");
        if (!file.exists())
            file.mkdirs();
        File f = new File(file, System.currentTimeMillis() + ".jpg");
        if (f.exists())
            f.delete();
        try {
            ExifInterface exif = new ExifInterface(srcPath);
            int exifDegree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // 只读取图片尺寸
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
            newOpts.inJustDecodeBounds = false;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            float ww = 720f;
            float hh = 1280f;
            // 缩放比取高、宽两者中较大的一个
            int be = 1;// be=1表示不缩放
            // E.g. a 3000×4000 photo: round(4000/1280)=3 and round(3000/720)=4, so be=4 and about
            // 750×1000 is decoded.
            if (h > hh || w > ww) {
                be = Math.round(h / hh);
                int be1 = Math.round(w / ww);
                if (be <= be1) {
                    be = be1;
                }
            }

            if (be < 1)
                be = 1;
            newOpts.inSampleSize = be;// 设置缩放比例
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
            Matrix matrix = new Matrix();
            matrix.setRotate(exifToDegrees(exifDegree));
            // 新的图片
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream fos = new FileOutputStream(f.getPath());
            // 压缩好比例大小后再进行质量压缩
            rotated.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.close();
            bitmap.recycle();
            rotated.recycle();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even when compression failed, in which case the path may name no file.
        return f.getPath();
    }

    /**
     * Only the 90, 180 and 270 rotation tags are mapped; mirrored or transposed tags fall to
     * default and give 0, so those images are left unturned.
     */
    public static int exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_UNDEFINED:
            default:
                return 0;
        }
    }
}
