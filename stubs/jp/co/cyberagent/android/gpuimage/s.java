/*
 * Stand-in for the GPU image-filter library's gamma filter (a GPU renderer, not rebuilt here).
 * It keeps the gamma that a_2 applies in plain Java.
 */
package jp.co.cyberagent.android.gpuimage;

public class s extends j {

    float gamma = 1.0f;

    public void a(float gamma) {
        this.gamma = gamma;
    }
}
