/*
 * Formats milliseconds as minutes:seconds.hundredths and drops leftover milliseconds. Minutes keep
 * counting past 59, so 3,600,000 ms gives "60:00.00".
 */
package g3.gifphoto.view.apputils

import java.util.Locale

object G3GifModuleListPhotovideogifConvertDurationUtils {
    /** 2500 ms gives "00:02.50". */
    fun convertMillisecondFormat(millisecond: Long): String {
        val minutes = millisecond / 60000
        val seconds = millisecond / 1000 % 60
        return String.format(Locale.US, "%02d:%02d.%02d", minutes, seconds, millisecond % 1000 / 10)
    }
}
