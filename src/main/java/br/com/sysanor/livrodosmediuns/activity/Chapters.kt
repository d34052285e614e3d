/*
 * Shows the book's chapters in a RecyclerView. onCreate sets up the list, then starts
 * LoadChapters, which reads the chapters through DAOChapter off the main thread and hands them to
 * an AdpChapters adapter in onPostExecute. The RecyclerView is kept in the companion object so the
 * nested task can reach it, so onCreate must assign it before the task starts.
 */
package br.com.sysanor.livrodosmediuns.activity

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import br.com.sysanor.livrodosmediuns.R
import br.com.sysanor.livrodosmediuns.adapter.AdpChapters
import br.com.sysanor.livrodosmediuns.dao.DAOChapter
import br.com.sysanor.livrodosmediuns.model.Chapter
import br.com.sysanor.livrodosmediuns.utils.AdMobUtil

class Chapters : AppCompatActivity() {

    class LoadChapters(private val context: Context) : AsyncTask<Void, Void, ArrayList<Chapter>>() {
        private val daoChapter = DAOChapter(context)
        override fun doInBackground(vararg params: Void?): ArrayList<Chapter> {
            return daoChapter.getChapters()
        }

        override fun onPostExecute(result: ArrayList<Chapter>?) {
            try {
                // A null result is turned into an exception so it lands in the same catch as
                // adapter errors, which only prints the message and leaves the list without an
                // adapter.
                if (result == null) {
                    throw NullPointerException()
                }
                val chapters = AdpChapters(result, context)
                rlvChapters.adapter = chapters
            } catch (e: Exception) {
                println(e.message)
            }

        }
    }

    companion object {
        private lateinit var rlvChapters: RecyclerView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chapters)
        rlvChapters = findViewById(R.id.rlvChapters)
        rlvChapters.layoutManager = LinearLayoutManager(this)
        LoadChapters(this).execute()
        AdMobUtil.addAdView(this)
    }

    override fun onBackPressed() {
        startActivity(Intent(this, DashBoard::class.java))
        finish()
    }
}
