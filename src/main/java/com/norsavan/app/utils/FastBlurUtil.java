/*
 * Blurs a bitmap with a box filter, run once along rows and once along columns. doBlur copies the
 * pixels into an array and runs blurRows twice, then writes the pixels back. blurRows writes its
 * output transposed, so the second pass, with width and height swapped, blurs the original columns
 * and restores the original layout.
 */
package com.norsavan.app.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊：横向、纵向各做一次盒式模糊
 */
public class FastBlurUtil {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // The input is blurred in place only if the caller allows reuse and the bitmap is mutable.
        // Otherwise a mutable ARGB_8888 copy is blurred and returned.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            // A radius below 1 returns the bitmap, possibly a copy, without blurring it.
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        blurRows(pix, tmp, w, h, radius);
        // tmp holds the transposed image, h wide and w tall, so this pass runs along the original
        // columns and writes back into w×h order.
        blurRows(tmp, pix, h, w, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 对src（宽w、高h）的每一行求滑动平均，转置后写入dst，两次调用即完成两个方向
     */
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        // The window covers 2r+1 pixels, so r = 1 averages 3.
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                // clamp repeats the edge pixel for window positions outside the row.
                add(sum, src[row + clamp(i, w)], 1);
            }
            for (int x = 0; x < w; x++) {
                // Each channel is averaged with integer division: red values 30, 60 and 90 in a
                // window of 3 give 60. A sum is at most 255 × div, so each quotient fits in 8
                // bits.
                dst[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                // Slides the window by dropping pixel x−r and adding pixel x+r+1, so sum matches
                // the window for the next x.
                add(sum, src[row + clamp(x - r, w)], -1);
                add(sum, src[row + clamp(x + r + 1, w)], 1);
            }
        }
    }

    private static void add(int[] sum, int p, int sign) {
        // The unsigned shift keeps alpha in 0..255 instead of sign-extending its top bit.
        sum[0] += sign * (p >>> 24);
        sum[1] += sign * ((p >> 16) & 0xff);
        sum[2] += sign * ((p >> 8) & 0xff);
        sum[3] += sign * (p & 0xff);
    }

    private static int clamp(int i, int size) {
        return Math.min(Math.max(i, 0), size - 1);
    }
}
