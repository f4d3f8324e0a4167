// Stand-in for GPUImage's GPUImageZoomBlurFilter: a radial blur towards the centre (0.5, 0.5); each pixel is the
// library's weighted sum of 9 samples along the line to the centre, spaced blurSize / 100 of that distance.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageZoomBlurFilter extends GPUImageFilter {
    private static final float[] WEIGHTS = {0.05f, 0.09f, 0.12f, 0.15f, 0.18f, 0.15f, 0.12f, 0.09f, 0.05f};
    private float blurSize = 1f;

    public float getBlurSize() {
        return blurSize;
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    public int[] filterPixels(int[] argb, int width, int height) {
        int[] out = new int[argb.length];
        float cx = width / 2f, cy = height / 2f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = (cx - x) * blurSize / 100f, dy = (cy - y) * blurSize / 100f;
                float a = 0, r = 0, g = 0, b = 0;
                for (int k = -4; k <= 4; k++) {
                    // Each sample is rounded to the nearest pixel, whereas the library's GL
                    // textures use linear filtering and blend neighbouring pixels.
                    int sx = Math.max(0, Math.min(width - 1, Math.round(x + k * dx)));
                    int sy = Math.max(0, Math.min(height - 1, Math.round(y + k * dy)));
                    int c = argb[sy * width + sx];
                    float w = WEIGHTS[k + 4];
                    a += (c >>> 24) * w;
                    r += ((c >> 16) & 255) * w;
                    g += ((c >> 8) & 255) * w;
                    b += (c & 255) * w;
                }
                out[y * width + x] = pack(Math.min(255, Math.round(a)), r / 255f, g / 255f, b / 255f);
            }
        }
        return out;
    }
}
