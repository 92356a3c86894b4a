/*
 * Holds typed references to the views of the exo_playback_control_view layout so callers can reach
 * each control without their own lookups. Either inflate overload inflates the layout and passes
 * the root to bind, which finds every required child by ID. If a child cannot be found, bind
 * throws a NullPointerException naming the first missing one. bind can also be called alone on a
 * view inflated elsewhere. Instances come only from bind, through the private constructor, so
 * every public field refers to a view found under the same root that getRoot returns.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

public final class ExoPlaybackControlViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout controlsContainer;

  @NonNull
  public final ImageView customActionLeftIv;

  @NonNull
  public final ImageView customActionRghtIv;

  /**
   * Bound as a plain View, like dropShadowTop and exoProgressPlaceholder, so only View methods are
   * available on it without a cast.
   */
  @NonNull
  public final View dropShadowBottom;

  @NonNull
  public final View dropShadowTop;

  @NonNull
  public final ImageView enterPip;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageView exoPlayPause;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final View exoProgressPlaceholder;

  @NonNull
  public final LinearLayout extraViewsContainer;

  @NonNull
  public final ImageView fullscreenIv;

  @NonNull
  public final TextView liveVideoIndicator;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final ImageView playbackRateIv;

  @NonNull
  public final ImageView saveSubIv;

  @NonNull
  public final LinearLayout seekbarContainer;

  @NonNull
  public final ImageView settingIv;

  @NonNull
  public final TextView videoTitle;

  /**
   * Private, so bind is the only caller, and it passes only views it has already checked for null.
   */
  private ExoPlaybackControlViewBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout controlsContainer, @NonNull ImageView customActionLeftIv,
      @NonNull ImageView customActionRghtIv, @NonNull View dropShadowBottom,
      @NonNull View dropShadowTop, @NonNull ImageView enterPip, @NonNull TextView exoDuration,
      @NonNull ImageView exoPlayPause, @NonNull TextView exoPosition,
      @NonNull View exoProgressPlaceholder, @NonNull LinearLayout extraViewsContainer,
      @NonNull ImageView fullscreenIv, @NonNull TextView liveVideoIndicator,
      @NonNull ImageView menuButton, @NonNull ImageView playbackRateIv, @NonNull ImageView saveSubIv,
      @NonNull LinearLayout seekbarContainer, @NonNull ImageView settingIv,
      @NonNull TextView videoTitle) {
    this.rootView = rootView;
    this.controlsContainer = controlsContainer;
    this.customActionLeftIv = customActionLeftIv;
    this.customActionRghtIv = customActionRghtIv;
    this.dropShadowBottom = dropShadowBottom;
    this.dropShadowTop = dropShadowTop;
    this.enterPip = enterPip;
    this.exoDuration = exoDuration;
    this.exoPlayPause = exoPlayPause;
    this.exoPosition = exoPosition;
    this.exoProgressPlaceholder = exoProgressPlaceholder;
    this.extraViewsContainer = extraViewsContainer;
    this.fullscreenIv = fullscreenIv;
    this.liveVideoIndicator = liveVideoIndicator;
    this.menuButton = menuButton;
    this.playbackRateIv = playbackRateIv;
    this.saveSubIv = saveSubIv;
    this.seekbarContainer = seekbarContainer;
    this.settingIv = settingIv;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoPlaybackControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the inflater has no parent to build layout
    // parameters from and the caller must add the root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoPlaybackControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout parameters. Attaching
    // is always false here, so the call returns the inflated root rather than the parent, and that
    // root is what bind needs.
    View root = inflater.inflate(R.layout.exo_playback_control_view, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; parent must then be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExoPlaybackControlViewBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so that, when a check breaks out of the block, it still holds
    // the ID that was not found.
    int id;
    // Each null check breaks out of this labeled block, skipping the constructor call. Lookups run
    // in field order, so if both controls_container and video_title are missing, only
    // controls_container is reported.
    missingId: {
      id = R.id.controls_container;
      // findChildViewById searches the views beneath rootView, not rootView itself, and yields
      // null when no view carries the ID.
      RelativeLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.customActionLeftIv;
      ImageView customActionLeftIv = ViewBindings.findChildViewById(rootView, id);
      if (customActionLeftIv == null) {
        break missingId;
      }

      id = R.id.customActionRghtIv;
      ImageView customActionRghtIv = ViewBindings.findChildViewById(rootView, id);
      if (customActionRghtIv == null) {
        break missingId;
      }

      id = R.id.drop_shadow_bottom;
      View dropShadowBottom = ViewBindings.findChildViewById(rootView, id);
      if (dropShadowBottom == null) {
        break missingId;
      }

      id = R.id.drop_shadow_top;
      View dropShadowTop = ViewBindings.findChildViewById(rootView, id);
      if (dropShadowTop == null) {
        break missingId;
      }

      id = R.id.enterPip;
      ImageView enterPip = ViewBindings.findChildViewById(rootView, id);
      if (enterPip == null) {
        break missingId;
      }

      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_play_pause;
      ImageView exoPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayPause == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_progress_placeholder;
      View exoProgressPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (exoProgressPlaceholder == null) {
        break missingId;
      }

      id = R.id.extra_views_container;
      LinearLayout extraViewsContainer = ViewBindings.findChildViewById(rootView, id);
      if (extraViewsContainer == null) {
        break missingId;
      }

      id = R.id.fullscreenIv;
      ImageView fullscreenIv = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenIv == null) {
        break missingId;
      }

      id = R.id.live_video_indicator;
      TextView liveVideoIndicator = ViewBindings.findChildViewById(rootView, id);
      if (liveVideoIndicator == null) {
        break missingId;
      }

      id = R.id.menu_button;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.playbackRateIv;
      ImageView playbackRateIv = ViewBindings.findChildViewById(rootView, id);
      if (playbackRateIv == null) {
        break missingId;
      }

      id = R.id.saveSubIv;
      ImageView saveSubIv = ViewBindings.findChildViewById(rootView, id);
      if (saveSubIv == null) {
        break missingId;
      }

      id = R.id.seekbar_container;
      LinearLayout seekbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (seekbarContainer == null) {
        break missingId;
      }

      id = R.id.settingIv;
      ImageView settingIv = ViewBindings.findChildViewById(rootView, id);
      if (settingIv == null) {
        break missingId;
      }

      id = R.id.video_title;
      TextView videoTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoTitle == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ExoPlaybackControlViewBinding((LinearLayout) rootView, controlsContainer,
          customActionLeftIv, customActionRghtIv, dropShadowBottom, dropShadowTop, enterPip,
          exoDuration, exoPlayPause, exoPosition, exoProgressPlaceholder, extraViewsContainer,
          fullscreenIv, liveVideoIndicator, menuButton, playbackRateIv, saveSubIv, seekbarContainer,
          settingIv, videoTitle);
    }
    // Converts the numeric ID left by the failed lookup into its full resource name, for example
    // one ending in id/exo_duration when that view is absent. The message therefore names the view
    // instead of giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
