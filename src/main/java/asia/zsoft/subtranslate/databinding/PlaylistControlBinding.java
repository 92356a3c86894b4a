/*
 * Binds the playlist_control layout, whose LinearLayout root is exposed both by getRoot() and by
 * the playlistControl field. bind looks up two anchor views and three LinearLayout buttons (play
 * all, play bg and play popup) in a fixed order. It builds the object only when every lookup
 * succeeds; the root itself needs no lookup and is just cast. The inflate overloads only create
 * the tree and delegate to bind.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

public final class PlaylistControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view class carrying the anchorLeft ID passes; the same holds for
   * anchorRight.
   */
  @NonNull
  public final View anchorLeft;

  @NonNull
  public final View anchorRight;

  /**
   * Holds the same object as rootView. It refers to the root, which findChildViewById would not
   * find because it searches only below the root.
   */
  @NonNull
  public final LinearLayout playlistControl;

  @NonNull
  public final LinearLayout playlistCtrlPlayAllButton;

  @NonNull
  public final LinearLayout playlistCtrlPlayBgButton;

  @NonNull
  public final LinearLayout playlistCtrlPlayPopupButton;

  private PlaylistControlBinding(@NonNull LinearLayout rootView, @NonNull View anchorLeft,
      @NonNull View anchorRight, @NonNull LinearLayout playlistControl,
      @NonNull LinearLayout playlistCtrlPlayAllButton,
      @NonNull LinearLayout playlistCtrlPlayBgButton,
      @NonNull LinearLayout playlistCtrlPlayPopupButton) {
    this.rootView = rootView;
    this.anchorLeft = anchorLeft;
    this.anchorRight = anchorRight;
    this.playlistControl = playlistControl;
    this.playlistCtrlPlayAllButton = playlistCtrlPlayAllButton;
    this.playlistCtrlPlayBgButton = playlistCtrlPlayBgButton;
    this.playlistCtrlPlayPopupButton = playlistCtrlPlayPopupButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaylistControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned value the inflated root. The explicit addView then attaches
    // it, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.playlist_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistControlBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break means one lookup returned null. id was set just before that
    // lookup, so the error below names that view.
    missingId: {
      id = R.id.anchorLeft;
      View anchorLeft = ViewBindings.findChildViewById(rootView, id);
      if (anchorLeft == null) {
        break missingId;
      }

      id = R.id.anchorRight;
      View anchorRight = ViewBindings.findChildViewById(rootView, id);
      if (anchorRight == null) {
        break missingId;
      }

      // Cast rather than looked up. If the root is not a LinearLayout, this throws
      // ClassCastException once both anchors have been found.
      LinearLayout playlistControl = (LinearLayout) rootView;

      id = R.id.playlist_ctrl_play_all_button;
      LinearLayout playlistCtrlPlayAllButton = ViewBindings.findChildViewById(rootView, id);
      if (playlistCtrlPlayAllButton == null) {
        break missingId;
      }

      id = R.id.playlist_ctrl_play_bg_button;
      LinearLayout playlistCtrlPlayBgButton = ViewBindings.findChildViewById(rootView, id);
      if (playlistCtrlPlayBgButton == null) {
        break missingId;
      }

      id = R.id.playlist_ctrl_play_popup_button;
      LinearLayout playlistCtrlPlayPopupButton = ViewBindings.findChildViewById(rootView, id);
      if (playlistCtrlPlayPopupButton == null) {
        break missingId;
      }

      return new PlaylistControlBinding((LinearLayout) rootView, anchorLeft, anchorRight,
          playlistControl, playlistCtrlPlayAllButton, playlistCtrlPlayBgButton,
          playlistCtrlPlayPopupButton);
    }
    // For example, with both anchors present but no play-all button, id still holds
    // playlist_ctrl_play_all_button, and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
