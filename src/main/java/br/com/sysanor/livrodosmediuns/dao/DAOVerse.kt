/*
 * Gives data access for the Versos table. Each method opens the inherited Connection database,
 * runs one SQL statement, maps cursor rows into Verse objects with a Chapter attached, and closes
 * the database in finally. SQL is built by string interpolation, with table and column names taken
 * from the companion object, which DAOChapter also reuses. Errors are printed and turned into an
 * empty list, null or a no-op, so callers cannot tell a failure from an empty result.
 */
package br.com.sysanor.livrodosmediuns.dao

import android.content.Context
import br.com.sysanor.livrodosmediuns.database.Connection
import br.com.sysanor.livrodosmediuns.model.Chapter
import br.com.sysanor.livrodosmediuns.model.Verse
import java.util.Random

class DAOVerse(context: Context) : Connection(context) {

    /**
     * These names are used in SQL here and in DAOChapter's join. FAVORITE holds "favotiro", the
     * same column name written literally in the joined queries below.
     */
    companion object{
        var TABLE_VERSE = "Versos"
        var ID = "id"
        var ID_VERSE = "id_verso"
        var ID_CHAPTER = "id_capitulo"
        var VERSE = "verso"
        var FAVORITE = "favotiro"
    }
    /**
     * Returns the verses whose id_capitulo equals the given chapter's idChapter. Each Verse reuses
     * the passed chapter instance rather than reading chapter data from the row.
     */
    fun getVerseChapter(chapter:Chapter): ArrayList<Verse> {
        try {
            var list = ArrayList<Verse>()
            openDataBase()

            val sql = "select * from $TABLE_VERSE where $ID_CHAPTER=${chapter.idChapter}"
            var db = this.db!!
            var cc = db.rawQuery (sql, null)
            while(cc.moveToNext()){
                var verse = cc.getInt(cc.getColumnIndex(ID_VERSE))
                var desc = cc.getString(cc.getColumnIndex(VERSE))
                var favotiro = cc.getInt(cc.getColumnIndex(FAVORITE))

                list.add(Verse(chapter,verse,desc,favotiro))
            }
            cc.close()
            return list
        } catch (e: Exception) {
            println(e.message)
        }finally {
            close()
        }
        return ArrayList()
    }

    /**
     * Writes the verse's favorite value into the row matched by id_verso, not by the id column,
     * and failures are only printed.
     */
    fun updateVerseFavorite(verse: Verse) {
        try {
            openDataBase()
            val ldb = this.db!!
            ldb.execSQL("update ${TABLE_VERSE} set $FAVORITE=${verse.favorite} where $ID_VERSE=${verse.idVerse}")
        } catch (e: Exception) {
            println(e.message)
        }finally {
            close()
        }
    }

    fun getAllVerseChapter(): ArrayList<Verse> {
        try {
            var list = ArrayList<Verse>()
            openDataBase()
            var db = this.db!!
            // Rows come ordered by id_verso, and the inner join leaves out verses with no matching
            // chapter. Each row gets a fresh Chapter holding only its id and name.
            var cc = db.rawQuery ("select c.id id_cap,c.nome nome_cap,v.id_verso ,v.verso,v.favotiro from versos v inner join capitulo c on c.id = v.id_capitulo order by v.id_verso", null)
            while (cc.moveToNext()){
                var idChapter = cc.getInt(cc.getColumnIndex("id_cap"))
                var desc = cc.getString(cc.getColumnIndex("nome_cap"))
                var chapter = Chapter(idChapter,desc)

                var verse = cc.getInt(cc.getColumnIndex("id_verso"))
                var descVerse = cc.getString(cc.getColumnIndex("verso"))
                var favotiro = cc.getInt(cc.getColumnIndex("favotiro"))

                list.add(Verse(chapter, verse, descVerse, favotiro))
            }
            cc.close()
            return list
        } catch (e: Exception) {
            println(e.message)
        }finally {
            close()
        }
        return ArrayList()
    }

    fun getVerseAleatory(): Verse? {
        try {
            openDataBase()
            // The drawn id runs from 1 to 353 inclusive, since nextInt(353) yields 0 to 352. If no
            // verse with a chapter has that id, the cursor is empty and the method returns null.
            var sql = "select c.id id_cap,c.nome nome_cap,v.id_verso ,v.verso,v.favotiro   from versos v  inner join capitulo c on c.id = v.id_capitulo where 1=1 and v.id_verso=${Random().nextInt(353) + 1} order by v.id_verso "
            var db = this.db!!
            var cc = db.rawQuery (sql, null)
            if(cc.moveToNext()){
                var idChapter = cc.getInt(cc.getColumnIndex("id_cap"))
                var desc = cc.getString(cc.getColumnIndex("nome_cap"))
                var chapter = Chapter(idChapter,desc)
                var verse = cc.getInt(cc.getColumnIndex("id_verso"))
                var descVerse = cc.getString(cc.getColumnIndex("verso"))
                var favotiro = cc.getInt(cc.getColumnIndex("favotiro"))

                var v = Verse(chapter,verse,descVerse,favotiro)
                println(v.desc)
                cc.close()
                return v
            }
            cc.close()
        } catch (e: Exception) {
            println(e.message)
        }finally {
            close()
        }
        return null
    }

    /**
     * filter is appended unchanged after "where 1=1", so it must be empty or start with a
     * connector. For example, "and v.favotiro=1" keeps only verses with that favorite value, still
     * ordered by id_verso.
     */
    fun getFilterVerseChapter(filter:String):ArrayList<Verse>{
        try {
            var list = ArrayList<Verse>()
            openDataBase()
            var sql = "select c.id id_cap,c.nome nome_cap,v.id_verso ,v.verso,v.favotiro from versos v inner join capitulo c on c.id = v.id_capitulo where 1=1 $filter order by v.id_verso"
            var db = this.db!!
            var cc = db.rawQuery (sql, null)
            while(cc.moveToNext()){
                var idChapter = cc.getInt(cc.getColumnIndex("id_cap"))
                var desc = cc.getString(cc.getColumnIndex("nome_cap"))
                var chapter = Chapter(idChapter,desc)
                var verse = cc.getInt(cc.getColumnIndex("id_verso"))
                var descVerse = cc.getString(cc.getColumnIndex("verso"))
                var favotiro = cc.getInt(cc.getColumnIndex("favotiro"))
                list.add(Verse(chapter,verse,descVerse,favotiro))
            }
            cc.close()
            return list
        } catch (e: Exception) {
            println(e.message)
        }finally {
            close()
        }
        return ArrayList()
    }
}
