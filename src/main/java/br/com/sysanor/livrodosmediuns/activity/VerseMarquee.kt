/*
 * Shows the verses the user has marked. onCreate sets up the layout and action bar and stores the
 * RecyclerView in the companion field. It then starts LoadVerseMarquee, which reads the verses
 * through DAOVerse on a background thread. Its onPostExecute runs on the UI thread and attaches an
 * AdpVerseMarquee to that shared RecyclerView, so the field must be assigned before the task
 * starts.
 */
package br.com.sysanor.livrodosmediuns.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import br.com.sysanor.livrodosmediuns.R
import br.com.sysanor.livrodosmediuns.adapter.AdpVerseMarquee
import br.com.sysanor.livrodosmediuns.dao.DAOVerse
import br.com.sysanor.livrodosmediuns.model.Verse
import br.com.sysanor.livrodosmediuns.utils.AdMobUtil

class VerseMarquee : AppCompatActivity() {

    companion object {
        /**
         * Kept in the companion because the nested LoadVerseMarquee has no reference to the
         * activity; reading it before onCreate assigns it throws.
         */
        private lateinit var rcvVerseMarquee: RecyclerView
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verse_marquee)
        supportActionBar!!.setBackgroundDrawable(
            ColorDrawable(
                Color.parseColor(
                    "#750f97d8"
                )
            )
        )
        supportActionBar!!.title = "Versos Marcados"

        // Must happen before LoadVerseMarquee runs, because onPostExecute reads this field.
        rcvVerseMarquee = findViewById(R.id.rcvVerseMarquee)
        rcvVerseMarquee.layoutManager = LinearLayoutManager(this)

        //Carrega os versículos marcados pelo usuário
        LoadVerseMarquee(this).execute()
        AdMobUtil.addAdView(this)
    }

    override fun onBackPressed() {
        // Starts DashBoard explicitly rather than relying on the back stack, then finishes this
        // screen.
        startActivity(Intent(this, DashBoard::class.java))
        finish()
    }

    class LoadVerseMarquee(private val context: Context) : AsyncTask<Void, Void, ArrayList<Verse>>() {
        private val daoVerse = DAOVerse(context)

        override fun doInBackground(vararg params: Void?): ArrayList<Verse> {
            // Runs off the main thread; the returned list becomes the argument of onPostExecute.
            return daoVerse.getFilterVerseChapter(" and favotiro=1 ")
        }

        override fun onPostExecute(result: ArrayList<Verse>?) {
            try {
                // A null result makes result!! throw; the catch only prints the message, so the
                // list stays without an adapter.
                val adapterVerseMarquee = AdpVerseMarquee(result!!, context)
                rcvVerseMarquee.adapter = adapterVerseMarquee

            } catch (e: Exception) {
                println(e.message)
            }
        }
    }
}
