/*
 * Hosts the photo editor. onCreate builds the project's VideoData from a saved project, a template
 * or a list of photo paths. It hands those photos to one ControllerPhotos, which the preview view
 * and the timeline share, and wires each toolbar button to a lazily built panel or a launcher.
 * Edits end in onProjectChanged, which copies the controller's photos back into videoData and
 * saves them under keyProject. Export writes PNG frames into the cache and joins them with FFmpeg
 * on a worker thread.
 */
package g3.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.orhanobut.hawk.Hawk
import g3.module.pickimage.activity.PickImageActivity
import g3.module.pickimage.entities.ListTemplateModel
import g3.version2.WidthHeight
import g3.version2.editor.PopupEditorAdjust
import g3.version2.editor.PopupEditorCropInsideCenter
import g3.version2.editor.PopupEditorDraw
import g3.version2.editor.PopupEditorFilter
import g3.version2.editor.PopupEditorMask
import g3.version2.editor.background.PopupBackgroundImage
import g3.version2.music.ManagerMusic
import g3.version2.music.view.PopupSpeedMusic
import g3.version2.photos.changeposition.PopupChangePhoto
import g3.version2.photos.ItemPhoto
import g3.version2.photos.ControllerPhotos
import g3.version2.photos.CustomTimelineVideo
import g3.version2.photos.ManagerPhotos
import g3.version2.photos.transition.EditorTransition
import g3.version2.saveproject.ManagerData
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.version2.saveproject.itemData.ItemViewData
import g3.version2.popup.PopupExportResolution
import g3.version2.saveproject.objectData.VideoData
import g3.version2.text.PopupTextAnimation
import g3.version2.text.PopupTextFont
import g3.version2.text.PopupTextStyle
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videoeditor.Video
import g3.videoeditor.customView.CustomViewMain
import g3.videoeditor.exposure.PageLibraryExposureFragment
import g3.videov2.direct.activity.DirectUiHomeActivity
import g3.videov2.module.permissionutils.utils.PermissionConstants
import g3.videov2.module.toolsvideo.appinterface.OnRenderListener
import g3.videov2.module.toolsvideo.dialog.DialogRender
import java.io.File

/**
 * The photo editor: opens with photos, a saved project (key) or a template (folder with
 * define.json and the photos picked for it), shows the preview, saves the project and exports.
 */
class MainEditorActivity : AppCompatActivity() {
    var customTimelineVideo: CustomTimelineVideo? = null
    var customViewMain: CustomViewMain? = null
    var managerMusic: ManagerMusic? = null
    /**
     * The panels are lazy, so their views are looked up only after setContentView; all of them
     * attach to layoutParentPanel.
     */
    private val popupChangePhoto by lazy { PopupChangePhoto(this, findViewById(R.id.layoutParentPanel), R.string.editor_order, R.layout.layout_popup_change_photo) }
    private val popupSpeedMusic by lazy { PopupSpeedMusic(this, findViewById(R.id.layoutParentPanel), R.string.editor_speed_music, R.layout.layout_popup_speed_music) }
    /**
     * A result without a saved path (e.g. the user pressed back) changes nothing. Otherwise the
     * new music replaces any earlier one, is pushed to the timeline's music item and saved, and
     * the speed panel opens for it.
     */
    private val launcherMusic = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val path = it.data?.getStringExtra("KEY_PATH_SAVE_MP3") ?: return@registerForActivityResult
        videoData.music = ItemViewData(path)
        managerMusic?.managerCustomViewItemInTimeLine?.customViewItemMusic?.itemViewData = videoData.music
        onProjectChanged()
        popupSpeedMusic.show()
    }
    private var managerData: ManagerData? = null
    private var videoData = VideoData()
    /**
     * onCreate sets this to the passed key, or for a new project to "Project_" plus the current
     * time in milliseconds.
     */
    private var keyProject = ""
    /**
     * Height of the last started export; 720 until the user picks one.
     */
    private var resolution = 720
    /**
     * Runs the preview's photo steps on the main thread; pausePreview removes all of its
     * callbacks.
     */
    private val handlerPreview = Handler(Looper.getMainLooper())
    private val popupFit by lazy { PopupEditorCropInsideCenter(this, findViewById(R.id.layoutParentPanel), R.string.editor_fit, R.layout.layout_editor_fit).apply { create() } }
    private val popupDraw by lazy { PopupEditorDraw(this, findViewById(R.id.layoutParentPanel), R.string.editor_draw, R.layout.layout_editor_draw) }
    private val popupFilter by lazy { PopupEditorFilter(this, findViewById(R.id.layoutParentPanel), R.string.editor_filter, R.layout.layout_editor_recycler) }
    private val popupMask by lazy { PopupEditorMask(this, findViewById(R.id.layoutParentPanel), R.string.editor_mask, R.layout.layout_editor_recycler) }
    private val editorTransition by lazy { EditorTransition(this, findViewById(R.id.layoutParentPanel), R.string.editor_transition, R.layout.layout_editor_transition) }
    private val popupTextFont by lazy {
        PopupTextFont(this, findViewById(R.id.layoutParentPanel), R.string.text_font, R.layout.layout_popup_text_font).apply { create() }
    }
    private val popupTextAnimation by lazy { PopupTextAnimation(this, findViewById(R.id.layoutParentPanel), R.string.text_animation, R.layout.layout_editor_recycler) }
    private val popupTextStyle by lazy { PopupTextStyle(this, findViewById(R.id.layoutParentPanel), R.string.text_style, R.layout.layout_editor_recycler) }
    private val popupEditorAdjust by lazy { PopupEditorAdjust(this, findViewById(R.id.layoutParentPanel), R.string.editor_adjust, R.layout.layout_editor_adjust) }
    /**
     * The returned path is added as a new photo. Only if the controller accepts it does the
     * timeline get a fresh ManagerPhotos over the same controller, and the project is saved.
     */
    private val launcherLibrary = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val path = it.data?.getStringExtra(PageLibraryExposureFragment.KEY_PATH_EXPOSURE) ?: return@registerForActivityResult
        val controllerPhotos = controllerPhotos() ?: return@registerForActivityResult
        if (controllerPhotos.addItemPhotoData(ItemPhotoData(pathBitmap = path))) {
            customTimelineVideo?.setManagerPhotos(ManagerPhotos(controllerPhotos))
            onProjectChanged()
        }
    }

    /**
     * Assigned at the end of onCreate. launcherPermission touches it only after a permission
     * result, and that can only follow a request made from the panel.
     */
    private lateinit var popupBackgroundImage: PopupBackgroundImage
    private val launcherPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it) popupBackgroundImage.onRequestPermissionSuccessListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_editor_activity)
        managerData = ManagerData(this)
        customViewMain = findViewById(R.id.customViewMain)
        customTimelineVideo = findViewById(R.id.customTimelineVideo)
        // A single controller: the preview view draws from it and the timeline's manager wraps it.
        val controllerPhotos = ControllerPhotos(this)
        customViewMain?.controllerPhotos = controllerPhotos
        keyProject = intent.getStringExtra(KEY_PROJECT).orEmpty()
        val listPath = intent.getStringArrayListExtra(KEY_LIST_PATH).orEmpty()
        // A saved project takes priority over a template, and a template over plain paths.
        val savedData = if (keyProject.isNotEmpty()) managerData?.getVideoData(keyProject) else null
        val templateData = DirectUiHomeActivity.getVideoData(intent.getStringExtra(KEY_PATH_TEMPLATE).orEmpty())
        if (savedData != null) {
            videoData = savedData
        } else if (templateData != null) {
            // The template's photo slots, in order, as the picker filled them.
            Hawk.init(this).build()
            // The picker leaves its chosen photos in Hawk as JSON. Template slot i takes photo i
            // of that list, so the list must hold at least as many photos as the template has
            // slots.
            val listTemplateModel = ManagerData.buildGson().fromJson(
                Hawk.get(PickImageActivity.PICK_MULTIPLE_PHOTO_FOR_TEMPLATE, ""), ListTemplateModel::class.java
            )
            templateData.editor.listItemPhotoData.forEachIndexed { i, itemPhotoData -> itemPhotoData.pathBitmap = listTemplateModel.list[i].pathFile }
            videoData = templateData
        } else {
            // Plain launch: one photo data per path, appended to the fresh VideoData's list.
            listPath.mapTo(videoData.editor.listItemPhotoData) { ItemPhotoData(pathBitmap = it) }
        }
        // Templates and path lists start a new project, so they get a new key and name; a reopened
        // saved project keeps both.
        if (savedData == null) {
            keyProject = "Project_" + System.currentTimeMillis()
            videoData.nameVideo = keyProject
        }
        controllerPhotos.setListItemPhotoData(videoData.editor.listItemPhotoData)
        customTimelineVideo?.setManagerPhotos(ManagerPhotos(controllerPhotos))
        // With nothing to edit (e.g. an empty path list), the screen closes before any button is
        // wired or anything is saved.
        if (controllerPhotos.listItemPhoto.isEmpty()) {
            Toast.makeText(this, R.string.editor_no_photo, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Saves the new project at once, so it exists under keyProject even before any edit.
        onProjectChanged()
        findViewById<View>(R.id.btnBackMainEditor).setOnClickListener { finish() }
        findViewById<View>(R.id.btnPlayMainEditor).setOnClickListener { playPreview() }
        findViewById<View>(R.id.btnLibraryMainEditor).setOnClickListener {
            pausePreview()
            LibraryExposureActivity.startActivityLibraryExposure(this, launcherLibrary)
        }
        findViewById<View>(R.id.btnExportMainEditor).setOnClickListener {
            pausePreview()
            // The resolution popup passes the chosen value to PopupQualitySaveAction2.
            PopupExportResolution(this) { PopupQualitySaveAction2(this, it).invoke() }.show()
        }
        findViewById<View>(R.id.btnFitMainEditor).setOnClickListener { popupFit.show() }
        findViewById<View>(R.id.btnDrawMainEditor).setOnClickListener { popupDraw.show() }
        findViewById<View>(R.id.btnFilterMainEditor).setOnClickListener { popupFilter.show() }
        findViewById<View>(R.id.btnMaskMainEditor).setOnClickListener { popupMask.show() }
        findViewById<View>(R.id.btnTransitionMainEditor).setOnClickListener { editorTransition.show() }
        // each text panel first gives the current photo its text
        mapOf(
            R.id.btnTextMainEditor to { popupTextFont }, R.id.btnTextAnimationMainEditor to { popupTextAnimation },
            R.id.btnTextStyleMainEditor to { popupTextStyle }
        ).forEach { (idButton, panel) ->
            findViewById<View>(idButton).setOnClickListener {
                customViewMain?.controllerTextSticker?.addTextSticker(getString(R.string.text_sticker_default))
                // panel is a lambda, so each lazy text panel is built on its first tap and not
                // while the buttons are wired.
                panel().show()
            }
        }
        // Built only after the project is loaded, so it starts with the project's music, which is
        // null when the project has none.
        managerMusic = ManagerMusic(this, videoData.music)
        findViewById<View>(R.id.btnOrderMainEditor).setOnClickListener { popupChangePhoto.show() }
        findViewById<View>(R.id.btnSpeedMusicMainEditor).setOnClickListener {
            // With no music yet, the speed entry first fetches one from the music library.
            if (videoData.music == null) LibraryMusicActivity.startActivityLibraryMusicFromHome(this, launcherMusic, "KEY_ONLINE") else popupSpeedMusic.show()
        }
        findViewById<View>(R.id.btnAdjustMainEditor).setOnClickListener { popupEditorAdjust.show() }
        // built here: it registers its picker launcher, which must be before the editor is started
        popupBackgroundImage = PopupBackgroundImage(this, findViewById(R.id.layoutParentPanel), R.string.editor_background, R.layout.layout_editor_background)
        findViewById<View>(R.id.btnBackgroundMainEditor).setOnClickListener { popupBackgroundImage.show() }
    }

    /**
     * Reads through the timeline's current ManagerPhotos, which is replaced when a photo is added;
     * null while the timeline view or its manager is missing.
     */
    private fun controllerPhotos() = customTimelineVideo?.managerPhotos?.controllerPhotos

    /** Repaints the preview and saves the project. */
    fun onProjectChanged() {
        customViewMain?.postInvalidate()
        // Without a controller, only the repaint happens and nothing is saved.
        val listItemPhoto = controllerPhotos()?.listItemPhoto ?: return
        // Photos without data are left out of the saved list.
        videoData.editor.listItemPhotoData = ArrayList(listItemPhoto.mapNotNull { it.itemPhotoData })
        // Durations are in milliseconds (the preview posts them as delays), so dividing by 1000
        // gives the length in seconds.
        videoData.durationVideo = videoData.editor.listItemPhotoData.sumOf { it.duration } / 1000
        managerData?.saveVideoData(keyProject, videoData)
    }

    /** Shows the photos one after another, each for its duration, from the current one. */
    private fun playPreview() {
        // Clears any earlier run, so two step chains never run at once.
        pausePreview()
        val controllerPhotos = controllerPhotos() ?: return
        var index = controllerPhotos.listItemPhoto.indexOf(controllerPhotos.itemPhotoCurrent)
        // Music starts at the total duration of the photos before the current one, e.g. 2000 and
        // 3000 ms before it start the music at 5000.
        managerMusic?.play(controllerPhotos.listItemPhoto.take(index).sumOf { it.itemPhotoData!!.duration })
        val next = object : Runnable {
            override fun run() {
                // Shows the photo at index, then schedules the next step after that photo's
                // duration. The last photo stays on screen and the chain ends.
                controllerPhotos.itemPhotoCurrent = controllerPhotos.listItemPhoto[index]
                customViewMain?.invalidate()
                if (++index < controllerPhotos.listItemPhoto.size) {
                    handlerPreview.postDelayed(this, controllerPhotos.itemPhotoCurrent!!.itemPhotoData!!.duration.toLong())
                }
            }
        }
        // The first step runs now, without a delay.
        next.run()
    }

    /** Asks for the storage permission; once granted, the background panel opens the picker. */
    fun requestPermissionStorage() = launcherPermission.launch(PermissionConstants.permissionReadImages)

    fun pausePreview() {
        // Called before other screens open, before export and in onPause, so the preview never
        // runs behind them.
        handlerPreview.removeCallbacksAndMessages(null)
        managerMusic?.pause()
    }

    fun showLoading(isTrans: Boolean = false) {
        // Callable from any thread, since the work is posted to the UI thread. isTrans shows the
        // layer without its tinted background.
        runOnUiThread {
            val layoutLoading = findViewById<View>(R.id.layoutLoadingMainEditor)
            layoutLoading.setBackgroundColor(if (isTrans) Color.TRANSPARENT else Color.parseColor("#80000000"))
            layoutLoading.visibility = View.VISIBLE
        }
    }

    fun hideLoading() {
        runOnUiThread { findViewById<View>(R.id.layoutLoadingMainEditor).visibility = View.GONE }
    }

    fun showToastApplyForAll() {
        Toast.makeText(this, R.string.editor_applied_for_all, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns the height of the last started export.
     */
    fun getVideoResolution(): Int = resolution

    /**
     * Renders each photo as the preview draws it, for its duration, to an mp4 in the gallery folder
     * (progress in the render dialog, whose back cancels), then opens the done screen.
     */
    fun saveVideoWithResolution(res: Int) {
        resolution = res
        // A copy of the list, so photos added or reordered during the export don't change the
        // rendered sequence.
        val listItemPhoto = ArrayList(controllerPhotos()!!.listItemPhoto)
        // The total is in milliseconds, the same unit as the statistics time, e.g. 1500 ms into a
        // 6000 ms video gives 25.
        val durationTotal = listItemPhoto.sumOf { it.itemPhotoData!!.duration }
        val dialogRender = DialogRender(this)
        dialogRender.resetDialog()
        dialogRender.setTypeRender(1)
        dialogRender.setListenerLoadAds(SaveVideoLoadAdsListener())
        dialogRender.showDialog()
        // The statistics callback is global to the FFmpeg config, so it is cleared when this run
        // ends.
        Config.enableStatisticsCallback { runOnUiThread { dialogRender.setProgress(it.time * 100 / durationTotal) } }
        Thread {
            // The output is named by the current time, e.g. Video_<millis>.mp4 in the app's video
            // folder.
            val pathVideo = ConfigCameraG.fullPathFolderGalleryApp + "/Video_" + System.currentTimeMillis() + ".mp4"
            // The frame size follows from the chosen height, e.g. 720 gives 1280x720.
            val command = commandRender(Video.getWidthHeightForResolution(res), listItemPhoto, pathVideo)
            val executionId = FFmpeg.executeAsync(command) { _, rc ->
                Config.enableStatisticsCallback(null)
                dialogRender.dismiss()
                // Any result but success, a cancel included, deletes the partial output. The error
                // toast shows only for a failure that is not a cancel.
                if (rc != Config.RETURN_CODE_SUCCESS) File(pathVideo).delete()
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    // The media scan lets other apps see the new file before the done screen
                    // opens.
                    MediaScannerConnection.scanFile(this, arrayOf(pathVideo), null, null)
                    DirectSaveDoneActivity.startActivitySaveDoneFromMainEditor(this, pathVideo)
                } else if (rc != Config.RETURN_CODE_CANCEL) {
                    Toast.makeText(this, R.string.editor_export_fail, Toast.LENGTH_SHORT).show()
                }
            }
            runOnUiThread {
                // The back listener needs the execution id, which exists only once executeAsync
                // has returned.
                dialogRender.setListener(object : OnRenderListener {
                    override fun onBack() = FFmpeg.cancel(executionId)
                })
            }
        }.start()
    }

    /**
     * Writes each photo's frame at the video size and makes the ffmpeg command that joins them, with
     * the music (if any) at its speed from the start, cut at the video's end.
     */
    private fun commandRender(size: WidthHeight, listItemPhoto: List<ItemPhoto>, pathVideo: String): Array<String> {
        // Frames go into a cache folder cleared first, so files from an earlier export never join
        // this one.
        val folderFrame = File(cacheDir, "Export").apply { deleteRecursively(); mkdirs() }
        // -y lets FFmpeg overwrite an existing output file.
        val command = arrayListOf("-y")
        // Inputs are added in play order for each photo: its text animation frames (if any), then
        // the still photo, then the transition frames (if any).
        listItemPhoto.forEachIndexed { i, itemPhoto ->
            // the text animates in over the start of the photo's time
            PopupTextAnimation.writeFrames(itemPhoto, size, folderFrame, i, FPS)?.let { command += listOf("-framerate", "$FPS", "-i", it) }
            // The still is drawn at the export size, saved as PNG, then passed to the transition
            // writer before it is recycled.
            val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
            itemPhoto.drawFrame(Canvas(bitmap))
            val fileFrame = File(folderFrame, "$i.png")
            fileFrame.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // the transition to the next photo takes the end of this photo's time
            val pathTransition = EditorTransition.writeFrames(itemPhoto, listItemPhoto.getOrNull(i + 1), bitmap, folderFrame, i, FPS)
            bitmap.recycle()
            // The still lasts the photo's duration minus the time used by its animation and, if
            // present, its transition, e.g. (4000 - 1000 - 500) / 1000 gives 2.5 seconds.
            val seconds = (itemPhoto.itemPhotoData!!.duration - PopupTextAnimation.durationOf(itemPhoto) -
                if (pathTransition == null) 0 else EditorTransition.durationOf(itemPhoto)) / 1000f
            // -loop 1 repeats the single image, and -t cuts it to that length.
            command += listOf("-framerate", "$FPS", "-loop", "1", "-t", "$seconds", "-i", fileFrame.path)
            if (pathTransition != null) command += listOf("-framerate", "$FPS", "-i", pathTransition)
        }
        // Counted before the music is added, so this is the number of video streams and also the
        // input index the music gets.
        val inputs = command.count { it == "-i" }
        val music = videoData.music
        val secondsVideo = listItemPhoto.sumOf { it.itemPhotoData!!.duration } / 1000f
        music?.let { command += listOf("-i", it.pathMusic) }
        // concat joins all video inputs end to end, e.g. three inputs give
        // [0:v][1:v][2:v]concat=n=3. Music, when present, is sped up by atempo and trimmed to the
        // video's length.
        command += listOf(
            "-filter_complex", (0 until inputs).joinToString("") { "[$it:v]" } +
                "concat=n=$inputs:v=1:a=0,format=yuv420p" +
                (music?.let { ";[$inputs:a]atempo=${it.speedAudio},atrim=end=$secondsVideo" } ?: ""),
            "-r", "$FPS", "-c:v", "libx264", "-preset", "ultrafast", pathVideo
        )
        return command.toTypedArray()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops the preview chain and the music.
        pausePreview()
    }

    companion object {
        const val KEY_LIST_PATH = "KEY_LIST_PATH"
        const val KEY_PROJECT = "KEY_PROJECT"
        const val KEY_PATH_TEMPLATE = "KEY_PATH_TEMPLATE"
        /**
         * Frame rate of every frame-sequence input and of the output.
         */
        private const val FPS = 30

        /** Writes frame(k) for k in 0 until [count] as PNGs <name>_<k>.png in [folder]; returns their ffmpeg input pattern. */
        fun writeFrames(folder: File, name: String, count: Int, frame: (Int) -> Bitmap): String {
            // Frame k is written as <name>_k.png, and the returned <name>_%d.png pattern lets
            // FFmpeg read them in k order, e.g. "t0" with count 3 writes t0_0 to t0_2.
            for (k in 0 until count) {
                File(folder, "${name}_$k.png").outputStream().use { frame(k).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            return File(folder, "${name}_%d.png").path
        }

        /** Runs the given launch of the exposure library (a gate: the launch runs at once). */
        var onStartLibrary: (() -> Unit) -> Unit = { it() }

        /**
         * An empty keyProject and pathTemplate mean a new project built from listPath.
         */
        fun startActivityMainEditor(
            activity: Activity,
            listPath: ArrayList<String>,
            keyProject: String = "",
            pathTemplate: String = "",
        ) {
            activity.startActivity(
                Intent(activity, MainEditorActivity::class.java)
                    .putStringArrayListExtra(KEY_LIST_PATH, listPath)
                    .putExtra(KEY_PROJECT, keyProject)
                    .putExtra(KEY_PATH_TEMPLATE, pathTemplate)
            )
        }

        /**
         * Reopens a saved project; the key makes onCreate load the saved data instead of the
         * paths.
         */
        fun startReEditVideo(activity: Activity, listPath: ArrayList<String>, keyProject: String) =
            startActivityMainEditor(activity, listPath, keyProject)
    }
}
