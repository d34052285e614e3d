/*
 * Reads every chapter from the Capitulo table together with the range of verse ids it holds, using
 * the verse table and column names from DAOVerse. The query opens the inherited Connection
 * database, maps cursor rows into Chapter objects and closes the connection in finally, so each
 * call stands on its own.
 */
package br.com.sysanor.livrodosmediuns.dao

import android.content.Context
import br.com.sysanor.livrodosmediuns.database.Connection
import br.com.sysanor.livrodosmediuns.model.Chapter

class DAOChapter (context: Context): Connection(context) {

    val TABLE ="Capitulo"
    val ID ="id"
    val DESC ="nome"
    val OBS ="observacao"

    fun getChapters(): ArrayList<Chapter> {
        try {
            var list = ArrayList<Chapter>()
            openDataBase()

            // Joins each chapter with the first and last verse ids it contains
            val sql = "select c.$ID,c.$DESC,ve.${DAOVerse.ID_VERSE},ve.${DAOVerse.ID_VERSE}max,c.$OBS from $TABLE" + " c" +
                    "     left join(" +
                    "          select v.${DAOVerse.ID_CHAPTER}, min(v.${DAOVerse.ID_VERSE}) ${DAOVerse.ID_VERSE},max(v.${DAOVerse.ID_VERSE}) ${DAOVerse.ID_VERSE}max" +
                    "           from ${DAOVerse.TABLE_VERSE} v" +
                    "           group by v.${DAOVerse.ID_CHAPTER}" +
                    "      )ve" +
                    "      on c.id=ve.id_capitulo "
            var db = this.db!!
            var cc = db.rawQuery (sql, null)
            while (cc.moveToNext()){
                var idChapter = cc.getInt(cc.getColumnIndex(ID))
                var desc = cc.getString(cc.getColumnIndex(DESC))
                var chapter = Chapter(idChapter,desc)
                chapter.obs = cc.getString(cc.getColumnIndex(OBS))
                // Because of the left join, a chapter with no verses still appears, with null min
                // and max columns.
                chapter.firstVerse = cc.getInt(cc.getColumnIndex(DAOVerse.ID_VERSE))
                // The max column is read by its alias, id_verso followed by "max", so this lookup
                // and the alias in the subquery must change together.
                chapter.lastVerse = cc.getInt(cc.getColumnIndex("${DAOVerse.ID_VERSE}max"))
                list.add(chapter)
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
