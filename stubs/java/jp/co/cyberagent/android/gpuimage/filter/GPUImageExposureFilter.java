// Stand-in for GPUImage's GPUImageExposureFilter: multiplies each channel by 2^exposure (-10..10, 0 = unchanged).
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float factor = 2f;

    public void setExposure(float exposure) {
        factor = (float) Math.pow(2.0, exposure);
    }

    @Override
    void adjust(float[] rgb, float x, float y) {
        for (int i = 0; i < 3; i++) rgb[i] *= factor;
    }
}
