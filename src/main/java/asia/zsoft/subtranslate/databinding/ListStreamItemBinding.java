/*
 * Wraps the RelativeLayout of list_stream_item, a video row with a thumbnail, title, uploader,
 * duration, extra details and a context button. inflate creates the row and passes it to bind.
 * bind finds six children by id in field order and throws NullPointerException on the first one
 * absent, so the returned binding holds no null field.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

/**
 * Binds the views of the list_stream_item layout, one video row.
 */
public final class ListStreamItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView contextBtn;

  @NonNull
  public final TextView itemAdditionalDetails;

  @NonNull
  public final TextView itemDurationView;

  @NonNull
  public final ImageView itemThumbnailView;

  @NonNull
  public final TextView itemUploaderView;

  @NonNull
  public final TextView itemVideoTitleView;

  private ListStreamItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView contextBtn, @NonNull TextView itemAdditionalDetails, @NonNull TextView itemDurationView, @NonNull ImageView itemThumbnailView, @NonNull TextView itemUploaderView, @NonNull TextView itemVideoTitleView) {
    this.rootView = rootView;
    this.contextBtn = contextBtn;
    this.itemAdditionalDetails = itemAdditionalDetails;
    this.itemDurationView = itemDurationView;
    this.itemThumbnailView = itemThumbnailView;
    this.itemUploaderView = itemUploaderView;
    this.itemVideoTitleView = itemVideoTitleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListStreamItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters from XML are dropped and the row
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStreamItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so it returns the new row, not parent. Attaching is done afterwards
    // only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.list_stream_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStreamItemBinding bind(@NonNull View rootView) {
    int id;
    // Ids are tried in the order context_btn, itemAdditionalDetails, itemDurationView,
    // itemThumbnailView, itemUploaderView, itemVideoTitleView. For example, with both the
    // thumbnail and title missing, the message names itemThumbnailView.
    missingId: {
      // The id is context_btn, while the field is contextBtn.
      id = R.id.context_btn;
      ImageView contextBtn = ViewBindings.findChildViewById(rootView, id);
      if (contextBtn == null) {
        break missingId;
      }

      id = R.id.itemAdditionalDetails;
      TextView itemAdditionalDetails = ViewBindings.findChildViewById(rootView, id);
      if (itemAdditionalDetails == null) {
        break missingId;
      }

      id = R.id.itemDurationView;
      TextView itemDurationView = ViewBindings.findChildViewById(rootView, id);
      if (itemDurationView == null) {
        break missingId;
      }

      // A view of another type under one of these ids makes the assignment throw
      // ClassCastException.
      id = R.id.itemThumbnailView;
      ImageView itemThumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (itemThumbnailView == null) {
        break missingId;
      }

      id = R.id.itemUploaderView;
      TextView itemUploaderView = ViewBindings.findChildViewById(rootView, id);
      if (itemUploaderView == null) {
        break missingId;
      }

      id = R.id.itemVideoTitleView;
      TextView itemVideoTitleView = ViewBindings.findChildViewById(rootView, id);
      if (itemVideoTitleView == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or the cast throws ClassCastException.
      return new ListStreamItemBinding((RelativeLayout) rootView, contextBtn, itemAdditionalDetails, itemDurationView, itemThumbnailView, itemUploaderView, itemVideoTitleView);
    }
    // Reached only via break; the message carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
