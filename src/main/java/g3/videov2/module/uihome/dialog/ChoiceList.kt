/*
 * Builds the plain list view that the language, folder, image-count and quality dialogs share. It
 * makes one TextView per string, in order, and each tap reports that string's index (0 for the
 * first row) so the caller can map it back to its own list.
 */
package g3.videov2.module.uihome.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import g3.videov2.module.uihome.R

/** A vertical list of choices, one row each; a tap hands on the row's index. */
internal fun choiceListView(context: Context, choices: List<String>, onPick: (Int) -> Unit): View =
    LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.color.ui_home_dialog_bg)
        choices.forEachIndexed { index, text ->
            addView(TextView(context).apply {
                this.text = text
                id = View.generateViewId()
                textSize = 18f
                setPadding(48, 36, 48, 36)
                setOnClickListener { onPick(index) }
            })
        }
    }
