/*
 * One formatter with the pattern dd/MM/yyyy HH:mm:ss serves both getDataHoraAtualAll and
 * verificaIntersticialAll. A time stored as getDataHoraAtualAll writes it is therefore one the
 * check can parse back, to the second, in the device's time zone. The other helpers stand alone
 * and share no state.
 */
package br.com.sysanor.livrodosmediuns.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.Toast
import br.com.sysanor.livrodosmediuns.pref.prefAplication
import java.text.SimpleDateFormat
import java.util.Date

class Utils {

    private val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")

    /**
     * Pads an hour or minute to two digits: "7" gives "07".
     */
    fun correctHourMinute(value: String): String {
        // Only pads: '12' and '123' come back unchanged, and '' gives '00'.
        return value.padStart(2, '0')
    }

    fun alterColorImage(image: ImageView) {
        image.setColorFilter(Color.parseColor("#3F51B5"))
    }

    fun getDataHoraAtualAll(): String {
        return formatter.format(Date())
    }

    /**
     * The interstitial is allowed when none was shown yet (LAST_VIEW_INTERSTICIAL unset) or the
     * last one is more than 4 hours old. A stored value that fails to parse allows none.
     */
    fun verificaIntersticialAll(context: Context): Boolean {
        val ultima = prefAplication(context).GetVariable(prefAplication.LAST_VIEW_INTERSTICIAL)
        if (ultima == "") {
            return true
        }
        try {
            // Counts whole hours, truncated: 4 h 59 min gives 4 and is refused, so the
            // interstitial returns only from 5 full hours. A stored time in the future gives 0 or
            // less.
            val horas = (Date().time - formatter.parse(ultima)!!.time) / (1000 * 60 * 60)
            return horas > 4
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Sends the text to WhatsApp; where it is not installed, a message says so.
     */
    fun enviaWhatsApp(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.setPackage("com.whatsapp")
        intent.putExtra(Intent.EXTRA_TEXT, text)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "WhatsApp não está instalado", Toast.LENGTH_SHORT).show()
        }
    }
}
