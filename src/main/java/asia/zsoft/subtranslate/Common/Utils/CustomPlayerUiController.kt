/*
 * Ties the views of a custom player layout to a YouTubePlayer, acting both as its state listener
 * and its full-screen listener. Clicks call into the player, and the player's callbacks update the
 * icons, the progress bar, the quality label and the stored position. isPlaying and currentSecond
 * carry the player state from those callbacks to the click handlers. One main-thread handler holds
 * at most one pending hideControls run, and every tap or state change cancels it before posting
 * again. The show* setters return this so they can be chained.
 */
package asia.zsoft.subtranslate.Common.Utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.menu.MenuItem

/**
 * Drives the views of R.layout.custom_player_ui over the YouTube player: play/pause, buffering
 * progress, quality, ±10 s actions, playback rate menu, full screen, and showing or hiding the
 * controls by tapping the panel (they hide again after a few seconds of playback).
 */
class CustomPlayerUiController(
    private val activity: Activity,
    customPlayerUi: View,
    private val youTubePlayer: YouTubePlayer,
    private val youTubePlayerView: YouTubePlayerView
) : AbstractYouTubePlayerListener(), YouTubePlayerFullScreenListener {
    /**
     * Public and nullable: the layout may lack it, and the caller wires its click.
     */
    val enterPIP: View? = customPlayerUi.findViewById(R.id.enterPip)
    private val panel: View = customPlayerUi.findViewById(R.id.panel)
    private val controlsContainer: View = customPlayerUi.findViewById(R.id.controls_container)
    private val playPauseButton: ImageView = customPlayerUi.findViewById(R.id.play_pause_button)
    private val progressBar: ProgressBar = customPlayerUi.findViewById(R.id.progress)
    private val qualityTv: TextView = customPlayerUi.findViewById(R.id.quality_tv)
    private val menuButton: View = customPlayerUi.findViewById(R.id.menu_button)
    private val fullscreenIv: ImageView = customPlayerUi.findViewById(R.id.fullscreenIv)
    private val customActionLeft: View = customPlayerUi.findViewById(R.id.customActionLeftIv)
    private val customActionRight: View = customPlayerUi.findViewById(R.id.customActionRghtIv)
    private val playbackRateIv: View = customPlayerUi.findViewById(R.id.playbackRateIv)
    /**
     * Built once in init with one item per playback rate and reused for every show.
     */
    private val playbackRateMenu = DefaultYouTubePlayerMenu(activity)
    /**
     * Main looper, so the delayed hide runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val hideControls = Runnable { controlsContainer.visibility = View.GONE }

    /**
     * Set only in onStateChange. The play/pause click reads it, so the first tap before any state
     * callback calls play().
     */
    private var isPlaying = false
    /**
     * Updated by onCurrentSecond and used as the base of the ±10 s seeks.
     */
    private var currentSecond = 0f
    private var bufferingProgressEnabled = true
    private var youTubeButtonEnabled = false

    init {
        // This only asks the player; the icon changes later, when onStateChange reports the new
        // state.
        playPauseButton.setOnClickListener { if (isPlaying) youTubePlayer.pause() else youTubePlayer.play() }
        panel.setOnClickListener { toggleControls() }
        fullscreenIv.setOnClickListener { youTubePlayerView.toggleFullScreen() }
        // Backward seeks are clamped at 0, e.g. at 4.2 s the target is 0. Forward seeks add 10
        // with no upper bound, e.g. 12.5 goes to 22.5.
        customActionLeft.setOnClickListener { youTubePlayer.seekTo(maxOf(0f, currentSecond - 10)) }
        customActionRight.setOnClickListener { youTubePlayer.seekTo(currentSecond + 10) }
        // rates must stay index-aligned with Constants.playbackRateValueList, because label i sets
        // rates[i]; both lists need the same length and order.
        val rates = listOf(
            PlayerConstants.PlaybackRate.RATE_0_25, PlayerConstants.PlaybackRate.RATE_0_5,
            PlayerConstants.PlaybackRate.RATE_1, PlayerConstants.PlaybackRate.RATE_1_5,
            PlayerConstants.PlaybackRate.RATE_2
        )
        Constants.playbackRateValueList.forEachIndexed { i, label ->
            playbackRateMenu.addItem(MenuItem(label, null, View.OnClickListener {
                youTubePlayer.setPlaybackRate(rates[i])
                playbackRateMenu.dismiss()
            }))
        }
        // Each tap builds and shows a new popup under the button.
        playbackRateIv.setOnClickListener { playbackRateMenu.show(playbackRateIv) }
    }

    /**
     * With the native button the player's own play/pause is used and this one is hidden.
     */
    fun setNativePlayPauseButton(native: Boolean) {
        playPauseButton.visibility = if (native) View.GONE else View.VISIBLE
    }

    fun showMenuButton(show: Boolean): CustomPlayerUiController {
        menuButton.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    fun showCustomAction1(show: Boolean): CustomPlayerUiController {
        customActionLeft.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    fun showCustomAction2(show: Boolean): CustomPlayerUiController {
        customActionRight.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Kept for the caller's chain; this layout has no YouTube button to show.
     */
    fun showYouTubeButton(show: Boolean): CustomPlayerUiController {
        youTubeButtonEnabled = show
        return this
    }

    /**
     * With false the bar is hidden now, and onStateChange keeps it hidden even while buffering.
     */
    fun showBufferingProgress(show: Boolean): CustomPlayerUiController {
        bufferingProgressEnabled = show
        if (!show) progressBar.visibility = View.GONE
        return this
    }

    /**
     * A tap cancels any pending hide. Showing the controls again restarts the HIDE_DELAY_MS timer
     * only during playback, so paused controls stay until tapped.
     */
    private fun toggleControls() {
        handler.removeCallbacks(hideControls)
        if (controlsContainer.visibility == View.VISIBLE) controlsContainer.visibility = View.GONE
        else {
            controlsContainer.visibility = View.VISIBLE
            if (isPlaying) handler.postDelayed(hideControls, HIDE_DELAY_MS)
        }
    }

    /**
     * Every state change resets the hide timer. PLAYING schedules a hide after HIDE_DELAY_MS; any
     * other state, buffering included, shows the controls and keeps them.
     */
    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        isPlaying = state == PlayerConstants.PlayerState.PLAYING
        playPauseButton.setImageResource(if (isPlaying) R.drawable.ayp_ic_pause_36dp else R.drawable.ayp_ic_play_36dp)
        progressBar.visibility =
            if (bufferingProgressEnabled && state == PlayerConstants.PlayerState.BUFFERING) View.VISIBLE else View.GONE
        handler.removeCallbacks(hideControls)
        if (isPlaying) handler.postDelayed(hideControls, HIDE_DELAY_MS)
        else controlsContainer.visibility = View.VISIBLE
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        currentSecond = second
    }

    override fun onPlaybackQualityChange(youTubePlayer: YouTubePlayer, playbackQuality: PlayerConstants.PlaybackQuality) {
        // The quality enum's name in lower case, e.g. HD720 shows "hd720".
        qualityTv.text = playbackQuality.name.lowercase()
    }

    override fun onYouTubePlayerEnterFullScreen() {
        fullscreenIv.setImageResource(R.drawable.ayp_ic_fullscreen_exit_24dp)
    }

    override fun onYouTubePlayerExitFullScreen() {
        fullscreenIv.setImageResource(R.drawable.ayp_ic_fullscreen_24dp)
    }

    companion object {
        /**
         * Three seconds of playback after showing, or after a state change, before the controls
         * hide.
         */
        const val HIDE_DELAY_MS = 3000L
    }
}
