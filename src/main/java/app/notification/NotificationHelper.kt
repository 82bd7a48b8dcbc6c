/*
 * Builds a low-importance notification, first creating its channel if the NotificationManager
 * lacks it. It returns a notification with no vibration or sound, a fixed title and the app's
 * small icon.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.dalmerix.cloud.R

object NotificationHelper {

    /**
     * 创建通知栏
     *
     * @param context context
     * @return Notification
     */
    fun createMusicNotification(context: Context): Notification {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // NotificationChannel and getNotificationChannel exist from API level 26, so callers need
        // that level. Later calls find the id and reuse the existing channel as it is.
        if (notificationManager.getNotificationChannel("com.lzx.starrysky.MUSIC_CHANNEL_ID") == null) {
            val channel = NotificationChannel(
                "com.lzx.starrysky.MUSIC_CHANNEL_ID",
                context.getString(R.string.notification_channel),
                NotificationManager.IMPORTANCE_LOW
            )
            channel.description = context.getString(R.string.notification_channel_description)
            notificationManager.createNotificationChannel(channel)
        }
        // The builder uses the same channel id as the lookup above; a different id would post to a
        // channel that was never created.
        val builder = NotificationCompat.Builder(context, "com.lzx.starrysky.MUSIC_CHANNEL_ID")
        builder.setVibrate(longArrayOf(0))
        builder.setSound(null)
        builder.setDefaults(0)

        return builder.setContentTitle("防止崩溃notification")
            .setSmallIcon(R.drawable.ic_notification)
            .build()
    }
}
