/*
 * Binds the fragment_playlist layout, exposing a LinearLayout with id playlist_control and two
 * text views under a RelativeLayout root. bind looks up playlist_control, playlist_stream_count
 * and playlist_title_view in that order. If one is absent, it throws with the resource name of the
 * first missing id. The root is only cast, never looked up, so it must be a RelativeLayout.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

@SuppressWarnings("unchecked")
public final class FragmentPlaylistBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout playlistControl;

  @NonNull
  public final TextView playlistStreamCount;

  @NonNull
  public final TextView playlistTitleView;

  /**
   * Private so instances exist only after bind has confirmed all three children are present.
   */
  private FragmentPlaylistBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout playlistControl, @NonNull TextView playlistStreamCount,
      @NonNull TextView playlistTitleView) {
    this.rootView = rootView;
    this.playlistControl = playlistControl;
    this.playlistStreamCount = playlistStreamCount;
    this.playlistTitleView = playlistTitleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToParent false, then adds the root manually if requested; parent
   * must then be non-null.
   */
  @NonNull
  public static FragmentPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaylistBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block with id still naming the view just tried, skipping
    // the return.
    missingId: {
      id = R.id.playlist_control;
      LinearLayout playlistControl = ViewBindings.findChildViewById(rootView, id);
      if (playlistControl == null) {
        break missingId;
      }

      id = R.id.playlist_stream_count;
      TextView playlistStreamCount = ViewBindings.findChildViewById(rootView, id);
      if (playlistStreamCount == null) {
        break missingId;
      }

      id = R.id.playlist_title_view;
      TextView playlistTitleView = ViewBindings.findChildViewById(rootView, id);
      if (playlistTitleView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new FragmentPlaylistBinding((RelativeLayout) rootView, playlistControl,
          playlistStreamCount, playlistTitleView);
    }
    // Converts the remembered id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
