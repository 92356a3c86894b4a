/*
 * Binds the fragment_local_video_details layout, giving typed access to a caption text view, a
 * media3 PlayerView and the included common video details panel. bind looks these up in that order
 * and throws with the missing view's resource name if any is absent. videoItemDetail is not looked
 * up; it is the RelativeLayout root itself, so it and getRoot return the same object.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

@SuppressWarnings("unchecked")
public final class FragmentLocalVideoDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView captionTv;

  @NonNull
  public final CommonVideoDetailsBinding commonVideoDetails;

  @NonNull
  public final PlayerView playerView;

  /**
   * Same object as rootView, since bind assigns the cast root to both.
   */
  @NonNull
  public final RelativeLayout videoItemDetail;

  private FragmentLocalVideoDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView captionTv, @NonNull CommonVideoDetailsBinding commonVideoDetails,
      @NonNull PlayerView playerView, @NonNull RelativeLayout videoItemDetail) {
    this.rootView = rootView;
    this.captionTv = captionTv;
    this.commonVideoDetails = commonVideoDetails;
    this.playerView = playerView;
    this.videoItemDetail = videoItemDetail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocalVideoDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly; the root is added to parent afterwards only when requested,
   * and parent must then be non-null.
   */
  @NonNull
  public static FragmentLocalVideoDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_local_video_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocalVideoDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.captionTv;
      TextView captionTv = ViewBindings.findChildViewById(rootView, id);
      if (captionTv == null) {
        break missingId;
      }

      id = R.id.commonVideoDetails;
      View commonVideoDetails = ViewBindings.findChildViewById(rootView, id);
      if (commonVideoDetails == null) {
        break missingId;
      }
      // The included panel gets its own binding, which resolves the views inside it before
      // playerView is looked up.
      CommonVideoDetailsBinding binding_commonVideoDetails = CommonVideoDetailsBinding.bind(commonVideoDetails);

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // Cast instead of looked up, so this line throws ClassCastException, not the missing-id
      // exception, if the root is not a RelativeLayout.
      RelativeLayout videoItemDetail = (RelativeLayout) rootView;

      return new FragmentLocalVideoDetailsBinding((RelativeLayout) rootView, captionTv,
          binding_commonVideoDetails, playerView, videoItemDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
