package g3.gifphoto.view.apputils

import android.content.Context
import pl.droidsonroids.gif.GifDrawable
import java.io.File
import java.io.IOException
import java.util.Locale

class G3GifModuleListPhotovideogifAppFileUtils {
    companion object {
        fun deleteFolder(file: File) {
            file.deleteRecursively()
        }

        /** Length of the GIF in ms, 0 when it cannot be read. */
        fun getGifDuration(file: File): Int {
            return try {
                GifDrawable(file.absolutePath).duration
            } catch (e: IOException) {
                0
            }
        }
    }

    /** Speed ruler value (tenths, 10 = 1x) to a speed factor. */
    fun convertValueFps(value: Int): Float {
        return value / 10f
    }

    fun dpToPx(dp: Float, context: Context): Float {
        return dp * context.resources.displayMetrics.density
    }

    fun convertNumberToString(number: Float, decimals: Int): String {
        return String.format(Locale.US, "%.${decimals}f", number)
    }
}
