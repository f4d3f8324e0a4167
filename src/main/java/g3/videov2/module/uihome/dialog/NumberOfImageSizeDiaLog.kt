/*
 * Lets the user pick a maximum image count from fixed sizes. The rows show the numbers, and the
 * listener gets the number itself, not the row index.
 */
package g3.videov2.module.uihome.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** How many images a pick may take at most. */
class NumberOfImageSizeDiaLog : DialogFragment() {
    interface NumberOfImageListener {
        fun onNumberOfImageClick(mSize: Int)
    }

    private var callback: NumberOfImageListener? = null
    private val sizes = listOf(10, 20, 30, 50, 100)

    fun setCallbackNumBerOfImage(callback: NumberOfImageListener) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        choiceListView(requireContext(), sizes.map { it.toString() }) {
            // For example, tapping the fourth row (index 3) reports 50.
            callback?.onNumberOfImageClick(sizes[it])
            dismiss()
        }
}
