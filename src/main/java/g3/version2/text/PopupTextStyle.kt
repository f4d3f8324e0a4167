/*
 * Fetches the content server's list of style folders and shows all of their templates in one
 * horizontal row. A tap on a template checks that the current photo has a text sticker and that
 * the device is online. It then downloads style.json, and only after that texture.png, into a
 * folder for that template. When both are in place, it points the sticker's pathStyle at the
 * folder, reloads the style and redraws the photo. A file already on disk counts as downloaded, so
 * picking the same template again downloads nothing.
 */
package g3.version2.text

import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import g3.version2.BaseUI
import g3.version2.text.adapter.TextTemplateAdapter
import g3.version2.text.entities.ListDatumTemplate
import g3.version2.text.entities.TextStyle
import g3.version2.text.font.TextOnDownloadFile
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.database.APIFactory
import java.io.File
import lib.mylibutils.UtilLibKotlin

/**
 * The text styles panel: the content server's style folders one after another. A pick downloads the
 * template's style.json and texture.png into filesDir/TextStyle/<name>/<n>/ and puts that style on
 * the current photo's text.
 */
class PopupTextStyle(mainEditorActivity: MainEditorActivity, layoutParent: FrameLayout, idTitle: Int, idLayout: Int) :
    BaseUI(mainEditorActivity, layoutParent, idTitle, idLayout) {

    override fun onCreate() {
        btnApplyForAll.visibility = View.INVISIBLE
        val recyclerView = layout.findViewById<RecyclerView>(R.id.recyclerViewEditor)
        recyclerView.layoutManager = LinearLayoutManager(mainEditorActivity, RecyclerView.HORIZONTAL, false)
        val apiFactory = APIFactory(mainEditorActivity)
        // A null list, from a null answer or one without listDatumTemplate, shows the no-internet
        // toast and leaves the row empty.
        apiFactory.fetch("api/text_style/list.json", { Gson().fromJson(it, TextStyle::class.java) }) { textStyle ->
            val list = textStyle?.listDatumTemplate ?: return@fetch toast(R.string.general_util_no_internet)
            // This is set before any adapter receives textStyle.
            textStyle.linkFolder = apiFactory.baseUrlApi + "api/text_style/"
            val size = mainEditorActivity.resources.getDimensionPixelSize(R.dimen.transition_item_size)
            // There is one TextTemplateAdapter per folder, in list order. The adapter's position
            // counts from 0 and the template number counts from 1, so position 2 is template 3.
            recyclerView.adapter = ConcatAdapter(list.map { listDatumTemplate ->
                TextTemplateAdapter(mainEditorActivity, textStyle, listDatumTemplate, size, size) { linkJson, linkTexture, position ->
                    onItemClick(listDatumTemplate, position + 1, linkJson, linkTexture)
                }
            })
        }
    }

    private fun toast(idText: Int) = Toast.makeText(mainEditorActivity, idText, Toast.LENGTH_SHORT).show()

    private fun onItemClick(listDatumTemplate: ListDatumTemplate, index: Int, linkJson: String, linkTexture: String) {
        val controllerPhotos = mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos ?: return
        val itemPhoto = controllerPhotos.itemPhotoCurrent ?: return
        // With no text sticker on the photo there is nothing to style, so the tap does nothing.
        val itemTextSticker = itemPhoto.itemTextSticker ?: return
        if (!UtilLibKotlin.isConnectedToNetwork(mainEditorActivity)) return toast(R.string.general_util_no_internet)
        // For example, folder "neon" and template 3 give filesDir/TextStyle/neon/3. mkdirs creates
        // it so the downloads have a place to land.
        val folder = File(mainEditorActivity.filesDir, "TextStyle/${listDatumTemplate.name}/$index").apply { mkdirs() }
        val onFail = { toast(R.string.text_font_download_fail) }
        // Runs on the main thread, because downloadFileFromServer posts every callback there.
        val onStyle = {
            itemTextSticker.itemStickerData.pathStyle = folder.path
            itemTextSticker.loadStyle()
            itemPhoto.drawBitmapInputToBitmapDraw()
            controllerPhotos.refreshDraw()
        }
        // texture.png is fetched only once style.json is present, whether just downloaded or
        // already there. Its success and already-there cases both apply the style.
        val onJson = { TextOnDownloadFile.downloadFileFromServer(linkTexture, folder.path, "texture", ".png", onStyle, onStyle, onFail) }
        TextOnDownloadFile.downloadFileFromServer(linkJson, folder.path, "style", ".json", onJson, onJson, onFail)
    }
}
