/*
 * Wraps the private SharedPreferences file prefAplication, so every instance, on any Context of
 * the app, reads and writes the same values. Setters use apply, so readers see the new value at
 * once while the disk write finishes in the background.
 */
package br.com.sysanor.livrodosmediuns.pref

import android.content.Context

/**
 * The app's preferences. GetVariable gives "" for a key never set, GetVariableFloat gives 0.
 */
class prefAplication(context: Context) {

    companion object {
        const val HOUR_NOTIFICATION_ALARM = "HOUR_NOTIFICATION_ALARM"
        const val NOTIFICATION_ALARM = "NOTIFICATION_ALARM"
        const val TAMANHO_FONTE = "TAMANHO_FONTE"
        const val LAST_VIEW_INTERSTICIAL = "LAST_VIEW_INTERSTICIAL"
    }

    private val preferences = context.getSharedPreferences("prefAplication", Context.MODE_PRIVATE)

    fun SetarVariable(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun GetVariable(key: String): String {
        // Throws ClassCastException when the key holds another type, as NOTIFICATION_ALARM, stored
        // as a Boolean, would.
        return preferences.getString(key, "")!!
    }

    fun SetVariableBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun SetarVariableFloat(key: String, value: Float) {
        preferences.edit().putFloat(key, value).apply()
    }

    fun GetVariableFloat(key: String): Float {
        return preferences.getFloat(key, 0.0f)
    }
}
