/*
 * Subclass whose construction runs createDataBase, printing the message of any Exception it throws
 * instead of passing it on.
 */
package br.com.sysanor.livrodosmediuns.database

import android.content.Context

open class Connection (context: Context): DataBaseHelper(context) {
    init {
        try {
            createDataBase()
        } catch (ex: Exception){
            println(ex.message)
        }
    }
}
