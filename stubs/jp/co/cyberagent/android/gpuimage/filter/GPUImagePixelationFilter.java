/*
 * Stand-in for the GPU image-filter library's pixelation filter (a GPU renderer, not rebuilt
 * here). It keeps the pixel size that GPUImage applies in plain Java.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImagePixelationFilter extends GPUImageFilter {

    private float pixel = 1.0f;

    public void setPixel(float pixel) {
        // The value is only stored; the real filter also sets its uniform.
        this.pixel = pixel;
    }

    public float getPixel() {
        return pixel;
    }
}
