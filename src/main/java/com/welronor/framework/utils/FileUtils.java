/*
 * Keeps the avatar and scene icon photos as fixed-name JPEG files in one folder on external
 * storage: the camera output, an upright copy for the crop, and the crop output. Callers read a
 * photo's EXIF rotation, turn the decoded bitmap upright with rotateBitmap or rotateUpright, and
 * write it back through writeJpeg. writeJpeg saves at full quality and swallows write errors.
 * clearTempPhotos removes all three files, while deleteTempPhoto removes only the crop output.
 */
package com.welronor.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo files for the avatar and scene icon flows, all in getPhotoDir(): the camera writes
 * user_photo_raw.jpg, the crop reads user_photo_source.jpg or user_photo_raw.jpg and writes
 * user_photo_temp.jpg.
 */
public class FileUtils {
    /**
     * The names are fixed, so each flow overwrites the previous photo instead of adding new files.
     */
    private static final String RAW_PHOTO = "user_photo_raw.jpg";
    private static final String CROP_SOURCE = "user_photo_source.jpg";
    private static final String TEMP_PHOTO = "user_photo_temp.jpg";

    /** The photo folder on external storage, ending with "/"; created when missing. */
    public static String getPhotoDir() {
        String dir = Environment.getExternalStorageDirectory().getPath() + "/light/";
        // The mkdirs result is ignored; every path getter calls this, so the folder is recreated
        // on the next access if it was removed.
        new File(dir).mkdirs();
        return dir;
    }

    /** The file the camera writes the avatar photo and the scene icon photo to. */
    public static File getPhotoFile() {
        return new File(getPhotoDir() + RAW_PHOTO);
    }

    /** The upright copy of the avatar photo that is handed to the crop. */
    public static File getCropSourceFile() {
        return new File(getPhotoDir() + CROP_SOURCE);
    }

    /** The rotation in degrees stored in the picture's EXIF data, 0 when none or unreadable. */
    public static int getPictureRotation(String path) {
        try {
            // A missing orientation tag reads as ORIENTATION_NORMAL, which falls to the default
            // case and gives 0.
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations also give 0, so flipped photos are not corrected here.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The bitmap turned clockwise by degree; the same bitmap when there is nothing to turn. */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // The input object itself comes back here, so a caller that recycles the input must not
        // keep using the result when degree is 0.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotating a 100x50 bitmap by 90 gives a new 50x100 bitmap; filter true smooths the pixels
        // at angles that are not right angles.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void saveCropSource(Context context, Bitmap bitmap) {
        // Overwrites any earlier crop source; a null bitmap leaves the existing file as it was.
        writeJpeg(bitmap, getCropSourceFile());
    }

    /** Deletes the crop output. */
    public static void deleteTempPhoto() {
        new File(getPhotoDir() + TEMP_PHOTO).delete();
    }

    public static File toFile(String path) {
        return new File(path);
    }

    /**
     * The bitmap decoded from file, turned upright by the rotation stored in that file (the
     * rewritten JPEG loses it).
     */
    public static Bitmap rotateUpright(File file, Bitmap bitmap) {
        // This must run before saveIcon or saveCropSource rewrites the file, because the rewritten
        // JPEG has no orientation tag and would read as 0.
        return rotateBitmap(getPictureRotation(file.getPath()), bitmap);
    }

    /** Writes the scene icon photo back to getPhotoFile(), which the crop then reads. */
    public static void saveIcon(Context context, Bitmap bitmap) {
        // Replaces the camera output itself, so getPictureRotation on getPhotoFile() gives 0 after
        // this.
        writeJpeg(bitmap, getPhotoFile());
    }

    /** Deletes the crop output and the photos it was made from. */
    public static void clearTempPhotos() {
        // File.delete just returns false for a missing file, so this can be called when no photo
        // was taken.
        new File(getPhotoDir() + TEMP_PHOTO).delete();
        new File(getPhotoDir() + RAW_PHOTO).delete();
        getCropSourceFile().delete();
    }

    private static void writeJpeg(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; compress's boolean result is not checked,
            // so a failed encode goes unnoticed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // Errors are only printed, so callers get no sign that the file was not written.
            e.printStackTrace();
        } finally {
            // out stays null when the stream could not be opened, which is why it is checked
            // before close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
