package g3.videoeditor.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import java.io.File
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppUtil {
    /** Maps 0..100 linearly onto min..max; with [clamp] a percentage outside 0..100 is held at the ends. */
    fun percentageToValueInRange(percent: Float, min: Float, max: Float, clamp: Boolean): Float {
        val p = if (clamp) percent.coerceIn(0f, 100f) else percent
        return min + (max - min) * p / 100f
    }

    /** Calls back with the view's size once it has been laid out. */
    fun getWidthHeightView(view: View, onSize: (width: Int, height: Int) -> Unit) {
        view.post { onSize(view.width, view.height) }
    }

    fun dpToPx(dp: Float, context: Context): Float = ToolsVideoUtils.dpToPx(dp, context)

    fun getWidthScreen(context: Context?): Int = (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    fun getHeightScreen(context: Context?): Int = (context?.resources ?: Resources.getSystem()).displayMetrics.heightPixels

    /** Whole seconds as "mm:ss", or "h:mm:ss" from one hour. */
    fun formatSeconds(seconds: Number): String {
        val total = seconds.toLong()
        return if (total >= 3600) String.format(Locale.US, "%d:%02d:%02d", total / 3600, total % 3600 / 60, total % 60)
        else String.format(Locale.US, "%02d:%02d", total / 60, total % 60)
    }

    fun getData_yyyy_MM_dd_hh_mm_ss(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault()).format(Date(time))

    /** May be called off the main thread. */
    fun toastSuccess(activity: Activity) {
        activity.runOnUiThread { Toast.makeText(activity, R.string.toast_success, Toast.LENGTH_SHORT).show() }
    }

    /** A path inside a template folder. */
    fun getFullPath(folder: String, path: String): String = File(folder, path).absolutePath

    /** Opens a mail app addressed to [email], the subject naming the app and [packageName]. */
    fun feedBack(activity: Activity, email: String, packageName: String, text: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject, activity.getString(R.string.app_name), packageName))
            .putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    fun shareFacebook(activity: Activity, path: String) = shareFile(activity, path, "com.facebook.katana")

    fun shareInstagram(activity: Activity, path: String) = shareFile(activity, path, "com.instagram.android")

    fun shareTwitter(activity: Activity, path: String) = shareFile(activity, path, "com.twitter.android")

    fun shareFbMessages(activity: Activity, path: String) = shareFile(activity, path, "com.facebook.orca")

    fun sharePinterest(activity: Activity, path: String) = shareFile(activity, path, "com.pinterest")

    /** Shares the file at [path] through any app the user picks, or, with no path, the app's store link. */
    fun shareMore(activity: Activity, path: String? = null) {
        if (path != null) return shareFile(activity, path, null)
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.packageName)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_with)))
    }

    /** Sends the file to [targetPackage] when that app is installed, else through the chooser. */
    private fun shareFile(activity: Activity, path: String, targetPackage: String?) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(path))
        val intent = Intent(Intent.ACTION_SEND).setType(URLConnection.guessContentTypeFromName(path) ?: "*/*")
            .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (targetPackage != null && activity.packageManager.getLaunchIntentForPackage(targetPackage) != null) {
            activity.startActivity(intent.setPackage(targetPackage))
        } else {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_with)))
        }
    }
}
