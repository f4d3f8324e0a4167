/*
 * startAlarm packs the title, message and icon resource ids into a broadcast Intent and schedules
 * it with AlarmManager on the wall clock (RTC, which does not wake the device). When it fires,
 * Receiver builds a notification from those extras that opens the app's launch screen, clears on
 * tap, and posts it. Every alarm uses request code 0 for the same Receiver, so a later startAlarm
 * replaces the pending one and its extras (FLAG_UPDATE_CURRENT): one reminder waits at a time.
 */
package g3.version2.notification

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat

/** A reminder notification shown at a set time (AlarmManager → Receiver). */
class LocalNotification(private val context: Context) {
    fun startAlarm(timeMillis: Long, title: String, message: String, smallIcon: Int, largeIcon: Int) {
        val intent = Intent(context, Receiver::class.java)
            .putExtra(TITLE, title).putExtra(MESSAGE, message)
            .putExtra(SMALL_ICON, smallIcon).putExtra(LARGE_ICON, largeIcon)
        val pending = PendingIntent.getBroadcast(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC, timeMillis, pending)
    }

    class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Calling this again for an existing channel keeps the user's settings for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT))
            }
            // Null when the app has no launcher entry; the notification then has no tap action.
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            val notification = NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(intent.getIntExtra(SMALL_ICON, 0))
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, intent.getIntExtra(LARGE_ICON, 0)))
                .setContentTitle(intent.getStringExtra(TITLE))
                .setContentText(intent.getStringExtra(MESSAGE))
                .setAutoCancel(true)
                .setContentIntent(launch?.let { PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE) })
                .build()
            // Fixed id 1: a new reminder replaces one still showing.
            manager.notify(1, notification)
        }
    }

    /**
     * Extra keys shared by startAlarm and Receiver.
     */
    private companion object {
        const val CHANNEL = "local_notification"
        const val TITLE = "TITLE"
        const val MESSAGE = "MESSAGE"
        const val SMALL_ICON = "SMALL_ICON"
        const val LARGE_ICON = "LARGE_ICON"
    }
}
