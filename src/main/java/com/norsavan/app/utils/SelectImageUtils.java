/*
 * Helpers for avatar images: resolve a picked Uri to a file path, copy a file, decode a downscaled
 * bitmap and save a bitmap as JPEG.
 */
package com.norsavan.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像图片选择、压缩、保存
 */
public class SelectImageUtils {
    /**
     * The long-edge threshold that compressForScaleFromPath keeps the decoded image above.
     */
    private static final int MAX_SIZE = 480;

    /**
     * 相册返回的Uri对应的文件路径
     */
    public static String getImagePath(Context context, Uri uri) {
        // File Uris carry the path directly.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Other Uris are queried for the DATA column. The result is null when there is no cursor
        // or no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    public static void copyPic(String fromPath, String toPath) throws IOException {
        InputStream in = new FileInputStream(fromPath);
        OutputStream out = new FileOutputStream(toPath);
        try {
            // Copies 8 KB at a time until read returns -1. An existing file at toPath is
            // overwritten.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * 按比例缩小解码，长边不超过MAX_SIZE的两倍
     */
    public static Bitmap compressForScaleFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the dimensions into options; no pixel memory is allocated.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while the next halving would still leave the long edge at least
        // MAX_SIZE. For 4000×3000 the size goes 2, 4, 8 and stops because 4000/16 = 250, decoding
        // to about 500×375. A long edge under 960 decodes at full size.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static File saveFile(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        OutputStream out = new FileOutputStream(file);
        try {
            // JPEG at quality 80, replacing any file already at path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
        return file;
    }
}
