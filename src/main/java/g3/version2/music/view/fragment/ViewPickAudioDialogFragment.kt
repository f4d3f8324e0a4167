/*
 * A bottom dialog with five source rows, each forwarding its tap to the ItemClickListener.
 * Listeners must be set before showDialog() for onDiaLogInit to reach the owner, since it is
 * called there only when a callback exists. On dismiss, any ad view still in the slot is detached
 * before it is passed to onViewAds, so the owner can attach it to another parent.
 */
package g3.version2.music.view.fragment

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import g3.videoeditor.R

/**
 * Sheet of the add-audio tool that asks where the audio comes from. While it shows, the owner may
 * move its ad view in (showAds); on dismiss the ad view is handed back (onViewAds), then onFinish.
 */
class ViewPickAudioDialogFragment(activity: Activity) : Dialog(activity) {
    private var mCallbackExit: DialogConfirmExitListener? = null
    private var mItemClickListener: ItemClickListener? = null
    private val mLayoutAds: LinearLayout

    init {
        setContentView(R.layout.view_pick_audio_dialog)
        // Must follow setContentView, which puts the ad slot into the dialog.
        mLayoutAds = findViewById(R.id.pickAudioLayoutAds)
        onClickRow(R.id.pickAudioTvMyRecorder) { it.onClickMyRecorder() }
        onClickRow(R.id.pickAudioTvOnline) { it.onPickOnline() }
        onClickRow(R.id.pickAudioTvOnDevice) { it.onPickOnDevice() }
        onClickRow(R.id.pickAudioTvSoundEffect) { it.onPickSoundEffect() }
        onClickRow(R.id.pickAudioTvFromVideo) { it.onPickAudioFromVideo() }
        setOnDismissListener {
            // Only child 0 is handed back; removing it first matters because a view that still has
            // a parent cannot be added elsewhere.
            if (mLayoutAds.childCount > 0) {
                val viewAds = mLayoutAds.getChildAt(0)
                mLayoutAds.removeAllViews()
                mCallbackExit?.onViewAds(viewAds)
            }
            // Runs on every dismiss, with or without an ad.
            mCallbackExit?.onFinish()
        }
    }

    private fun onClickRow(id: Int, action: (ItemClickListener) -> Unit) {
        // The listener is read at tap time, so it may be set after init; until then a tap does
        // nothing and the dialog stays open.
        findViewById<View>(id).setOnClickListener { mItemClickListener?.let(action) }
    }

    fun setCallbackExit(callbackExit: DialogConfirmExitListener) {
        mCallbackExit = callbackExit
    }

    fun setOnItemClickListener(itemClickListener: ItemClickListener) {
        mItemClickListener = itemClickListener
    }

    /**
     * Appends without clearing, and dismiss returns only the first child.
     */
    fun showAds(viewAds: View) {
        mLayoutAds.addView(viewAds)
    }

    fun showDialog() {
        show()
        // Full width, content height, pinned to the screen bottom.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        mCallbackExit?.onDiaLogInit()
    }

    interface DialogConfirmExitListener {
        fun onDiaLogInit()
        fun onViewAds(viewAds: View)
        fun onFinish()
    }

    interface ItemClickListener {
        fun onClickMyRecorder()
        fun onPickOnline()
        fun onPickOnDevice()
        /**
         * Empty defaults let an implementer skip these two rows; their taps then do nothing.
         */
        fun onPickSoundEffect() {}
        fun onPickAudioFromVideo() {}
    }
}
