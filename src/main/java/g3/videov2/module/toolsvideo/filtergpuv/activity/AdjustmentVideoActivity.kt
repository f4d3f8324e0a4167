/*
 * Replaces the filter list with eight adjustments, each a GlFilterModel whose filter text is built
 * from its own value in -1..1. The slider edits the selected item's value, and releasing it
 * redraws the preview. getFilter joins every adjustment with a non-zero value, so several changes
 * apply together in one pass.
 */
package g3.videov2.module.toolsvideo.filtergpuv.activity

import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.filtergpuv.adapter.AdjustmentGlFilterAdapter
import g3.videov2.module.toolsvideo.filtergpuv.entities.GlFilterModel
import java.util.Locale
import kotlin.math.abs

/**
 * Adjust tool: each adjustment (brightness, contrast...) has its own value set with the slider
 * (middle = unchanged); on save all changed ones are applied together to the whole video.
 */
open class AdjustmentVideoActivity : FilterVideoActivity(R.string.tools_video_title_adjust) {
    /**
     * Index of the adjustment the slider edits; kept apart from the base class's private
     * selection.
     */
    private var mIndexSelected = 0

    override fun initListFilter() {
        // Values are scaled per effect: brightness 1 gives 0.300, contrast -1 gives 0.400, and hue
        // 0.5 gives 90 degrees.
        addAdjustment(R.string.tools_video_adjust_brightness) { "eq=brightness=${f(it * 0.3f)}" }
        addAdjustment(R.string.tools_video_adjust_contrast) { "eq=contrast=${f(1 + it * 0.6f)}" }
        addAdjustment(R.string.tools_video_adjust_saturation) { "eq=saturation=${f(1 + it)}" }
        addAdjustment(R.string.tools_video_adjust_gamma) { "eq=gamma=${f(1 + it * 0.6f)}" }
        addAdjustment(R.string.tools_video_adjust_hue) { "hue=h=${f(it * 180)}" }
        // Warmth trades red against blue: value 0.5 gives rr=1.100 and bb=0.900.
        addAdjustment(R.string.tools_video_adjust_warmth) { "colorchannelmixer=rr=${f(1 + it * 0.2f)}:bb=${f(1 - it * 0.2f)}" }
        addAdjustment(R.string.tools_video_adjust_sharpen) { "unsharp=5:5:${f(it * 1.5f)}" }
        // The angle comes from the magnitude of the value and the mode from its sign: -0.5 gives
        // angle=0.600 with backward mode.
        addAdjustment(R.string.tools_video_adjust_vignette) {
            "vignette=angle=${f(abs(it) * 1.2f)}:mode=" + if (it > 0) "forward" else "backward"
        }
    }

    private fun addAdjustment(name: Int, filter: (Float) -> String) {
        mListFilter.add(GlFilterModel(getString(name), R.drawable.tools_video_ic_adjust, R.drawable.tools_video_ic_adjust_selected, filter))
    }

    /**
     * Locale.US keeps a dot as the decimal mark; a comma would be read as a filter separator in
     * the joined chain.
     */
    private fun f(value: Float) = String.format(Locale.US, "%.3f", value)

    override fun createAdapter(): RecyclerView.Adapter<*> {
        val seekBar = findViewById<SeekBar>(R.id.filterVideoSeekBarValue)
        seekBar.visibility = View.VISIBLE
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress p becomes (p - 100) / 100, so 150 gives 0.5 and 100 leaves the effect
                // unchanged.
                if (fromUser) mListFilter[mIndexSelected].value = (progress - 100) / 100f
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The preview is redrawn only on release, not on every step of the drag.
                updatePreview()
            }
        })
        return AdjustmentGlFilterAdapter(mListFilter) {
            mIndexSelected = it
            // Moves the slider to the newly selected item's stored value: -0.25 gives progress 75.
            seekBar.progress = (mListFilter[it].value * 100).toInt() + 100
        }
    }

    /**
     * When every value is 0, the result is empty and the base adds no -vf at all.
     */
    override fun getFilter() = mListFilter.filter { it.value != 0f }.joinToString(",") { it.filter }
}
