/*
 * Shows a full-screen dialog asking the user to rate the app, and decides through a persisted
 * counter when to offer it. Taps on both buttons arrive through OnCustomClick: Cancel only closes
 * the dialog, while Rate stores a permanent flag in Hawk, runs the onApply callback and then
 * closes. isShowPopupRate is meant to be called once per opportunity, since every call advances
 * the stored counter, and it returns false for good once the flag exists.
 */
package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.orhanobut.hawk.Hawk

import g3.videoeditor.R

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

import mylibsutil.util.UtilDialog

class PopupRate(private val activity: Activity, onApply: () -> Unit) : Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen), OnCustomClickListener {
    private val onApply: () -> Unit

    init {
        this.onApply = onApply
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilDialog.setBackGroundTras(this)
        setCancelable(true)
        setContentView(R.layout.popup_rate)
        val layoutRootPopupRate = findViewById<CardView>(R.id.layoutRootPopupRate)
        // The empty listener makes the card clickable, so taps on the card are consumed there
        // rather than passed to the views behind it.
        layoutRootPopupRate.setOnClickListener { }

        val btnRate = findViewById<TextView>(R.id.btnRatePopupRate)
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btnRate, this)

        val btnCancel = findViewById<TextView>(R.id.btnCancelPopupRate)
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btnCancel, this)
    }

    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        // v is force-unwrapped, so a null view throws here.
        when (v!!.id) {
            R.id.btnCancelPopupRate -> {
                dismiss()
            }

            R.id.btnRatePopupRate -> {
                // Storing the key is enough to block the popup later, because isShowPopupRate
                // checks only whether the key exists, not its value.
                Hawk.put(KEY_SHOW_POPUP_RATE, true)
                onApply.invoke()
                dismiss()
            }
        }
    }

    companion object {
        private const val KEY_SHOW_POPUP_RATE = "KEY_SHOW_POPUP_RATE"
        private const val KEY_COUNT_TO_OPEN_POPUP_RATE = "KEY_COUNT_TO_OPEN_POPUP_RATE"

        /**
         * The counter cycles through 1, 2, 3 and then resets to 0 when it would reach 4, so with
         * the flag absent calls return true, false, false, false, true, and so on. This is the
         * 1st, 5th, 9th call. The counter is written before the flag is checked, so it keeps
         * advancing even after the user has rated.
         */
        fun isShowPopupRate(): Boolean {
            val countToOpenPopupRate = Hawk.get(KEY_COUNT_TO_OPEN_POPUP_RATE, 0) + 1
            Hawk.put(KEY_COUNT_TO_OPEN_POPUP_RATE, if (countToOpenPopupRate > 3) 0 else countToOpenPopupRate)
            return if (Hawk.contains(KEY_SHOW_POPUP_RATE)) {
                false
            } else {
                Hawk.get(KEY_COUNT_TO_OPEN_POPUP_RATE, 0) == 1
            }
        }
    }
}
