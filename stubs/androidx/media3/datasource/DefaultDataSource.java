// Stand-in for AndroidX media3's DefaultDataSource (its Factory is handed to the media source factory), written from the app's calls.
package androidx.media3.datasource;

import android.content.Context;

public final class DefaultDataSource {
  private DefaultDataSource() {}

  public static final class Factory {
    /**
     * The context is ignored in this stub; media3 keeps it to open data.
     */
    public Factory(Context context) {}
  }
}
