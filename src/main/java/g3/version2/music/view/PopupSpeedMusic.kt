/*
 * Shows a popup where the user picks the playback speed of the music item selected in the editor
 * timeline. Each show() calls fillData(), which fetches the timeline manager from the activity's
 * music manager and finds the speed ruler in the popup layout. It then loads the ruler values from
 * SpeedDataAudio and only after that sets the ruler to the item's stored speedAudio. Moving the
 * ruler sends the chosen value to the music item's setPlaySpeed, and touching it pauses the
 * preview.
 */
package g3.version2.music.view

import android.view.View
import android.widget.FrameLayout

import g3.version2.BaseUI
import g3.version2.music.utils.CustomDurationSpeed
import g3.version2.music.utils.SpeedDataAudio
import g3.version2.other.ManagerCustomViewItemInTimeLine
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity

class PopupSpeedMusic(
    private val mainEditorActivity: MainEditorActivity?,
    private val layoutParent: FrameLayout,
    private val idTitle: Int,
    private val idLayout: Int
) : BaseUI(
    mainEditorActivity,
    layoutParent,
    idTitle,
    idLayout
) {

    private var seekBarDurationSpeed: CustomDurationSpeed? = null
    /**
     * Leaves the ruler where it was when the item, its view data or its speedAudio is null.
     */
    private fun getData() {
        val speedAudio =
            managerCustomViewItemInTimeLine?.customViewItemMusic?.itemViewData?.speedAudio
        speedAudio?.let {
            seekBarDurationSpeed?.setProgress(it)
        }
    }

    private fun initSpeedAudio() {
        val valueSpeed = SpeedDataAudio.getListValue()
        seekBarDurationSpeed?.setDataRuler(valueSpeed)
        seekBarDurationSpeed?.setTypeFontSelected(R.font.segoe_ui_semibold)
        seekBarDurationSpeed?.setOnDurationChangeListener(
            object : CustomDurationSpeed.OnDurationChangeListener {

                override fun onChangeDuration(it: CustomDurationSpeed.DataRuler?) {
                    // A change with no ruler entry is ignored, so the play speed stays as it was.
                    it ?: return
                    managerCustomViewItemInTimeLine?.customViewItemMusic?.setPlaySpeed(it.value)
                }

                override fun onChangeTouch() {
                    mainEditorActivity!!.pausePreview()
                }
            })

    }

    private var managerCustomViewItemInTimeLine: ManagerCustomViewItemInTimeLine? = null
    override fun onApplyForAll() {
        super.onApplyForAll()

    }

    override fun show() {
        super.show()
        fillData()
        val linearLayoutUIApplyForAll = getBtnApplyForAll()
        // This runs after fillData, so the apply-for-all button stays hidden every time the popup
        // opens.
        linearLayoutUIApplyForAll?.visibility = View.GONE
    }

    val tag: String = "PopupStickerDelete"

    override fun onCreate() {
    }

    /**
     * Both references are fetched again here on every call, so the popup follows whichever music
     * item the manager holds when it opens.
     */
    override fun fillData() {
        managerCustomViewItemInTimeLine =
            mainEditorActivity?.managerMusic?.managerCustomViewItemInTimeLine
        seekBarDurationSpeed = getLayout()?.findViewById(R.id.seekBarDurationSpeed)
        initSpeedAudio()
        getData()
    }


}
