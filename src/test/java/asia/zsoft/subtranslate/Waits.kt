package asia.zsoft.subtranslate

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until done() holds, sleeping 10 ms between tries while background work goes
 * on, at most tries times; then runs the looper once more.
 */
fun waitFor(tries: Int = 500, done: () -> Boolean) {
    for (i in 0 until tries) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) break
        Thread.sleep(10)
    }
    // A last run delivers what was posted after done() held or after the final try.
    shadowOf(Looper.getMainLooper()).idle()
}
