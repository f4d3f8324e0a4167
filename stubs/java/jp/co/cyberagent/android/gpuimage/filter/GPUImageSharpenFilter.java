// Stand-in for GPUImage's GPUImageSharpenFilter: sharpness -4..4 (0 = unchanged); each channel becomes
// centre * (1 + 4 * sharpness) - sharpness * (left + right + top + bottom), neighbours clamped at the edges.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness = 0f;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public int[] filterPixels(int[] argb, int width, int height) {
        int[] out = new int[argb.length];
        float[] sum = new float[3];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int[] around = {argb[y * width + Math.max(x - 1, 0)], argb[y * width + Math.min(x + 1, width - 1)],
                        argb[Math.max(y - 1, 0) * width + x], argb[Math.min(y + 1, height - 1) * width + x]};
                for (int ch = 0; ch < 3; ch++) {
                    int shift = 16 - 8 * ch;
                    float edges = 0;
                    for (int n : around) edges += (n >> shift) & 255;
                    sum[ch] = (((c >> shift) & 255) * (1 + 4 * sharpness) - sharpness * edges) / 255f;
                }
                // Alpha is kept from the centre pixel here, whereas the library's shader takes it
                // from the bottom neighbour.
                out[y * width + x] = pack(c >>> 24, sum[0], sum[1], sum[2]);
            }
        }
        return out;
    }
}
