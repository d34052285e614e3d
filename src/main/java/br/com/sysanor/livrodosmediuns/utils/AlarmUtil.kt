/*
 * Sets and cancels repeating RTC_WAKEUP alarms that broadcast an intent. Both methods use request
 * code 0, so intents equal under filterEquals, which ignores extras, share one PendingIntent.
 * Scheduling again therefore replaces the earlier alarm rather than adding one.
 */
package br.com.sysanor.livrodosmediuns.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * Alarms that broadcast the given intent. The same intent reaches the same alarm, so cancel removes
 * what scheduleRepeat set.
 */
object AlarmUtil {

    private fun pendingIntent(context: Context, intent: Intent): PendingIntent {
        // FLAG_UPDATE_CURRENT keeps that PendingIntent but replaces its extras with the new
        // intent's.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun scheduleRepeat(context: Context, intent: Intent, triggerAtMillis: Long, intervalMillis: Long) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalMillis, pendingIntent(context, intent))
    }

    fun cancel(context: Context, intent: Intent) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent(context, intent))
    }
}
