package g3.videov2.module.toolsvideo.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import g3.videov2.module.toolsvideo.R
import java.io.File

/**
 * Add/replace audio tool: the audio chosen through the Direct screen (onChooseAudio ->
 * pickAudioSuccess) replaces the video's sound, repeated to the video's length. The file is made
 * in [mPathTemp] (when set) and then moved to [mPathOut].
 */
open class ReplaceAudioVideoActivity : BaseToolVideoActivity() {
    lateinit var mReplaceAudioVideoLayoutAds: LinearLayout
    var mPathTemp = ""
    private var mPathAudio: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isOpened = initTool(R.layout.tools_video_activity_replace_audio, R.string.tools_video_title_add_audio)
        mReplaceAudioVideoLayoutAds = findViewById(R.id.replaceAudioVideoLayoutAds)
        if (!isOpened) return
        findViewById<View>(R.id.replaceAudioBtnChooseAudio).setOnClickListener { mOnSuccessFFMPEGListener?.onChooseAudio() }
        findViewById<VideoView>(R.id.replaceAudioVideoView).apply {
            setVideoPath(mPathVideo)
            start()
        }
    }

    fun pickAudioSuccess(path: String) {
        mPathAudio = path
        findViewById<TextView>(R.id.replaceAudioTvAudioName).text = File(path).name
    }

    override fun onClickSave() {
        val pathAudio = mPathAudio
        if (pathAudio == null) {
            showToast(R.string.tools_video_choose_audio_first)
            return
        }
        val pathMake = mPathTemp.ifEmpty { mPathOut }
        File(mPathOut).parentFile?.mkdirs()
        runFFmpeg(
            "-y -i \"$mPathVideo\" -stream_loop -1 -i \"$pathAudio\" -map 0:v -map 1:a -c:v copy -c:a aac -shortest \"$pathMake\"",
            getDurationMs(mPathVideo!!), pathMake
        ) {
            if (pathMake == mPathOut || File(pathMake).renameTo(File(mPathOut))) {
                mOnSuccessFFMPEGListener?.onSuccessFFMPEG(mPathOut)
            } else {
                showToast(R.string.tools_video_error_save)
            }
        }
    }
}
