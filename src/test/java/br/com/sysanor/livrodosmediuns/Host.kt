/*
 * Lets tests run the app's background work on demand: install sends every AsyncTask to one paused
 * executor, and settle runs those tasks and drains the main looper so their results reach the
 * screen. open takes an activity through its whole start-up and then settles. next takes the next
 * intent an activity started, checks its class and opens it, so a test walks from screen to
 * screen.
 */
package br.com.sysanor.livrodosmediuns

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowPausedAsyncTask

/**
 * Test helper: runs the app's AsyncTasks and main looper to rest, and follows the screens the app
 * starts, as a user moving through it would.
 */
object Host {

    private val executor = PausedExecutorService()

    /** Called before each test: the AsyncTasks run when settle() says so. */
    fun install() {
        ShadowPausedAsyncTask.overrideExecutor(executor)
    }

    /** oneTaskAtATime lets the main thread handle each task's result before the next task runs. */
    fun settle(oneTaskAtATime: Boolean = false) {
        // Four rounds also finish work queued while the looper handles an earlier result, such as
        // a task started from onPostExecute.
        repeat(4) {
            if (oneTaskAtATime) while (executor.runNext()) shadowOf(Looper.getMainLooper()).idle()
            executor.runAll()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun <T : Activity> open(screen: Class<T>, intent: Intent? = null, oneTaskAtATime: Boolean = false): T {
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        settle(oneTaskAtATime)
        return activity
    }

    /** Opens the screen that activity started, which must be of the class expected. */
    fun <T : Activity> next(activity: Activity, expected: Class<T>, oneTaskAtATime: Boolean = false): T {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(expected.name, intent.component!!.className)
        return open(expected, intent, oneTaskAtATime)
    }
}
