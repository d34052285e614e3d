/*
 * Finds the launcher class from the package's launch intent instead of naming it, so it follows
 * whatever the manifest marks. After one pass of the main looper it prints every visible,
 * non-empty text in a depth-first walk of the view tree. It then draws the decor view into a
 * bitmap and saves it as a PNG; native graphics mode makes that drawing produce real pixels.
 */
package br.com.sysanor.livrodosmediuns

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start (README): the host's part only. It opens the launcher activity that the manifest names
 * (DashBoard) under Robolectric, prints the texts on its screen and writes target/dashboard.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartDashBoard {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        println("== ${launcher.simpleName}")
        printTexts(activity.window.decorView)

        val decor = activity.window.decorView
        // The size comes from the layout pass that setup triggers; a width or height of 0 would
        // make createBitmap throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/dashboard.png")
        png.parentFile.mkdirs()
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen written to ${png.absolutePath}")
    }

    private fun printTexts(view: View) {
        // isShown is false if the view or any ancestor is not visible, so texts in hidden branches
        // are skipped.
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
