/*
 * Displays the result of a save. A KEY_PATH_VIDEO path ending in .gif plays as an animated
 * drawable, any other such path plays in a VideoView, and otherwise the first KEY_PATH_PHOTO image
 * is shown. The shown path, mPathSave, is what the share buttons pass on. Every button forwards to
 * the OnSaveDoneInterface set through setMOnSaveDoneInterface; without it, taps do nothing and
 * back uses the default behaviour.
 */
package g3.videov2.module.uihome.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.appinterface.OnSaveDoneInterface
import pl.droidsonroids.gif.GifDrawable

/**
 * Done screen: shows the saved video (KEY_PATH_VIDEO) or the first of the saved photos
 * (KEY_PATH_PHOTO), and passes home, rate, VIP, share and back on to the OnSaveDoneInterface.
 */
open class SaveDoneActivityV2 : AppCompatActivity() {
    private var mOnSaveDoneInterface: OnSaveDoneInterface? = null
    /**
     * Stays empty when neither extra holds anything, and the share actions then receive an empty
     * path.
     */
    private var mPathSave: String = ""

    fun setMOnSaveDoneInterface(onSaveDoneInterface: OnSaveDoneInterface) {
        mOnSaveDoneInterface = onSaveDoneInterface
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_save_done_activity_v2)
        val pathVideo = intent.getStringExtra("KEY_PATH_VIDEO")
        val listPhoto = intent.getStringArrayListExtra("KEY_PATH_PHOTO")
        // The check ignores case, so .GIF also matches; a video extra always wins over photos.
        if (pathVideo != null && pathVideo.endsWith(".gif", true)) {
            mPathSave = pathVideo
            findViewById<ImageView>(R.id.saveDoneImgPhoto).apply {
                visibility = View.VISIBLE
                setImageDrawable(GifDrawable(pathVideo))
            }
        } else if (pathVideo != null) {
            mPathSave = pathVideo
            findViewById<VideoView>(R.id.saveDoneVideoView).apply {
                visibility = View.VISIBLE
                setVideoPath(pathVideo)
                start()
            }
        } else if (!listPhoto.isNullOrEmpty()) {
            // Only the first photo is previewed and shared, even when several were saved.
            mPathSave = listPhoto[0]
            findViewById<ImageView>(R.id.saveDoneImgPhoto).apply {
                visibility = View.VISIBLE
                setImageURI(android.net.Uri.fromFile(java.io.File(mPathSave)))
            }
        }
        // With more than one photo, every path is listed, one per line; otherwise only mPathSave
        // is shown.
        findViewById<TextView>(R.id.saveDoneTvPath).text =
            if (listPhoto != null && listPhoto.size > 1) listPhoto.joinToString("\n") else mPathSave
        // Maps each button id to its callback so that one loop wires every listener.
        val actions = mapOf<Int, (OnSaveDoneInterface) -> Unit>(
            R.id.saveDoneBtnBack to { it.onShowPopupBackSave() },
            R.id.saveDoneBtnHome to { it.onClickHome() },
            R.id.saveDoneBtnRate to { it.onClickBtnRateUs() },
            R.id.saveDoneBtnVip to { it.onClickBtnVip() },
            R.id.saveDoneBtnShareFb to { it.onClickShareFb(mPathSave) },
            R.id.saveDoneBtnShareInstagram to { it.onClickShareInstagram(mPathSave) },
            R.id.saveDoneBtnShareTwitter to { it.onClickShareTwitter(mPathSave) },
            R.id.saveDoneBtnShareMessage to { it.onClickShareMessage(mPathSave) },
            R.id.saveDoneBtnSharePinterest to { it.onClickSharePinterest(mPathSave) },
            R.id.saveDoneBtnShareMore to { it.onClickShareMore(mPathSave) }
        )
        for ((id, action) in actions) {
            // The interface is read at tap time, so one set after onCreate still receives taps.
            findViewById<View>(id).setOnClickListener { mOnSaveDoneInterface?.let(action) }
        }
        showPopupRate()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // When an interface is set, back opens its popup and the screen stays; when it is null,
        // back falls through to the default.
        mOnSaveDoneInterface?.onShowPopupBackSave() ?: super.onBackPressed()
    }

    /** Asks for a rating when the app wants one; the base shows nothing. */
    open fun showPopupRate() {}
}
