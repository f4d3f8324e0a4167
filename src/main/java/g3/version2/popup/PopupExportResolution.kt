/*
 * Shows a full-screen, cancelable dialog for picking one of four export resolutions (360, 480,
 * 720, 1080) and hands the pick to the onSave callback. When the dialog opens, it reads the
 * current value from MainEditorActivity.getVideoResolution and paints it with fillData. Each
 * option tap updates the resolution field and repaints through that same method. The save button
 * passes resolution to onSave and dismisses, while tapping outside the card dismisses without
 * calling onSave.
 */
package g3.version2.popup

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.util.AppUtil
import java.util.Locale
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin
import mylibsutil.util.UtilDialog

/**
 * onSave receives a value only when the save button is pressed. The fullscreen theme plus the
 * resized root let the whole area around the card act as a tap-to-dismiss backdrop.
 */
class PopupExportResolution(
    private val mainEditorActivity: MainEditorActivity,
    private val onSave: (value: Int) -> Unit
) : Dialog(mainEditorActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen),
    OnCustomClickListener {
    val tag = "PopupSettingQuality"
    var layoutRoot: FrameLayout? = null
    var cardView: CardView? = null
    var btn360p: LinearLayout? = null
    var btn480p: LinearLayout? = null
    var btn720p: LinearLayout? = null
    var btn1080p: LinearLayout? = null
    var txt360: TextView? = null
    var txt480: TextView? = null
    var txt720: TextView? = null
    var txt1080: TextView? = null
    var txtMessage: TextView? = null
    var txtBtnSavePopupExportResolution: TextView? = null
    var btnSavePopupExportResolution: LinearLayout? = null
    /**
     * Holds the currently highlighted choice. The 720 start value is replaced by the activity's
     * value in show, and option taps overwrite it, so save reports either the last tap or the
     * value shown on opening.
     */
    var resolution = 720

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilDialog.setBackGroundTras(this)
        setCancelable(true)
        setContentView(R.layout.layout_export_resolution)
        layoutRoot = findViewById(R.id.layoutRootExportResolution)
        // The root covers the screen, so any tap that lands outside the card closes the dialog
        // without saving.
        layoutRoot?.setOnClickListener { dismiss() }
        // Width and height are forced to the screen size reported by AppUtil so the backdrop spans
        // the display.
        layoutRoot?.layoutParams?.width = AppUtil.getWidthScreen(mainEditorActivity)
        layoutRoot?.layoutParams?.height = AppUtil.getHeightScreen(mainEditorActivity)
        cardView = findViewById(R.id.cardView)
        // Swallow clicks on the card so they don't dismiss the dialog
        cardView?.setOnClickListener { }
        btn360p = findViewById(R.id.btn360p)
        btn480p = findViewById(R.id.btn480p)
        btn720p = findViewById(R.id.btn720p)
        btn1080p = findViewById(R.id.btn1080p)
        txt360 = findViewById(R.id.txt360)
        txt480 = findViewById(R.id.txt480)
        txt720 = findViewById(R.id.txt720)
        txt1080 = findViewById(R.id.txt1080)
        txtMessage = findViewById(R.id.txtMessage)
        txtBtnSavePopupExportResolution = findViewById(R.id.txtBtnSavePopupExportResolution)
        btnSavePopupExportResolution = findViewById(R.id.btnSavePopupExportResolution)
        // These non-null assertions throw if the layout lacks any of the button ids. All five
        // buttons route their taps to OnCustomClick on this dialog.
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btn360p!!, this)
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btn480p!!, this)
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btn720p!!, this)
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btn1080p!!, this)
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btnSavePopupExportResolution!!, this)
    }

    override fun show() {
        // super.show runs onCreate on the first call, so the views are bound before fillData uses
        // them. Calling fillData before this line on a first show would find every view field
        // still null.
        super.show()
        resolution = mainEditorActivity.getVideoResolution()
        fillData(resolution)
    }

    /**
     * defaultBg first resets all four buttons, then the matching branch gives one button the
     * highlighted background and white text, sets the message and writes the upper-cased next
     * label. A value other than 360, 480, 720 or 1080 matches no branch, so nothing is highlighted
     * and the message keeps its previous text. For example, fillData(720) highlights btn720p with
     * white txt720 and leaves the other three black.
     */
    fun fillData(resolutionOld: Int) {
        defaultBg()
        when (resolutionOld) {
            360 -> {
                btn360p!!.setBackgroundResource(R.drawable.bg_btn_border_5dp_resolution_btn)
                txt360?.setTextColor(Color.parseColor("#FFFFFF"))
                txt480?.setTextColor(Color.parseColor("#000000"))
                txt720?.setTextColor(Color.parseColor("#000000"))
                txt1080?.setTextColor(Color.parseColor("#000000"))

                txtMessage?.text = mainEditorActivity.getString(R.string.message_480p)
                if (txtBtnSavePopupExportResolution != null) {
                    txtBtnSavePopupExportResolution
                        ?.setText(mainEditorActivity.getString(R.string.next).uppercase(Locale.ROOT))
                }
            }

            480 -> {
                btn480p!!.setBackgroundResource(R.drawable.bg_btn_border_5dp_resolution_btn)
                txt360?.setTextColor(Color.parseColor("#000000"))
                txt480?.setTextColor(Color.parseColor("#FFFFFF"))
                txt720?.setTextColor(Color.parseColor("#000000"))
                txt1080?.setTextColor(Color.parseColor("#000000"))

                txtMessage?.text = mainEditorActivity.getString(R.string.message_480p)
                if (txtBtnSavePopupExportResolution != null) {
                    txtBtnSavePopupExportResolution
                        ?.setText(mainEditorActivity.getString(R.string.next).uppercase(Locale.ROOT))
                }
            }

            720 -> {
                btn720p!!.setBackgroundResource(R.drawable.bg_btn_border_5dp_resolution_btn)
                txt720?.setTextColor(Color.parseColor("#FFFFFF"))
                txt480?.setTextColor(Color.parseColor("#000000"))
                txt360?.setTextColor(Color.parseColor("#000000"))
                txt1080?.setTextColor(Color.parseColor("#000000"))

                // 720 and 1080 share the 1080p message, while 360 and 480 share the 480p message.
                txtMessage?.text = mainEditorActivity.getString(R.string.message_1080p)
                if (txtBtnSavePopupExportResolution != null) {
                    txtBtnSavePopupExportResolution
                        ?.setText(mainEditorActivity.getString(R.string.next).uppercase(Locale.ROOT))
                }
            }

            1080 -> {
                btn1080p!!.setBackgroundResource(R.drawable.bg_btn_border_5dp_resolution_btn)
                txt1080?.setTextColor(Color.parseColor("#FFFFFF"))
                txt720?.setTextColor(Color.parseColor("#000000"))
                txt480?.setTextColor(Color.parseColor("#000000"))
                txt360?.setTextColor(Color.parseColor("#000000"))

                txtMessage?.text = mainEditorActivity.getString(R.string.message_1080p)
                if (txtBtnSavePopupExportResolution != null) {
                    txtBtnSavePopupExportResolution
                        ?.setText(mainEditorActivity.getString(R.string.next).uppercase(Locale.ROOT))
                }
            }
        }
    }

    /**
     * Resetting every option here ensures that at most one button is highlighted after fillData.
     */
    private fun defaultBg() {
        btn360p?.setBackgroundResource(R.drawable.bg_btn_border_5dp_resolution_default)
        btn480p?.setBackgroundResource(R.drawable.bg_btn_border_5dp_resolution_default)
        btn720p?.setBackgroundResource(R.drawable.bg_btn_border_5dp_resolution_default)
        btn1080p?.setBackgroundResource(R.drawable.bg_btn_border_5dp_resolution_default)
        txt360?.setTextColor(Color.parseColor("#000000"))
        txt480?.setTextColor(Color.parseColor("#000000"))
        txt720?.setTextColor(Color.parseColor("#000000"))
        txt1080?.setTextColor(Color.parseColor("#000000"))
    }

    /**
     * Option taps only change the local resolution and repaint, so nothing reaches the caller
     * until save is pressed. An unknown id falls through with no effect, and a null view throws on
     * the assertion.
     */
    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        when (v!!.id) {
            R.id.btn360p -> {
                resolution = 360
                fillData(360)
            }

            R.id.btn480p -> {
                resolution = 480
                fillData(480)
            }

            R.id.btn720p -> {
                resolution = 720
                fillData(720)
            }

            R.id.btn1080p -> {
                resolution = 1080
                fillData(1080)
            }

            R.id.btnSavePopupExportResolution -> {
                // The callback runs before dismiss, so if onSave throws, the dialog stays open.
                onSave(resolution)
                dismiss()
            }
        }
    }
}
