/*
 * Shows or hides a view with an alpha fade, or switches it at once when the duration is 0.
 */
package asia.zsoft.subtranslate.Common.Utils

import android.view.View

/**
 * Fades a view in (enterOrExit true) or out; a duration of 0 switches it at once.
 */
object AnimationUtils {
    fun animateView(view: View, enterOrExit: Boolean, duration: Long) {
        // Cancelling first stops a running fade-out, so its pending GONE end action cannot hide a
        // view this call is showing.
        view.animate().cancel()
        if (enterOrExit) {
            if (duration == 0L) {
                view.alpha = 1f
                view.visibility = View.VISIBLE
                return
            }
            // Starting from alpha 0 means an already visible view fades in again.
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(duration).setListener(null).start()
        } else {
            if (duration == 0L) {
                view.visibility = View.GONE
                return
            }
            // The view stays laid out until the fade ends and only then becomes GONE.
            view.animate().alpha(0f).setDuration(duration)
                .withEndAction { view.visibility = View.GONE }.start()
        }
    }
}
