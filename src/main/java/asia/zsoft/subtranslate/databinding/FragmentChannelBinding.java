/*
 * Binds the views of the fragment_channel layout to typed fields. The inflate overloads inflate
 * the layout and pass its root to bind. bind looks up each required child by ID and throws a
 * NullPointerException naming the first one missing. channelHeaderLayout is not looked up at all:
 * it is the root view itself, so that field and getRoot refer to the same RelativeLayout.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentChannelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView channelAvatarView;

  @NonNull
  public final ImageView channelBannerImage;

  /**
   * Same object as rootView, because bind fills it by casting the root rather than by an ID
   * lookup.
   */
  @NonNull
  public final RelativeLayout channelHeaderLayout;

  @NonNull
  public final RelativeLayout channelMetadata;

  @NonNull
  public final AppCompatButton channelSubscribeButton;

  @NonNull
  public final TextView channelSubscriberView;

  @NonNull
  public final TextView channelTitleView;

  @NonNull
  public final LinearLayout playlistControl;

  /**
   * Private; bind is the only caller and supplies views it has already checked for null.
   */
  private FragmentChannelBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView channelAvatarView, @NonNull ImageView channelBannerImage,
      @NonNull RelativeLayout channelHeaderLayout, @NonNull RelativeLayout channelMetadata,
      @NonNull AppCompatButton channelSubscribeButton, @NonNull TextView channelSubscriberView,
      @NonNull TextView channelTitleView, @NonNull LinearLayout playlistControl) {
    this.rootView = rootView;
    this.channelAvatarView = channelAvatarView;
    this.channelBannerImage = channelBannerImage;
    this.channelHeaderLayout = channelHeaderLayout;
    this.channelMetadata = channelMetadata;
    this.channelSubscribeButton = channelSubscribeButton;
    this.channelSubscriberView = channelSubscriberView;
    this.channelTitleView = channelTitleView;
    this.playlistControl = playlistControl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller is responsible for adding getRoot
    // to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false so the inflater returns the layout root, which bind requires; any
    // attaching happens through addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChannelBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still holding the missing ID, so execution
    // falls through to the exception below.
    missingId: {
      id = R.id.channel_avatar_view;
      CircleImageView channelAvatarView = ViewBindings.findChildViewById(rootView, id);
      if (channelAvatarView == null) {
        break missingId;
      }

      id = R.id.channel_banner_image;
      ImageView channelBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (channelBannerImage == null) {
        break missingId;
      }

      // findChildViewById searches only beneath the root, so the header, being the root, is taken
      // by cast. This step has no null check and leaves id unchanged, because the cast either
      // succeeds or throws ClassCastException.
      RelativeLayout channelHeaderLayout = (RelativeLayout) rootView;

      id = R.id.channel_metadata;
      RelativeLayout channelMetadata = ViewBindings.findChildViewById(rootView, id);
      if (channelMetadata == null) {
        break missingId;
      }

      id = R.id.channelSubscribeButton;
      AppCompatButton channelSubscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (channelSubscribeButton == null) {
        break missingId;
      }

      id = R.id.channel_subscriber_view;
      TextView channelSubscriberView = ViewBindings.findChildViewById(rootView, id);
      if (channelSubscriberView == null) {
        break missingId;
      }

      id = R.id.channel_title_view;
      TextView channelTitleView = ViewBindings.findChildViewById(rootView, id);
      if (channelTitleView == null) {
        break missingId;
      }

      id = R.id.playlist_control;
      LinearLayout playlistControl = ViewBindings.findChildViewById(rootView, id);
      if (playlistControl == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout a second time here, so rootView and channelHeaderLayout
      // end up holding one object.
      return new FragmentChannelBinding((RelativeLayout) rootView, channelAvatarView,
          channelBannerImage, channelHeaderLayout, channelMetadata, channelSubscribeButton,
          channelSubscriberView, channelTitleView, playlistControl);
    }
    // Turns the failing ID into its resource name, for example one ending in id/playlist_control,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
