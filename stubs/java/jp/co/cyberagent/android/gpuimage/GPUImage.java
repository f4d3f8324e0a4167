// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImage, which needs OpenGL ES (the host has none):
// the filter runs on the CPU over the image's pixels (see filter.GPUImageFilter).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Renders to a view in the library; with no view (and no GL here) there is nothing to draw. */
    public void requestRender() {
    }

    /** A new mutable bitmap: the image with the filter applied. */
    public Bitmap getBitmapWithFilterApplied() {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(filter.filterPixels(pixels, w, h), 0, w, 0, 0, w, h);
        return out;
    }
}
