/*
 * Binds a list of Chapter items to row_chapter rows in a RecyclerView. Each row shows the chapter
 * description. When the chapter has a first verse above zero, the row also shows its obs text
 * rendered from HTML. Tapping a row builds a Verse from that chapter and its first verse, sends it
 * to the Verses activity under the "verse" key, and finishes the hosting activity. ItemViewHolder
 * looks up the row's three views once, when the row is inflated.
 */
package br.com.sysanor.livrodosmediuns.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import br.com.sysanor.livrodosmediuns.R
import br.com.sysanor.livrodosmediuns.activity.Verses
import br.com.sysanor.livrodosmediuns.model.Chapter
import br.com.sysanor.livrodosmediuns.model.Verse

class AdpChapters(val list: ArrayList<Chapter>, val context: Context) :
    RecyclerView.Adapter<AdpChapters.ItemViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.row_chapter, parent, false)

        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder?, position: Int) {

        holder?.txvRowNameChapter?.text = list[position].desc

        // For a firstVerse of zero or less the text is set to empty rather than left alone,
        // because a recycled row would otherwise keep the previous chapter's text.
        if (list[position].firstVerse > 0)
            holder?.txvRowVerseChapter?.text = Html.fromHtml(list[position].obs)
        else
            holder?.txvRowVerseChapter?.text = ""

        holder?.llRowChapter?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val intent = Intent(context, Verses::class.java)
                val parametros = Bundle()

                // The Verse is built here from the chapter and its firstVerse, with "" and 0 for
                // the remaining arguments.
                parametros.putSerializable(
                    "verse", Verse(
                        list[position], list[position].firstVerse, "", 0
                    )
                )

                intent.putExtras(parametros)
                // The context is then cast to Activity and finished, so an adapter given a
                // non-Activity context throws ClassCastException on tap.
                context.startActivity(intent)
                (context as Activity).finish()

            }
        })
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txvRowNameChapter: TextView = view.findViewById(R.id.txvRowNameChapter)
        val txvRowVerseChapter: TextView = view.findViewById(R.id.txvRowVerseChapter)
        val llRowChapter: LinearLayout = view.findViewById(R.id.llRowChapter)
    }
}
