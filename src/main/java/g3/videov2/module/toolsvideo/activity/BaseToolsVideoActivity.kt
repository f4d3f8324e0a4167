package g3.videov2.module.toolsvideo.activity

import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.dialog.DialogRender
import g3.videov2.module.toolsvideo.utils.ToolsVideoConstant
import java.io.File

/**
 * What every video tool screen shares: its layout (header with back/title/save, preview), the input
 * from INTENT_VIDEO_PATH, the output paths and success listener its caller sets after onCreate, and
 * an FFmpeg run behind DialogRender. A run writes to mPathTemp when one is set and moves the file to
 * mPathOut once FFmpeg succeeds.
 */
abstract class BaseToolsVideoActivity(private val layoutTool: Int, private val titleTool: Int) : AppCompatActivity() {
    /** Native ad layout shown inside the render dialog. */
    @JvmField
    var idLayoutAds: Int? = null
    var mPathOut: String = ""
    var mPathTemp: String = ""
    var mOnSuccessFFMPEGListener: OnSuccessFFMPEGListener? = null
    var titleButtonSave: TextView? = null
    protected var mPathVideo: String? = null
    private var mDialogRender: DialogRender? = null
    private var mExecutionId = 0L

    fun setIdLayoutAds(id: Int?) {
        idLayoutAds = id
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutTool)
        mPathVideo = intent.getStringExtra(ToolsVideoConstant.INTENT_VIDEO_PATH)
        findViewById<TextView>(R.id.toolsVideoTvTitle).setText(titleTool)
        findViewById<View>(R.id.toolsVideoBtnBack).setOnClickListener { finish() }
        titleButtonSave = findViewById(R.id.toolsVideoBtnSave)
        titleButtonSave?.setOnClickListener { onClickSave() }
        findViewById<VideoView>(R.id.toolsVideoPreview)?.let { preview ->
            mPathVideo?.let {
                preview.setVideoPath(it)
                preview.setOnPreparedListener { player -> player.isLooping = true }
                preview.start()
            }
        }
        mDialogRender = DialogRender(this).apply {
            setListener(object : OnRenderListener {
                override fun onBack() = cancelRender()
            })
            setListenerLoadAds(object : OnLoadAdsInRenderListener {
                override fun onLoadAds(frAdsHomeBtnSaveVideo: LinearLayout) {
                    InstanceConnectLibWithAds.loadAdsNative(idLayoutAds, frAdsHomeBtnSaveVideo, InstanceConnectLibWithAds.nativeLager)
                }
            })
        }
    }

    /** The save button: start the tool's FFmpeg work. */
    protected abstract fun onClickSave()

    /** Duration of a video in ms (0 if unknown). */
    protected fun durationOf(path: String?): Long = metadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L

    protected fun metadata(path: String?, key: Int): String? {
        if (path == null) return null
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(key)
        } catch (e: RuntimeException) {
            null
        } finally {
            retriever.release()
        }
    }

    /**
     * Runs the FFmpeg arguments [command] builds for its output file, showing progress against
     * [durationOut] ms, then hands [pathOut] to [onDone] (by default the success listener), or
     * calls [onFail].
     */
    protected fun renderFFmpeg(
        durationOut: Long,
        typeRender: Int = 1,
        pathOut: String = mPathOut,
        onFail: () -> Unit = { Toast.makeText(this, R.string.tools_video_render_failed, Toast.LENGTH_LONG).show() },
        onDone: (String) -> Unit = { mOnSuccessFFMPEGListener?.onSuccessFFMPEG(it) },
        command: (String) -> Array<String>
    ) {
        val target = mPathTemp.ifEmpty { pathOut }
        File(target).parentFile?.mkdirs()
        File(pathOut).parentFile?.mkdirs()
        mDialogRender?.run {
            resetDialog()
            setTypeRender(typeRender)
            showDialog()
        }
        Config.enableStatisticsCallback { statistics ->
            if (durationOut > 0) runOnUiThread { mDialogRender?.setProgress((statistics.time * 100L / durationOut).toInt()) }
        }
        mExecutionId = FFmpeg.executeAsync(arrayOf("-y") + command(target)) { _, returnCode ->
            mExecutionId = 0L
            Config.enableStatisticsCallback(null)
            mDialogRender?.dismiss()
            when {
                returnCode == Config.RETURN_CODE_SUCCESS && (target == pathOut || moveFile(target, pathOut)) -> onDone(pathOut)
                returnCode == Config.RETURN_CODE_CANCEL -> File(target).delete()
                else -> {
                    File(target).delete()
                    onFail()
                }
            }
        }
    }

    private fun moveFile(from: String, to: String): Boolean {
        val source = File(from)
        if (source.renameTo(File(to))) return true
        source.copyTo(File(to), true)
        return source.delete()
    }

    private fun cancelRender() {
        if (mExecutionId != 0L) FFmpeg.cancel(mExecutionId)
        mDialogRender?.dismiss()
    }

    override fun onDestroy() {
        cancelRender()
        super.onDestroy()
    }

    companion object {
        /** Video re-encode as MPEG-4 visual at the quality the tools keep, audio (if any) as AAC. */
        val VIDEO_CODEC = arrayOf("-c:v", "mpeg4") + ToolsVideoConstant.ffmpegKeepQuality.trim().split(" ") + arrayOf("-c:a", "aac")

        /** The input's video and, when it has one, its audio. */
        val MAP_VIDEO_AUDIO = arrayOf("-map", "0:v:0", "-map", "0:a:0?")
    }
}
