/*
 * Stand-in for one of the GPU image-filter library's filters (a GPU renderer, not rebuilt here):
 * an empty shell with the setter the app calls.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSaturationFilter extends GPUImageFilter {

    /**
     * The value is dropped; the real filter sets a shader uniform.
     */
    public void setSaturation(float value) {
    }
}
