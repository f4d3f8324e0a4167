package g3.bip.screenrecordermodule.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import g3.bip.screenrecordermodule.R

/**
 * Foreground service (type mediaProjection) that keeps the screen recording allowed while the
 * user is in other apps; its notification brings the recorder screen back to stop it.
 */
class ScreenRecorderService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.screen_record_title), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val activity = intent?.getParcelableExtra<Intent>(EXTRA_ACTIVITY)?.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_screen_record_pick)
            .setContentTitle(getString(R.string.screen_record_recording))
            .setContentIntent(activity?.let { PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE) })
            .setOngoing(true)
            .build()
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        onForeground?.invoke()
        onForeground = null
        return START_NOT_STICKY
    }

    companion object {
        const val EXTRA_ACTIVITY = "EXTRA_ACTIVITY"
        private const val CHANNEL_ID = "screen_recorder"
        private const val NOTIFICATION_ID = 4102

        /** Run once the service is in the foreground: the recorder starts its projection there. */
        var onForeground: (() -> Unit)? = null
    }
}
