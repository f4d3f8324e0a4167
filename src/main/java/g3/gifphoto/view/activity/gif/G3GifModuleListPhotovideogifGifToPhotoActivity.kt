/*
 * Frame paths are listed once in onCreate and sorted by file name, so img000000002.png comes
 * before img000000010.png and the grid follows frame order. Taps go through selectFrame, which
 * keeps mListSelected in tap order, and the adapter reads that same list object to number the
 * chosen frames. saveFrames copies a snapshot of the selection on a worker thread while the render
 * dialog shows progress. The dialog's back button clears isSaving, which the worker checks before
 * each frame.
 */
package g3.gifphoto.view.activity.gif

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import g3.gifphoto.modulelistphotovideogif.R
import g3.gifphoto.view.adapter.G3GifModuleListPhotovideogifFrameAdapter
import g3.gifphoto.view.appinterface.G3ListPhotoOnListenerSaveGifToImage
import g3.gifphoto.view.apputils.UIHomeConstantUtil
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnRenderListener
import g3.videov2.module.toolsvideo.dialog.DialogRender
import java.io.File

/**
 * Frames of a split GIF (a folder of img%09d.png): the user picks frames, which are copied out of
 * the split folder and reported through mOnListenerSaveGifToImage. "CONSTANT_IMAGE_MANAGER" 4 saves
 * them as images in the photo folder ("path_gif"); 8 keeps them for the editor ("path_edit_gif"),
 * at most UIHomeConstantUtil.maxSizeImage frames.
 */
open class G3GifModuleListPhotovideogifGifToPhotoActivity : AppCompatActivity() {
    /**
     * Set by the host; it receives the saved paths once every chosen frame is copied.
     */
    var mOnListenerSaveGifToImage: G3ListPhotoOnListenerSaveGifToImage? = null
    private var idLayoutAds: Int? = null
    private var mModeImage = MODE_GIF_TO_IMAGE
    /**
     * Both lists are handed by reference to the frame adapter, so changes show after
     * notifyDataSetChanged.
     */
    private val mListFrame = ArrayList<String>()
    private val mListSelected = ArrayList<String>()
    private lateinit var mFrameAdapter: G3GifModuleListPhotovideogifFrameAdapter
    private var mDialogRender: DialogRender? = null
    /**
     * Written on the UI thread and read by the save thread before each copy.
     */
    private var isSaving = false

    fun setIdLayoutAds(id: Int) {
        idLayoutAds = id
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.g3_gif_module_listphotovideogif_layout_activity_giftophoto)
        // Any value other than MODE_EDIT_GIF reads the folder from "path_gif".
        mModeImage = intent.getIntExtra("CONSTANT_IMAGE_MANAGER", MODE_GIF_TO_IMAGE)
        val folder = intent.getStringExtra(if (mModeImage == MODE_EDIT_GIF) "path_edit_gif" else "path_gif")
        // A missing folder yields no file list, which leaves the grid empty.
        File(folder.toString()).listFiles { file -> file.name.endsWith(".png") }
            ?.sortedBy { it.name }?.mapTo(mListFrame) { it.absolutePath }
        mFrameAdapter = G3GifModuleListPhotovideogifFrameAdapter(mListFrame, mListSelected) { selectFrame(it) }
        findViewById<RecyclerView>(R.id.g3GifToPhotoRcvFrame).adapter = mFrameAdapter
        findViewById<View>(R.id.g3GifToPhotoIvBack).setOnClickListener { finish() }
        findViewById<View>(R.id.g3GifToPhotoTvSave).setOnClickListener { saveFrames() }
        mDialogRender = DialogRender(this)
        mDialogRender?.resetDialog()
        mDialogRender?.setTypeRender(1)
        mDialogRender?.setListener(object : OnRenderListener {
            override fun onBack() {
                // Clearing the flag makes the save thread stop before its next frame and skip the
                // final report.
                isSaving = false
                mDialogRender?.dismiss()
            }
        })
        mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(frAdsHomeBtnSaveVideo: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(idLayoutAds, frAdsHomeBtnSaveVideo, InstanceConnectLibWithAds.nativeLager)
            }
        })
    }

    private fun selectFrame(path: String) {
        // remove succeeds only for a frame that is already chosen, so a second tap on a frame
        // unselects it.
        if (!mListSelected.remove(path)) {
            // Only editor mode is capped. With maxSizeImage 3 and three frames chosen, a fourth
            // tap shows the toast and changes nothing.
            if (mModeImage == MODE_EDIT_GIF && mListSelected.size >= UIHomeConstantUtil.maxSizeImage) {
                Toast.makeText(this, getString(R.string.g3_gif_module_listphotovideogif_max_frame, UIHomeConstantUtil.maxSizeImage), Toast.LENGTH_SHORT).show()
                return
            }
            mListSelected.add(path)
        }
        // Every row is refreshed because unselecting one frame renumbers all frames chosen after
        // it.
        mFrameAdapter.notifyDataSetChanged()
    }

    /**
     * Copies the chosen frames, in the order chosen, out of the split folder (the next split
     * empties it): to the photo folder for mode 4, to a folder of their own for the editor.
     */
    private fun saveFrames() {
        if (mListSelected.isEmpty()) {
            Toast.makeText(this, R.string.g3_gif_module_listphotovideogif_no_frame, Toast.LENGTH_SHORT).show()
            return
        }
        // One timestamp names both the editor folder and the photo file prefix.
        val startTime = System.currentTimeMillis()
        val folderOut = if (mModeImage == MODE_EDIT_GIF) File(filesDir, "EditGif/$startTime") else File(UIHomeConstantUtil.pathPhoto)
        val prefix = if (mModeImage == MODE_EDIT_GIF) "frame" else "Gif_To_Image_$startTime"
        // A snapshot, so taps during the save do not change the batch; its size also sets the
        // progress steps.
        val frames = ArrayList(mListSelected)
        isSaving = true
        // frames[0] exists because an empty selection has already returned above.
        mDialogRender?.setBitmapCoverRenderWithPathGif(frames[0])
        mDialogRender?.showDialog()
        Thread {
            folderOut.mkdirs()
            val listSaved = ArrayList<String>()
            for ((i, frame) in frames.withIndex()) {
                if (!isSaving) return@Thread
                // Numbers follow the chosen order, so the third frame chosen in editor mode
                // becomes frame_003.png.
                val fileOut = File(folderOut, String.format("%s_%03d.png", prefix, i + 1))
                // An existing file with the same name is overwritten.
                File(frame).copyTo(fileOut, true)
                listSaved.add(fileOut.absolutePath)
                // Progress is in percent: three frames report 33, 66 and 100.
                runOnUiThread { mDialogRender?.setProgress((i + 1) * 100 / frames.size) }
            }
            // Back on the UI thread, the dialog closes and the listener gets the new paths in
            // chosen order.
            runOnUiThread {
                isSaving = false
                mDialogRender?.dismiss()
                mOnListenerSaveGifToImage?.onSelectSaveDone(listSaved)
            }
        }.start()
    }

    companion object {
        const val MODE_GIF_TO_IMAGE = 4
        const val MODE_EDIT_GIF = 8
    }
}
