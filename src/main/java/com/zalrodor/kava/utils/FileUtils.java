package com.zalrodor.kava.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.zalrodor.kava.KavaApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The app's image files: all live in one root folder, the app's external files folder (its
 * internal one when there is no external storage).
 */
public class FileUtils {

    public static File getRootDirectory() {
        File directory = KavaApp.context.getExternalFilesDir(null);
        return directory != null ? directory : KavaApp.context.getFilesDir();
    }

    /**
     * The file in the root folder that a downloaded profile picture is saved to and read from.
     */
    public static String getAppRootPath() {
        return new File(getRootDirectory(), "downloadedProfileImage.jpg").getAbsolutePath();
    }

    /**
     * Downloads the image at url into the file at path.
     */
    public static void saveImage(String url, String path) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            copy(in, new File(path));
        } finally {
            in.close();
        }
    }

    /**
     * For example "/a/profileImage.jpg" gives "profileImage.jpg".
     */
    public static String getResourceName(String path) {
        return new File(path).getName();
    }

    /**
     * For example "/a/profileImage.jpg" gives "profileImage".
     */
    public static String getResourceNameNoExt(String path) {
        String name = getResourceName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /**
     * Saves the signed-in user's profile image and returns its path.
     */
    public static String downloadRProfileImageData(InputStream in) throws IOException {
        return downloadImageData(in, "userProfileImg");
    }

    /**
     * Saves image bytes as name + ".jpg" in the root folder and returns its path.
     */
    public static String downloadImageData(InputStream in, String name) throws IOException {
        File file = new File(getRootDirectory(), name + ".jpg");
        copy(in, file);
        return file.getAbsolutePath();
    }

    /**
     * Turns the bitmap upright by its EXIF orientation; other orientations return it unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotated;
    }

    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
    }
}
