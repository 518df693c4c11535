/*
 * Stand-in for the GPU image-filter library's filter base (a GPU renderer, not rebuilt here).
 */
package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Has no shaders or methods, unlike the real base class.
 */
public class GPUImageFilter {
}
