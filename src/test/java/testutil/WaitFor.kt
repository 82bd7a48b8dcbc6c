package testutil

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [condition] holds (the stand-in server answers on its own threads); fails after 20 s (a loaded machine runs the stand-in slower). */
fun waitFor(what: String, condition: () -> Boolean) = waitFor(what, 20, condition)

/** [waitFor] with a longer wait (a BLE scan runs 10 s before it lists what it heard). */
fun waitFor(what: String, seconds: Int, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}
