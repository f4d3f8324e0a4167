/*
 * Each filter pairs a display name with a factory. Because makeFilter is a lambda, every call
 * builds a new GPUImage filter instance, and NONE yields null, meaning no filter.
 */
package g3.version2.filter

import android.graphics.PointF
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter

/** The filters of the filter list, in its order (row 0 "None"): the name shown and the GPUImage filter applied. */
enum class TypeFilter(val nameFilter: String, val makeFilter: () -> GPUImageFilter?) {
    NONE("None", { null }),
    MONO("Mono", { GPUImageMonochromeFilter() }),
    /**
     * WARM and COOL differ only in the white-balance temperature: 7000 against 4000.
     */
    WARM("Warm", { GPUImageWhiteBalanceFilter().apply { setTemperature(7000f) } }),
    COOL("Cool", { GPUImageWhiteBalanceFilter().apply { setTemperature(4000f) } }),
    VIVID("Vivid", { GPUImageSaturationFilter().apply { setSaturation(1.6f) } }),
    /**
     * Turns the image grey, then darkens its edges with a black vignette centred at (0.5, 0.5)
     * that runs from 0.3 to 0.75.
     */
    OLD_FILM("Old Film", {
        GPUImageFilterGroup(
            listOf(GPUImageMonochromeFilter(), GPUImageVignetteFilter(PointF(0.5f, 0.5f), floatArrayOf(0f, 0f, 0f), 0.3f, 0.75f))
        )
    }),
}
