package g3.version2.photos.transition

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dinuscxj.progressbar.CircleProgressBar
import com.google.gson.JsonParser
import g3.version2.BaseUI
import g3.version2.WidthHeight
import g3.version2.photos.ItemPhoto
import g3.version2.photos.transition.adapter.TitleTransitionAdapter
import g3.version2.photos.transition.adapter.TransitionDataAdapter
import g3.version2.photos.transition.enum_.TypeTransitionSever
import g3.version2.photos.transition.objectdata.BaseObjectDataTransition
import g3.version2.photos.transition.objectdata.ServerTransition
import g3.version2.photos.transition.objectdata.camera.BottomLeft
import g3.version2.photos.transition.objectdata.camera.BottomRight
import g3.version2.photos.transition.objectdata.camera.PullIn
import g3.version2.photos.transition.objectdata.camera.PullOut
import g3.version2.photos.transition.objectdata.camera.TopLeft
import g3.version2.photos.transition.objectdata.camera.TopRight
import g3.version2.text.font.TextOnDownloadFile
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.database.APIFactory
import g3.videoeditor.myinterface.OnItemClickSticker
import java.io.File

/**
 * The transitions panel: category titles over the list ("none", the camera transitions, then the
 * server's from the content server). A pick is saved on the current photo, drawn from it to the next
 * photo, and played in the preview.
 */
class EditorTransition(mainEditorActivity: MainEditorActivity, layoutParent: FrameLayout, idTitle: Int, idLayout: Int) :
    BaseUI(mainEditorActivity, layoutParent, idTitle, idLayout) {
    private val listData = arrayListOf(ItemDataTransition("", TypeTransition.CAMERA, "", 0, 0))
    private val titleTransitionAdapter = TitleTransitionAdapter(mainEditorActivity)
    private lateinit var transitionDataAdapter: TransitionDataAdapter
    private val linkFolder = mainEditorActivity.getString(R.string.content_server_url) + "api/transition/"

    /** The server transition picked but not downloaded yet: its row's progress bar starts the download. */
    private var modelDownload: ItemDataTransition? = null

    override fun onCreate() {
        mPathFolderExtract = File(mainEditorActivity.filesDir, FOLDER_EXTRACT).path
        LIST_CAMERA.keys.mapIndexedTo(listData) { i, name ->
            ItemDataTransition(name, TypeTransition.CAMERA, "$linkFolder$name/cover.gif", 0, i + 1)
        }
        val size = mainEditorActivity.resources.getDimensionPixelSize(R.dimen.transition_item_size)
        transitionDataAdapter = TransitionDataAdapter(listData, mainEditorActivity, WidthHeight(size, size), { _, model ->
            onItemClick(model)
        }, ::download)
        val recyclerView = layout.findViewById<RecyclerView>(R.id.recyclerViewTransition)
        recyclerView.adapter = transitionDataAdapter
        titleTransitionAdapter.listTitle = arrayListOf(
            mainEditorActivity.getString(R.string.transition_camera), mainEditorActivity.getString(R.string.transition_server)
        )
        titleTransitionAdapter.onItemClick = object : OnItemClickSticker {
            override fun OnItemClick(position: Int) {
                (recyclerView.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(maxOf(0, listData.indexOfFirst { it.indexCate == position }), 0)
            }
        }
        layout.findViewById<RecyclerView>(R.id.recyclerViewTitleTransition).adapter = titleTransitionAdapter
        transitionDataAdapter.onIndexCateChange = { titleTransitionAdapter.setIndexSelected1(it.indexCate) }
        APIFactory(mainEditorActivity).fetch("api/transition/list.json", {
            JsonParser.parseString(it).asJsonObject["listTransition"].asJsonArray.map { item -> item.asJsonObject["name"].asString }
        }) {
            val listName = it.orEmpty()
            listName.mapIndexedTo(listData) { i, name ->
                ItemDataTransition(name, TypeTransition.SEVER(TypeTransitionSever.SEVER), "$linkFolder$name/cover.gif", 1, i + 1)
            }
            transitionDataAdapter.notifyItemRangeInserted(listData.size - listName.size, listName.size)
        }
    }

    /** Marks the current photo's transition. */
    override fun show() {
        super.show()
        val name = controllerPhotos()?.itemPhotoCurrent?.itemPhotoData?.transition ?: return
        transitionDataAdapter.setIndexSelected1(maxOf(0, listData.indexOfFirst { it.pathTransition == name }))
    }

    private fun controllerPhotos() = mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos

    /** A pick goes on the current photo; a server transition not extracted yet is downloaded first. */
    private fun onItemClick(model: ItemDataTransition) {
        if (model.typeTransition != TypeTransition.CAMERA && !File(mPathFolderExtract, model.pathTransition).exists()) {
            modelDownload = model
            return
        }
        val controllerPhotos = controllerPhotos() ?: return
        val itemPhoto = controllerPhotos.itemPhotoCurrent ?: return
        itemPhoto.itemPhotoData?.transition = model.pathTransition
        controllerPhotos.refreshDraw()
        val next = controllerPhotos.listItemPhoto.getOrNull(controllerPhotos.listItemPhoto.indexOf(itemPhoto) + 1) ?: return
        play(itemPhoto, next)
    }

    /** Plays the transition from [itemPhoto] to [next] in the preview, over [durationOf] it. */
    private fun play(itemPhoto: ItemPhoto, next: ItemPhoto) {
        val frame = start(itemPhoto, itemPhoto.bitmapDraw!!, next.bitmapDraw!!)
        // with none: no frame to play, the photo shows at once
        mainEditorActivity.customViewMain?.play(if (frame == null) 0 else durationOf(itemPhoto).toLong()) { frame!!(it) }
    }

    /**
     * Downloads the zip of the server transition picked last (its percent on the row's [progressBar]),
     * extracts it into its folder and, if its row is still the chosen one, puts it on the photo.
     */
    private fun download(progressBar: CircleProgressBar) {
        val model = modelDownload ?: return
        modelDownload = null
        val fileZip = File(mainEditorActivity.cacheDir, "Transition_${model.nameEn}.zip")
        val onZip = {
            TextOnDownloadFile.unzip(fileZip, File(mPathFolderExtract, model.pathTransition))
            val position = listData.indexOf(model)
            transitionDataAdapter.notifyItemChanged(position)
            if (transitionDataAdapter.indexSelected1 == position) onItemClick(model)
        }
        TextOnDownloadFile.downloadFileFromServer(
            linkFolder + "${model.nameEn}/${model.nameEn}.zip", fileZip.parent!!, fileZip.nameWithoutExtension, ".zip", onZip, onZip,
            { Toast.makeText(mainEditorActivity, R.string.transition_not_downloaded, Toast.LENGTH_SHORT).show() }
        ) { progressBar.progress = it }
    }

    companion object {
        /** Where server transitions are extracted, one folder <nameEn>/<indexItem> each. */
        var mPathFolderExtract = ""

        /** Folder (in filesDir) that [mPathFolderExtract] names. */
        private const val FOLDER_EXTRACT = "Transition"

        /** Length of a transition (ms), at most half its photo's time. */
        const val DURATION = 1000

        val LIST_CAMERA = linkedMapOf<String, () -> BaseObjectDataTransition>(
            "BottomLeft" to ::BottomLeft, "BottomRight" to ::BottomRight, "TopLeft" to ::TopLeft,
            "TopRight" to ::TopRight, "PullIn" to ::PullIn, "PullOut" to ::PullOut
        )

        fun durationOf(itemPhoto: ItemPhoto) = minOf(DURATION, itemPhoto.itemPhotoData!!.duration / 2)

        /**
         * Sets up [itemPhoto]'s transition from the frame [bitmapFirst] to [bitmapSecond] (same size);
         * the result draws the moment (0..1) into one bitmap and returns it. Null with no transition.
         */
        fun start(itemPhoto: ItemPhoto, bitmapFirst: Bitmap, bitmapSecond: Bitmap): ((Float) -> Bitmap)? {
            val name = itemPhoto.itemPhotoData?.transition.orEmpty()
            val folderServer = File(itemPhoto.mainEditorActivity.filesDir, "$FOLDER_EXTRACT/$name")
            val transition = LIST_CAMERA[name]?.invoke()
                ?: (if (name.contains('/') && folderServer.isDirectory) ServerTransition(folderServer) else return null)
            val bitmap = Bitmap.createBitmap(bitmapFirst.width, bitmapFirst.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            transition.init(itemPhoto, name, bitmapFirst, bitmapSecond, canvas, false)
            return { progress -> transition.drawFrame(canvas, progress, bitmapFirst, bitmapSecond); bitmap }
        }

        /**
         * Writes the frames of [itemPhoto]'s transition to [next] at [fps] as PNGs in [folder], from
         * [bitmapFirst] (its frame at the video size); returns their ffmpeg input pattern, or null.
         */
        fun writeFrames(itemPhoto: ItemPhoto, next: ItemPhoto?, bitmapFirst: Bitmap, folder: File, index: Int, fps: Int): String? {
            next ?: return null
            val bitmapSecond = Bitmap.createBitmap(bitmapFirst.width, bitmapFirst.height, Bitmap.Config.ARGB_8888)
            next.drawFrame(Canvas(bitmapSecond))
            val frame = start(itemPhoto, bitmapFirst, bitmapSecond) ?: return null
            val count = durationOf(itemPhoto) * fps / 1000
            return MainEditorActivity.writeFrames(folder, "t$index", count) { frame((it + 1f) / (count + 1)) }
        }
    }
}
