/*
 * Reacts to a broadcast by loading a random verse and posting a notification whose intent opens
 * VerseAleatory with that verse. Each call creates its own DAOVerse, which opens and closes the
 * database inside getVerseAleatory.
 */
package br.com.sysanor.livrodosmediuns.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import br.com.sysanor.livrodosmediuns.activity.VerseAleatory
import br.com.sysanor.livrodosmediuns.dao.DAOVerse
import br.com.sysanor.livrodosmediuns.utils.NotificationUtil

class NotificationVerse : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val daoVerse = DAOVerse(context!!)

        val intentVerse = Intent(context, VerseAleatory::class.java)
        val bundle = Bundle()
        // The value may be null when no verse matches the drawn id, and it is stored under the key
        // "verse".
        bundle.putSerializable("verse", daoVerse.getVerseAleatory())

        intentVerse.putExtras(bundle)
        NotificationUtil.create(context, intentVerse, "O Livro dos Médiuns", "Verso do dia", 1)
    }

    companion object{
        var ACTION = "br.com.sysanor.livrodosmediuns.broadcastreceiver.NOTIFICATION"
    }
}
