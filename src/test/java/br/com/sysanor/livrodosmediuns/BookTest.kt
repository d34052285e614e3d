/*
 * Walks the reading screens as a user would: the complete-book tile opens Chapters, a chapter row
 * opens Verses, and the marked-verses tile opens VerseMarquee, each screen reached through
 * Host.next. Verses exposes its widgets and the verse shown at class level, and assertShows reads
 * them to check that the id, both spinners and the text agree. The asserts rely on this data: 37
 * chapters, 353 verses, chapter 2 starting at verse 11, chapter 3 at 21, chapter 37 at 345, and
 * each verse's text reading 'Texto do verso N.'.
 */
package br.com.sysanor.livrodosmediuns

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.sysanor.livrodosmediuns.activity.Chapters
import br.com.sysanor.livrodosmediuns.activity.DashBoard
import br.com.sysanor.livrodosmediuns.activity.VerseMarquee
import br.com.sysanor.livrodosmediuns.activity.Verses
import br.com.sysanor.livrodosmediuns.dao.DAOVerse
import br.com.sysanor.livrodosmediuns.pref.prefAplication
import br.com.sysanor.livrodosmediuns.utils.Utils
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BookTest {

    @Before
    fun setUp() = Host.install()

    private fun openChapters(): Chapters {
        val dashBoard = Host.open(DashBoard::class.java)
        dashBoard.findViewById<View>(R.id.llBookComplete).performClick()
        return Host.next(dashBoard, Chapters::class.java)
    }

    private fun openChapter(chapters: Chapters, position: Int, oneTaskAtATime: Boolean = false): Verses {
        val list = chapters.findViewById<RecyclerView>(R.id.rlvChapters)
        // Scrolling first gets the row bound to a view holder; a far row such as position 36 has
        // none until it is laid out, and the !! would fail.
        list.scrollToPosition(position)
        Host.settle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return Host.next(chapters, Verses::class.java, oneTaskAtATime)
    }

    private fun assertShows(verse: Int, chapter: Int) {
        assertEquals(verse, Verses.verseSelected.idVerse)
        assertEquals(verse.toString(), Verses.spnVerse.selectedItem.toString())
        assertEquals("Capítulo $chapter", Verses.spnChapter.selectedItem.toString())
        // The view holds rendered HTML, so its text equals fromHtml of the stored desc, not the
        // raw markup.
        assertEquals(Html.fromHtml(Verses.verseSelected.desc).toString(), Verses.txvVerse.text.toString())
        assertTrue(Verses.txvVerse.text.toString().contains("Texto do verso $verse."))
    }

    @Test
    fun chaptersOpenAtTheirFirstVerseAndShowTheirNotesOnceTheDatabaseIsAtVersion2() {
        val chapters = openChapters()
        assertEquals(37, chapters.findViewById<RecyclerView>(R.id.rlvChapters).adapter!!.itemCount)
        // Position 2 is the third chapter, which opens at its first verse, 21.
        val verses = openChapter(chapters, 2)
        assertShows(21, 3)

        verses.onBackPressed()
        val again = Host.next(verses, Chapters::class.java)
        val row = again.findViewById<RecyclerView>(R.id.rlvChapters).findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("Capítulo 3", row.findViewById<TextView>(R.id.txvRowNameChapter).text.toString())
        // The note is the stored '<strong>Tema:</strong> Há Espíritos? ' with its tags stripped
        // and its trailing space kept.
        assertEquals("Tema: Há Espíritos? ", row.findViewById<TextView>(R.id.txvRowVerseChapter).text.toString())
        again.onBackPressed()
        Host.next(again, DashBoard::class.java)

        // On a device each loader's result is handled before the next loader ends.
        openChapter(openChapters(), 2, oneTaskAtATime = true)
        assertShows(21, 3)
    }

    @Test
    fun nextMovesOnAcrossAChapterEndAndStopsAtTheLastVerse() {
        val verses = openChapter(openChapters(), 1)
        assertShows(11, 2)
        // Chapter 2 holds 11 to 20, so ten steps from 11 cross its end and land on 21, the first
        // verse of chapter 3.
        repeat(10) { verses.findViewById<View>(R.id.txvNext).performClick(); Host.settle() }
        assertShows(21, 3)

        val last = openChapter(openChapters(), 36)
        assertShows(345, 37)
        // From 345, eight steps reach 353, the last verse; the two extra clicks must leave it
        // there.
        repeat(10) { last.findViewById<View>(R.id.txvNext).performClick(); Host.settle() }
        assertShows(353, 37)
    }

    @Test
    fun fontSizeStartsAt18AndStepsBy2Within16And28() {
        val verses = openChapter(openChapters(), 0)
        // textSize is in pixels; at Robolectric's default mdpi density it equals the sp value.
        assertEquals(18f, Verses.txvVerse.textSize)
        // Six steps of 2 from 18 would give 30, so 28 shows the cap; seven steps down from 28
        // would give 14, so 16 shows the floor.
        repeat(6) { shadowOf(verses).clickMenuItem(R.id.mnu_aumentar) }
        assertEquals(28f, Verses.txvVerse.textSize)
        repeat(7) { shadowOf(verses).clickMenuItem(R.id.mnu_diminuir) }
        assertEquals(16f, Verses.txvVerse.textSize)

        // One step up from the floor gives 18, the size the reopened screen must show.
        shadowOf(verses).clickMenuItem(R.id.mnu_aumentar)
        openChapter(openChapters(), 4)
        assertEquals(18f, Verses.txvVerse.textSize)
    }

    /**
     * Reads the resource id the star's drawable was made from, telling grey from yellow without
     * comparing bitmaps.
     */
    private fun star(): Int = shadowOf(Verses.imgFavoIco.drawable).createdFromResId

    /**
     * Reads favourites straight from the database, so it shows what the star click wrote; the
     * filter is an SQL fragment that begins with and.
     */
    private fun marked(): List<Int> = DAOVerse(RuntimeEnvironment.getApplication())
        .getFilterVerseChapter(" and favotiro=1 ").map { it.idVerse }

    @Test
    fun starTogglesTheShownVerseAsFavourite() {
        val verses = openChapter(openChapters(), 0)
        assertEquals(R.drawable.ico_estrela_cinza, star())
        Verses.imgFavoIco.performClick()
        assertEquals(R.drawable.ico_estrela_amarela_fav, star())
        assertEquals(listOf(1), marked())

        verses.findViewById<View>(R.id.txvNext).performClick()
        Host.settle()
        assertShows(2, 1)
        assertEquals(R.drawable.ico_estrela_cinza, star())

        // Spinner position 0 is verse 1, whose stored flag brings the yellow star back.
        Verses.spnVerse.setSelection(0)
        Host.settle()
        assertEquals(R.drawable.ico_estrela_amarela_fav, star())
        Verses.imgFavoIco.performClick()
        assertEquals(R.drawable.ico_estrela_cinza, star())
        assertEquals(listOf<Int>(), marked())

        // Choosing verses within one chapter leaves the next screen free to place its own verse.
        openChapter(openChapters(), 2)
        assertShows(21, 3)
    }

    private fun openMarked(): VerseMarquee {
        val dashBoard = Host.open(DashBoard::class.java)
        dashBoard.findViewById<View>(R.id.llVerseMarquee).performClick()
        return Host.next(dashBoard, VerseMarquee::class.java)
    }

    @Test
    fun markedVersesListTheFavouritesAndOpenThemInVerses() {
        assertEquals(0, openMarked().findViewById<RecyclerView>(R.id.rcvVerseMarquee).adapter!!.itemCount)
        openChapter(openChapters(), 0)
        Verses.imgFavoIco.performClick()
        openChapter(openChapters(), 1)
        Verses.imgFavoIco.performClick()
        // Stars verse 1, then 11, then 1 again, which clears it, leaving verse 11 as the only row.
        openChapter(openChapters(), 0)
        Verses.imgFavoIco.performClick()

        val marquee = openMarked()
        val list = marquee.findViewById<RecyclerView>(R.id.rcvVerseMarquee)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Capítulo 2", row.findViewById<TextView>(R.id.rowTxvVerseMarquee).text.toString())
        assertEquals("11. Texto do verso 11.", row.findViewById<TextView>(R.id.txvDescVerseMarquee).text.toString())
        row.performClick()
        val verses = Host.next(marquee, Verses::class.java)
        assertShows(11, 2)
        verses.onBackPressed()
        Host.next(verses, DashBoard::class.java)
    }

    @Test
    fun whatsAppSendsTheVersePlainTextOrSaysItIsMissing() {
        val verses = openChapter(openChapters(), 0)
        shadowOf(verses).clickMenuItem(R.id.mnu_whats)
        val send = shadowOf(verses).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("com.whatsapp", send.`package`)
        // The shared text is the number, '. ' and the verse without HTML, the same form as a
        // marked-verses row.
        assertEquals("1. Texto do verso 1.", send.getStringExtra(Intent.EXTRA_TEXT))

        // From here startActivity throws ActivityNotFoundException for intents no installed app
        // resolves, as with the com.whatsapp package.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        shadowOf(verses).clickMenuItem(R.id.mnu_whats)
        assertEquals("WhatsApp não está instalado", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Counts only the direct children of the content frame, where addAdView puts its banner.
     */
    private fun banners(activity: Activity): Int {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        return (0 until content.childCount).count { content.getChildAt(it) is AdView }
    }

    @Test
    fun readingScreensShowABannerAndNextMarksTheInterstitialTime() {
        val chapters = openChapters()
        assertEquals(1, banners(chapters))
        assertEquals(1, banners(openMarked()))
        val verses = openChapter(openChapters(), 0)
        assertEquals(1, banners(verses))
        val pref = prefAplication(verses)
        assertEquals("", pref.GetVariable(prefAplication.LAST_VIEW_INTERSTICIAL))

        // No settle is needed: the time is stored during the click itself.
        verses.findViewById<View>(R.id.txvNext).performClick()
        val shown = pref.GetVariable(prefAplication.LAST_VIEW_INTERSTICIAL)
        assertTrue(shown.isNotEmpty())
        // Just stored, the time is under 5 whole hours old, so the next interstitial is refused.
        assertFalse(Utils().verificaIntersticialAll(verses))
    }
}
