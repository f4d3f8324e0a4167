/*
 * Runs the photo adjustment popup, where one seekbar edits whichever of eleven adjustments is
 * selected. Each user move pushes the values into a reused chain of ten GPUImage filters over the
 * current photo's base bitmap, stores the raw values in the photo's ObjDataAdjust and redraws the
 * photo. onCreate must run first: it binds views, attaches the touch and seekbar listeners and
 * installs a default OnChangeAdjustment. show then calls fillData, which copies the photo's stored
 * values into the mCurrent fields, snapshots them as the default and builds gpuImage. Each
 * finished drag appends a full snapshot to the photo's undo list, and undo and redo replay
 * snapshots through processDataUndoRedo.
 */
package g3.version2.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Typeface
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import g3.version2.BaseUIFilter
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.adjust.ObjDataAdjust
import g3.videoeditor.adjust.OnChangeAdjustment
import g3.videoeditor.adjust.UndoRedoAdjustModel
import g3.videoeditor.util.AppUtil

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class PopupEditorAdjust (
    private val mainEditorActivity: MainEditorActivity,
    private val layoutParent: FrameLayout?,
    private val idTitle: Int,
    private val idLayout: Int) : BaseUIFilter(mainEditorActivity, layoutParent, idTitle, idLayout){
    /**
     * Built in fillData around the current photo's bitmapInput; the instance applyFilterToImage
     * sets each new filter group on it and reads the filtered bitmap back, so renders start from
     * that base and not from earlier results.
     */
    private var gpuImage: GPUImage? = null
    val tag = "PopupEditorAdjust"
    /**
     * The only seekbar, shared by all eleven adjustments; currentActionSelect decides which
     * mCurrent field its user-driven progress writes to.
     */
    private var mSeekBar: SeekBar? = null
    /**
     * Set to a default object in onCreate; setOnChangeAdjustment replaces it, after which reset,
     * undo/redo and progress-text callbacks go to the new listener instead.
     */
    private var mOnChangeAdjustment: OnChangeAdjustment? = null
    private var btnLayoutBrightness: LinearLayout? = null
    private var btnResetAdjustAdjust: LinearLayout? = null
    private var btnAdjustLayoutUndo: FrameLayout? = null
    private var btnAdjustLayoutRedo: FrameLayout? = null
    private var layoutButtonAdjustAdjust: LinearLayout? = null
    private var btnLayoutContrast: LinearLayout? = null
    private var btnLayoutHue: LinearLayout? = null
    private var btnLayoutSaturation: LinearLayout? = null
    private var btnLayoutSharpen: LinearLayout? = null
    private var btnLayoutExposure: LinearLayout? = null
    private var btnLayoutVignette: LinearLayout? = null
    private var btnLayoutFade: LinearLayout? = null
    private var btnLayoutShadow: LinearLayout? = null
    private var btnLayoutHighlight: LinearLayout? = null
    private var btnLayoutTemp: LinearLayout? = null
    private var imgUndoSelect: ImageView? = null
    private var imgUndoNone: ImageView? = null
    private var imgRedoSelect: ImageView? = null
    private var imgRedoNone: ImageView? = null
    /**
     * Shows the active adjustment's raw slider value as a plain integer, for example 50, not the
     * mapped filter value.
     */
    var txtProgressSeekbar: TextView? = null
    var btnSelectOld: LinearLayout? = null
    private var adjustHorizontalScrollView: HorizontalScrollView? = null
    /**
     * Holds one of the ACTION_ codes, or 0 for none; with 0 a drag changes no field and
     * onStopTrackingTouch records no undo entry.
     */
    private var currentActionSelect: Int = 0
    /**
     * Null until fillData finds adjust data for the current photo; getUnDo and
     * resetAdjustToDefault force-unwrap it, so both need fillData to have run first.
     */
    private var mAdjustModelDefault: UndoRedoAdjustModel?= null
    /**
     * The ACTION_ codes double as UndoRedoAdjustModel.position, which is how processDataUndoRedo
     * knows which button and slider value to reselect.
     */
    companion object{
        const val ACTION_BRIGHTNESS = 1
        const val ACTION_CONTRAST = 2
        const val ACTION_HUE = 3
        const val ACTION_SATURATION = 4
        const val ACTION_SHARPEN = 5
        const val ACTION_EXPOSURE = 6
        const val ACTION_VIGNETTE = 7
        const val ACTION_FADE= 8
        const val ACTION_SHADOW = 9
        const val ACTION_HIGHLIGHT = 10
        const val ACTION_TEMP = 11
        /**
         * Renders a bitmap from stored ObjDataAdjust values without touching popup state, using
         * fresh filters on each call. The filter order matches the instance method's list, and the
         * group applies filters in that order. Brightness, contrast and exposure are clamped as the
         * instance method clamps them. Returns null if any step throws.
         */
        fun applyFilterToImage(
            context: Context,
            objDataAdjust: ObjDataAdjust,
            bitmap: Bitmap
        ): Bitmap? {
            // Any exception from building or applying the filters lands in the catch below, so
            // callers must handle a null result rather than a partial one.
            try {
                val brightnessFilter = GPUImageBrightnessFilter();
                val contrastFilter = GPUImageContrastFilter()
                val hueFilter = GPUImageHueFilter(0.0f)
                val saturationFilter = GPUImageSaturationFilter()
                val sharpenFilter = GPUImageSharpenFilter()
                val exposureFilter = GPUImageExposureFilter()
                // Vignette centered at the middle, with a black color, start 0 and end 1; only the
                // start is changed below from the stored value.
                val vignetteFilter = GPUImageVignetteFilter(PointF(0.5f, 0.5f), floatArrayOf(0.0f, 0.0f, 0.0f), 0.0f, 1.0f)
                val monochromeFilter = GPUImageMonochromeFilter()
                val highlightShadowFilter = GPUImageHighlightShadowFilter()
                val whiteBalanceFilter = GPUImageWhiteBalanceFilter()
                // List order is the chain order: brightness first, white balance last, with shadow
                // and highlight sharing one filter.
                val listGPUImageFilter = arrayListOf<GPUImageFilter>()

                listGPUImageFilter.add(brightnessFilter)
                listGPUImageFilter.add(contrastFilter)
                listGPUImageFilter.add(hueFilter)
                listGPUImageFilter.add(saturationFilter)
                listGPUImageFilter.add(sharpenFilter)
                listGPUImageFilter.add(exposureFilter)
                listGPUImageFilter.add(vignetteFilter)
                listGPUImageFilter.add(monochromeFilter)
                listGPUImageFilter.add(highlightShadowFilter)
                listGPUImageFilter.add(whiteBalanceFilter)

                // Brightness is clamped to 15..85 before mapping, so a stored 5 renders as 15 and
                // a stored 90 as 85, while the stored value itself stays unchanged.
                brightnessFilter.setBrightness(
                    AppUtil.percentageToValueInRange(
                        objDataAdjust.mCurrentBrightnessFilter.coerceIn(15, 85).toFloat(),
                        -1f,
                        1f,
                        true
                    )
                )
                // Contrast has only a lower bound: a stored 5 renders as 15, but 100 passes
                // through as 100.
                contrastFilter.setContrast(
                    AppUtil.percentageToValueInRange(
                        objDataAdjust.mCurrentContrastFilter.coerceAtLeast(15).toFloat(),
                        0f,
                        2f,
                        true
                    )
                )
                hueFilter.setHue(
                    AppUtil.percentageToValueInRange(
                        objDataAdjust.mCurrentHueFilter.toFloat(),
                        0f,
                        360f,
                        true
                    )
                )
                saturationFilter.setSaturation(
                    AppUtil.percentageToValueInRange(
                        objDataAdjust.mCurrentSaturationFilter.toFloat(),
                        0f,
                        2f,
                        true
                    )
                )
                sharpenFilter.setSharpness(
                    AppUtil.percentageToValueInRange(
                        objDataAdjust.mCurrentSharpenFilter.toFloat(),
                        -4f,
                        4f,
                        true
                    )
                )
                // Exposure is clamped to 10..90 over the -4..4 range, so a stored 95 renders as
                // 90.
                exposureFilter.setExposure(
                    AppUtil.percentageToValueInRange(
                        objDataAdjust.mCurrentExposureFilter.coerceIn(10, 90).toFloat(),
                        -4f,
                        4f,
                        true
                    )
                )
                vignetteFilter.setVignetteStart(
                    AppUtil.percentageToValueInRange(
                        objDataAdjust.mCurrentVignetteFilter.toFloat(),
                        0f,
                        1f, true
                    )
                )
                // The value stored as the fade field drives the monochrome filter's intensity over
                // 0..1.
                monochromeFilter.setIntensity(
                    AppUtil.percentageToValueInRange(
                        objDataAdjust.mCurrentFadeFilters.toFloat(),
                        0f, 1f, true
                    )
                )
                // Shadows and highlights both map onto the same GPUImageHighlightShadowFilter,
                // each over 0..1.
                highlightShadowFilter.setShadows(
                    AppUtil.percentageToValueInRange(
                        objDataAdjust.mCurrentShadowFilter.toFloat(), 0f, 1f, true
                    )
                )
                highlightShadowFilter.setHighlights(
                    AppUtil.percentageToValueInRange(
                        objDataAdjust.mCurrentHighlightFilter.toFloat(), 0f, 1f, true
                    )
                )
                // Temperature is the only range not around zero or one: the stored value maps over
                // 2000..8000.
                whiteBalanceFilter.setTemperature(
                    AppUtil.percentageToValueInRange(
                        objDataAdjust.mCurrentTempFilter.toFloat(),
                        2000f, 8000f, true
                    )
                )

                // A new GPUImage is made per call from the given context, so this path shares no
                // GL state with the popup's gpuImage.
                val filterGroup = GPUImageFilterGroup(listGPUImageFilter)
                val gpuImage = GPUImage(context)
                gpuImage.setImage(bitmap)
                gpuImage.setFilter(filterGroup)
                // The input bitmap is the one passed in; the result is a separate filtered bitmap
                // from GPUImage.
                return gpuImage.bitmapWithFilterApplied
            } catch (e: Exception) {
                return null
            }

        }
    }
    /**
     * Binds every view from the inflated layout and wires listeners; fillData, show and the click
     * handlers all force-unwrap views found here, so this must run before them.
     */
    override fun onCreate() {
        mSeekBar = layout?.findViewById<SeekBar>(imagetogif.converttogif.R.id.seekBar)
        txtProgressSeekbar = layout?.findViewById<TextView>(R.id.txtProgressSeekbar)
        adjustHorizontalScrollView = layout?.findViewById<HorizontalScrollView>(R.id.adjustHorizontalScrollView)
        // The button row is force-unwrapped here because setColorAdjust and fillWidthItem read its
        // children without further checks.
        layoutButtonAdjustAdjust = layout?.findViewById<LinearLayout>(R.id.layoutButtonAdjustAdjust)!!
        btnAdjustLayoutUndo = layout?.findViewById<FrameLayout>(R.id.btnAdjustLayoutUndo)
        btnAdjustLayoutRedo = layout?.findViewById<FrameLayout>(R.id.btnAdjustLayoutRedo)
        btnLayoutBrightness = layout?.findViewById<LinearLayout>(R.id.btnLayoutBrightness)
        btnResetAdjustAdjust = layout?.findViewById<LinearLayout>(R.id.btnResetAdjustAdjust)
        btnLayoutContrast = layout?.findViewById<LinearLayout>(R.id.btnLayoutContrast)
        btnLayoutHue = layout?.findViewById<LinearLayout>(R.id.btnLayoutHue)
        btnLayoutSaturation = layout?.findViewById<LinearLayout>(R.id.btnLayoutSaturation)
        btnLayoutSharpen = layout?.findViewById<LinearLayout>(R.id.btnLayoutSharpen)
        btnLayoutExposure = layout?.findViewById<LinearLayout>(R.id.btnLayoutExposure)
        btnLayoutVignette = layout?.findViewById<LinearLayout>(R.id.btnLayoutVignette)
        btnLayoutFade = layout?.findViewById<LinearLayout>(R.id.btnLayoutFade)
        btnLayoutShadow = layout?.findViewById<LinearLayout>(R.id.btnLayoutShadow)
        btnLayoutHighlight = layout?.findViewById<LinearLayout>(R.id.btnLayoutHighlight)
        btnLayoutTemp = layout?.findViewById<LinearLayout>(R.id.btnLayoutTemp)
        imgUndoSelect = layout?.findViewById<ImageView>(R.id.imgUndoSelect)
        imgUndoNone = layout?.findViewById<ImageView>(R.id.imgUndoNone)
        imgRedoSelect = layout?.findViewById<ImageView>(R.id.imgRedoSelect)
        imgRedoNone = layout?.findViewById<ImageView>(R.id.imgRedoNone)
        // Click handlers are attached before the seekbar listener, and the default
        // mOnChangeAdjustment is set after both, so nothing it does can run during this setup.
        onClickListAdjust()
        listenerProgress()

        // Default listener: only onReset and onProgressChanged do work, the other three callbacks
        // are empty.
        mOnChangeAdjustment = object : OnChangeAdjustment {
            override fun onReset() {
                val controllerPhotos = mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos
                if (controllerPhotos != null) {
                    // onReset swaps in a brand-new ObjDataAdjust for the current photo, so its
                    // undo and redo lists are replaced too, then rebuilds and redraws the photo.
                    controllerPhotos.itemPhotoCurrent?.itemPhotoData?.objDataAdjust = ObjDataAdjust()
                    controllerPhotos.itemPhotoCurrent?.makeBitmapDraw()
                    controllerPhotos.refreshDraw()
                }
            }

            override fun onStartTrackingTouch() {
            }

            override fun onStopTrackingTouch() {
            }

            override fun onUndoRedo() {

            }

            // Mirrors the seekbar into the text after a user move; both views must exist or the
            // text is left as is.
            override fun onProgressChanged() {
                if (mSeekBar != null && txtProgressSeekbar != null) {
                    txtProgressSeekbar!!.setText(mSeekBar!!.progress.toString())
                }
            }
        }
        // The base class's apply button is hidden and its reset button shown for this popup.
        btnApply?.visibility = View.GONE
        btnReset?.visibility = View.VISIBLE
        // The base reset only runs resetAdjustToDefault; unlike the in-popup reset button it does
        // not clear the photo's filterGroup, call onReset or rerun fillData.
        setOnReset {
            resetAdjustToDefault()
        }
    }
    /**
     * fillData runs before fillWidthItem, so values and selection are in place before the buttons
     * are resized.
     */
    override fun show() {
        super.show()
        fillData()
        fillWidthItem()
    }
    // Gives every adjust button the width of the widest one
    private fun fillWidthItem(){
        if (layoutButtonAdjustAdjust != null){
            // Widths are read inside the callback given to AppUtil.getWidthHeightView, not at call
            // time.
            AppUtil.getWidthHeightView(layoutButtonAdjustAdjust!!) { _, _ ->
                val intNumChild = layoutButtonAdjustAdjust!!.childCount
                // Starts from the first child, then keeps the largest width; with widths 80, 120
                // and 95 widthMax ends as 120 and every child is set to 120.
                var widthMax = layoutButtonAdjustAdjust!!.getChildAt(0).width
                for (i in 0 until intNumChild){
                    if (widthMax < layoutButtonAdjustAdjust!!.getChildAt(i).width){
                        widthMax = layoutButtonAdjustAdjust!!.getChildAt(i).width
                    }
                }
                for (i in 0 until intNumChild) {
                    layoutButtonAdjustAdjust!!.getChildAt(i).layoutParams.width = widthMax
                    // requestLayout is needed per child because changing layoutParams.width alone
                    // does not trigger a new layout pass.
                    layoutButtonAdjustAdjust!!.getChildAt(i).requestLayout()
                }
                Log.d(tag,"widthMax = "+widthMax)
            }
        }
    }
    /**
     * Loads the current photo's stored adjustment into the popup; if the photo or its adjust data
     * is missing, nothing changes and gpuImage keeps its old value.
     */
    override fun fillData() {
        val item = mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos?.itemPhotoCurrent
        val obj = item?.itemPhotoData?.objDataAdjust
        if (obj != null){
            // This snapshot holds this photo's values at open. Undoing past the first entry
            // restores it, and so does a reset.
            mAdjustModelDefault = UndoRedoAdjustModel(
               obj.mCurrentBrightnessFilter,
                obj.mCurrentContrastFilter,
                obj.mCurrentHueFilter,
               obj.mCurrentSaturationFilter,
                obj.mCurrentSharpenFilter,
                obj.mCurrentExposureFilter,
                obj.mCurrentVignetteFilter,
                obj.mCurrentFadeFilters,
                obj.mCurrentShadowFilter,
                obj.mCurrentHighlightFilter,
                obj.mCurrentTempFilter,
                ACTION_BRIGHTNESS
            )
            // These fields are the working copy the seekbar edits; applyFilterToImage writes them
            // back into the photo's data after each render.
            mCurrentBrightnessFilter = obj.mCurrentBrightnessFilter
            mCurrentContrastFilter = obj.mCurrentContrastFilter
            mCurrentHueFilter = obj.mCurrentHueFilter
            mCurrentSaturationFilter = obj.mCurrentSaturationFilter
            mCurrentSharpenFilter = obj.mCurrentSharpenFilter
            mCurrentExposureFilter = obj.mCurrentExposureFilter
            mCurrentVignetteFilter = obj.mCurrentVignetteFilter
            mCurrentFadeFilters = obj.mCurrentFadeFilters
            mCurrentShadowFilter = obj.mCurrentShadowFilter
            mCurrentHighlightFilter = obj.mCurrentHighlightFilter
            mCurrentTempFilter = obj.mCurrentTempFilter

            // Undo/redo icons reflect the lists already stored on the photo, so reopening the
            // popup keeps earlier history available.
            setVisibleUndoRedo()
            currentActionSelect = ACTION_BRIGHTNESS
            // Setting progress from code reports fromUser as false, so the seekbar listener does
            // not overwrite fields or render here.
            mSeekBar!!.progress = mCurrentBrightnessFilter
            if (txtProgressSeekbar != null) {
                txtProgressSeekbar!!.text = mCurrentBrightnessFilter.toString()
            }
            setColorAdjust(R.id.btnLayoutBrightness)
            // Scrolls the button row so the brightness button, which fillData always selects,
            // comes into view.
            scrollView(btnLayoutBrightness!!)
            mainEditorActivity.showLoading(true)
            // gpuImage is created only here, from the bitmapInput made just before it (without
            // the stored adjustment, which applyFilterToImage renders); applyFilterToImage relies
            // on it. The bitmap and GPUImage work is posted to the UI thread.
            GlobalScope.launch {
                mainEditorActivity.runOnUiThread {
                    val itemPhotoCurrent = mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos?.itemPhotoCurrent
                    if (itemPhotoCurrent != null){
                        itemPhotoCurrent.makeBitmapInput()
                        gpuImage = GPUImage(mainEditorActivity)
                        gpuImage?.setImage(itemPhotoCurrent.bitmapInput!!)
                        applyFilterToImage()
                    }
                }
                mainEditorActivity.hideLoading()
            }
        }

    }
    /**
     * After the base behavior, the controller applies the adjustment to all photos through
     * applyAllAdjust.
     */
    override fun onApplyForAll() {
        super.onApplyForAll()
        mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos?.applyAllAdjust()
    }
    /**
     * Recolors every button in the row: the one whose id matches idSelect gets the selected icon
     * tint, black bold text; all others get the same non-selected color on icon and text, with
     * normal weight.
     */
    private fun setColorAdjust(idSelect: Int) {
        val intNumChild = layoutButtonAdjustAdjust!!.childCount
        for (i in 0 until intNumChild) {
            val btnView: View = layoutButtonAdjustAdjust!!.getChildAt(i)
            // Each change is posted to the button's queue, so it runs after current layout work;
            // every child must contain an icon ImageView and a txt TextView or the cast fails.
            btnView.post {
                if (btnView.id == idSelect){
                    val imgIcon = btnView.findViewById<View>(butterknife.R.id.icon) as ImageView
                    val text = btnView.findViewById<View>(R.id.txt) as TextView
                    imgIcon.setColorFilter(Color.parseColor("#4422EF"))
                    text.setTextColor(Color.parseColor("#000000"))
                    text.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                }
                else {
                    val imgIcon = btnView.findViewById<View>(butterknife.R.id.icon) as ImageView
                    val text = btnView.findViewById<View>(R.id.txt) as TextView
                    imgIcon.setColorFilter(Color.parseColor("#AAAABD"))
                    text.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                    text.setTextColor(Color.parseColor("#AAAABD"))
                }
            }
        }
    }
    /**
     * Attaches the undo, redo, reset and eleven selection handlers; all use
     * setOnCustomTouchViewScaleNotOther, and every handler force-unwraps its view and mSeekBar.
     */
    private fun onClickListAdjust(){
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnAdjustLayoutUndo!!,
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    getUnDo()
                }
            })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnAdjustLayoutRedo!!,
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    getRedo()
                }
            })
        // Initial selection is brightness; with default fields this puts the slider at 50 before
        // any photo data is loaded.
        currentActionSelect = ACTION_BRIGHTNESS
        mSeekBar!!.progress = mCurrentBrightnessFilter
        setColorAdjust(R.id.btnLayoutBrightness)

        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnResetAdjustAdjust!!,
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    // Order matters. resetAdjustToDefault restores the snapshot, which may select
                    // any button, and then brightness is forced as the active one. onReset
                    // afterwards replaces the stored adjust data with a new ObjDataAdjust and
                    // redraws, and fillData shows those values. A null filterGroup makes the
                    // photo draw without the group.
                    resetAdjustToDefault()
                    // Brightness is forced as the active adjustment even though
                    // resetAdjustToDefault may have selected the snapshot's button.
                    currentActionSelect = ACTION_BRIGHTNESS
                    mSeekBar!!.progress = mCurrentBrightnessFilter
                    if (txtProgressSeekbar != null) {
                        txtProgressSeekbar!!.text = mCurrentBrightnessFilter.toString()
                    }
                    setColorAdjust(R.id.btnLayoutBrightness)
                    val controllerPhotos = mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos
                    if (controllerPhotos != null) {
                        controllerPhotos.itemPhotoCurrent?.filterGroup = null
                        mOnChangeAdjustment?.onReset()
                        fillData()
                    }
                }
            }
        )
        // Each selection handler follows one pattern: if its action is not already active, it
        // makes it active, moves the slider to that field's value, updates the text and recolors;
        // tapping the active button does nothing.
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnLayoutBrightness!!,
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    if (currentActionSelect != ACTION_BRIGHTNESS){
                        currentActionSelect = ACTION_BRIGHTNESS
                        mSeekBar!!.progress = mCurrentBrightnessFilter
                        if (txtProgressSeekbar != null) {
                            txtProgressSeekbar!!.text = mCurrentBrightnessFilter.toString()
                        }
                        setColorAdjust(R.id.btnLayoutBrightness)
                    }
                }
            }
        )

        // Contrast selection; the slider shows the raw stored value, so a contrast of 5 shows as 5
        // even though it renders as 15.
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnLayoutContrast!!,
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    if (currentActionSelect != ACTION_CONTRAST){
                        currentActionSelect = ACTION_CONTRAST
                        mSeekBar!!.progress = mCurrentContrastFilter
                        if (txtProgressSeekbar != null) {
                            txtProgressSeekbar!!.text = mCurrentContrastFilter.toString()
                        }
                        setColorAdjust(R.id.btnLayoutContrast)
                    }
                }
            }
        )
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnLayoutHue!!,
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    if (currentActionSelect != ACTION_HUE){
                        currentActionSelect = ACTION_HUE
                        mSeekBar!!.progress = mCurrentHueFilter
                        if (txtProgressSeekbar != null) {
                            txtProgressSeekbar!!.text = mCurrentHueFilter.toString()
                        }
                        setColorAdjust(R.id.btnLayoutHue)
                    }
                }
            }
        )
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnLayoutSaturation!!,
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    if (currentActionSelect != ACTION_SATURATION){
                        currentActionSelect = ACTION_SATURATION
                        mSeekBar!!.progress = mCurrentSaturationFilter
                        if (txtProgressSeekbar != null) {
                            txtProgressSeekbar!!.text = mCurrentSaturationFilter.toString()
                        }
                        setColorAdjust(R.id.btnLayoutSaturation)
                    }
                }
            }
        )
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnLayoutSharpen!!,
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    if (currentActionSelect != ACTION_SHARPEN){
                        currentActionSelect = ACTION_SHARPEN
                        mSeekBar!!.progress = mCurrentSharpenFilter
                        if (txtProgressSeekbar != null) {
                            txtProgressSeekbar!!.text = mCurrentSharpenFilter.toString()
                        }
                        setColorAdjust(R.id.btnLayoutSharpen)
                    }
                }
            }
        )
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnLayoutExposure!!,
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    if (currentActionSelect != ACTION_EXPOSURE){
                        currentActionSelect = ACTION_EXPOSURE
                        mSeekBar!!.progress = mCurrentExposureFilter
                        if (txtProgressSeekbar != null) {
                            txtProgressSeekbar!!.text = mCurrentExposureFilter.toString()
                        }
                        setColorAdjust(R.id.btnLayoutExposure)
                    }
                }
            }
        )
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnLayoutVignette!!,
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    if (currentActionSelect != ACTION_VIGNETTE){
                        currentActionSelect = ACTION_VIGNETTE
                        mSeekBar!!.progress = mCurrentVignetteFilter
                        if (txtProgressSeekbar != null) {
                            txtProgressSeekbar!!.text = mCurrentVignetteFilter.toString()
                        }
                        setColorAdjust(R.id.btnLayoutVignette)
                    }
                }
            }
        )
        // The fade button selects the field that drives the monochrome intensity.
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnLayoutFade!!,
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    if (currentActionSelect != ACTION_FADE){
                        currentActionSelect = ACTION_FADE
                        mSeekBar!!.progress = mCurrentFadeFilters
                        if (txtProgressSeekbar != null) {
                            txtProgressSeekbar!!.text = mCurrentFadeFilters.toString()
                        }
                        setColorAdjust(R.id.btnLayoutFade)
                    }
                }
            }
        )
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnLayoutShadow!!,
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    if (currentActionSelect != ACTION_SHADOW){
                        currentActionSelect = ACTION_SHADOW
                        mSeekBar!!.progress = mCurrentShadowFilter
                        if (txtProgressSeekbar != null) {
                            txtProgressSeekbar!!.text = mCurrentShadowFilter.toString()
                        }
                        setColorAdjust(R.id.btnLayoutShadow)
                    }
                }
            }
        )
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnLayoutHighlight!!,
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    if (currentActionSelect != ACTION_HIGHLIGHT){
                        currentActionSelect = ACTION_HIGHLIGHT
                        mSeekBar!!.progress = mCurrentHighlightFilter
                        if (txtProgressSeekbar != null) {
                            txtProgressSeekbar!!.text = mCurrentHighlightFilter.toString()
                        }
                        setColorAdjust(R.id.btnLayoutHighlight)
                    }
                }
            }
        )
        // Temperature selection; the slider shows the raw value, which the render maps over
        // 2000..8000.
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnLayoutTemp!!,
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View, event: MotionEvent) {
                    if (currentActionSelect != ACTION_TEMP){
                        currentActionSelect = ACTION_TEMP
                        mSeekBar!!.progress = mCurrentTempFilter
                        if (txtProgressSeekbar != null) {
                            txtProgressSeekbar!!.text = mCurrentTempFilter.toString()
                        }
                        setColorAdjust(R.id.btnLayoutTemp)
                    }
                }
            }
        )
    }
    private fun setSelectItem(imageView: ImageView?, textView: TextView?) {
        if (imageView == null || textView == null) {
            currentActionSelect = 0
        }
    }
    /**
     * Working values, in slider units, for the popup; fillData overwrites them from the photo, and
     * these defaults only apply before that.
     */
    var mCurrentBrightnessFilter = 50
    var mCurrentContrastFilter = 50
    var mCurrentHueFilter = 0
    var mCurrentSaturationFilter = 50
    var mCurrentSharpenFilter = 50
    var mCurrentExposureFilter = 50
    /**
     * Vignette and highlight start at 100 and fade and shadow at 0, unlike the 50 used by most
     * other fields.
     */
    var mCurrentVignetteFilter = 100
    var mCurrentFadeFilters = 0
    var mCurrentShadowFilter = 0
    var mCurrentHighlightFilter = 100
    var mCurrentTempFilter = 50
    /**
     * Filter instances live as long as the popup and are updated in place on every render; the
     * companion method builds its own instead.
     */
    val mGPUImageBrightnessFilter = GPUImageBrightnessFilter();
    val mGPUImageContrastFilter = GPUImageContrastFilter()
    val mGPUImageHueFilter = GPUImageHueFilter(0.0f)
    val mGPUImageSaturationFilter = GPUImageSaturationFilter()
    val mGPUImageSharpenFilter = GPUImageSharpenFilter()
    val mGPUImageExposureFilter = GPUImageExposureFilter()
    val mGPUImageVignetteFilter = GPUImageVignetteFilter(PointF(0.5f, 0.5f), floatArrayOf(0.0f, 0.0f, 0.0f), 0.0f, 1.0f)
    val mGPUImageMonochromeFilter = GPUImageMonochromeFilter()
    val mGPUImageHighlightShadowFilter = GPUImageHighlightShadowFilter()
    val mGPUImageWhiteBalanceFilter = GPUImageWhiteBalanceFilter()
    /**
     * Filled once, on the first instance render, with the ten filters in the same order as the
     * companion method.
     */
    private var listGPUImageFilter = arrayListOf<GPUImageFilter>()
    /**
     * Routes slider moves to the active field and renders, and turns each completed drag into an
     * undo snapshot.
     */
    private fun listenerProgress(){
        mSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags change fields; progress set from code, as in processDataUndoRedo
                // or fillData, falls through without a render.
                if (fromUser) {
                    try {
                        // With currentActionSelect at 0 no branch matches, but the render and
                        // callback below still run with unchanged values.
                        when (currentActionSelect) {
                            ACTION_BRIGHTNESS -> {
                                mCurrentBrightnessFilter = progress
                            }
                            ACTION_CONTRAST -> {
                                mCurrentContrastFilter = progress
                            }
                            ACTION_HUE -> {
                                mCurrentHueFilter = progress
                            }
                            ACTION_SATURATION -> {
                                mCurrentSaturationFilter = progress
                            }
                            ACTION_SHARPEN -> {
                                mCurrentSharpenFilter = progress
                            }
                            ACTION_EXPOSURE -> {
                                mCurrentExposureFilter = progress
                            }
                            ACTION_VIGNETTE -> {
                                mCurrentVignetteFilter = progress
                            }
                            ACTION_FADE -> {
                                mCurrentFadeFilters = progress
                            }
                            ACTION_SHADOW -> {
                                mCurrentShadowFilter = progress
                            }
                            ACTION_HIGHLIGHT -> {
                                mCurrentHighlightFilter = progress
                            }
                            ACTION_TEMP -> {
                                mCurrentTempFilter = progress
                            }
                        }
                        // Renders on every move, not only at drag end, so the photo updates live
                        // while dragging.
                        applyFilterToImage()
                        mOnChangeAdjustment?.onProgressChanged()
                    } catch (e: Exception) {
                        Log.e("TAG", "progress crash ${e}")
                    }
                    Log.e("TAG", "onProgressChanged")
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                Log.e("TAG", "onStartTrackingTouch")
                mOnChangeAdjustment?.onStartTrackingTouch()
            }

            // A drag ends here: a full snapshot of all eleven values plus the active action goes
            // onto the photo's undo list.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                Log.e("TAG", "onStopTrackingTouch")
                if (currentActionSelect != 0){
                    val item = mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos?.itemPhotoCurrent?.itemPhotoData
                    val obj = item?.objDataAdjust
                    if (obj == null){
                        return
                    }
                    // Any new change discards redo history, so redo is only possible straight
                    // after one or more undos.
                    obj.mListRedoAdjust.clear()
                    // The snapshot stores the raw, unclamped values and the active action as
                    // position, which processDataUndoRedo uses to reselect the button.
                    obj.mListUndoAdjust.add(
                        UndoRedoAdjustModel(
                            mCurrentBrightnessFilter,
                            mCurrentContrastFilter,
                            mCurrentHueFilter,
                            mCurrentSaturationFilter,
                            mCurrentSharpenFilter,
                            mCurrentExposureFilter,
                            mCurrentVignetteFilter,
                            mCurrentFadeFilters,
                            mCurrentShadowFilter,
                            mCurrentHighlightFilter,
                            mCurrentTempFilter,
                            currentActionSelect
                        )
                    )
                    setVisibleUndoRedo()
                }
                // The listener is told even when no snapshot was taken because currentActionSelect
                // was 0 or the photo had no adjust data.
                mOnChangeAdjustment?.onStopTrackingTouch()
            }
        });
    }


    /**
     * Maps the eleven working values onto the shared filters, renders through gpuImage and writes
     * the result and the values into the current photo; any exception is logged and the photo
     * stays as before that step.
     */
    private fun applyFilterToImage(){
        try {
            // Guarded by size so repeated calls keep a single copy of each filter instead of
            // growing the chain.
            if (listGPUImageFilter.size == 0){
                listGPUImageFilter.add(mGPUImageBrightnessFilter)
                listGPUImageFilter.add(mGPUImageContrastFilter)
                listGPUImageFilter.add(mGPUImageHueFilter)
                listGPUImageFilter.add(mGPUImageSaturationFilter)
                listGPUImageFilter.add(mGPUImageSharpenFilter)
                listGPUImageFilter.add(mGPUImageExposureFilter)
                listGPUImageFilter.add(mGPUImageVignetteFilter)
                listGPUImageFilter.add(mGPUImageMonochromeFilter)
                listGPUImageFilter.add(mGPUImageHighlightShadowFilter)
                listGPUImageFilter.add(mGPUImageWhiteBalanceFilter)
            }
            // Same clamp as the companion path: brightness 10 renders as 15, 90 as 85, 40 as 40.
            val mCurrentBrightnessFilterThis = if (mCurrentBrightnessFilter < 15) 15 else if (mCurrentBrightnessFilter > 85) 85 else mCurrentBrightnessFilter
            mGPUImageBrightnessFilter.setBrightness(
                AppUtil.percentageToValueInRange(mCurrentBrightnessFilterThis.toFloat(), -1f,
                1f, true))
            // Only a lower bound for contrast: 5 renders as 15, 100 stays 100.
            val mCurrentContrastFilterThis = if (mCurrentContrastFilter < 15) 15 else mCurrentContrastFilter
            mGPUImageContrastFilter.setContrast(
                AppUtil.percentageToValueInRange(
                    mCurrentContrastFilterThis.toFloat(),
                    0f,
                    2f,
                    true
                )
            )
            mGPUImageHueFilter.setHue(
                AppUtil.percentageToValueInRange(
                    mCurrentHueFilter.toFloat(),
                    0f,
                    360f,
                    true
                )
            )
            mGPUImageSaturationFilter.setSaturation(
                AppUtil.percentageToValueInRange(
                    mCurrentSaturationFilter.toFloat(),
                    0f,
                    2f,
                    true
                )
            )
            mGPUImageSharpenFilter.setSharpness(
                AppUtil.percentageToValueInRange(
                    mCurrentSharpenFilter.toFloat(),
                    -4f,
                    4f,
                    true
                )
            )

            // Exposure clamp to 10..90: 5 renders as 10, 95 as 90, 50 as 50.
            val mCurrentExposureFilterThis = if (mCurrentExposureFilter < 10){
                10
            }else{
                if (mCurrentExposureFilter > 90){
                    90
                }else {
                    mCurrentExposureFilter
                }
            }


            mGPUImageExposureFilter.setExposure(
                AppUtil.percentageToValueInRange(
                    mCurrentExposureFilterThis.toFloat(),
                    -4f,
                    4f,
                    true
                )
            )
            mGPUImageVignetteFilter.setVignetteStart(
                AppUtil.percentageToValueInRange(
                    mCurrentVignetteFilter.toFloat(),
                    0f,
                    1f,
                    true
                )
            )
            mGPUImageMonochromeFilter.setIntensity(
                AppUtil.percentageToValueInRange(
                    mCurrentFadeFilters.toFloat(),
                    0f,
                    1f,
                    true
                )
            )
            mGPUImageHighlightShadowFilter.setShadows(
                AppUtil.percentageToValueInRange(
                    mCurrentShadowFilter.toFloat(),
                    0f,
                    1f,
                    true
                )
            )
            mGPUImageHighlightShadowFilter.setHighlights(
                AppUtil.percentageToValueInRange(
                    mCurrentHighlightFilter.toFloat(),
                    0f,
                    1f,
                    true
                )
            )
            mGPUImageWhiteBalanceFilter.setTemperature(
                AppUtil.percentageToValueInRange(
                    mCurrentTempFilter.toFloat(),
                    2000f,
                    8000f,
                    true
                )
            )
            // Without a photo controller the filters are updated but nothing is rendered or
            // stored.
            val controllerPhotos = mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos
            if (controllerPhotos != null){
                // A new group is built on each call from the same filter objects.
                val filterGroup = GPUImageFilterGroup(listGPUImageFilter);
                gpuImage?.setFilter(filterGroup)
                // Store the current values in the photo's data and redraw it with the filters applied
                val obj = controllerPhotos.itemPhotoCurrent?.itemPhotoData?.objDataAdjust
                if (obj != null){
                    // The stored values are the raw slider values, not the clamped render values,
                    // so reopening shows exactly what the user set.
                    obj.mCurrentBrightnessFilter = mCurrentBrightnessFilter
                    obj.mCurrentContrastFilter = mCurrentContrastFilter
                    obj.mCurrentHueFilter = mCurrentHueFilter
                    obj.mCurrentSaturationFilter = mCurrentSaturationFilter
                    obj.mCurrentSharpenFilter = mCurrentSharpenFilter
                    obj.mCurrentExposureFilter = mCurrentExposureFilter
                    obj.mCurrentVignetteFilter = mCurrentVignetteFilter
                    obj.mCurrentFadeFilters = mCurrentFadeFilters
                    obj.mCurrentShadowFilter = mCurrentShadowFilter
                    obj.mCurrentHighlightFilter = mCurrentHighlightFilter
                    obj.mCurrentTempFilter = mCurrentTempFilter

                    // The filtered result replaces bitmapInput, then is drawn into the photo's
                    // draw bitmap.
                    controllerPhotos.itemPhotoCurrent?.bitmapInput = gpuImage?.bitmapWithFilterApplied
                    controllerPhotos.itemPhotoCurrent?.drawBitmapInputToBitmapDraw()
                    // The photo's adjust data is replaced by what obj.clone() returns, and the
                    // group is kept on the photo with the filterGroup field.
                    controllerPhotos.itemPhotoCurrent?.itemPhotoData?.objDataAdjust = obj.clone()
                    controllerPhotos.itemPhotoCurrent?.filterGroup = filterGroup
                    controllerPhotos.refreshDraw()
                }
            }
        }
        catch (e: Exception){
            Log.e("TAG", "apply crash ${e}")
        }

    }
    fun getBitmapAdjustment(): Bitmap? {
        return null
    }
    /**
     * True when the current photo's adjust data has at least one undo snapshot; false when there
     * is no photo or no adjust data.
     */
    private fun checkHasUndo(): Boolean {
        val item = mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos?.itemPhotoCurrent?.itemPhotoData
        val obj = item?.objDataAdjust
        if (obj != null){
            return obj.mListUndoAdjust.size > 0
        }
        return false
    }
    /**
     * True when the current photo's adjust data has at least one redo snapshot; false when there
     * is no photo or no adjust data.
     */
    private fun checkHasRedo(): Boolean {
        val item = mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos?.itemPhotoCurrent?.itemPhotoData
        val obj = item?.objDataAdjust
        if (obj != null){
            return obj.mListRedoAdjust.size > 0
        }
        return false
    }
    /**
     * Moves the newest undo snapshot to the front of redo and replays the one now on top; e.g.
     * undo [A,B,C], redo [] becomes undo [A,B], redo [C] and B is replayed.
     */
    fun getUnDo() {
        if (checkHasUndo()) {
            val item = mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos?.itemPhotoCurrent?.itemPhotoData
            val obj = item?.objDataAdjust
            if (obj != null){
                obj.mListRedoAdjust.add(0,obj.mListUndoAdjust.last())
                obj.mListUndoAdjust.removeAt(obj.mListUndoAdjust.lastIndex)
                // After the last snapshot leaves, e.g. undo [A] becomes [] with redo [A,B,C], the
                // popup-open default snapshot is replayed instead.
                if (obj.mListUndoAdjust.isEmpty()) {
                    processDataUndoRedo(mAdjustModelDefault!!)
                } else {
                    processDataUndoRedo(obj.mListUndoAdjust.last())
                }
            }
        }
        setVisibleUndoRedo()
    }
    /**
     * Takes the front of redo, appends it to undo and replays it; e.g. undo [], redo [A,B,C]
     * becomes undo [A], redo [B,C] and A is replayed.
     */
    fun getRedo() {
        if (checkHasRedo()) {
            val item = mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos?.itemPhotoCurrent?.itemPhotoData
            val obj = item?.objDataAdjust
            if (obj != null){
                val modelAdjustMode = obj.mListRedoAdjust[0]
                obj.mListRedoAdjust.removeAt(0)
                obj.mListUndoAdjust.add(modelAdjustMode)
                processDataUndoRedo(modelAdjustMode)
            }
        }
        setVisibleUndoRedo()
    }

    /**
     * Clears both history lists for the current photo and replays the snapshot taken when fillData
     * ran; with no adjust data it does nothing.
     */
    fun resetAdjustToDefault() {
        val item = mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos?.itemPhotoCurrent?.itemPhotoData
        val obj = item?.objDataAdjust
        if (obj != null){
            obj.mListRedoAdjust.clear()
            obj.mListUndoAdjust.clear()
            processDataUndoRedo(mAdjustModelDefault!!)
            setVisibleUndoRedo()
        }
    }
    /**
     * Replays one snapshot: first reselects its button, slider and scroll position from position,
     * then copies all eleven values into the working fields, renders and notifies the listener.
     */
    private fun processDataUndoRedo(obj: UndoRedoAdjustModel) {
        when (obj.position) {
            ACTION_BRIGHTNESS -> {
                scrollView(btnLayoutBrightness!!)
                currentActionSelect = ACTION_BRIGHTNESS
                // Set from code, so the seekbar listener sees fromUser false and leaves the fields
                // to the assignments below.
                mSeekBar!!.progress = obj.mCurrentBrightnessFilter
                setColorAdjust(R.id.btnLayoutBrightness)
            }
            ACTION_CONTRAST -> {
                scrollView(btnLayoutContrast!!)
                currentActionSelect = ACTION_CONTRAST
                mSeekBar!!.progress = obj.mCurrentContrastFilter
                setColorAdjust(R.id.btnLayoutContrast)
            }
            ACTION_HUE -> {
                scrollView(btnLayoutHue!!)
                currentActionSelect = ACTION_HUE
                mSeekBar!!.progress = obj.mCurrentHueFilter
                setColorAdjust(R.id.btnLayoutHue)
            }
            ACTION_SATURATION -> {
                scrollView(btnLayoutSaturation!!)
                currentActionSelect = ACTION_SATURATION
                mSeekBar!!.progress = obj.mCurrentSaturationFilter
                setColorAdjust(R.id.btnLayoutSaturation)
            }
            ACTION_SHARPEN -> {
                scrollView(btnLayoutSharpen!!)
                currentActionSelect = ACTION_SHARPEN
                mSeekBar!!.progress = obj.mCurrentSharpenFilter
                setColorAdjust(R.id.btnLayoutSharpen)
            }
            ACTION_EXPOSURE -> {
                scrollView(btnLayoutExposure!!)
                currentActionSelect = ACTION_EXPOSURE
                mSeekBar!!.progress = obj.mCurrentExposureFilter
                setColorAdjust(R.id.btnLayoutExposure)
            }
            ACTION_VIGNETTE -> {
                scrollView(btnLayoutVignette!!)
                currentActionSelect = ACTION_VIGNETTE
                mSeekBar!!.progress = obj.mCurrentVignetteFilter
                setColorAdjust(R.id.btnLayoutVignette)
            }
            ACTION_FADE -> {
                scrollView(btnLayoutFade!!)
                currentActionSelect = ACTION_FADE
                mSeekBar!!.progress = obj.mCurrentFadeFilters
                setColorAdjust(R.id.btnLayoutFade)
            }
            ACTION_SHADOW -> {
                scrollView(btnLayoutShadow!!)
                currentActionSelect = ACTION_SHADOW
                mSeekBar!!.progress = obj.mCurrentShadowFilter
                setColorAdjust(R.id.btnLayoutShadow)
            }
            ACTION_HIGHLIGHT -> {
                scrollView(btnLayoutHighlight!!)
                currentActionSelect = ACTION_HIGHLIGHT
                mSeekBar!!.progress = obj.mCurrentHighlightFilter
                setColorAdjust(R.id.btnLayoutHighlight)
            }
            ACTION_TEMP -> {
                scrollView(btnLayoutTemp!!)
                currentActionSelect = ACTION_TEMP
                mSeekBar!!.progress = obj.mCurrentTempFilter
                setColorAdjust(R.id.btnLayoutTemp)
            }
            else -> {
                // An unknown position leaves no adjustment selected, but the snapshot's values are
                // still copied and rendered below.
                currentActionSelect = 0
            }
        }
        // Copied after the selection block, so the render uses the snapshot even though the slider
        // moved first.
        mCurrentBrightnessFilter = obj.mCurrentBrightnessFilter
        mCurrentContrastFilter = obj.mCurrentContrastFilter
        mCurrentHueFilter = obj.mCurrentHueFilter
        mCurrentSaturationFilter = obj.mCurrentSaturationFilter
        mCurrentSharpenFilter = obj.mCurrentSharpenFilter
        mCurrentExposureFilter = obj.mCurrentExposureFilter
        mCurrentVignetteFilter = obj.mCurrentVignetteFilter
        mCurrentFadeFilters = obj.mCurrentFadeFilters
        mCurrentShadowFilter = obj.mCurrentShadowFilter
        mCurrentHighlightFilter = obj.mCurrentHighlightFilter
        mCurrentTempFilter = obj.mCurrentTempFilter
        // This render also writes the replayed values back into the photo's data, the same as a
        // user move does.
        applyFilterToImage()
        mOnChangeAdjustment?.onUndoRedo()
    }
    /**
     * Scrolls to the view's own left and top, in the coordinates of its parent.
     */
    private fun scrollView(view: View) {
        val x = view.left
        val y = view.top
        adjustHorizontalScrollView?.scrollTo(x, y)
    }

    /**
     * Each button has two icons, one for available and one for empty history, and exactly one of
     * each pair is visible after this call.
     */
    fun setVisibleUndoRedo() {
        if (checkHasUndo()) {
            imgUndoNone?.visibility = View.GONE
            imgUndoSelect?.visibility = View.VISIBLE
        } else {
            imgUndoNone?.visibility = View.VISIBLE
            imgUndoSelect?.visibility = View.GONE
        }
        if (checkHasRedo()) {
            imgRedoSelect?.visibility = View.VISIBLE
            imgRedoNone?.visibility = View.GONE
        } else {
            imgRedoSelect?.visibility = View.GONE
            imgRedoNone?.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces the listener set in onCreate, including its onReset behavior used by the in-popup
     * reset button.
     */
    fun setOnChangeAdjustment(listener: OnChangeAdjustment) {
        this.mOnChangeAdjustment = listener
    }
}
