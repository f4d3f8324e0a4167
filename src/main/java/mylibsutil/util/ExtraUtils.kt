/*
 * Resource lookups through ContextCompat, plus a check of the default locale's language.
 */
package mylibsutil.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import java.util.Locale

object ExtraUtils {
    fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    /**
     * Compares the language code only; any region counts.
     */
    fun isLocaleVn(): Boolean = Locale.getDefault().language == "vi"
}
