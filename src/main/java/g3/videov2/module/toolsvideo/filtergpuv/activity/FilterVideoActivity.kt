/*
 * Shows preset FFmpeg video filters, previews the selected one on a frame from the middle of the
 * video, and on save re-encodes the whole video with it, mapping both video and audio. Subclasses
 * swap the list in initListFilter, the list view in createAdapter and the chain in getFilter.
 * onCreate calls these in that order before the first preview. Only one preview runs at a time: a
 * request made during a run is remembered and replayed once that run ends.
 */
package g3.videov2.module.toolsvideo.filtergpuv.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.ExecuteCallback
import com.arthenica.mobileffmpeg.FFmpeg
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.activity.BaseToolsVideoActivity
import g3.videov2.module.toolsvideo.filtergpuv.adapter.FilterGlFilterAdapter
import g3.videov2.module.toolsvideo.filtergpuv.entities.GlFilterModel
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import java.io.File

/**
 * Filter tool: the chosen filter is shown on a frame of the video and, on save, applied to the
 * whole video with FFmpeg (sound kept) into [mPathOut].
 */
open class FilterVideoActivity(titleTool: Int = R.string.tools_video_title_filter) :
    BaseToolsVideoActivity(R.layout.tools_video_activity_filter, titleTool) {
    /**
     * Shared with subclasses; item 0 is marked selected in onCreate, so initListFilter must add at
     * least one item.
     */
    protected val mListFilter = ArrayList<GlFilterModel>()
    /**
     * Read once in onCreate; it gives both the preview's seek point and the render length.
     */
    private var mDurationMs = 0L
    private var mIndexSelected = 0
    /**
     * These two flags are changed only on the main thread, either in updatePreview or inside
     * runOnUiThread, so they need no locking.
     */
    private var isPreviewRunning = false
    private var isPreviewPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDurationMs = durationOf(mPathVideo)
        initListFilter()
        mListFilter[0].isSelected = true
        findViewById<RecyclerView>(R.id.filterVideoRcvFilter).adapter = createAdapter()
        updatePreview()
    }

    protected open fun initListFilter() {
        // Original's empty chain makes getArgumentsFilter add no -vf.
        addFilter(R.string.tools_video_filter_original, R.drawable.tools_video_filter_original, "")
        addFilter(R.string.tools_video_filter_grayscale, R.drawable.tools_video_filter_grayscale, "hue=s=0")
        addFilter(
            R.string.tools_video_filter_sepia, R.drawable.tools_video_filter_sepia,
            "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131"
        )
        addFilter(R.string.tools_video_filter_invert, R.drawable.tools_video_filter_invert, "negate")
        addFilter(R.string.tools_video_filter_vintage, R.drawable.tools_video_filter_vintage, "curves=preset=vintage")
        addFilter(R.string.tools_video_filter_warm, R.drawable.tools_video_filter_warm, "colorchannelmixer=rr=1.15:bb=0.85")
        addFilter(R.string.tools_video_filter_cool, R.drawable.tools_video_filter_cool, "colorchannelmixer=rr=0.85:bb=1.15")
        addFilter(R.string.tools_video_filter_vignette, R.drawable.tools_video_filter_vignette, "vignette")
        addFilter(R.string.tools_video_filter_sharpen, R.drawable.tools_video_filter_sharpen, "unsharp=5:5:1.5")
        addFilter(R.string.tools_video_filter_blur, R.drawable.tools_video_filter_blur, "boxblur=4:1")
    }

    private fun addFilter(name: Int, drawable: Int, filter: String) {
        // The lambda ignores the value, so preset filters never change with a slider.
        mListFilter.add(GlFilterModel(getString(name), drawable, drawable) { filter })
    }

    protected open fun createAdapter(): RecyclerView.Adapter<*> {
        // Each item is a fifth of the screen wide and 1.5 times that tall: a 1080 px wide screen
        // gives 216x324.
        val widthItem = ToolsVideoUtils.getDisplayMetrics().widthPixels / 5
        return FilterGlFilterAdapter(mListFilter, widthItem, widthItem * 3 / 2) {
            mIndexSelected = it
            updatePreview()
        }
    }

    /** The FFmpeg video filter chain of the current choice; empty for none. */
    protected open fun getFilter() = mListFilter[mIndexSelected].filter

    /**
     * An empty chain adds no -vf pair, and the frames pass through unfiltered.
     */
    private fun getArgumentsFilter() = getFilter().let { if (it.isEmpty()) arrayOf() else arrayOf("-vf", it) }

    /** Draws a frame from the middle of the video through the current filter. */
    protected fun updatePreview() {
        val input = mPathVideo ?: return
        if (isPreviewRunning) {
            // There is a single pending flag, so many taps during a run collapse into one
            // follow-up that reads the latest choice.
            isPreviewPending = true
            return
        }
        isPreviewRunning = true
        // The same cache file is overwritten on each run because of -y.
        val preview = File(cacheDir, "tools_video_filter_preview.png")
        FFmpeg.executeAsync(
            arrayOf("-y", "-ss", "${mDurationMs / 2000.0}", "-i", input, "-frames:v", "1") + getArgumentsFilter() + preview.path,
            ExecuteCallback { _, returnCode ->
                runOnUiThread {
                    // On failure, the previous preview image stays on screen.
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        findViewById<ImageView>(R.id.filterVideoImgPreview).setImageBitmap(BitmapFactory.decodeFile(preview.path))
                    }
                    // The running flag is cleared before the replay, so the replayed call is not
                    // turned away as busy.
                    isPreviewRunning = false
                    if (isPreviewPending) {
                        isPreviewPending = false
                        updatePreview()
                    }
                }
            })
    }

    override fun onClickSave() {
        val input = mPathVideo ?: return
        renderFFmpeg(mDurationMs) { out -> arrayOf("-i", input) + MAP_VIDEO_AUDIO + getArgumentsFilter() + VIDEO_CODEC + out }
    }
}
