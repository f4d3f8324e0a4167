// Stand-in for GPUImage's GPUImageHueFilter: turns the hue by hue degrees (in YIQ space, the library's direction).
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageHueFilter extends GPUImageFilter {
    private double cos, sin;

    public GPUImageHueFilter(float hue) {
        setHue(hue);
    }

    public void setHue(float hue) {
        double adjust = Math.toRadians(hue % 360.0f);
        cos = Math.cos(adjust);
        sin = Math.sin(adjust);
    }

    @Override
    void adjust(float[] rgb, float x, float y) {
        float r = rgb[0], g = rgb[1], b = rgb[2];
        double yp = 0.299 * r + 0.587 * g + 0.114 * b;
        double i = 0.595716 * r - 0.274453 * g - 0.321263 * b;
        double q = 0.211456 * r - 0.522591 * g + 0.31135 * b;
        double i2 = i * cos + q * sin, q2 = q * cos - i * sin; // hue angle minus the adjustment
        rgb[0] = (float) (yp + 0.9563 * i2 + 0.6210 * q2);
        rgb[1] = (float) (yp - 0.2721 * i2 - 0.6474 * q2);
        rgb[2] = (float) (yp - 1.1070 * i2 + 1.7046 * q2);
    }
}
