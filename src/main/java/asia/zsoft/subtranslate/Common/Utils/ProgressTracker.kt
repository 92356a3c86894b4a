package asia.zsoft.subtranslate.Common.Utils

import android.os.Handler
import android.os.Looper
import androidx.media3.common.Player

/**
 * Reports the player position in milliseconds to the listener every INTERVAL_MS from its creation
 * on, run() rescheduling itself; stop() ends it.
 */
class ProgressTracker(private val player: Player, private val listener: Listener) : Runnable {
    interface Listener {
        fun progress(position: Int)
    }

    private val handler = Handler(Looper.getMainLooper())

    init {
        // The first report comes on a main-loop turn after construction, and no start call is
        // needed.
        handler.post(this)
    }

    override fun run() {
        // Removes a pending run first, so calling run() directly never leaves two loops queued.
        handler.removeCallbacks(this)
        // The position fits in an Int up to 2^31-1 ms, which is about 24.8 days.
        listener.progress(player.currentPosition.toInt())
        handler.postDelayed(this, INTERVAL_MS)
    }

    fun stop() {
        handler.removeCallbacks(this)
    }

    companion object {
        const val INTERVAL_MS = 200L
    }
}
