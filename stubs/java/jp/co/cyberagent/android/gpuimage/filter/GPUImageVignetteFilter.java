// Stand-in for GPUImage's GPUImageVignetteFilter: blends towards the vignette colour with the distance from the
// centre (texture coordinates), smoothly from vignetteStart to vignetteEnd.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private final PointF center;
    private final float[] color;
    private float start;
    private final float end;

    public GPUImageVignetteFilter(PointF vignetteCenter, float[] vignetteColor, float vignetteStart, float vignetteEnd) {
        center = vignetteCenter;
        color = vignetteColor;
        start = vignetteStart;
        end = vignetteEnd;
    }

    public void setVignetteStart(float vignetteStart) {
        start = vignetteStart;
    }

    @Override
    void adjust(float[] rgb, float x, float y) {
        float d = (float) Math.hypot(x - center.x, y - center.y);
        float t = Math.max(0f, Math.min(1f, (d - start) / (end - start)));
        float percent = t * t * (3f - 2f * t); // smoothstep
        for (int i = 0; i < 3; i++) rgb[i] = mix(rgb[i], color[i], percent);
    }
}
