package g3.version2.other

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import g3.version2.saveproject.itemData.ItemViewData
import java.io.File

/** The music's row under the timeline: its file and speed; hidden while the project has no music. */
class CustomViewItemMusic(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    var onChangeSpeed: () -> Unit = {}
    var itemViewData: ItemViewData? = null
        set(value) {
            field = value
            refresh()
        }

    fun setPlaySpeed(speed: Float) {
        itemViewData?.speedAudio = speed
        refresh()
        onChangeSpeed()
    }

    private fun refresh() {
        val data = itemViewData
        visibility = if (data == null) GONE else VISIBLE
        text = data?.let { File(it.pathMusic).name + "  " + it.speedAudio + "x" }
    }
}
