package g3.videov2.module.toolsvideo.activity

import android.os.Bundle
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import g3.videov2.module.toolsvideo.R
import java.io.File

/**
 * Video to GIF tool: a part of the video (start and length in seconds, up to 10 s) made into a
 * GIF of the chosen width, 10 frames a second, with a palette taken from the part itself. With no
 * file (the camera or the recorder gave none) it says so and closes.
 */
open class ConvertVideoToGifActivity :
    BaseToolsVideoActivity(R.layout.tools_video_activity_convert_gif, R.string.tools_video_title_video_to_gif) {
    private lateinit var mSeekBarStart: SeekBar
    private lateinit var mSeekBarLength: SeekBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = mPathVideo
        if (input == null || !File(input).isFile) {
            Toast.makeText(this, R.string.tools_video_error_open_file, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        mSeekBarStart = findViewById(R.id.convertGifSeekBarStart)
        mSeekBarLength = findViewById(R.id.convertGifSeekBarLength)
        mSeekBarStart.max = (durationOf(input) / 1000 - 1).toInt().coerceAtLeast(0)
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
        val input = mPathVideo ?: return
        val width = when (findViewById<RadioGroup>(R.id.convertGifSize).checkedRadioButtonId) {
            R.id.convertGifSize320 -> 320
            R.id.convertGifSize480 -> 480
            else -> 240
        }
        val filter = GifToolsActivity.gifFilter("fps=10,scale=$width:-1:flags=lanczos")
        renderFFmpeg(getLength() * 1000L, 0) { out ->
            arrayOf("-ss", "${mSeekBarStart.progress}", "-t", "${getLength()}", "-i", input, "-vf", filter, out)
        }
    }
}
