/*
 * Checks rules below the screens: the database's first copy and upgrade, the range of random draws
 * and the interstitial interval. Robolectric starts each test with empty app data, so the first
 * DAO call finds no database file and the interval check finds no stored time.
 */
package br.com.sysanor.livrodosmediuns

import android.database.sqlite.SQLiteDatabase
import br.com.sysanor.livrodosmediuns.dao.DAOChapter
import br.com.sysanor.livrodosmediuns.dao.DAOVerse
import br.com.sysanor.livrodosmediuns.pref.prefAplication
import br.com.sysanor.livrodosmediuns.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Opens the file directly and read-only, so reading the version goes through no open helper
     * and cannot itself trigger the upgrade.
     */
    private fun version(): Int {
        val db = SQLiteDatabase.openDatabase(context.getDatabasePath("BDLivroMedium.db").path, null, SQLiteDatabase.OPEN_READONLY)
        try {
            return db.version
        } finally {
            db.close()
        }
    }

    @Test
    fun firstOpenCopiesTheAssetAndTheNextAppliesTheNotesAsVersion2() {
        val first = DAOChapter(context).getChapters()
        assertEquals(1, version())
        assertEquals(37, first.size)
        assertEquals("", first[2].obs)
        assertEquals(21, first[2].firstVerse)
        assertEquals(29, first[2].lastVerse)

        val verses = DAOVerse(context)
        // Index 40 is verse 41, the id the last assert expects to be still marked once the version
        // is 2.
        val verse = verses.getAllVerseChapter()[40]
        verse.favorite = 1
        verses.updateVerseFavorite(verse)

        assertEquals("<strong>Tema:</strong> Há Espíritos? ", DAOChapter(context).getChapters()[2].obs)
        assertEquals(2, version())
        assertEquals(listOf(41), DAOVerse(context).getFilterVerseChapter(" and favotiro=1 ").map { it.idVerse })
    }

    @Test
    fun everyRandomDrawNamesAVerseOfTheBook() {
        val verses = DAOVerse(context)
        // The book has 353 verses, so every draw must land in 1 to 353.
        repeat(2000) {
            assertTrue(verses.getVerseAleatory()!!.idVerse in 1..353)
        }
    }

    @Test
    fun interstitialIsAllowedWhenNeverShownOrMoreThan4HoursAgo() {
        val utils = Utils()
        val pref = prefAplication(context)
        assertTrue(utils.verificaIntersticialAll(context))
        // Writes the time in the same pattern Utils parses: 3 hours is refused, 5 is allowed, and
        // 26 checks that crossing a day changes nothing.
        val hoursAgo = { hours: Int ->
            SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Date(System.currentTimeMillis() - hours * 3600_000L))
        }
        pref.SetarVariable(prefAplication.LAST_VIEW_INTERSTICIAL, hoursAgo(3))
        assertFalse(utils.verificaIntersticialAll(context))
        pref.SetarVariable(prefAplication.LAST_VIEW_INTERSTICIAL, hoursAgo(5))
        assertTrue(utils.verificaIntersticialAll(context))
        pref.SetarVariable(prefAplication.LAST_VIEW_INTERSTICIAL, hoursAgo(26))
        assertTrue(utils.verificaIntersticialAll(context))
    }
}
