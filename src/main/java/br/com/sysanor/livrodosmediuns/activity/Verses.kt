/*
 * Shows the book one verse at a time, with a chapter spinner that follows a verse spinner, a
 * favorite star and a font size that is saved in preferences. Two background loaders fill the
 * shared verse and chapter lists and set the spinner adapters, and those adapters fire the first
 * selection events. The verse listener sets the shown verse and moves the chapter spinner, and the
 * clickSpinnerVerse flag tells the chapter listener to ignore that echo. The intent's "verse" and
 * "returnToHome" extras choose the opening verse and where back leads.
 */
package br.com.sysanor.livrodosmediuns.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.support.v7.app.AppCompatActivity

import br.com.sysanor.livrodosmediuns.R
import br.com.sysanor.livrodosmediuns.dao.DAOChapter
import br.com.sysanor.livrodosmediuns.dao.DAOVerse
import br.com.sysanor.livrodosmediuns.model.Chapter
import br.com.sysanor.livrodosmediuns.model.Verse
import br.com.sysanor.livrodosmediuns.pref.prefAplication
import br.com.sysanor.livrodosmediuns.utils.AdMobUtil
import br.com.sysanor.livrodosmediuns.utils.Utils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class Verses : AppCompatActivity() {

    /**
     * The views, DAOs and lists live here because LoadChapters and LoadAllVerses are nested
     * classes, not inner ones, so they can reach only these members, not the activity's instance
     * fields.
     */
    companion object {


        lateinit var spnChapter: Spinner
        lateinit var spnVerse: Spinner
        lateinit var txvVerse: TextView
        lateinit var imgFavoIco: ImageView
        lateinit var verseBundle: Verse

        lateinit var daoChapter: DAOChapter
        lateinit var daoVerse: DAOVerse

        lateinit var allVerses: ArrayList<Verse>
        lateinit var allChapters: ArrayList<Chapter>

        lateinit var verseSelected: Verse

        var clickSpinnerVerse: Boolean = false
        var clickSpinnerChapter: Boolean = false

        lateinit var adapterVerse: ArrayAdapter<Verse>


    }

    private lateinit var txvNext: TextView
    private var returnToHome: Boolean = false

    private lateinit var pref: prefAplication

    /**
     * True until the first chapter selection, which places the verse from the intent instead of
     * the chapter's first verse.
     */
    var FIRST_OPEN_SCREEN = true

    private var utils: Utils = Utils()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verses)
        pref = prefAplication(this)

        // A stored size of zero means no size was ever saved, so the default of 18 is written
        // first.
        if (pref.GetVariableFloat(prefAplication.TAMANHO_FONTE) == 0.0f) {
            pref.SetarVariableFloat(prefAplication.TAMANHO_FONTE, 18.0f)
        }

        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#75b57e3f")))
        supportActionBar!!.setTitle("Livro Completo")

        spnChapter = findViewById(R.id.spnChapter)
        spnVerse = findViewById(R.id.spnVerse)
        txvVerse = findViewById(R.id.txvVerse)
        imgFavoIco = findViewById(R.id.imgFavoIco)
        txvNext = findViewById(R.id.txvNext)

        txvNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                nextVerse()
            }
        })

        txvVerse.setTextSize(pref.GetVariableFloat(prefAplication.TAMANHO_FONTE))

        val bd = intent.extras
        if (bd != null) {
            if (bd.getSerializable("verse") != null) {
                verseBundle = bd.getSerializable("verse") as Verse
            }
            // getBoolean gives false when the key is absent, so back then leads to Chapters.
            returnToHome = bd.getBoolean("returnToHome")
        }

        imgFavoIco.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                alterFavorite()
            }
        })

        // The user cannot tap the chapter spinner; it only moves to match the selected verse.
        spnChapter.setEnabled(false)

        spnVerse.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                // Relies on each item's text being its verse number and on allVerses holding verse
                // n at index n-1; item "5" reads allVerses[4].
                val numVerse = Integer.parseInt(adapterView.getItemAtPosition(i).toString())
                verseSelected = allVerses.get(numVerse - 1)
                txvVerse.setText(Html.fromHtml(verseSelected.getDesc()))
                // Set before moving the chapter spinner so its listener, fired by the setSelection
                // below, keeps this verse instead of jumping to the chapter's first verse. Left
                // unset when no event follows: the chapter is already selected or not loaded yet.
                // Chapter ids start at 1, so chapter 3 sits at spinner position 2.
                clickSpinnerVerse = spnChapter.adapter != null && spnChapter.selectedItemPosition != verseSelected.getChapter().getIdChapter() - 1
                spnChapter.setSelection(verseSelected.getChapter().getIdChapter() - 1)
                printStarFavorite()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        })

        spnChapter.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {

                // When the verse spinner caused this event, the verse is already chosen and
                // nothing here runs; the flag is then cleared so the next event is handled
                // normally.
                if (!clickSpinnerVerse) {

                    if (FIRST_OPEN_SCREEN) {
                        FIRST_OPEN_SCREEN = false

                        // Back to home means the exact verse was asked for. Otherwise the
                        // chapter's first verse opens; a chapter starting at verse 12 selects
                        // position 11.
                        if (returnToHome) {
                            spnVerse.setSelection(verseBundle.getIdVerse() - 1)
                        } else {
                            spnVerse.setSelection(verseBundle.getChapter().getFirstVerse() - 1)
                        }
                        // setSelection updates selectedItemPosition at once, so verseSelected is
                        // correct before the verse listener fires.
                        verseSelected = allVerses.get(spnVerse.selectedItemPosition)
                    } else {
                        spnVerse.setSelection(allChapters.get(i).getFirstVerse() - 1)
                        verseSelected = allVerses.get(spnVerse.selectedItemPosition)
                    }

                    printStarFavorite()
                }
                clickSpinnerVerse = false

            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        })

        // The loaders run one after the other on AsyncTask's serial executor; each sets its own
        // adapter when done, which triggers the first selection events. The verses load first, so
        // the chapter spinner's first selection, which places the verse from the intent, finds them.
        LoadAllVerses(this).execute()
        LoadChapters(this).execute()
        AdMobUtil.addAdView(this)

    }

    /**
     * Returns true and stores the current time when no time was stored yet (empty string) or when
     * comparaDataHora reports enough hours since the stored one.
     */
    fun verificaIntersticial(): Boolean {
        var ig = false
        val dtUltima = pref.GetVariable(prefAplication.LAST_VIEW_INTERSTICIAL)

        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
        val dtAtual_Date = sdf.format(Date())

        if (dtUltima.equals("")) {
            pref.SetarVariable(prefAplication.LAST_VIEW_INTERSTICIAL, dtAtual_Date)
            ig = true
        } else {
            if (comparaDataHora(dtUltima)) {
                pref.SetarVariable(prefAplication.LAST_VIEW_INTERSTICIAL, dtAtual_Date)
                ig = true
            }
        }
        return ig
    }

    fun getDataHoraAtual(): String {
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
        return sdf.format(Date())
    }

    /**
     * Both times are parsed with the same pattern, and the hour difference is taken modulo 24
     * before the test. Times 5 hours apart give true, 25 hours apart give 1 and false, and 30
     * hours apart give 6 and true. A parse failure is caught and gives false.
     */
    fun comparaDataHora(dataHoraAnterior: String): Boolean {

        val dataHoraAtual = getDataHoraAtual()
        val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")

        try {
            val date1 = formatter.parse(dataHoraAnterior)
            val date2 = formatter.parse(dataHoraAtual)
            val diff = date2!!.time - date1!!.time
            val horas = diff / (1000 * 60 * 60) % 24

            if (horas > 4) {
                return true
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * The last verse's id equals the list size, so nothing happens there. Otherwise, since
     * position equals id minus one, selecting position idVerse picks the next verse: verse 7
     * selects position 7, which holds verse 8.
     */
    fun nextVerse() {
        val quantidadeVerso = allVerses.size
        if (quantidadeVerso != verseSelected.getIdVerse()) {
            if (utils.verificaIntersticialAll(this)) {
                AdMobUtil.displayInterstitial()
                // Stores the display time so the interstitial check measures from this showing.
                prefAplication(this).SetarVariable(prefAplication.LAST_VIEW_INTERSTICIAL, utils.getDataHoraAtualAll())
            }
            spnVerse.setSelection(verseSelected.getIdVerse())
        }
    }

    override fun onBackPressed() {
        // Back returns to DashBoard when the intent asked for it, otherwise to Chapters, and
        // finishes this screen either way.
        if (returnToHome) {
            startActivity(Intent(this, DashBoard::class.java))
            finish()
        } else {
            startActivity(Intent(this, Chapters::class.java))
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.mnu_verses, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        val id = item!!.itemId

        if (id == R.id.mnu_aumentar) {
            // Growth is allowed while the size is at most 26, so it steps 18, 20 and so on up to
            // 28 and stops.
            if (pref.GetVariableFloat(prefAplication.TAMANHO_FONTE) <= 26.0f) {
                pref.SetarVariableFloat(prefAplication.TAMANHO_FONTE, pref.GetVariableFloat(prefAplication.TAMANHO_FONTE) + 2.0f)
                txvVerse.setTextSize(pref.GetVariableFloat(prefAplication.TAMANHO_FONTE))

            }
            return true
        }
        if(id == R.id.mnu_whats){
            val utils = Utils()
            // Html.fromHtml followed by toString strips the markup, so plain text is shared.
            utils.enviaWhatsApp(this, Html.fromHtml(verseSelected.getDesc()).toString())
        }

        if (id == R.id.mnu_diminuir) {
            // Shrinking is allowed while the size is at least 18, so it goes down to 16 at the
            // lowest.
            if (pref.GetVariableFloat(prefAplication.TAMANHO_FONTE) >= 18.0f) {
                pref.SetarVariableFloat(prefAplication.TAMANHO_FONTE, pref.GetVariableFloat(prefAplication.TAMANHO_FONTE) - 2.0f)
                txvVerse.setTextSize(pref.GetVariableFloat(prefAplication.TAMANHO_FONTE))
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * A favorite value of 1 shows the yellow star; any other value shows the grey one.
     */
    fun printStarFavorite() {

        if (verseSelected.getFavorite() == 1) {
            imgFavoIco.setImageResource(R.drawable.ico_estrela_amarela_fav)
        } else {
            imgFavoIco.setImageResource(R.drawable.ico_estrela_cinza)
        }
    }

    /**
     * Flips the flag in memory, updates the icon, saves the verse through daoVerse and then
     * refreshes the verse spinner's adapter.
     */
    fun alterFavorite() {
        if (verseSelected.getFavorite() == 1) {
            verseSelected.setFavorite(0)
            imgFavoIco.setImageResource(R.drawable.ico_estrela_cinza)
        } else {
            verseSelected.setFavorite(1)
            imgFavoIco.setImageResource(R.drawable.ico_estrela_amarela_fav)
        }
        daoVerse.updateVerseFavorite(verseSelected)
        adapterVerse.notifyDataSetChanged()
    }

    /**
     * Builds the DAO with the application context when the task is created on the main thread. It
     * queries the chapters in doInBackground and hands them to the spinner in onPostExecute on the
     * UI thread.
     */
    private class LoadChapters(contextNew: Context) : AsyncTask<Void, Void, ArrayList<Chapter>>() {

        private val context: Context
        lateinit var pd: ProgressDialog

        init {
            context = contextNew.applicationContext
            daoChapter = DAOChapter(context)
        }

        override fun doInBackground(vararg params: Void): ArrayList<Chapter> {
            allChapters = daoChapter.getChapters()
            return allChapters
        }

        override fun onPostExecute(result: ArrayList<Chapter>?) {

            // Uses allChapters, the same list that doInBackground returned.
            val adapterChapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, allChapters)
            spnChapter.setAdapter(adapterChapter)
        }
    }

    /**
     * Loads every verse in one query so that spinner positions and allVerses indexes line up with
     * verse ids.
     */
    private class LoadAllVerses(contextNew: Context) : AsyncTask<Void, Void, ArrayList<Verse>>() {

        private val context: Context
        lateinit var pd: ProgressDialog

        init {
            context = contextNew.applicationContext
            daoVerse = DAOVerse(context)
        }

        override fun onPreExecute() {
        }

        override fun doInBackground(vararg params: Void): ArrayList<Verse> {
            allVerses = daoVerse.getAllVerseChapter()
            return allVerses
        }

        override fun onPostExecute(result: ArrayList<Verse>) {
            // An empty result sets no adapter, so no selection events follow and no verse is
            // chosen.
            if (result.size > 0) {
                adapterVerse = ArrayAdapter(context, android.R.layout.simple_list_item_1, result)
                spnVerse.setAdapter(adapterVerse)
            }
        }
    }
}
