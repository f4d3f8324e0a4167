// Stand-in for GPUImage's GPUImageWhiteBalanceFilter: temperature in kelvin (5000 = unchanged); lower is cooler,
// higher warmer, by mixing in an overlay with the library's warm colour.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private static final float[] WARM = {0.93f, 0.54f, 0f};
    private float amount = 0f;

    public void setTemperature(float temperature) {
        amount = (float) (temperature < 5000 ? 0.0004 * (temperature - 5000.0) : 0.00006 * (temperature - 5000.0));
    }

    @Override
    void adjust(float[] rgb, float x, float y) {
        for (int i = 0; i < 3; i++) rgb[i] = mix(rgb[i], overlay(rgb[i], WARM[i]), amount);
    }
}
