package g3.videov2.module.toolsvideo.activity

import android.os.Bundle
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import g3.videov2.module.toolsvideo.R

/**
 * Video to GIF tool: a part of the video (start and length in seconds, up to 10 s) made into a
 * GIF of the chosen width, 10 frames a second, with a palette taken from the part itself.
 */
open class ConvertVideoToGifActivity : BaseToolVideoActivity() {
    private val mListWidth = intArrayOf(240, 320, 480)
    private lateinit var mSeekBarStart: SeekBar
    private lateinit var mSeekBarLength: SeekBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!initTool(R.layout.tools_video_activity_convert_gif, R.string.tools_video_title_video_to_gif)) return
        initOptions(R.string.tools_video_gif_size_small, R.string.tools_video_gif_size_medium, R.string.tools_video_gif_size_large)
        findViewById<VideoView>(R.id.convertGifVideoView).apply {
            setVideoPath(mPathVideo)
            start()
        }
        mSeekBarStart = findViewById(R.id.convertGifSeekBarStart)
        mSeekBarLength = findViewById(R.id.convertGifSeekBarLength)
        mSeekBarStart.max = (getDurationMs(mPathVideo!!) / 1000 - 1).toInt().coerceAtLeast(0)
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                showTime()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        mSeekBarStart.setOnSeekBarChangeListener(listener)
        mSeekBarLength.setOnSeekBarChangeListener(listener)
        showTime()
    }

    private fun getLength() = mSeekBarLength.progress + 1

    private fun showTime() {
        findViewById<TextView>(R.id.convertGifTvStart).text = getString(R.string.tools_video_gif_start, mSeekBarStart.progress)
        findViewById<TextView>(R.id.convertGifTvLength).text = getString(R.string.tools_video_gif_length, getLength())
    }

    override fun onClickSave() {
        val filter = gifFilter("fps=10,scale=${mListWidth[getOptionSelected()]}:-1:flags=lanczos")
        runFFmpeg("-y -ss ${mSeekBarStart.progress} -t ${getLength()} -i \"$mPathVideo\" -vf $filter \"$mPathOut\"", getLength() * 1000L)
    }
}
