/*
 * Home screen with four tiles that open the chapter list, the marquee screen, the settings screen
 * and a random verse. Each tile starts its target and then finishes this activity. On first launch
 * it stores a 07:00 notification hour, turns notifications on and schedules a daily repeating
 * alarm for the NotificationVerse receiver. The random-verse tile runs LoadVerseAleatory, which
 * fetches a verse off the main thread behind a progress dialog. It then sends the verse to
 * VerseAleatory in a Bundle under the key "verse".
 */
package br.com.sysanor.livrodosmediuns.activity

import android.app.Activity
import android.app.AlarmManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.LinearLayout

import br.com.sysanor.livrodosmediuns.R
import br.com.sysanor.livrodosmediuns.broadcastreceiver.NotificationVerse
import br.com.sysanor.livrodosmediuns.dao.DAOVerse
import br.com.sysanor.livrodosmediuns.model.Verse
import br.com.sysanor.livrodosmediuns.pref.prefAplication
import br.com.sysanor.livrodosmediuns.utils.AdMobUtil
import br.com.sysanor.livrodosmediuns.utils.AlarmUtil
import br.com.sysanor.livrodosmediuns.utils.Utils

import java.util.Calendar

class DashBoard : AppCompatActivity() {

    lateinit var pref: prefAplication

    val utils = Utils()

    lateinit var llBookComplete       : LinearLayout
    lateinit var llThemes             : LinearLayout
    lateinit var llVerseMarquee       : LinearLayout
    lateinit var llVerseConfig        : LinearLayout


    lateinit var imgBook              : ImageView
    lateinit var imgVerseMarquee      : ImageView
    lateinit var imgThemes            : ImageView
    lateinit var imgConfig            : ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dash_board)

        // The eight-digit colour is read as AARRGGBB, so alpha 00 makes both action bar
        // backgrounds transparent.
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#000000ff")))
        supportActionBar!!.setStackedBackgroundDrawable(ColorDrawable(Color.parseColor("#000000ff")))
        supportActionBar!!.title = ""


        val aplication = prefAplication(this)

        llBookComplete       = findViewById(R.id.llBookComplete)
        llVerseMarquee       = findViewById(R.id.llVerseMarquee)
        llVerseConfig        = findViewById(R.id.llVerseConfig)
        llThemes             = findViewById(R.id.llThemes)

        imgBook              = findViewById(R.id.imgBook)
        imgVerseMarquee      = findViewById(R.id.imgVerseMarquee)
        imgThemes            = findViewById(R.id.imgThemes)
        imgConfig            = findViewById(R.id.imgConfig)


        llBookComplete.setOnClickListener { openBookComplete() }
        llVerseMarquee.setOnClickListener { openVerseMarqueeComplete() }
        llVerseConfig.setOnClickListener  { openConfig()  }
        llThemes.setOnClickListener       { openVerseAleatory() }

        utils.alterColorImage(imgBook)
        utils.alterColorImage(imgVerseMarquee)
        utils.alterColorImage(imgThemes)
        utils.alterColorImage(imgConfig)


        if(utils.verificaIntersticialAll(this)){
            AdMobUtil.addAdInterstitial(this)
        }

        //Alarme
        if(aplication.GetVariable(prefAplication.HOUR_NOTIFICATION_ALARM) == "" ){
            // These steps run when the stored hour is blank. Writing "07:00" makes it non-blank,
            // so later launches skip this block and do not reschedule.
            aplication.SetarVariable(prefAplication.HOUR_NOTIFICATION_ALARM, "07:00")
            aplication.SetVariableBoolean(prefAplication.NOTIFICATION_ALARM, true)
            agendarComRepet()
        }



    }


    /**
     * This is a nested class, not an inner one, so it reaches the activity only through context,
     * which must be an Activity for the cast in onPostExecute.
     */
    class LoadVerseAleatory(var context: Context) : AsyncTask<Void, Void, Verse>() {

        lateinit var pd: ProgressDialog

        var daoVerse: DAOVerse = DAOVerse(context)

        override fun onPreExecute() {
            // The dialog is indeterminate and not cancelable, so it stays up until onPostExecute's
            // finally block dismisses it.
            pd = ProgressDialog.show(context, "", "Gerando verso aleatório", true, false);
        }
        override fun doInBackground(vararg params: Void): Verse {
            // This runs on a worker thread, so the database read stays off the UI thread.
            return daoVerse.getVerseAleatory()!!
        }

        override fun onPostExecute(result: Verse?) {

            try {
                try {


                    var intent = Intent(context, VerseAleatory::class.java)

                    val bundleChapter = Bundle()
                    // The key "verse" must match the one VerseAleatory.onCreate reads back.
                    bundleChapter.putSerializable("verse", result)
                    intent.putExtras(bundleChapter)

                    context.startActivity(intent)

                } catch (ex: Exception) {
                    println(ex.message)
                }
            }finally {
                // This runs even when starting the activity throws, so the dialog is always
                // dismissed and the dashboard is finished.
                pd.dismiss()
                (context as Activity).finish()
            }



        }
    }


    fun openVerseAleatory(){

        LoadVerseAleatory(this).execute()
    }

    fun openConfig(){

        // Finishing after startActivity keeps the dashboard off the back stack, so Back from the
        // target only returns here if the target starts DashBoard again, as VerseAleatory does.
        startActivity(Intent(this, Config::class.java))
        finish()
    }

    fun openBookComplete(){

        startActivity(Intent(this, Chapters::class.java))
        finish()
    }

    fun openVerseMarqueeComplete(){

        startActivity(Intent(this, VerseMarquee::class.java))
        finish()
    }

    fun agendarComRepet() {
        val intent = Intent(NotificationVerse.ACTION)
        intent.setClass(applicationContext, NotificationVerse::class.java)
        // The schedule for this intent is cancelled before the new one is set. The repeat starts
        // at getTime() and recurs every INTERVAL_DAY.
        AlarmUtil.cancel(this, intent)
        AlarmUtil.scheduleRepeat(this, intent, getTime(), AlarmManager.INTERVAL_DAY)
    }

    /**
     * Returns the next 07:00:00 local time, with milliseconds left as they are. The hour is fixed
     * here and does not read HOUR_NOTIFICATION_ALARM. It matches the "07:00" default stored in
     * onCreate. Called at 15:20, it returns tomorrow's 07:00, so the alarm does not fire at once.
     */
    fun getTime(): Long {
        //create instance of calendar
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()

        //set date time and time calendar
        calendar.set(Calendar.HOUR_OF_DAY, 7)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        // The comparison is strict. Called at 06:59, it keeps today's 07:00, and only a time
        // already past moves one day ahead.
        if (calendar.timeInMillis < System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1)

        return calendar.timeInMillis
    }
}
