/*
 * Checks the dashboard's paths: launch defaults with the daily alarm, the random verse, the
 * settings screen and the notification the alarm posts. Alarms are read from Robolectric's shadow
 * AlarmManager, which records what the app schedules and fires nothing until fireAlarm.
 * Preferences come from the same prefAplication file the app writes. assertDailyAlarmAt requires
 * exactly one alarm, repeating daily at the next occurrence of the time and broadcasting
 * NotificationVerse.ACTION to NotificationVerse.
 */
package br.com.sysanor.livrodosmediuns

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.text.Html
import android.view.ViewGroup
import android.widget.TextView
import br.com.sysanor.livrodosmediuns.activity.Config
import br.com.sysanor.livrodosmediuns.activity.DashBoard
import br.com.sysanor.livrodosmediuns.activity.VerseAleatory
import br.com.sysanor.livrodosmediuns.activity.Verses
import br.com.sysanor.livrodosmediuns.broadcastreceiver.NotificationVerse
import br.com.sysanor.livrodosmediuns.model.Verse
import br.com.sysanor.livrodosmediuns.pref.prefAplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DashBoardTest {

    private val context = RuntimeEnvironment.getApplication()
    private val alarms: ShadowAlarmManager
        get() = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val preferences = context.getSharedPreferences("prefAplication", Context.MODE_PRIVATE)

    @Before
    fun setUp() = Host.install()

    /**
     * Gives today at hour:minute:00, or tomorrow if that has passed: at 08:00, nextAt(7, 0) is
     * tomorrow 07:00. Milliseconds keep their current value, which is why both sides are compared
     * in whole seconds.
     */
    private fun nextAt(hour: Int, minute: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        if (calendar.timeInMillis < System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1)
        return calendar.timeInMillis / 1000
    }

    private fun assertDailyAlarmAt(hour: Int, minute: Int) {
        // single also fails if rescheduling added a second alarm rather than replacing the first.
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)
        assertEquals(nextAt(hour, minute), alarm.triggerAtMs / 1000)
        val broadcast = shadowOf(alarm.operation).savedIntent
        assertEquals(NotificationVerse.ACTION, broadcast.action)
        assertEquals(NotificationVerse::class.java.name, broadcast.component!!.className)
    }

    @Test
    fun launchShowsFourTilesStoresDefaultsAndSchedulesTheDailyAlarm() {
        // Opens through the manifest's launcher intent, as a home-screen tap would.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val dashBoard = Host.open(DashBoard::class.java, launch)

        // Each tile's second child is its caption.
        val tiles = listOf(R.id.llBookComplete, R.id.llVerseMarquee, R.id.llThemes, R.id.llVerseConfig)
            .map { (dashBoard.findViewById<ViewGroup>(it).getChildAt(1) as TextView).text.toString() }
        assertEquals(listOf("Livro Completo", "Versos Marcados", "Verso Aleatório", "Configurações"), tiles)
        // On fresh data the app stores 07:00, zero-padded, and turns the daily verse on.
        assertEquals("07:00", prefAplication(context).GetVariable(prefAplication.HOUR_NOTIFICATION_ALARM))
        assertTrue(preferences.getBoolean(prefAplication.NOTIFICATION_ALARM, false))
        assertDailyAlarmAt(7, 0)
    }

    @Test
    fun randomVerseOpensVerseAleatoryAndContinuesReadingInVerses() {
        val dashBoard = Host.open(DashBoard::class.java)
        dashBoard.findViewById<ViewGroup>(R.id.llThemes).performClick()
        // The dialog stays up until settle runs the pending work.
        val dialog = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(dialog.isShowing)

        Host.settle()
        assertFalse(dialog.isShowing)
        val aleatory = Host.next(dashBoard, VerseAleatory::class.java)
        val verse = aleatory.verse
        // VerseAleatory exposes the verse it drew, so its chapter name and rendered text can be
        // checked against it.
        assertEquals(verse.chapter.desc, aleatory.txvChapterVerseAleatory.text.toString())
        assertEquals(Html.fromHtml(verse.desc).toString(), aleatory.txvVerseAleatory.text.toString())

        aleatory.btnContinueRead.performClick()
        val verses = Host.next(aleatory, Verses::class.java)
        assertEquals(verse.idVerse, Verses.verseSelected.idVerse)
        verses.onBackPressed()
        Host.next(verses, DashBoard::class.java)
    }

    @Test
    fun configSavesTheTimeAndSetsOrCancelsTheDailyAlarm() {
        val dashBoard = Host.open(DashBoard::class.java)
        dashBoard.findViewById<ViewGroup>(R.id.llVerseConfig).performClick()
        val config = Host.next(dashBoard, Config::class.java)

        // Position 0 turns the daily verse on and 1 turns it off.
        config.spnChooseVerseDaily.setSelection(0)
        config.timeNotification.hour = 9
        config.timeNotification.minute = 5
        config.btnSaveConfig.performClick()
        // Hour 9 and minute 5 are stored zero-padded as 09:05.
        assertEquals("09:05", prefAplication(context).GetVariable(prefAplication.HOUR_NOTIFICATION_ALARM))
        assertTrue(preferences.getBoolean(prefAplication.NOTIFICATION_ALARM, false))
        assertDailyAlarmAt(9, 5)

        config.spnChooseVerseDaily.setSelection(1)
        config.btnSaveConfig.performClick()
        assertFalse(preferences.getBoolean(prefAplication.NOTIFICATION_ALARM, true))
        // Turning it off cancels the alarm outright.
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun dailyAlarmPostsTheVerseNotificationThatOpensVerseAleatory() {
        Host.open(DashBoard::class.java)
        // Opening the dashboard leaves exactly one alarm; firing it delivers the broadcast, and
        // settle lets the receiver's work finish.
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        Host.settle()

        val notification = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .allNotifications.single()
        assertEquals("O Livro dos Médiuns", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Verso do dia", notification.extras.getString(Notification.EXTRA_TEXT))
        val open = shadowOf(notification.contentIntent).savedIntent
        // The tap intent carries the drawn Verse, chapter included, under the key verse; any of
        // the 353 verses may come.
        val verse = open.extras!!.getSerializable("verse") as Verse
        assertTrue(verse.idVerse in 1..353)
        val aleatory = Host.open(VerseAleatory::class.java, open)
        assertEquals(Html.fromHtml(verse.desc).toString(), aleatory.txvVerseAleatory.text.toString())
    }
}
