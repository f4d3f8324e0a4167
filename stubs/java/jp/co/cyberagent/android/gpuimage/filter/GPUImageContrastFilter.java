// Stand-in for GPUImage's GPUImageContrastFilter: scales each channel's distance from mid-grey by contrast
// (0..4, 1 = unchanged).
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast = 1.2f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    void adjust(float[] rgb, float x, float y) {
        for (int i = 0; i < 3; i++) rgb[i] = (rgb[i] - 0.5f) * contrast + 0.5f;
    }
}
