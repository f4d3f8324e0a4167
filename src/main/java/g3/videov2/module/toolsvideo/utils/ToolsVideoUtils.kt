/*
 * Groups stateless helpers in a companion object. The display checks read system-wide Resources
 * rather than an activity's. The resize helpers write layout params back so the change is applied,
 * and the media-scan helper moves its completion onto the main thread.
 */
package g3.videov2.module.toolsvideo.utils

import android.content.Context
import android.content.res.Resources
import android.media.MediaScannerConnection
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import java.util.Locale

class ToolsVideoUtils {
    companion object {
        /** Screens under 700 dp tall get the smaller ad layouts. */
        fun isSmallDevice(): Boolean = getDisplayMetrics().let { it.heightPixels / it.density < 700 }

        /**
         * Resources.getSystem() reports the whole screen and ignores any per-activity
         * configuration.
         */
        fun getDisplayMetrics(): DisplayMetrics = Resources.getSystem().displayMetrics

        fun resizeViewWidthByPixel(view: View?, width: Int) {
            // A null view, or one without layout params, is ignored.
            val params = view?.layoutParams ?: return
            params.width = width
            // Reassigning layoutParams requests a new layout; changing the fields alone would not.
            view.layoutParams = params
        }

        fun resizeViewByPixel(view: View?, width: Int, height: Int) {
            val params = view?.layoutParams ?: return
            // Height is set before delegating, so the one assignment in resizeViewWidthByPixel
            // applies both sides.
            params.height = height
            resizeViewWidthByPixel(view, width)
        }

        /** Adds the file to the media store; [onScanned] runs on the main thread once it is in. */
        fun scanFileMedia(context: Context, path: String, onScanned: () -> Unit) {
            MediaScannerConnection.scanFile(context, arrayOf(path), null) { _, _ ->
                Handler(Looper.getMainLooper()).post(onScanned)
            }
        }

        /**
         * For example, 16 dp on a screen with density 2 gives 32 px; spToPx also applies the
         * user's font scale.
         */
        fun dpToPx(dp: Float, context: Context): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

        fun spToPx(sp: Float, context: Context): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

        /** Seconds as "mm:ss": 125 gives "02:05". */
        fun convertDurationFormat(seconds: Int): String =
            String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
