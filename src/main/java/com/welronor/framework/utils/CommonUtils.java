/*
 * Groups helpers for locale, device features, input checks and bitmaps. It also keeps two debounce
 * checks whose timestamps are static and so shared across the whole app. isFastClick and isBusy
 * each compare the current uptime with their own previous call through isWithin, then store the
 * new time. The round helpers draw into new ARGB_8888 bitmaps and leave the input untouched.
 */
package com.welronor.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import java.io.File;

public class CommonUtils {
    /** SystemClock.uptimeMillis() of the previous isFastClick and isBusy calls. */
    private static long lastClickTime;
    private static long lastBusyTime;

    public CommonUtils() {
    }

    public static boolean isChineseLanguage(Context context) {
        // Only the language part is compared, so zh_CN and zh_TW both give true.
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /** True when called again within 500 ms of the previous call. */
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        // Example: a previous tap at 10000 and this one at 10400 give 400 < 500, so true. The time
        // is stored even for a rejected tap, so taps 400 ms apart stay fast for as long as the run
        // lasts.
        boolean fast = isWithin(lastClickTime, now, 500);
        lastClickTime = now;
        return fast;
    }

    /** True when called again within 1000 ms of the previous call. */
    public static boolean isBusy() {
        long now = SystemClock.uptimeMillis();
        // Uses its own timestamp, so isFastClick calls never make isBusy return true.
        boolean busy = isWithin(lastBusyTime, now, 1000);
        lastBusyTime = now;
        return busy;
    }

    /**
     * Whether now is less than limit ms after last. 0 means no previous call; a clock that went
     * back (Robolectric restarts it for each test) also counts as none.
     */
    private static boolean isWithin(long last, long now, long limit) {
        // The first call sees last == 0 and gives false. With last 5000 and a 1000 ms limit, now
        // 5999 gives true and now 6000 gives false.
        return last != 0 && now >= last && now - last < limit;
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** The manifest versionName, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Eleven digits starting with 1. */
    public static boolean isPhoneNumber(String text) {
        // matches tests the whole string, so "10000000000" passes while twelve digits or a leading
        // "+" fail.
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isEmail(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** The name with every character removed that is not a letter, digit, space, '_' or '-'. */
    public static String filterName(String text) {
        // \p{L} and \p{N} are Unicode classes, so Chinese characters survive, and "Lamp#1 (hall)"
        // becomes "Lamp1 hall". A null text throws NullPointerException.
        return text.replaceAll("[^\\p{L}\\p{N} _-]", "");
    }

    /** Whether device names start with the product name (otherwise with "Bulb "). */
    public static boolean showProductName(Context context) {
        return true;
    }

    /**
     * Starts the system crop on uri with request code 2002; the result is written to
     * FileUtils.getPhotoDir() + "user_photo_temp.jpg".
     *
     * @param square crop to a 1:1 frame
     */
    public static void startPhotoCrop(Activity activity, Uri uri, boolean square) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Without square no aspect extras are sent, so the crop frame is free.
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("scale", true);
        // With return-data false the image does not come back in the result intent. The caller
        // reads the output file once request 2002 returns.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(FileUtils.getPhotoDir() + "user_photo_temp.jpg")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, 2002);
    }

    /** The bitmap scaled to the given width, keeping its proportions. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float width) {
        // width is a float, so the product is computed in float: a 400x300 bitmap scaled to width
        // 200 gives round(300*200/400) = 150.
        int height = Math.round(bitmap.getHeight() * width / bitmap.getWidth());
        // A very flat bitmap would round to 0 (1000x1 to width 100 gives round(0.1) = 0), which
        // createScaledBitmap rejects, so the height is kept at 1 or more.
        return Bitmap.createScaledBitmap(bitmap, Math.round(width), Math.max(height, 1), true);
    }

    /** The centred square of the bitmap, cut to a circle. */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is painted first; SRC_IN, set afterwards, lets the bitmap show only where the
        // circle is. Swapping these steps leaves the square uncut.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // For 300x200, size is 200, left 50 and top 0, so the source rect (50,0,250,200) maps onto
        // the 200x200 output. Odd margins round down.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
                new Rect(0, 0, size, size), paint);
        return output;
    }

    /** The bitmap with its corners rounded to the given radius in pixels. */
    public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Same order as toCircleBitmap: the rounded shape is drawn before SRC_IN is set, so the
        // pixels outside the corners stay transparent.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
