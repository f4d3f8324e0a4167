/*
 * Builds a white, scrollable list of the fonts the content server names and hides itself on a tap
 * outside the rows. A tap on a name downloads that font's zip into cacheDir, unzips it into the
 * download folder, hides the view and passes the folder path to the callback. A failed list or
 * download shows a toast and hides the view.
 */
package g3.version2.text.font

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import g3.videoeditor.R
import g3.videoeditor.database.APIFactory
import java.io.File
import org.json.JSONObject

/**
 * The online fonts over the preview: the content server's list (api/font/list.json); a tap downloads
 * that font's zip and unzips it under filesDir/INTERNAL_FONT_FOLDER_UNZIP/<name>, then closes and
 * hands on that folder. A tap beside the list closes it.
 */
class CustomTextLayoutFont(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun createView(onDownloaded: (String) -> Unit) {
        // Clears the earlier list so that calling this again does not stack a second one.
        removeAllViews()
        val layoutList = LinearLayout(context)
        layoutList.orientation = LinearLayout.VERTICAL
        layoutList.setBackgroundColor(Color.WHITE)
        addView(ScrollView(context).apply { addView(layoutList) }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Taps on a row go to that row's own listener. Only taps on the frame around the list
        // reach this one.
        setOnClickListener { visibility = GONE }
        val apiFactory = APIFactory(context)
        apiFactory.fetch("api/font/list.json", {
            val array = JSONObject(it).getJSONArray("listFont")
            // For example, {"listFont":[{"name":"Bold"}]} becomes ["Bold"].
            List(array.length()) { i -> array.getJSONObject(i).getString("name") }
        }) { listName ->
            if (listName == null) onFail()
            listName?.forEach { name ->
                val textView = TextView(context)
                textView.text = name
                textView.setTextColor(Color.BLACK)
                textView.setPadding(32, 24, 32, 24)
                textView.setOnClickListener { download(apiFactory.baseUrlApi, name, onDownloaded) }
                layoutList.addView(textView)
            }
        }
    }

    private fun download(baseUrl: String, name: String, onDownloaded: (String) -> Unit) {
        // A zip left in cacheDir from an earlier tap counts as already there, so it is unzipped
        // again without a download.
        val fileZip = File(context.cacheDir, "$name.zip")
        val folder = File(context.filesDir, "$INTERNAL_FONT_FOLDER_UNZIP/$name")
        // Used for both the new-download and already-there cases. It runs on the main thread.
        val onZip = {
            TextOnDownloadFile.unzip(fileZip, folder)
            visibility = GONE
            onDownloaded(folder.path)
        }
        TextOnDownloadFile.downloadFileFromServer(
            baseUrl + "api/font/$name.zip", context.cacheDir.path, name, ".zip", onZip, onZip, ::onFail
        )
    }

    private fun onFail() {
        Toast.makeText(context, R.string.text_font_download_fail, Toast.LENGTH_SHORT).show()
        visibility = GONE
    }

    companion object {
        /** Folder (in filesDir) of the downloaded fonts: <name>/<zip's folder>/<font file>. */
        const val INTERNAL_FONT_FOLDER_UNZIP = "FontTextStickerDownload"
    }
}
