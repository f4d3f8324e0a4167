package g3.videov2.module.toolsvideo.activity

import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.ExecuteCallback
import com.arthenica.mobileffmpeg.FFmpeg
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.dialog.DialogRender
import java.io.File

/**
 * What the filter, adjust, audio and GIF tool screens share: the input file (INTENT_VIDEO_PATH),
 * the output path and success listener the Direct* screen sets after onCreate (read at save time),
 * the ad layout of the render dialog, and one FFmpeg run behind DialogRender.
 */
open class BaseToolVideoActivity : AppCompatActivity() {
    var mPathVideo: String? = null
    var mPathOut = ""
    var mOnSuccessFFMPEGListener: OnSuccessFFMPEGListener? = null
    protected var mGifWidth = 0
    protected var mGifHeight = 0

    @JvmField
    var idLayoutAds: Int? = null
    private var mDialogRender: DialogRender? = null
    private var mFFMPEGExecutionId = 0L

    fun setIdLayoutAds(id: Int?) {
        idLayoutAds = id
    }

    /**
     * Shows [layout] (with the shared top bar) and reads the input. A missing input (the camera or
     * the recorder gave no file) is told and the screen closes; false then.
     */
    protected fun initTool(layout: Int, title: Int): Boolean {
        setContentView(layout)
        findViewById<TextView>(R.id.toolsVideoTopBarTvTitle).setText(title)
        findViewById<View>(R.id.toolsVideoTopBarBtnBack).setOnClickListener { finish() }
        findViewById<View>(R.id.toolsVideoTopBarTvSave).setOnClickListener { onClickSave() }
        mPathVideo = intent.getStringExtra("INTENT_VIDEO_PATH")
        if (mPathVideo == null || !File(mPathVideo!!).isFile) {
            showToast(R.string.tools_video_error_open_file)
            finish()
            return false
        }
        return true
    }

    protected open fun onClickSave() {}

    /** Screen of the GIF tools: the GIF shown with its size in pixels and KB. */
    protected fun initGifTool(title: Int): Boolean {
        if (!initTool(R.layout.tools_video_activity_gif, title)) return false
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(mPathVideo, options)
        mGifWidth = options.outWidth
        mGifHeight = options.outHeight
        findViewById<ImageView>(R.id.toolsVideoGifImgPreview).setImageBitmap(BitmapFactory.decodeFile(mPathVideo))
        findViewById<TextView>(R.id.toolsVideoGifTvInfo).text =
            getString(R.string.tools_video_gif_info, mGifWidth, mGifHeight, File(mPathVideo!!).length() / 1024)
        return true
    }

    /** Fills the option row with [names], the first one chosen. */
    protected fun initOptions(vararg names: Int) {
        val radioGroup = findViewById<RadioGroup>(R.id.toolsVideoRadioGroupOption)
        for (name in names) {
            radioGroup.addView(RadioButton(this).apply {
                id = View.generateViewId()
                setText(name)
                setTextColor(Color.WHITE)
            })
        }
        radioGroup.check(radioGroup.getChildAt(0).id)
    }

    protected fun getOptionSelected(): Int {
        val radioGroup = findViewById<RadioGroup>(R.id.toolsVideoRadioGroupOption)
        return radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.checkedRadioButtonId))
    }

    /** Ends the video filter chain [filter] with a GIF palette made from the frames themselves. */
    protected fun gifFilter(filter: String, maxColors: Int = 256) =
        "$filter,split[a][b];[a]palettegen=max_colors=$maxColors[p];[b][p]paletteuse"

    protected fun showToast(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /** Length of a video or audio file in ms, 0 when it can't be read. */
    protected fun getDurationMs(path: String): Long = try {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(path)
        val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        retriever.release()
        duration
    } catch (e: Exception) {
        0L
    }

    /**
     * Runs [command] (which writes [pathResult]) behind the render dialog, its progress taken from
     * FFmpeg's time against [durationMs]; back cancels. On success [onWritten] runs on the main
     * thread; a failure is told.
     */
    protected fun runFFmpeg(command: String, durationMs: Long, pathResult: String, onWritten: () -> Unit) {
        File(pathResult).parentFile?.mkdirs()
        val dialogRender = mDialogRender ?: DialogRender(this).also { mDialogRender = it }
        dialogRender.resetDialog()
        dialogRender.setTypeRender(1)
        dialogRender.setListener(object : OnRenderListener {
            override fun onBack() {
                FFmpeg.cancel(mFFMPEGExecutionId)
                dialogRender.dismiss()
            }
        })
        dialogRender.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(frAdsHomeBtnSaveVideo: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(idLayoutAds, frAdsHomeBtnSaveVideo, InstanceConnectLibWithAds.nativeLager)
            }
        })
        dialogRender.showDialog()
        Config.enableStatisticsCallback { statistics ->
            if (durationMs > 0) runOnUiThread { dialogRender.setProgress((statistics.time * 100L / durationMs).toInt()) }
        }
        mFFMPEGExecutionId = FFmpeg.executeAsync(command, ExecuteCallback { _, returnCode ->
            Config.enableStatisticsCallback(null)
            runOnUiThread {
                dialogRender.dismiss()
                when (returnCode) {
                    Config.RETURN_CODE_SUCCESS -> onWritten()
                    Config.RETURN_CODE_CANCEL -> File(pathResult).delete()
                    else -> {
                        Config.printLastCommandOutput(Log.INFO)
                        showToast(R.string.tools_video_error_save)
                    }
                }
            }
        })
    }

    /** Runs [command] writing [mPathOut] and hands it to the Direct screen's listener. */
    protected fun runFFmpeg(command: String, durationMs: Long) {
        runFFmpeg(command, durationMs, mPathOut) { mOnSuccessFFMPEGListener?.onSuccessFFMPEG(mPathOut) }
    }
}
