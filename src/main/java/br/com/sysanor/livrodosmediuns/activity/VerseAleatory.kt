/*
 * Shows one verse received in the launching intent under "verse": its chapter description as a
 * heading, its text as rendered HTML, and a banner ad. Continue reading passes the same verse to
 * Verses with returnToHome set, and Back starts a fresh DashBoard. Both paths finish this screen.
 */
package br.com.sysanor.livrodosmediuns.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.widget.Button
import android.widget.TextView

import br.com.sysanor.livrodosmediuns.R
import br.com.sysanor.livrodosmediuns.model.Verse
import br.com.sysanor.livrodosmediuns.utils.AdMobUtil

class VerseAleatory : AppCompatActivity() {

    lateinit var txvVerseAleatory        : TextView
    lateinit var txvChapterVerseAleatory : TextView

    lateinit var verse                   : Verse

    lateinit var btnContinueRead         : Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verse_aleatory)

        txvVerseAleatory         = findViewById(R.id.txvVerseAleatory)
        txvChapterVerseAleatory  = findViewById(R.id.txvChapterVerseAleatory)
        btnContinueRead          = findViewById(R.id.btnContinueRead)

        btnContinueRead.setOnClickListener{ openVerse() }

        val bundle = intent.extras
        if(bundle != null) {
            verse = bundle.getSerializable("verse") as Verse
        }

        txvChapterVerseAleatory.text = verse.chapter.desc
        // verse.desc is parsed with Html.fromHtml, so its tags show as styling instead of literal
        // markup.
        txvVerseAleatory.text        = Html.fromHtml(verse.desc)

        //AdMob
        AdMobUtil.addAdView(this)
    }

    fun openVerse(){
        val intent = Intent(this, Verses::class.java)
        val extras = Bundle()
        extras.putBoolean("returnToHome", true)
        // The same Verse object is passed on under the same "verse" key, so Verses gets the verse
        // that was shown here.
        extras.putSerializable("verse", verse)
        intent.putExtras(extras)

        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {

        // Back is overridden to start DashBoard again, because DashBoard finished itself before
        // this screen opened.
        startActivity(Intent(this, DashBoard::class.java))
        finish()
    }

}
