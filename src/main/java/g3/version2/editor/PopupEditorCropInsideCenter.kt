/*
 * Lets the user choose whether the current timeline photo is fitted with center crop or center
 * inside, using two toggle buttons. onCreate finds the buttons, routes their touches to
 * OnCustomClick and builds white-tinted copies of both icons. Each show calls fillData, which
 * calls changeBg to restyle the buttons from the current photo's isCenterCrop and isCenterInside
 * flags. A click asks controllerPhotos to change the mode and then restyles the buttons from the
 * updated flags. onApplyForAll copies the current photo's mode to every photo; onCreate must run
 * before any restyling, because the buttons and tinted icons stay null until then.
 */
package g3.version2.editor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import g3.version2.BaseUI
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity

import lib.myfirebase.MyFirebase
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class PopupEditorCropInsideCenter(
    private val mainEditorActivity: MainEditorActivity?,
    private val layoutParent: FrameLayout,
    private val idTitle: Int,
    private val idLayout: Int
) : BaseUI(mainEditorActivity, layoutParent, idTitle, idLayout), OnCustomClickListener {

    private var popupEditorCrop: PopupEditorCrop? = null

    var btnEditorEditCenterInside: LinearLayout? = null
    var btnEditorEditCenterCrop: LinearLayout? = null

    val tag = "PopupEditorEdit"

    /**
     * Tinted icons shown only on the selected button; btnSelect reads them, so they must be built
     * in onCreate first.
     */
    var iconCenterCropWithColor: Bitmap? = null
    var iconCenterInsideWithColor: Bitmap? = null

    override fun onCreate() {
        // The !! throws when the activity is null, and it lets the later resources calls use
        // mainEditorActivity without a null check.
        popupEditorCrop = PopupEditorCrop(mainEditorActivity!!)

        btnEditorEditCenterInside = layout?.findViewById(R.id.btnEditorEditCenterInside)
        btnEditorEditCenterCrop = layout?.findViewById(R.id.btnEditorEditCenterCrop)

        // Registers this class as the listener, so taps on either button arrive in OnCustomClick.
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnEditorEditCenterInside!!, this
        )
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnEditorEditCenterCrop!!, this
        )

        val bmpCenterCrop = BitmapFactory.decodeResource(mainEditorActivity.resources, R.drawable.ic_center_crop)
        iconCenterCropWithColor = changeBitmapColor(bmpCenterCrop, Color.parseColor("#FFFFFF"))

        val bmpCenterInside = BitmapFactory.decodeResource(mainEditorActivity.resources, R.drawable.ic_center_inside)
        iconCenterInsideWithColor = changeBitmapColor(bmpCenterInside, Color.parseColor("#FFFFFF"))
    }


    override fun show() {
        fillData()
        super.show()
    }

    override fun fillData() {

        changeBg()

    }

    private fun changeBg() {
        // When any link in the chain is null, this returns before touching the buttons, so they
        // keep their old styling.
        val controllerPhotos = mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos ?: return

        // Both buttons are reset first so at most one ends up highlighted; if neither flag is
        // true, both stay unselected.
        btnEditorEditCenterCrop?.let { btnUnSelect(it) }
        btnEditorEditCenterInside?.let { btnUnSelect(it) }

        // Crop is tested first, so it wins when both flags are true; the !! throws when there is
        // no current photo.
        if (controllerPhotos.itemPhotoCurrent!!.itemPhotoData?.isCenterCrop == true) {
            btnEditorEditCenterCrop?.let { btnSelect(it) }
        } else if (controllerPhotos.itemPhotoCurrent!!.itemPhotoData?.isCenterInside == true) {
            btnEditorEditCenterInside?.let { btnSelect(it) }
        }
    }

    private fun btnSelect(view: View) {
        view.setBackgroundResource(R.drawable.bg_btn_border_5dp_selected)

        val txt = view.findViewById<TextView>(R.id.txt)
        txt?.setTextColor(Color.parseColor("#FFFFFF"))
        txt?.setTypeface(Typeface.DEFAULT_BOLD)

        val icon = view.findViewById<ImageView>(butterknife.R.id.icon)
        // The view id picks which tinted icon to show; any other id changes only the background
        // and text.
        if (view.id == R.id.btnEditorEditCenterCrop) {
            icon.setImageBitmap(iconCenterCropWithColor)
            icon.setColorFilter(Color.parseColor("#FFFFFF"))
        } else if (view.id == R.id.btnEditorEditCenterInside) {
            icon.setImageBitmap(iconCenterInsideWithColor)
            icon.setColorFilter(Color.parseColor("#FFFFFF"))
        }


    }

    private fun btnUnSelect(view: View) {
        view.setBackgroundResource(R.drawable.bg_btn_border_5dp)

        val txt = view.findViewById<TextView>(R.id.txt)

        txt?.setTextColor(Color.parseColor("#AAAABD"))
        txt?.setTypeface(Typeface.DEFAULT)

        // Restores the original drawable rather than the tinted copy, then greys it with a color
        // filter.
        val icon = view.findViewById<ImageView>(butterknife.R.id.icon)
        if (view.id == R.id.btnEditorEditCenterCrop) {
            icon.setImageResource(R.drawable.ic_center_crop)
            icon.setColorFilter(Color.parseColor("#AAAABD"))
        } else if (view.id == R.id.btnEditorEditCenterInside) {
            icon.setImageResource(R.drawable.ic_center_inside)
            icon.setColorFilter(Color.parseColor("#AAAABD"))
        }
    }

    override fun onApplyForAll() {
        super.onApplyForAll()

        val controllerPhotos = mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos
            ?: return


        // Only a photo with one of the two flags set is copied to all photos, and only then is the
        // toast shown.
        if (controllerPhotos.itemPhotoCurrent!!.itemPhotoData?.isCenterCrop == true) {
            controllerPhotos.applyCenterCropForAll()
            mainEditorActivity.showToastApplyForAll()
        } else if (controllerPhotos.itemPhotoCurrent!!.itemPhotoData?.isCenterInside == true) {
            controllerPhotos.applyCenterInsideForAll()
            mainEditorActivity.showToastApplyForAll()
        }

    }

    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        val controllerPhotos = mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos
            ?: return
        // The view is compared by reference with the stored buttons; a null view throws at the !!.
        if (v!! == btnEditorEditCenterInside) {
            MyFirebase.sendEvent(mainEditorActivity, "CLICK_BUTTON_EDITOR_ALIGN_INSIDE")
            controllerPhotos.onCenterInside()
            // Restyles right after the controller call, so the highlight follows the flags the
            // controller has just set.
            changeBg()
        } else if (v == btnEditorEditCenterCrop) {
            MyFirebase.sendEvent(mainEditorActivity, "CLICK_BUTTON_EDITOR_ALIGN_CROP")
            controllerPhotos.onCenterCrop()
            changeBg()
        }
    }


    // Returns a mutable copy of the bitmap, redrawn through a lighting filter with the given color
    private fun changeBitmapColor(sourceBitmap: Bitmap, color: Int): Bitmap {
        val resultBitmap = Bitmap.createBitmap(
            sourceBitmap, 0, 0, sourceBitmap.width, sourceBitmap.height
        )
        // Canvas needs a mutable bitmap, and createBitmap over the full source area may return an
        // immutable one.
        val mutableBitmap = resultBitmap.copy(resultBitmap.config, true)
        val paint = Paint()
        // Each RGB channel becomes channel*mul/255 + add, and alpha is unchanged. With mul 0 and
        // the color added, every pixel takes the color.
        paint.colorFilter = LightingColorFilter(0, color)
        val canvas = Canvas(mutableBitmap)
        // Drawing the bitmap onto itself through the filter recolors it in place, keeping each
        // pixel's alpha.
        canvas.drawBitmap(mutableBitmap, 0f, 0f, paint)
        return mutableBitmap
    }

}
