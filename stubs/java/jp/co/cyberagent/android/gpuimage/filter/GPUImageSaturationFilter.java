// Stand-in for GPUImage's GPUImageSaturationFilter: mixes the grey (luminance) with the colour by saturation
// (0 = grey, 1 = unchanged, 2 = doubled).
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation = 1f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    void adjust(float[] rgb, float x, float y) {
        float lum = 0.2125f * rgb[0] + 0.7154f * rgb[1] + 0.0721f * rgb[2];
        for (int i = 0; i < 3; i++) rgb[i] = mix(lum, rgb[i], saturation);
    }
}
