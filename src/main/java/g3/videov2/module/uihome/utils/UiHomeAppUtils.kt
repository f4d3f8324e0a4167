/*
 * Helpers for the home module. Screen size, full screen, view resizing and dp conversion are
 * passed on to the shared utilities, while media duration and the not-installed filter are worked
 * out here.
 */
package g3.videov2.module.uihome.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.util.DisplayMetrics
import android.view.View
import g3.videov2.module.uihome.entities.TopAppDataModel
import g3.videoeditor.util.AppUtil
import g3.videoeditor.util.UtilActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import java.io.File

class UiHomeAppUtils {
    val displayMetrics: DisplayMetrics get() = ToolsVideoUtils.getDisplayMetrics()

    fun requestFullScreen(activity: Activity) = UtilActivity.requestFullScreen(activity)

    fun getScreenWidth(context: Context): Int = AppUtil.getWidthScreen(context)

    fun getScreenHeight(context: Context): Int = AppUtil.getHeightScreen(context)

    fun resizeViewWidthByPixel(view: View?, width: Int) = ToolsVideoUtils.resizeViewWidthByPixel(view, width)

    fun dpToPx(dp: Float, context: Context): Float = ToolsVideoUtils.dpToPx(dp, context)

    /** Duration in milliseconds, 0 when it can't be read. */
    fun getMediaDuration(@Suppress("UNUSED_PARAMETER") activity: Activity, file: File): Long = getMusicDuration(file.path)

    /** Duration in milliseconds, 0 when it can't be read. */
    fun getMusicDuration(path: String): Long {
        // A new retriever is made per call and released in finally, whether reading succeeds or
        // not.
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            // The duration metadata is text in ms, so "12345" gives 12345; missing or non-numeric
            // text gives 0.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: RuntimeException) {
            // setDataSource throws IllegalArgumentException for a bad path, which is a
            // RuntimeException, so that case also ends as 0.
            0L
        } finally {
            retriever.release()
        }
    }

    /** The apps of [list] that this device does not have. */
    fun getAppNotInstalled(context: Context, list: ArrayList<TopAppDataModel>) = ArrayList(list.filter {
        try {
            // If the package is found it is installed, and the app is dropped;
            // NameNotFoundException keeps it.
            context.packageManager.getPackageInfo(it.topAppPackageName, 0)
            false
        } catch (e: PackageManager.NameNotFoundException) {
            true
        }
    })
}
