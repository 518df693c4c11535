/*
 * Stand-in for one of the GPU image-filter library's filters (a GPU renderer, not rebuilt here):
 * an empty shell with the setters the app calls.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {

    /**
     * Both setters drop their value; the real filter sets uniforms.
     */
    public void setShadows(float value) {
    }

    public void setHighlights(float value) {
    }
}
