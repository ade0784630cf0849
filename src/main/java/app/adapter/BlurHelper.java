/*
 * Shrinks a bitmap to a quarter in each direction, then runs a horizontal and a vertical box blur
 * twice over its pixel array. It returns the small blurred bitmap, so a caller that needs full
 * size must scale it up.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a quarter-size copy with two box-blur passes each way (close to a Gaussian blur).
 */
public class BlurHelper {
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        // Each side is at least 1, so a tiny source still gives a valid bitmap and a non-empty
        // array.
        int w = Math.max(1, source.getWidth() / 4);
        int h = Math.max(1, source.getHeight() / 4);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        // The radius shrinks by the same factor of 4: 25 becomes 6, and anything below 8 becomes
        // 1.
        int r = Math.max(1, radius / 4);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, w, h, r, true);
            pixels = boxBlur(pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // Averages each channel over the 2r+1 neighbours along a row or a column.
    private static int[] boxBlur(int[] in, int w, int h, int r, boolean rows) {
        int[] out = new int[in.length];
        int lines = rows ? h : w;
        int len = rows ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                // Near the edges the window is clipped and n counts only the pixels actually read,
                // so edge pixels average fewer neighbours instead of reading out of bounds.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    int p = in[rows ? line * w + k : k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                }
                // Integer division rounds each channel down.
                out[rows ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
        return out;
    }
}
