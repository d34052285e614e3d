/*
 * Lets the user choose whether a daily verse notification is sent and at what time, and schedules
 * or cancels it to match. onCreate fills the spinner with the two choices and wires the save
 * button. saveConfig first stores the picked time as an "hour:minute" string in prefAplication,
 * then either schedules or cancels the alarm and stores the on/off flag. getTime reads that stored
 * string back, so the time must be saved before agendarComRepet runs, and saveConfig's order of
 * steps ensures this.
 */
package br.com.sysanor.livrodosmediuns.activity

import android.app.AlarmManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TimePicker
import br.com.sysanor.livrodosmediuns.R
import br.com.sysanor.livrodosmediuns.broadcastreceiver.NotificationVerse
import br.com.sysanor.livrodosmediuns.pref.prefAplication
import br.com.sysanor.livrodosmediuns.utils.AlarmUtil
import br.com.sysanor.livrodosmediuns.utils.Utils
import java.util.Calendar

class Config : AppCompatActivity() {
    lateinit var pref: prefAplication
    lateinit var spnChooseVerseDaily: Spinner
    lateinit var btnSaveConfig: Button
    lateinit var timeNotification: TimePicker
    lateinit var utils: Utils
    var opcoes: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config)
        pref = prefAplication(this)
        utils = Utils()
        spnChooseVerseDaily = findViewById(R.id.spnChooseVerseDaily)
        timeNotification = findViewById(R.id.timeNotification)
        btnSaveConfig = findViewById(R.id.btnSaveConfig)
        opcoes.add("Sim")
        opcoes.add("Não")
        val adapter: ArrayAdapter<String> = ArrayAdapter(this, android.R.layout.simple_list_item_1, opcoes)
        spnChooseVerseDaily.setAdapter(adapter)

        btnSaveConfig.setOnClickListener { saveConfig() }
    }

    fun saveConfig() {
        // TimePicker's getHour and getMinute exist only from API 23 (M), so older versions use
        // getCurrentHour and getCurrentMinute. In this older branch only the minute goes through
        // correctHourMinute, and the hour is stored as returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pref.SetarVariable(prefAplication.HOUR_NOTIFICATION_ALARM, "${(timeNotification.getCurrentHour())}" + ":" + "${utils.correctHourMinute(timeNotification.getCurrentMinute().toString())}")
        } else {
            pref.SetarVariable(prefAplication.HOUR_NOTIFICATION_ALARM, "${utils.correctHourMinute(timeNotification.getHour().toString())}" + ":" + "${utils.correctHourMinute(timeNotification.getMinute().toString())}")
        }
        // The selected text is compared with the literal "Sim" from opcoes, so any other item,
        // including "Não", turns the alarm off.
        var escolha = spnChooseVerseDaily.selectedItem.toString().trim()
        if (escolha == "Sim") {
            agendarComRepet()
            pref.SetVariableBoolean(prefAplication.NOTIFICATION_ALARM, true)
        } else {
            cancelarAlarme()
            pref.SetVariableBoolean(prefAplication.NOTIFICATION_ALARM, false)
        }
    }

    fun cancelarAlarme() {
        val intent = Intent(NotificationVerse.ACTION)
        intent.setClass(applicationContext, NotificationVerse::class.java)
        AlarmUtil.cancel(this, intent)
    }

    /**
     * Cancels any alarm matching the same intent before scheduling, then sets one that repeats
     * once a day from the next occurrence of the saved time.
     */
    fun agendarComRepet() {
        val intent = Intent(NotificationVerse.ACTION)
        intent.setClass(applicationContext, NotificationVerse::class.java)
        AlarmUtil.cancel(this, intent)
        AlarmUtil.scheduleRepeat(this, intent, getTime(), AlarmManager.INTERVAL_DAY)
    }

    /**
     * For a saved value of "21:05", split gives "21" and "05", which become hour 21 and minute 5.
     * Called at 22:00, today's 21:05 is already past, so the result is tomorrow at 21:05.
     */
    fun getTime(): Long {
        val time = pref.GetVariable(prefAplication.HOUR_NOTIFICATION_ALARM)
        val arrayHourNotification = time.split(":")


        val calendar = Calendar.getInstance()

        calendar.timeInMillis = System.currentTimeMillis()
        // This sets today's date at the chosen time with seconds at zero. If that time has already
        // passed today, it moves to tomorrow, so the alarm does not fire at once.
        calendar.set(Calendar.HOUR_OF_DAY, arrayHourNotification[0].toInt())
        calendar.set(Calendar.MINUTE, arrayHourNotification[1].toInt())
        calendar.set(Calendar.SECOND, 0)
        if (calendar.timeInMillis < System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1)

        return calendar.timeInMillis
    }

    override fun onBackPressed() {
        startActivity(Intent(this, DashBoard::class.java))
        finish()
    }
}
