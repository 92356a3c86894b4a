package asia.zsoft.subtranslate

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import asia.zsoft.subtranslate.view.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app the way its launcher does and prints the texts the screen shows:
 * `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets the work started on background threads post its results.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        // About 2 s in all (20 × 100 ms); results that post later than that are not printed.
        println("== ${activity.javaClass.simpleName}")
        printTexts(activity.window.decorView)
        shadowOf(activity).nextStartedActivity?.let { println("== started: ${it.component?.className}") }
    }

    private fun printTexts(view: View) {
        // A hidden view skips its whole subtree, and an empty text falls back to the hint.
        if (!view.isShown) return
        if (view is TextView) view.text.ifBlank { view.hint ?: "" }.let { if (it.isNotBlank()) println(it) }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
