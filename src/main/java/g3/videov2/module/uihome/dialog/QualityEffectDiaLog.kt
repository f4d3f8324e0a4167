/*
 * Quality picker with three labels taken from resources. The listener receives both the row index
 * and that row's label, so the caller gets a level and the text to show without looking either up.
 */
package g3.videov2.module.uihome.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import g3.videov2.module.uihome.R

/** Effect quality choice: hands on its index (0 low .. 2 high) and its label. */
class QualityEffectDiaLog : DialogFragment() {
    interface QualityEffectListener {
        fun onQualityEffectClick(mQuality: Int, mText: String)
    }

    private var callback: QualityEffectListener? = null

    fun setCallbackQualityEffect(callback: QualityEffectListener) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The label order defines the levels: low 0, medium 1, high 2. Tapping medium reports 1
        // together with the medium label.
        val labels = listOf(
            getString(R.string.setting_quality_low),
            getString(R.string.setting_quality_medium),
            getString(R.string.setting_quality_high)
        )
        return choiceListView(requireContext(), labels) {
            callback?.onQualityEffectClick(it, labels[it])
            dismiss()
        }
    }
}
