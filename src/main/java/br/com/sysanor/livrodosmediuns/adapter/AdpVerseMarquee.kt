/*
 * Binds the marked verses loaded by LoadVerseMarquee to row_verse_marquee rows. Each row shows the
 * description of the verse's chapter and the verse text rendered from HTML. A tap sends the listed
 * Verse object itself, not a newly built one, to the Verses activity under "verse", together with
 * returnToHome set to true. It then finishes the current activity, so the context must be an
 * Activity.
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
import br.com.sysanor.livrodosmediuns.model.Verse

class AdpVerseMarquee(val listaVersesMarquee: ArrayList<Verse>, val context: Context) :
    RecyclerView.Adapter<AdpVerseMarquee.ViewHolderVerseMarquee>() {

    override fun onBindViewHolder(holder: ViewHolderVerseMarquee?, position: Int) {

        // The title line of the row comes from the chapter, not from the verse.
        holder?.rowTxvVerseMarquee?.text = listaVersesMarquee[position].chapter.desc
        holder?.txvDescVerseMarquee?.text = Html.fromHtml(listaVersesMarquee[position].desc)

        holder?.llRowVerseMarquee?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val intent = Intent(context, Verses::class.java)
                val parametros = Bundle()
                // AdpChapters does not put this flag when it opens Verses; this adapter sends it
                // together with the verse.
                parametros.putBoolean("returnToHome", true)
                parametros.putSerializable(
                    "verse",
                    listaVersesMarquee[position]
                )

                intent.putExtras(parametros)
                // The cast to Activity on finishing throws ClassCastException if the adapter was
                // created with any other kind of context.
                context.startActivity(intent)
                (context as Activity).finish()
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolderVerseMarquee {

        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.row_verse_marquee, parent, false)

        return ViewHolderVerseMarquee(view)
    }

    override fun getItemCount(): Int {
        return listaVersesMarquee.size
    }

    class ViewHolderVerseMarquee(view: View) : RecyclerView.ViewHolder(view) {
        val rowTxvVerseMarquee: TextView = view.findViewById(R.id.rowTxvVerseMarquee)
        val txvDescVerseMarquee: TextView = view.findViewById(R.id.txvDescVerseMarquee)
        val llRowVerseMarquee: LinearLayout = view.findViewById(R.id.llRowVerseMarquee)
    }
}
