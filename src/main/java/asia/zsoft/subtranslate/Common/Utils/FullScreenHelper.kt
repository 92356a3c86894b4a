package asia.zsoft.subtranslate.Common.Utils

import android.app.Activity
import android.view.View

/**
 * Only the views passed here are hidden or shown; the system bars are left unchanged.
 */
class FullScreenHelper(private val context: Activity, vararg views: View) {
    private val views: Array<out View>

    init {
        this.views = views
    }


    /**
     * Hides the given views.
     */
    fun enterFullScreen() {
        val mDecorView = context.window.decorView
        for (v in views) {
            v.visibility = View.GONE
            v.invalidate()
        }
    }

    /**
     * Shows the given views again.
     */
    fun exitFullScreen() {
        val mDecorView = context.window.decorView
        for (v in views) {
            v.visibility = View.VISIBLE
            v.invalidate()
        }
    }

    private fun hideSystemUi(mDecorView: View) {
        // The sticky immersive flag lets a swipe reveal the bars for a moment, after which they
        // hide again by themselves.
        mDecorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    private fun showSystemUi(mDecorView: View) {
        mDecorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
