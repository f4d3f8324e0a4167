package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import g3.videoeditor.R

/**
 * Asked on Back from the home screen: leave the app or stay. It can hold the home screen's native
 * ad while open; on closing, the ad view is handed back through onReturnAds.
 */
class PopupBackMenu(private val activity: Activity, private val onReturnAds: (View) -> Unit) : Dialog(activity) {
    private var adsView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_back_menu)
        findViewById<TextView>(R.id.popupBackBtnStay).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.popupBackBtnExit).setOnClickListener {
            dismiss()
            activity.finish()
        }
        setOnDismissListener {
            adsView?.let {
                findViewById<LinearLayout>(R.id.popupBackLayoutAds).removeView(it)
                onReturnAds(it)
            }
            adsView = null
        }
    }

    fun showAds(view: View) {
        adsView = view
        findViewById<LinearLayout>(R.id.popupBackLayoutAds).addView(view)
    }
}
