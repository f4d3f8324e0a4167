// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup: applies its filters in order.
package jp.co.cyberagent.android.gpuimage.filter;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        // A copy, and a null list throws here; GPUImage keeps the caller's list and treats null as
        // empty.
        this.filters = new ArrayList<>(filters);
    }

    @Override
    public int[] filterPixels(int[] argb, int width, int height) {
        for (GPUImageFilter f : filters) argb = f.filterPixels(argb, width, height);
        return argb;
    }
}
