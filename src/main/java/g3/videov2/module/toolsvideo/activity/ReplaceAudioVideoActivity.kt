/*
 * Replaces the video's sound with an audio file supplied by the owner. The choose button asks
 * mOnSuccessFFMPEGListener to pick one, and the owner reports back through pickAudioSuccess. Save
 * then muxes the copied video with that audio re-encoded to AAC.
 */
package g3.videov2.module.toolsvideo.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import g3.videov2.module.toolsvideo.R
import java.io.File

/**
 * Add/replace audio tool: the audio chosen through the Direct screen (onChooseAudio ->
 * pickAudioSuccess) replaces the video's sound, repeated to the video's length.
 */
open class ReplaceAudioVideoActivity :
    BaseToolsVideoActivity(R.layout.tools_video_activity_replace_audio, R.string.tools_video_title_add_audio) {
    lateinit var mReplaceAudioVideoLayoutAds: LinearLayout
    /**
     * Null until pickAudioSuccess runs; Save shows a toast and stops while it is null.
     */
    private var mPathAudio: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mReplaceAudioVideoLayoutAds = findViewById(R.id.replaceAudioVideoLayoutAds)
        findViewById<View>(R.id.replaceAudioBtnChooseAudio).setOnClickListener { mOnSuccessFFMPEGListener?.onChooseAudio() }
    }

    fun pickAudioSuccess(path: String) {
        mPathAudio = path
        findViewById<TextView>(R.id.replaceAudioTvAudioName).text = File(path).name
    }

    override fun onClickSave() {
        val input = mPathVideo ?: return
        val audio = mPathAudio
        if (audio == null) {
            Toast.makeText(this, R.string.tools_video_choose_audio_first, Toast.LENGTH_SHORT).show()
            return
        }
        val duration = durationOf(input)
        // -stream_loop -1 repeats the audio without end, so -shortest and -t cut the output at the
        // video's length; 90000 ms gives -t 90.0. Only the first input's video and the second
        // input's audio are mapped.
        renderFFmpeg(duration) { out ->
            arrayOf("-i", input, "-stream_loop", "-1", "-i", audio, "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-c:a", "aac", "-shortest", "-t", (duration / 1000.0).toString(), out)
        }
    }
}
