// Stand-in for GPUImage's GPUImageHighlightShadowFilter: shadows 0..1 (0 = unchanged) lightens the dark parts,
// highlights 0..1 (1 = unchanged) darkens the light parts, with the library's luminance curves.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private float shadows = 0f;
    private float highlights = 1f;

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    @Override
    void adjust(float[] rgb, float x, float y) {
        double lum = 0.3 * (rgb[0] + rgb[1] + rgb[2]);
        // A pixel with zero luminance is left unchanged here, whereas the library's shader divides
        // by that zero luminance.
        if (lum <= 0) return;
        double shadow = Math.pow(lum, 1.0 / (shadows + 1.0)) - 0.76 * Math.pow(lum, 2.0 / (shadows + 1.0)) - lum;
        double highlight = 1.0 - (Math.pow(1.0 - lum, 1.0 / (2.0 - highlights))
                - 0.8 * Math.pow(1.0 - lum, 2.0 / (2.0 - highlights))) - lum;
        double scale = (lum + Math.max(0, Math.min(1, shadow)) + Math.max(-1, Math.min(0, highlight))) / lum;
        for (int i = 0; i < 3; i++) rgb[i] *= (float) scale;
    }
}
