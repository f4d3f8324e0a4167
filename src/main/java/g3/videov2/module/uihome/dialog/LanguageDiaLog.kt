/*
 * Language picker shown as a DialogFragment over the shared choice list. The chosen row index goes
 * to the listener set with setCallbackLanguage, and then the dialog closes.
 */
package g3.videov2.module.uihome.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import g3.videov2.module.uihome.R

/** Language choice: 0 Vietnamese, 1 English. */
class LanguageDiaLog : DialogFragment() {
    interface BottomSheetListener {
        fun onBSBottomClick(position: Int)
    }

    /**
     * The listener is held only in this instance. While it is null, a tap just dismisses the
     * dialog.
     */
    private var callback: BottomSheetListener? = null

    fun setCallbackLanguage(callback: BottomSheetListener) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        choiceListView(
            requireContext(),
            listOf(getString(R.string.setting_string_vietnam), getString(R.string.setting_string_english))
        ) {
            callback?.onBSBottomClick(it)
            dismiss()
        }
}
