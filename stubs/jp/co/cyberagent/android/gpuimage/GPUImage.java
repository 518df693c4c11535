/*
 * Stand-in for the GPU image-filter library's image holder (a GPU renderer, not rebuilt here).
 * It applies the pixel size of a GPUImagePixelationFilter in plain Java; other filter types hand
 * the bitmap back unchanged.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

public class GPUImage {

    private GPUImageFilter filter;
    private Bitmap bitmap;

    /**
     * The context is unused; the real constructor throws when OpenGL ES 2.0 is missing.
     */
    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The bitmap with the filter applied: each square of pixel size takes its corner's colour. */
    public Bitmap getBitmapWithFilterApplied() {
        if (bitmap == null || !(filter instanceof GPUImagePixelationFilter)) {
            // This returns the same object, whereas the real library renders a new bitmap.
            return bitmap;
        }
        float size = Math.max(1.0f, ((GPUImagePixelationFilter) filter).getPixel());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] blocks = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int cornerY = (int) (size * (int) (y / size));
            for (int x = 0; x < width; x++) {
                blocks[y * width + x] = pixels[cornerY * width + (int) (size * (int) (x / size))];
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(blocks, 0, width, 0, 0, width, height);
        return result;
    }
}
