/*
 * Wraps a full-screen Dialog that shows render progress: a title chosen by type, an optional cover
 * image, a bar with a percent label, and an ad slot. The owner registers listeners, then drives
 * the dialog through reset, show, progress updates and dismiss. The back button and back key go to
 * OnRenderListener.onBack instead of closing the dialog. The ad container is handed to
 * OnLoadAdsInRenderListener whenever a hidden dialog is shown.
 */
package g3.videov2.module.toolsvideo.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnRenderListener

/**
 * Progress dialog shown while a tool renders: title by render type, optional cover, percent,
 * an ad slot filled by the owner, and a back button that asks the owner to cancel.
 */
class DialogRender(activity: Activity) {
    private val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    private var mListener: OnRenderListener? = null
    private var mListenerLoadAds: OnLoadAdsInRenderListener? = null
    private val tvTitle: TextView
    private val tvPercent: TextView
    private val progressBar: ProgressBar
    private val imgCover: ImageView
    private val layoutAds: LinearLayout

    init {
        dialog.setContentView(R.layout.tools_video_dialog_render)
        // Not cancelable, so back or an outside tap never closes it on its own; only dismiss does.
        dialog.setCancelable(false)
        tvTitle = dialog.findViewById(R.id.toolsVideoDialogRenderTvTitle)
        tvPercent = dialog.findViewById(R.id.toolsVideoDialogRenderTvPercent)
        progressBar = dialog.findViewById(R.id.toolsVideoDialogRenderProgress)
        imgCover = dialog.findViewById(R.id.toolsVideoDialogRenderImgCover)
        layoutAds = dialog.findViewById(R.id.toolsVideoDialogRenderLayoutAds)
        // With no listener set, the back button does nothing.
        dialog.findViewById<View>(R.id.toolsVideoDialogRenderBtnBack).setOnClickListener { mListener?.onBack() }
        // onBack fires on key release only, so one press gives one call. Returning true for every
        // BACK event also swallows the down event, so the dialog never handles back itself.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.action == android.view.KeyEvent.ACTION_UP) mListener?.onBack()
            keyCode == android.view.KeyEvent.KEYCODE_BACK
        }
    }

    fun setListener(listener: OnRenderListener) {
        mListener = listener
    }

    fun setListenerLoadAds(listener: OnLoadAdsInRenderListener) {
        mListenerLoadAds = listener
    }

    /** 1 = a video is being made; any other type = a file is being processed. */
    fun setTypeRender(type: Int) {
        // Type 1 gets the video title; every other value gets the processing title.
        tvTitle.setText(if (type == 1) R.string.tools_video_render_video else R.string.tools_video_render_processing)
    }

    fun resetDialog() {
        // Clears progress, hides the cover and removes old ad views, so the next show starts from
        // an empty ad container.
        setProgress(0)
        imgCover.setImageDrawable(null)
        imgCover.visibility = View.GONE
        layoutAds.removeAllViews()
    }

    fun setProgress(percent: Int) {
        // Out-of-range values are clamped: 130 shows 100% and -5 shows 0%.
        val p = percent.coerceIn(0, 100)
        progressBar.progress = p
        tvPercent.text = "$p%"
    }

    fun setBitmapCoverRenderWithPathGif(path: String) {
        // Despite the name, any image BitmapFactory can decode works; a GIF shows its first frame.
        imgCover.setImageBitmap(BitmapFactory.decodeFile(path))
        imgCover.visibility = View.VISIBLE
    }

    fun showDialog() {
        // Calling it while already showing returns early, so onLoadAds is not asked twice.
        if (dialog.isShowing) return
        dialog.show()
        mListenerLoadAds?.onLoadAds(layoutAds)
    }

    fun dismiss() {
        // Safe to call when already hidden, because it only dismisses a showing dialog.
        if (dialog.isShowing) dialog.dismiss()
    }
}
