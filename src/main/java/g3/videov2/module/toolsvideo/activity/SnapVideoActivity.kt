/*
 * Lets the user scrub the video with a SeekBar in milliseconds and grab single frames. Each snap
 * runs FFmpeg on the frame at the bar's position and writes a JPEG whose path is mPathOut followed
 * by a timestamped name. Finished paths collect in listPathImage. Save forwards that list to
 * callBack, taking one snap at the current position first when the list is empty.
 */
package g3.videov2.module.toolsvideo.activity

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import g3.videov2.module.toolsvideo.R

/**
 * Snap: each Snap saves the frame at the chosen time as a JPEG in the folder mPathOut names; Save
 * hands the snapped images to callBack (snapping the current frame first if none was taken).
 */
open class SnapVideoActivity :
    BaseToolsVideoActivity(R.layout.tools_video_activity_snap, R.string.tools_video_title_snap) {
    var callBack: ISnapVideoInterface? = null
    /**
     * Holds paths of finished snaps in the order they completed; this class never clears it.
     */
    private val listPathImage = ArrayList<String>()
    private lateinit var seekBar: SeekBar

    interface ISnapVideoInterface {
        fun onSaveSuccess(listPathImage: ArrayList<String>)
        fun onSaveFailured(error: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        seekBar = findViewById(R.id.toolsVideoSnapSeekBar)
        // The bar's maximum is the duration in ms, so its progress is a time position.
        seekBar.max = durationOf(mPathVideo).toInt()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags move the preview, so setting progress in code does not seek.
                if (fromUser) findViewById<VideoView>(R.id.toolsVideoPreview).seekTo(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        // A plain snap has nothing to run afterwards, hence the empty continuation.
        findViewById<View>(R.id.toolsVideoSnapBtnSnap).setOnClickListener { snap {} }
    }

    private fun snap(then: () -> Unit) {
        val input = mPathVideo ?: return
        // For example, progress 2500 becomes -ss 2.5; -ss placed before -i seeks in the input
        // before decoding.
        val seconds = seekBar.progress / 1000.0
        // onDone gets the written path, adds it, and refreshes the count before running then. A
        // failure reports through callBack and adds nothing.
        renderFFmpeg(
            0, 0, mPathOut + "Snap_" + System.currentTimeMillis() + ".jpg",
            onFail = { callBack?.onSaveFailured(getString(R.string.tools_video_render_failed)) },
            onDone = {
                listPathImage.add(it)
                findViewById<TextView>(R.id.toolsVideoSnapTvCount).text = listPathImage.size.toString()
                then()
            }
        ) { out -> arrayOf("-ss", seconds.toString(), "-i", input, "-frames:v", "1", "-q:v", "2", out) }
    }

    override fun onClickSave() {
        // When the list is empty, callBack receives it only after that first snap finishes; if the
        // snap fails, onSaveSuccess is never called.
        if (listPathImage.isEmpty()) snap { callBack?.onSaveSuccess(listPathImage) } else callBack?.onSaveSuccess(listPathImage)
    }
}
