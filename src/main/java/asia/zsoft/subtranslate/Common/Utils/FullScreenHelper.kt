/*
 * Switches a screen between normal and full-screen layout by hiding or showing chosen views,
 * resizing an optional target view and notifying listeners. One flag records the mode, and
 * toggleFullScreen calls the opposite of it. Enter and exit always update the views, then return
 * early when already in the requested mode. This means the size saved on entry is captured and
 * restored only once per real switch.
 */
package asia.zsoft.subtranslate.Common.Utils

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener

/**
 * Only the views passed here are hidden or shown; the system bars are left unchanged. Built on a
 * target view, it stretches that view over its parent in full screen and tells the listeners.
 */
class FullScreenHelper(private val context: Activity, vararg views: View) {
    private val views: Array<out View>
    private var targetView: View? = null
    private var savedWidth = 0
    private var savedHeight = 0
    private var fullScreen = false
    /**
     * Insertion-ordered, so listeners hear events in the order added, and adding the same listener
     * twice returns false.
     */
    private val fullScreenListeners = LinkedHashSet<YouTubePlayerFullScreenListener>()

    init {
        this.views = views
    }

    /**
     * Built this way, no views are hidden; the activity comes from the target view's context.
     */
    constructor(targetView: View) : this(activityOf(targetView)) {
        this.targetView = targetView
    }

    fun isFullScreen(): Boolean = fullScreen

    fun addFullScreenListener(listener: YouTubePlayerFullScreenListener): Boolean =
        fullScreenListeners.add(listener)

    fun toggleFullScreen() {
        if (fullScreen) exitFullScreen() else enterFullScreen()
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
        // Views change on every call, but saving the size and notifying listeners happen only on
        // an actual mode change.
        if (fullScreen) return
        fullScreen = true
        targetView?.let {
            // Saved before stretching so exitFullScreen restores the exact values, including
            // MATCH_PARENT or WRAP_CONTENT.
            savedWidth = it.layoutParams.width
            savedHeight = it.layoutParams.height
            it.layoutParams = it.layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        for (listener in fullScreenListeners) listener.onYouTubePlayerEnterFullScreen()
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
        if (!fullScreen) return
        fullScreen = false
        targetView?.let {
            it.layoutParams = it.layoutParams.apply {
                width = savedWidth
                height = savedHeight
            }
        }
        for (listener in fullScreenListeners) listener.onYouTubePlayerExitFullScreen()
    }

    private fun hideSystemUi(mDecorView: View) {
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

    companion object {
        /**
         * Unwraps nested ContextWrapper bases until an Activity appears; the cast throws if the
         * chain ends without one.
         */
        private fun activityOf(view: View): Activity {
            var ctx = view.context
            while (ctx !is Activity && ctx is ContextWrapper) ctx = ctx.baseContext
            return ctx as Activity
        }
    }
}
