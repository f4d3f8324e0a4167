// Stand-in for GPUImage's GPUImageBrightnessFilter: adds brightness (-1..1, 0 = unchanged) to each channel.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness = 0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    void adjust(float[] rgb, float x, float y) {
        for (int i = 0; i < 3; i++) rgb[i] += brightness;
    }
}
