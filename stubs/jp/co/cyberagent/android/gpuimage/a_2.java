/*
 * Stand-in for the GPU image-filter library's image holder (a GPU renderer, not rebuilt here).
 * It applies the gamma of an s filter in plain Java; other filter types hand the bitmap back
 * unchanged.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class a_2 {

    private j filter;
    private Bitmap bitmap;

    public a_2(Context context) {
    }

    public void a(j filter) {
        this.filter = filter;
    }

    public void a(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The bitmap with the filter applied. */
    public Bitmap b() {
        if (bitmap == null || !(filter instanceof s)) {
            return bitmap;
        }
        float gamma = ((s) filter).gamma;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int k = 0; k < pixels.length; k++) {
            int p = pixels[k];
            pixels[k] = Color.argb(Color.alpha(p), gamma(Color.red(p), gamma),
                    gamma(Color.green(p), gamma), gamma(Color.blue(p), gamma));
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int gamma(int channel, float gamma) {
        return Math.round((float) (255 * Math.pow(channel / 255.0, gamma)));
    }
}
