// Stand-in for AndroidX media3's ExoPlayer: renders nothing; keeps the media item, play/pause state, speed and a clock-driven position, and tells listeners of state changes. Written from the app's calls.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.SystemClock;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayer implements Player {
  private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
  private MediaItem mediaItem;
  private int playbackState = STATE_IDLE;
  private boolean playWhenReady;
  private float speed = 1f;
  // Position at baseTime (uptime ms); while playing it advances by the elapsed time times speed.
  private long basePosition;
  private long baseTime;

  private ExoPlayer() {}

  public static final class Builder {
    public Builder(Context context) {}

    /**
     * The factory is ignored in this stub; the real media3 builder uses it to create the media
     * sources it plays.
     */
    public Builder setMediaSourceFactory(DefaultMediaSourceFactory mediaSourceFactory) {
      return this;
    }

    public ExoPlayer build() {
      return new ExoPlayer();
    }
  }

  @Override
  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  @Override
  public void setMediaItem(MediaItem mediaItem) {
    this.mediaItem = mediaItem;
    rebase(0);
    if (playbackState == STATE_ENDED) setState(STATE_IDLE);
  }

  @Override
  public void clearMediaItems() {
    mediaItem = null;
    rebase(0);
    if (playbackState != STATE_IDLE) setState(STATE_ENDED);
  }

  @Override
  public void prepare() {
    rebase(getCurrentPosition());
    // Jumps straight to READY without loading anything, unlike media3's ExoPlayer, which passes
    // through BUFFERING while it loads the media.
    setState(mediaItem != null ? STATE_READY : STATE_ENDED);
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady == playWhenReady) return;
    rebase(getCurrentPosition());
    this.playWhenReady = playWhenReady;
    notifyListeners();
  }

  @Override
  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  @Override
  public void play() {
    setPlayWhenReady(true);
  }

  @Override
  public void pause() {
    setPlayWhenReady(false);
  }

  @Override
  public boolean isPlaying() {
    return playWhenReady && playbackState == STATE_READY;
  }

  @Override
  public void seekTo(long positionMs) {
    rebase(positionMs);
  }

  @Override
  public long getCurrentPosition() {
    if (!isPlaying()) return basePosition;
    // The position grows with the uptime clock with no end of media, whereas the real player stops
    // at the media's duration and ends.
    return Math.max(0, basePosition + (long) ((SystemClock.uptimeMillis() - baseTime) * speed));
  }

  @Override
  public long getContentPosition() {
    return getCurrentPosition();
  }

  @Override
  public void setPlaybackSpeed(float speed) {
    rebase(getCurrentPosition());
    this.speed = speed;
  }

  /** Stops playback for good; listeners are told nothing more. */
  @Override
  public void release() {
    rebase(getCurrentPosition());
    playWhenReady = false;
    listeners.clear();
  }

  private void rebase(long position) {
    basePosition = Math.max(0, position);
    baseTime = SystemClock.uptimeMillis();
  }

  private void setState(int state) {
    if (playbackState == state) return;
    playbackState = state;
    notifyListeners();
  }

  private void notifyListeners() {
    for (Listener listener : listeners) {
      listener.onPlayerStateChanged(playWhenReady, playbackState);
    }
  }
}
