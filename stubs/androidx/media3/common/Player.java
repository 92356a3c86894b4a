// Stand-in for AndroidX media3's Player (the player interface, its listener and state constants), written from the app's calls.
package androidx.media3.common;

public interface Player {
  int STATE_IDLE = 1;
  int STATE_BUFFERING = 2;
  int STATE_READY = 3;
  int STATE_ENDED = 4;

  /** Told of state changes; the app overrides only onPlayerStateChanged. */
  interface Listener {
    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
  }

  void addListener(Listener listener);

  void setMediaItem(MediaItem mediaItem);

  void clearMediaItems();

  void prepare();

  void setPlayWhenReady(boolean playWhenReady);

  boolean getPlayWhenReady();

  void play();

  void pause();

  boolean isPlaying();

  void seekTo(long positionMs);

  long getCurrentPosition();

  long getContentPosition();

  void setPlaybackSpeed(float speed);

  void release();
}
