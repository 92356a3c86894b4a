/*
 * Binds the panel_item layout: a LinearLayout root containing a RelativeLayout, a CardView, an
 * ImageView and four TextViews. bind resolves the children in a fixed order. It exposes the root
 * twice, through getRoot() via rootView_ and through the public rootView field, and both point at
 * the same LinearLayout. inflate creates the tree and leaves all lookups to bind.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

public final class PanelItemBinding implements ViewBinding {
  /**
   * Backs getRoot(). The trailing underscore keeps it apart from the public rootView field, which
   * holds the same object.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final RelativeLayout bottom;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView light;

  @NonNull
  public final TextView linkToZengTv;

  @NonNull
  public final TextView orgCaptionTv;

  @NonNull
  public final TextView pageTv;

  /**
   * Same instance as rootView_. It is cast from the root rather than looked up, since
   * findChildViewById only searches descendants and never matches the root itself.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView userManualTv;

  private PanelItemBinding(@NonNull LinearLayout rootView_, @NonNull RelativeLayout bottom,
      @NonNull CardView cardView, @NonNull ImageView light, @NonNull TextView linkToZengTv,
      @NonNull TextView orgCaptionTv, @NonNull TextView pageTv, @NonNull LinearLayout rootView,
      @NonNull TextView userManualTv) {
    this.rootView_ = rootView_;
    this.bottom = bottom;
    this.cardView = cardView;
    this.light = light;
    this.linkToZengTv = linkToZengTv;
    this.orgCaptionTv = orgCaptionTv;
    this.pageTv = pageTv;
    this.rootView = rootView;
    this.userManualTv = userManualTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static PanelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflated root is what comes back. addView below then attaches it, and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.panel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step records the ID in id before its lookup, so breaking out of this block leaves id
    // naming exactly the view that was absent. For example, if bottom through org_caption_tv
    // resolve and page_tv does not, id ends as page_tv.
    missingId: {
      id = R.id.bottom;
      RelativeLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.light;
      ImageView light = ViewBindings.findChildViewById(rootView, id);
      if (light == null) {
        break missingId;
      }

      id = R.id.link_to_zeng_tv;
      TextView linkToZengTv = ViewBindings.findChildViewById(rootView, id);
      if (linkToZengTv == null) {
        break missingId;
      }

      id = R.id.org_caption_tv;
      TextView orgCaptionTv = ViewBindings.findChildViewById(rootView, id);
      if (orgCaptionTv == null) {
        break missingId;
      }

      id = R.id.page_tv;
      TextView pageTv = ViewBindings.findChildViewById(rootView, id);
      if (pageTv == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after the six earlier
      // lookups have passed.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.user_manual_tv;
      TextView userManualTv = ViewBindings.findChildViewById(rootView, id);
      if (userManualTv == null) {
        break missingId;
      }

      return new PanelItemBinding((LinearLayout) rootView, bottom, cardView, light, linkToZengTv,
          orgCaptionTv, pageTv, rootView_, userManualTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
