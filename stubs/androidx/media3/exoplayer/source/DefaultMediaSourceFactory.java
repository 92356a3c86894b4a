// Stand-in for AndroidX media3's DefaultMediaSourceFactory (given to ExoPlayer.Builder), written from the app's calls.
package androidx.media3.exoplayer.source;

import androidx.media3.datasource.DefaultDataSource;

public final class DefaultMediaSourceFactory {
  /**
   * The data source factory is ignored in this stub, unlike media3, which loads media through it.
   */
  public DefaultMediaSourceFactory(DefaultDataSource.Factory dataSourceFactory) {}
}
