// Stand-in for AndroidX media3's MediaItem (what to play: a Uri), written from the app's calls.
package androidx.media3.common;

import android.net.Uri;

public final class MediaItem {
  final Uri uri;

  private MediaItem(Uri uri) {
    this.uri = uri;
  }

  public static final class Builder {
    private Uri uri;

    public Builder setUri(Uri uri) {
      this.uri = uri;
      return this;
    }

    public MediaItem build() {
      return new MediaItem(uri);
    }
  }
}
