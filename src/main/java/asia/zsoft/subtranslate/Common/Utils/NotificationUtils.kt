/*
 * Posts high-priority notifications that open MainActivity with a video id and site as extras.
 * They use the channel that createChannel registers under the same CHANNEL_ID. On Android 8 and
 * later that channel must exist before a notification is sent; on older versions createChannel
 * does nothing. Each call takes a fresh id, so notifications stack instead of replacing one
 * another.
 */
package asia.zsoft.subtranslate.Common.Utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.view.MainActivity

private val CHANNEL_ID = "TranslateStatusNotification"
private val NOTIFICATION_ID = 34
// Each notification takes the next id, used as its notify id and its intent's request code.
private var lastNotificationId = NOTIFICATION_ID

fun createChannel(context: Context) {
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        val notificationChannel = NotificationChannel(
            CHANNEL_ID, "TranslateVideo", NotificationManager.IMPORTANCE_HIGH
        )

        notificationChannel.setShowBadge(false)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.RED
        notificationChannel.enableVibration(true)
        notificationChannel.description = context.getString(R.string.cannot_connect_to_server)

        val notificationManager = context.getSystemService(
            NotificationManager::class.java
        )

        notificationManager.createNotificationChannel(notificationChannel)
    }
}


fun sendTranslatedNotification(notificationManager: NotificationManager, context: Context, title: String, videoTitle: String, videoId: String, site: Site)
{
    val resultIntent = Intent(context, MainActivity::class.java)
    // The site is stored as its toString text, so the reader must map that string back to the
    // enum.
    resultIntent.putExtra("VideoId", videoId)
    resultIntent.putExtra("Site", site.toString())

    // Pre-incrementing from 34 gives the first notification id 35 and the next 36, and the count
    // starts again from 34 in each new process.
    val commonNotiId = ++lastNotificationId
    val resultPendingIntent: PendingIntent?
    resultPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // Android 12 and later require an explicit mutability flag. FLAG_UPDATE_CURRENT replaces
        // the extras of any pending intent already held under the same request code.
        PendingIntent.getActivity(context, commonNotiId, resultIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    } else {
        PendingIntent.getActivity(context, commonNotiId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    val builder =
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(videoTitle)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(resultPendingIntent)
            .setSmallIcon(R.mipmap.ic_launcher)

    notificationManager.notify(commonNotiId, builder.build())
}
