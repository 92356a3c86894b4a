/*
 * Binds the single_selection_item layout, a ConstraintLayout root with two ImageViews (downloadBtn
 * and flagIm) and two TextViews (priceDescriptionTv and title). inflate builds the tree, and bind
 * resolves the four children in that order. It returns a binding with fixed references or throws
 * with the name of the first child not found.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

public final class SingleSelectionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView downloadBtn;

  @NonNull
  public final ImageView flagIm;

  @NonNull
  public final TextView priceDescriptionTv;

  @NonNull
  public final TextView title;

  private SingleSelectionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView downloadBtn, @NonNull ImageView flagIm,
      @NonNull TextView priceDescriptionTv, @NonNull TextView title) {
    this.rootView = rootView;
    this.downloadBtn = downloadBtn;
    this.flagIm = flagIm;
    this.priceDescriptionTv = priceDescriptionTv;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleSelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the item root itself. It is added to parent only on
    // request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.single_selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleSelectionItemBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, and when a lookup fails the break leaves id at that
    // view's ID. For example, id ends as flag_im when download_btn resolved and flag_im did not.
    missingId: {
      id = R.id.download_btn;
      ImageView downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.flag_im;
      ImageView flagIm = ViewBindings.findChildViewById(rootView, id);
      if (flagIm == null) {
        break missingId;
      }

      // This ID is shared with PricePlanItemBinding's description text, so its resource name alone
      // does not tell which layout lacked it.
      id = R.id.price_description_tv;
      TextView priceDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (priceDescriptionTv == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout.
      return new SingleSelectionItemBinding((ConstraintLayout) rootView, downloadBtn, flagIm,
          priceDescriptionTv, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
