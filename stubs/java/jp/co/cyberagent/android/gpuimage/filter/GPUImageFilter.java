// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter (OpenGL ES is missing on the
// host): filters work on the CPU over ARGB pixels, with the same parameter meanings as the library's shaders;
// this base filter is the identity. Like the GPU's 8-bit framebuffers, each filter's output is clamped to 0..255.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {
    public GPUImageFilter() {
    }

    /** The stand-in's CPU pass: a new array with the filtered pixels (ARGB, row by row). */
    public int[] filterPixels(int[] argb, int width, int height) {
        int[] out = new int[argb.length];
        float[] rgb = new float[3];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x, c = argb[i];
                rgb[0] = ((c >> 16) & 255) / 255f;
                rgb[1] = ((c >> 8) & 255) / 255f;
                rgb[2] = (c & 255) / 255f;
                adjust(rgb, (x + 0.5f) / width, (y + 0.5f) / height);
                out[i] = pack(c >>> 24, rgb[0], rgb[1], rgb[2]);
            }
        }
        return out;
    }

    /** Changes one pixel's colour (channels 0..1) in place; x and y are its texture coordinates (0..1). */
    void adjust(float[] rgb, float x, float y) {
    }

    static int pack(int alpha, float r, float g, float b) {
        return alpha << 24 | to8(r) << 16 | to8(g) << 8 | to8(b);
    }

    private static int to8(float v) {
        return v > 0 ? (v < 1 ? Math.round(v * 255) : 255) : 0;
    }

    /** The shaders' overlay blend of base with blend, per channel. */
    static float overlay(float base, float blend) {
        return base < 0.5f ? 2f * base * blend : 1f - 2f * (1f - base) * (1f - blend);
    }

    static float mix(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
