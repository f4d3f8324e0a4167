// Stand-in for GPUImage's GPUImageMonochromeFilter: overlays the grey image with a sepia colour and mixes the
// result with the original by intensity (0 = unchanged, 1 = fully monochrome).
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageMonochromeFilter extends GPUImageFilter {
    private static final float[] COLOR = {0.6f, 0.45f, 0.3f};
    private float intensity = 1f;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    void adjust(float[] rgb, float x, float y) {
        float lum = 0.2125f * rgb[0] + 0.7154f * rgb[1] + 0.0721f * rgb[2];
        for (int i = 0; i < 3; i++) rgb[i] = mix(rgb[i], overlay(lum, COLOR[i]), intensity);
    }
}
