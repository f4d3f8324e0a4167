// Views of layout_select_video_activity by id, as the removed Kotlin Android Extensions plugin gave them.
package kotlinx.android.synthetic.main.layout_select_video_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.videov2.module.selectvideo.R

/**
 * Each property searches the activity's whole view hierarchy by id on every read, so it finds
 * views only once the layout is set as content; code that reads one often can keep the result in a
 * local.
 */
val Activity.uiVideoSelectLayoutListFolderVertical: View get() = findViewById(R.id.uiVideoSelectLayoutListFolderVertical)
/**
 * The lists are typed RecyclerView so callers can set adapters and layout managers directly.
 */
val Activity.uiVideoSelectRcvListVideo: RecyclerView get() = findViewById(R.id.uiVideoSelectRcvListVideo)
val Activity.pickVideoRcvSave: RecyclerView get() = findViewById(R.id.pickVideoRcvSave)
val Activity.uiVideoSelectRcvListFolderVertical: RecyclerView get() = findViewById(R.id.uiVideoSelectRcvListFolderVertical)
val Activity.uiVideoSelectTvNameFolderSelect: TextView get() = findViewById(R.id.uiVideoSelectTvNameFolderSelect)
/**
 * Typed View, so only View members such as click listeners and visibility are reachable without a
 * cast.
 */
val Activity.uiVideoSelectButtonSelectFolder: View get() = findViewById(R.id.uiVideoSelectButtonSelectFolder)
/**
 * The images come back as ImageView and the labels as TextView; if the view under an id has
 * another type, the read fails with ClassCastException.
 */
val Activity.uiVideoSelectImgCamera: ImageView get() = findViewById(R.id.uiVideoSelectImgCamera)
val Activity.uiVideoSelectImgBack: ImageView get() = findViewById(R.id.uiVideoSelectImgBack)
val Activity.g3FragmentVideoIvNext: ImageView get() = findViewById(R.id.g3FragmentVideoIvNext)
val Activity.uiVideoSelectTvDeleteAll: TextView get() = findViewById(R.id.uiVideoSelectTvDeleteAll)
val Activity.pickVideoLayoutLoading: View get() = findViewById(R.id.pickVideoLayoutLoading)
val Activity.uiVideoSelectTvNoVideo: TextView get() = findViewById(R.id.uiVideoSelectTvNoVideo)
val Activity.actSelectVideoViewSave: View get() = findViewById(R.id.actSelectVideoViewSave)
val Activity.uiVideoSelectTvSizeList: TextView get() = findViewById(R.id.uiVideoSelectTvSizeList)
val Activity.uiVideoSelectImgArrow: ImageView get() = findViewById(R.id.uiVideoSelectImgArrow)
