/*
 * Looks up a seek bar and its progress label in the popup layout when created. Each show calls
 * fillData before BaseUI's show, and both fillData and the click callback have empty bodies, so
 * neither view gets a listener or a value.
 */
package g3.version2.editor

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import g3.version2.BaseUI
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity

import lib.mylibutils.OnCustomClickListener

class PopupEditorDraw(
  private val mainEditorActivity: MainEditorActivity,
  private val layoutParent: FrameLayout,
  private val idTitle: Int,
  private val idLayout: Int
) : BaseUI(mainEditorActivity, layoutParent, idTitle, idLayout), OnCustomClickListener {


  var seekBar: SeekBar? = null
  var txtProgressSeekbar: TextView? = null
  val tag = "PopupEditorFilter"

  override fun onCreate() {
    // Both views stay null until onCreate runs, and the safe call leaves them null when layout is
    // null.
    seekBar = layout?.findViewById(imagetogif.converttogif.R.id.seekBar)
    txtProgressSeekbar = layout?.findViewById(R.id.txtProgressSeekbar)
  }

  override fun show() {
    fillData()
    super.show()
  }

  override fun fillData() {

  }


  override fun OnCustomClick(v: View?, event: MotionEvent?) {

  }
}
