/*
 * Posts notifications on the fixed channel verso_do_dia. On Android 8 and later the channel is
 * created on each call; for an existing channel that only updates its name, so the last title
 * passed in is the name shown in settings.
 */
package br.com.sysanor.livrodosmediuns.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import br.com.sysanor.livrodosmediuns.R

object NotificationUtil {

    private const val CHANNEL = "verso_do_dia"

    /**
     * Posts a notification under id whose tap starts the activity of intent.
     */
    fun create(context: Context, intent: Intent, title: String, text: String, id: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT))
        }
        // id is also the request code, so notifications with different ids keep separate
        // PendingIntents even for equal intents; reusing an id replaces the earlier one and its
        // extras.
        val pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ico_estrela_amarela_fav)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        manager.notify(id, notification)
    }
}
