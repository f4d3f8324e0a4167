package g3.videoeditor.database

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import g3.version2.text.entities.ListDatumTemplate
import g3.version2.text.entities.TextStyle
import g3.videoeditor.R
import java.net.URL

/** Where the app's online content lives: one server, whose base URL is the setting content_server_url. */
class APIFactory(context: Context) {
    val baseUrlApi: String = context.getString(R.string.content_server_url)

    /** The maker's other apps (JSON), relative to [baseUrlApi]. */
    val linkTopApp = "api/top_apps.json"

    /** The exposure library's folders (api/exposure/list.json); the callback runs on the main thread. */
    fun getListLibraryExposure(onSuccess: (ExposureModel) -> Unit, onFail: () -> Unit) =
        fetch("api/exposure/list.json", { Gson().fromJson(it, ExposureModel::class.java) }) { model ->
            if (model?.list != null) onSuccess(model) else onFail()
        }

    /** File index (from 1) of an exposure folder. */
    fun getLinkExposure(folder: ListFolder, index: Int) = baseUrlApi + "api/exposure/${folder.nameFolder}/$index.png"

    /** The background library's folders (api/background/list.json); the callback runs on the main thread. */
    fun getLibraryBackground(onSuccess: (BackgroundModel) -> Unit, onFail: () -> Unit) =
        fetch("api/background/list.json", { Gson().fromJson(it, BackgroundModel::class.java) }) { model ->
            model?.linkFolder = baseUrlApi + "api/background/"
            if (model?.listFolder != null) onSuccess(model) else onFail()
        }

    /**
     * Reads [path] (under [baseUrlApi]) off the main thread, then hands what [parse] makes of it (null when
     * the read or the parse fails) to [onDone] on the main thread.
     */
    fun <T> fetch(path: String, parse: (String) -> T, onDone: (T?) -> Unit) {
        Thread {
            val result = try {
                parse(URL(baseUrlApi + path).readText())
            } catch (e: Exception) {
                null
            }
            Handler(Looper.getMainLooper()).post { onDone(result) }
        }.start()
    }

    companion object {
        /** Cover, JSON and texture of a text style's template (index from 1). */
        fun getLinkDownloadCoverTextStyle(textStyle: TextStyle, listDatumTemplate: ListDatumTemplate, index: Int) =
            getLinkTextStyle(textStyle, listDatumTemplate, index) + "cover.png"

        fun getLinkDownloadJsonTextStyle(textStyle: TextStyle, listDatumTemplate: ListDatumTemplate, index: Int) =
            getLinkTextStyle(textStyle, listDatumTemplate, index) + "style.json"

        fun getLinkDownloadTextureTextStyle(textStyle: TextStyle, listDatumTemplate: ListDatumTemplate, index: Int) =
            getLinkTextStyle(textStyle, listDatumTemplate, index) + "texture.png"

        private fun getLinkTextStyle(textStyle: TextStyle, listDatumTemplate: ListDatumTemplate, index: Int) =
            textStyle.linkFolder + "${listDatumTemplate.name}/$index/"

        /** File index (from 1) of a background folder. */
        fun getLinkDownloadLibraryBackground(model: BackgroundModel, folder: ListFolder, index: Int) =
            model.linkFolder + "${folder.nameFolder}/$index.png"
    }
}
