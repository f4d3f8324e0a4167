/*
 * Lists the device's GIFs in a full-screen grid and groups them by folder. On a tap it either
 * hands the GIF path to a registered listener, or first splits the GIF into PNG frames with FFmpeg
 * and then hands over the frame folder. Loading starts only through the callback given to the
 * permission helper, which runs initDataGif; that builds both adapters and queries MediaLoader,
 * whose result fills mListGif and mListFolderContainerGif. The folder panel opened from the header
 * drives replaceFolder, which swaps what the grid shows. The integer mode read from the intent
 * decides which listener method a tap or a finished split reaches, so setOnListener must be called
 * before such a tap.
 */
package g3.gifphoto.view.activity.gif

import android.database.Cursor
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.jiajunhui.xapp.medialoader.MediaLoader
import com.jiajunhui.xapp.medialoader.bean.PhotoItem
import com.jiajunhui.xapp.medialoader.bean.PhotoResult
import com.jiajunhui.xapp.medialoader.callback.OnPhotoLoaderCallBack
import g3.gifphoto.modulelistphotovideogif.R
import g3.gifphoto.view.adapter.G3GifModuleListPhotovideogifFolderAllGifAdapter
import g3.gifphoto.view.adapter.G3GifModuleListPhotovideogifGifAdapter
import g3.gifphoto.view.appinterface.G3GifModuleListPhotovideogifOnListenerGifInterface
import g3.gifphoto.view.apputils.G3GifModuleListPhotovideogifAppFileUtils
import g3.gifphoto.view.apputils.G3GifModuleListPhotovideogifPermissionApp
import g3.gifphoto.view.dialog.G3GifModuleListPhotovideogifDiaLogSaveTrimVideo
import g3.gifphoto.view.entities.G3GifModuleListPhotovideogifMyFolderGifModel
import g3.gifphoto.view.entities.G3GifModuleListPhotovideogifMyGifModel
import java.io.File

/**
 * Holds all list state in memory and rebuilds it from each MediaLoader result rather than keeping
 * anything between launches.
 */
open class G3GifModuleListPhotovideogifGifActivity : AppCompatActivity() {

    companion object {
        /**
         * Stamped into typeMyGif of every GIF model built here, both from MediaLoader results and
         * from folder scans.
         */
        const val TYPE_GIF = "gif"
        const val REQUEST_CODE_EDIT = "REQUEST_CODE_EDIT"
    }

    /**
     * Every routed outcome of a tap goes through this with !!, so it has to be set before a tap in
     * any mode that calls it.
     */
    var mOnListenerGif: G3GifModuleListPhotovideogifOnListenerGifInterface? = null

    private var mG3GifModuleListPhotovideogifPermissionApp: G3GifModuleListPhotovideogifPermissionApp? = null

    /**
     * Comes from the "CONSTANT_VALUE_GIF" extra, 0 when absent; 21, 22 and 3 send a tap straight
     * to the listener, any other value splits the GIF first, and after a split only 4, 5, 105 and
     * 106 reach a callback while other values just close the progress dialog.
     */
    private var mGifMode: Int? = null

    private lateinit var mLayoutFolderArrow: LinearLayout
    private lateinit var mFolderAdapter: G3GifModuleListPhotovideogifFolderAllGifAdapter
    private var mProcessDialog: G3GifModuleListPhotovideogifDiaLogSaveTrimVideo? = null
    private lateinit var mGifAdapter: G3GifModuleListPhotovideogifGifAdapter
    /**
     * The list the grid is given; replaceFolder clears and refills this same instance.
     */
    private val mListGif: ArrayList<G3GifModuleListPhotovideogifMyGifModel> = ArrayList()
    /**
     * Scratch list reset for each media folder, collecting that folder's GIFs until its last item
     * is reached.
     */
    private val mListGifCache: ArrayList<G3GifModuleListPhotovideogifMyGifModel> = ArrayList()
    /**
     * Index 0 is always the "all GIFs" entry; after it comes one entry per media folder that
     * yielded at least one non-empty GIF.
     */
    private val mListFolderContainerGif: ArrayList<G3GifModuleListPhotovideogifMyFolderGifModel> = ArrayList()

    /**
     * Directory paths scanned by checkGifFromFolder.
     */
    var mListFolderDump: ArrayList<String> = ArrayList()
    /**
     * Index into mListFolderContainerGif of the folder on screen; -1 until the first pick.
     */
    var mPosFolderCurrent = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.g3_gif_module_listphotovideogif_fragment_gif)
        // The lambda is what starts loading, so nothing is listed until the helper invokes it.
        mG3GifModuleListPhotovideogifPermissionApp = G3GifModuleListPhotovideogifPermissionApp(
            this
        ) {
            initData()
        }
        // Runs before the permission request so the header, the hidden panel and the progress
        // dialog exist before initDataGif or a split can use them.
        listener()
        requestPermission()
        // Read after the permission request, but the adapter lambda reads mGifMode only when an
        // item is tapped, so routing is unaffected by this order.
        mGifMode = intent.getIntExtra("CONSTANT_VALUE_GIF", 0)
    }

    private fun initData() {
        initDataGif()
    }

    fun setOnListener(callback: G3GifModuleListPhotovideogifOnListenerGifInterface) {
        mOnListenerGif = callback
    }

    private fun listener() {
        mLayoutFolderArrow = findViewById(R.id.g3FragmentGifLayoutFolder)
        // Toggles the folder panel: a visible panel is hidden with the arrow reset, otherwise the
        // panel is shown and the arrow turned 180 degrees.
        mLayoutFolderArrow.setOnClickListener {
            mLayoutFolderArrow.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.g3_gif_module_listphotovideogif_animation
                )
            )
            if (findViewById<View>(R.id.g3FragmentGifFragmentAllFolderGif).visibility == View.VISIBLE) {
                resetLayoutFolder()
            } else {
                findViewById<View>(
                    R.id.g3FragmentGifFragmentAllFolderGif
                ).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.g3FragmentGifIvArrowGif).rotation = 180f
            }
        }
        findViewById<TextView>(R.id.g3FragmentVideoTvName).text =
            resources.getString(R.string.g3_gif_module_listphotovideogif_title_name_gif)
        // The panel starts hidden to match the arrow's rotation of 0, which resetLayoutFolder
        // restores.
        findViewById<View>(R.id.g3FragmentGifFragmentAllFolderGif).visibility = View.GONE
        // Created once; showing, dismissing and progress updates all go through ?. so they are
        // skipped while this is null.
        if (mProcessDialog == null) {
            mProcessDialog = G3GifModuleListPhotovideogifDiaLogSaveTrimVideo(this)
        }
        findViewById<ImageView>(R.id.g3FragmentVideoBack).setOnClickListener {
            findViewById<ImageView>(R.id.g3FragmentVideoBack).startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.g3_gif_module_listphotovideogif_animation
                )
            )
            clickBack()
        }
        // Giving the panel a click listener makes it clickable, so taps on its empty area are
        // consumed instead of reaching the grid beneath; print only writes to standard output.
        findViewById<View>(R.id.g3FragmentGifFragmentAllFolderGif).setOnClickListener {
            print(false)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the helper can decide, from the grant results, whether to run the initData
        // callback.
        mG3GifModuleListPhotovideogifPermissionApp?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    fun requestPermission() {
        mG3GifModuleListPhotovideogifPermissionApp?.requestPermission(
            this
        )
    }

    /**
     * Shared by the header toggle, a folder pick and back: hides the panel and points the arrow
     * back down.
     */
    private fun resetLayoutFolder() {
        findViewById<View>(R.id.g3FragmentGifFragmentAllFolderGif).visibility =
            View.GONE
        findViewById<ImageView>(R.id.g3FragmentGifIvArrowGif).rotation = 0f
    }


    private fun initDataGif() {
        mGifAdapter = G3GifModuleListPhotovideogifGifAdapter { item ->
            when (mGifMode) {
                21 -> {
                    mOnListenerGif!!.onClickCropGif(
                        item.pathMyGif.toString()
                    )
                }

                22 -> {
                    mOnListenerGif!!.onClickCompressGif(
                        item.pathMyGif.toString()
                    )
                }

                3 -> {
                    mOnListenerGif!!.onClickGifToVideo(
                        item.pathMyGif.toString()
                    )
                }

                else -> {
                    // Size is in whole MiB, truncated: 31,500,000 bytes gives 30 and splits at
                    // once, while 33,554,432 bytes (32 MiB) gives 32 and shows the size dialog, so
                    // only files of at least 31 MiB ask first.
                    if (File(item.pathMyGif).length() / 1024 / 1024 > 30) {
                        showSizeGifDialog()
                        // Listeners are reassigned on every oversized tap so the OK button splits
                        // the GIF from this tap rather than an earlier one; tapping the backdrop
                        // just closes the dialog.
                        findViewById<View>(R.id.viewSize).setOnClickListener {
                            dismissSizeGifDialog()
                        }
                        findViewById<Button>(R.id.g3DiaLogprocessingTvOk)?.let { btn ->
                            btn.setOnClickListener {
                                dismissSizeGifDialog()
                                splitImageFromGif(item.pathMyGif.toString())
                            }
                        }
                        findViewById<Button>(R.id.g3DiaLogprocessingTvCancel)?.let { btn ->
                            btn.setOnClickListener {
                                dismissSizeGifDialog()
                            }
                        }
                    } else {
                        splitImageFromGif(item.pathMyGif.toString())
                    }

                }
            }
        }
        findViewById<RecyclerView>(R.id.g3FragmentGifRcvListGif).apply {
            adapter = mGifAdapter
        }


        mFolderAdapter =
            G3GifModuleListPhotovideogifFolderAllGifAdapter {
                resetLayoutFolder()
                replaceFolder(it)
            }
        findViewById<RecyclerView>(R.id.g3BgAllFolderRcvAllFolderGif).apply {
            adapter = mFolderAdapter
        }

        // onResult rebuilds everything from scratch, clearing both lists first so a repeated
        // result does not duplicate entries.
        MediaLoader.getLoader().loadPhotos(this, object : OnPhotoLoaderCallBack() {
            override fun onLoadFinish(loader: Loader<Cursor?>, data: Cursor) {
                super.onLoadFinish(loader, data)
                Log.d("LOC_VP_SIZE", "result=$data")
            }

            override fun onResult(result: PhotoResult?) {
                Log.d("LOC_VP_SIZE", "result=${result?.folders}")
                mListGif.clear()
                mListFolderContainerGif.clear()
                if (result != null) {
                    val myFolderContainerCache = G3GifModuleListPhotovideogifMyFolderGifModel()
                    myFolderContainerCache.nameFolderContainerGif = getString(R.string.allgif)
                    myFolderContainerCache.pathFolderContainerGif = ""
                    mListFolderContainerGif.add(myFolderContainerCache)

                    for (folder in result.folders) {
                        // Stays true until the first qualifying GIF of this folder creates the
                        // folder entry.
                        var isMainFile = true
                        val list = folder.items
                        val listPhoto: ArrayList<PhotoItem> = ArrayList()
                        mListGifCache.clear()
                        for (i in 0 until list.size) {
                            val photoItem = list[i]
                            if (photoItem != null) {
                                // Matches ".gif" anywhere in the path, not only as the extension;
                                // missing and zero-length files are skipped so neither the grid
                                // nor FFmpeg gets them.
                                if (photoItem.path.contains(".gif")) {
                                    val itemPhotoGif = File(photoItem.path)
                                    if (itemPhotoGif.exists() && itemPhotoGif.length() != 0L) {
                                        listPhoto.add(photoItem)

                                        val myGif = G3GifModuleListPhotovideogifMyGifModel()
                                        myGif.nameMyGif = photoItem.displayName
                                        myGif.typeMyGif = TYPE_GIF
                                        myGif.pathMyGif = photoItem.path
                                        mListGif.add(myGif)
                                        mListGifCache.add(myGif)
                                        // the first gif of a folder creates the folder entry
                                        if (isMainFile) {
                                            val path = photoItem.path
                                            val nameFolder = folder.name
                                            // For /storage/emulated/0/Pics/a.gif with display name
                                            // a.gif this yields /storage/emulated/0/Pics/; replace
                                            // removes every occurrence of the name.
                                            val pathFolderContainerGif =
                                                path.replace(photoItem.displayName, "")
                                            val myFolderContainer =
                                                G3GifModuleListPhotovideogifMyFolderGifModel()
                                            myFolderContainer.nameFolderContainerGif =
                                                nameFolder
                                            myFolderContainer.pathFolderContainerGif =
                                                pathFolderContainerGif
                                            mListFolderContainerGif.add(myFolderContainer)
                                            isMainFile = false
                                        }
                                    }
                                }
                            }
                            // Checked on the last index whether or not that item is a GIF, and
                            // only when the folder yielded one, so the entry just added (the last
                            // in the list) gets its GIFs. For items [x.jpg, a.gif, b.gif] the
                            // entry is created at a.gif and filled with [a, b] at index 2. addAll
                            // copies the references, so clearing the cache for the next folder
                            // leaves the entry intact.
                            if (i == list.size - 1 && !isMainFile) {
                                mListFolderContainerGif[mListFolderContainerGif.size - 1].listGifInFolderG3GifModuleListPhotovideogif.addAll(
                                    mListGifCache
                                )
                            }
                        }
                    }
                    // The grid starts with every GIF, and the "all GIFs" entry receives the same
                    // flat list.
                    mGifAdapter.setList(mListGif)
                    mListFolderContainerGif[0].listGifInFolderG3GifModuleListPhotovideogif.addAll(
                        mListGif
                    )
                    mFolderAdapter.setList(mListFolderContainerGif)
                    // The loading animation is hidden only for a non-null result; a null result
                    // leaves it running with both lists empty.
                    findViewById<LottieAnimationView>(R.id.g3LayoutTRimGifProgeressBarLoading).visibility =
                        View.GONE
                    if (mListGif.isEmpty()) {
                        findViewById<TextView>(R.id.g3FragmentGifTvNoGif).visibility =
                            View.VISIBLE
                    }
                }
            }
        })
    }

    private fun splitImageFromGif(pathGif: String) {
        showSaveTrimDialog()

        // Runs on a separate thread because FFmpeg.execute blocks until the conversion ends; every
        // UI change is posted back with runOnUiThread.
        Thread {
            val folderName = "Split"
            val file = File(filesDir, folderName)
            // The folder is wiped on each run so frames from an earlier GIF never mix with this
            // one; both branches then recreate it.
            G3GifModuleListPhotovideogifAppFileUtils.deleteFolder(file)
            if (file.exists()) {
                file.mkdirs()
            } else {
                file.mkdirs()
            }
            // FFmpeg expands %09d to a nine-digit frame number, giving img000000001.png,
            // img000000002.png and so on.
            val path = file.absolutePath + File.separator + "img%09d.png"
            val gifFile = File(pathGif)
            val duration = G3GifModuleListPhotovideogifAppFileUtils.getGifDuration(gifFile) * 1.0f
            try {
                // Progress is reported time over GIF duration: time 1500 with duration 3000 gives
                // 0.5, shown as 50. Values above 100 are capped. A duration of 0 gives Infinity,
                // which toInt turns into Int.MAX_VALUE and the cap turns into 100, or NaN when
                // time is also 0, which becomes 0.
                Config.enableStatisticsCallback { newStatistics ->
                    run {
                        runOnUiThread {
                            val fraction = newStatistics.time / duration
                            var progress = (fraction * 100).toInt()
                            if (progress > 100) {
                                progress = 100
                            }
                            mProcessDialog?.updateTextProgress(progress)
                        }
                    }
                }
                // -vsync 0 writes each decoded frame once without duplicating or dropping any, and
                // -q:v 2 sets the output quality.
                val rc = FFmpeg.execute(
                    arrayOf("-i", pathGif, "-q:v", "2", "-vsync", "0", path)
                )
                when (rc) {
                    Config.RETURN_CODE_SUCCESS -> {
                        runOnUiThread {
                            // The statistics callback is cleared before handing off, so later
                            // statistics no longer reach the dialog.
                            Config.enableStatisticsCallback(null)
                            dismissSaveTrimDialog()
                            // The listener gets the frame folder's path, not the GIF's; a mode
                            // without a branch here only closes the dialog.
                            when (mGifMode) {
                                4 -> {
                                    mOnListenerGif!!.onClickGifToImage(
                                        file.absolutePath
                                    )
                                }

                                5 -> {
                                    mOnListenerGif!!.onClickEditGif(
                                        file.absolutePath
                                    )
                                }

                                106 -> {
                                    mOnListenerGif!!.onClickEditGifManager(
                                        file.absolutePath
                                    )
                                }

                                105 -> {
                                    mOnListenerGif!!.onClickEditGifManager(
                                        file.absolutePath
                                    )
                                }
                            }
                        }
                    }

                    // Cancellation, any other return code and any thrown exception all end in the
                    // same error toast.
                    Config.RETURN_CODE_CANCEL -> {
                        runOnUiThread {
                            errorCutOrSplitVideo()
                        }
                    }

                    else -> {
                        runOnUiThread {
                            errorCutOrSplitVideo()
                        }
                    }
                }
            } catch (ex: Exception) {
                runOnUiThread {
                    errorCutOrSplitVideo()
                }
            }
        }.start()
    }

    /**
     * Rebuilds mListFolderContainerGif from a copy, keeping only entries whose GIF list is
     * non-empty, then appends every kept folder's GIFs to mListGif without clearing it first.
     */
    private fun checkItemInArrayHasGif() {
        // keep only folders that contain gifs
        val items = ArrayList<G3GifModuleListPhotovideogifMyFolderGifModel>()
        items.addAll(mListFolderContainerGif)
        mListFolderContainerGif.clear()
        for (item in items) {
            if (item.listGifInFolderG3GifModuleListPhotovideogif.isNotEmpty()) {
                mListFolderContainerGif.add(item)
            }
        }

        for (folder in mListFolderContainerGif) {
            mListGif.addAll(folder.listGifInFolderG3GifModuleListPhotovideogif)
        }
    }

    /**
     * Each path in mListFolderDump that lists as a directory becomes one folder entry named after
     * it, holding its files ending in ".gif"; the entry is added even when none match. Names drop
     * ".gif", so clip.gif becomes clip, unlike the MediaLoader display names.
     */
    private fun checkGifFromFolder() {
        // add gifs from folder
        for (item in mListFolderDump) {
            val folder = File(item)
            val items = folder.listFiles()
            if (items != null) {
                val folderBackup = G3GifModuleListPhotovideogifMyFolderGifModel()
                folderBackup.nameFolderContainerGif = folder.name
                folderBackup.pathFolderContainerGif = folder.absolutePath
                val listGifInFolderBackup = ArrayList<G3GifModuleListPhotovideogifMyGifModel>()
                for (childItem in items) {
                    if (childItem.name.endsWith(".gif")) {
                        val myGif = G3GifModuleListPhotovideogifMyGifModel()
                        myGif.nameMyGif = childItem.name.replace(".gif", "")
                        myGif.typeMyGif = TYPE_GIF
                        myGif.pathMyGif = childItem.absolutePath
                        listGifInFolderBackup.add(myGif)
                    }
                }
                folderBackup.listGifInFolderG3GifModuleListPhotovideogif.addAll(
                    listGifInFolderBackup
                )
                mListFolderContainerGif.add(folderBackup)
            }
        }
    }

    private fun replaceFolder(position: Int) {
        // Tapping the folder already shown does nothing; mPosFolderCurrent starts at -1, so the
        // first pick always applies. position indexes mListFolderContainerGif, where 0 is "all gifs".
        if (mPosFolderCurrent != position) {
            mPosFolderCurrent = position
            mListGif.clear()
            // mListGif is refilled in place rather than pointed at the entry's list, so the
            // entry's own list survives later picks.
            mListGif.addAll(mListFolderContainerGif[mPosFolderCurrent].listGifInFolderG3GifModuleListPhotovideogif)
            findViewById<TextView>(R.id.g3FragmentVideoTvName).text =
                mListFolderContainerGif[mPosFolderCurrent].nameFolderContainerGif.toString()
            mGifAdapter.setList(mListGif)
        }
    }

    /**
     * Shared failure path: closes the progress dialog, stops statistics updates and shows a short
     * toast.
     */
    private fun errorCutOrSplitVideo() {
        dismissSaveTrimDialog()
        Config.enableStatisticsCallback(null)
        val textNotifyDialog =
            resources.getString(R.string.g3_gif_module_listphotovideogif_error_cut_or_split)
        Toast.makeText(this, textNotifyDialog, Toast.LENGTH_SHORT).show()
    }

    private fun showSaveTrimDialog() {
        // dialog save video
        mProcessDialog?.apply {
            showDialog()
        }
    }

    /**
     * The size prompt consists of views in the layout rather than a Dialog, with viewSize as the
     * backdrop that also closes it.
     */
    private fun showSizeGifDialog() {
        findViewById<View>(R.id.viewSize).visibility = View.VISIBLE
        findViewById<View>(R.id.dialogSizeGif).visibility = View.VISIBLE
    }

    private fun dismissSaveTrimDialog() {
        mProcessDialog?.apply {
            dismiss()
        }
    }

    private fun dismissSizeGifDialog() {
        findViewById<View>(R.id.viewSize).visibility = View.GONE
        findViewById<View>(R.id.dialogSizeGif).visibility = View.GONE
    }


    /**
     * Back first collapses an open folder panel; only a second back finishes the activity.
     */
    private fun clickBack() {
        if (findViewById<View>(R.id.g3FragmentGifFragmentAllFolderGif).visibility == View.VISIBLE) {
            resetLayoutFolder()
        } else {
            finish()
        }
    }

    /**
     * Returns absolute paths of the regular files directly inside path, skipping subdirectories;
     * File.listFiles gives no order guarantee, and the !! throws if path is not a readable
     * directory.
     */
    private fun getListPathImageFromFile(path: String): ArrayList<String> {
        val list = ArrayList<String>()
        val fList = File(path)
        val files = fList.listFiles()!!
        for (file in files) {
            if (file.isFile) {
                list.add(file.absolutePath)
            }
        }
        return list
    }

    /**
     * Routes the system back press through the same logic as the back icon.
     */
    override fun onBackPressed() {
        clickBack()
    }
}
