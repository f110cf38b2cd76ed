package m0d.spartan.shields

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the activity that an intent names, as Android would, and returns it. */
fun open(intent: Intent): Activity = Robolectric.buildActivity(
    Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent
).setup().get()

/** Starts the app from its launcher and lets the 3 s splash run out; returns the splash. */
fun launchApp(): Activity {
    val app = RuntimeEnvironment.getApplication()
    val splash = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    return splash
}

/**
 * The start (README): runs the app from its launcher and prints the screen it shows after the
 * splash. Not a test: `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val screen = open(shadowOf(launchApp()).nextStartedActivity)
        println("Screen shown after the splash: " + screen.javaClass.simpleName)
    }
}
