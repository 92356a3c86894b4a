/*
 * Binds the fragment_home layout: a ConstraintLayout root holding a floating search view, an
 * included item list and an empty-state LinearLayout with an image and a text view. Both inflate
 * methods end in bind, which requires every listed id to be present and otherwise throws with the
 * name of the first missing one. Unlike the other fields, container is not looked up; it is the
 * root itself.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

import com.arlib.floatingsearchview.FloatingSearchView;

@SuppressWarnings("unchecked")
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView; it is a second name for the root, not a separate child.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final FloatingSearchView floatingSearchView;

  @NonNull
  public final ImageView imgEmpty;

  /**
   * Nested binding for the included list layout, built from the view found under info_item_list.
   */
  @NonNull
  public final InfoItemListBinding infoItemList;

  @NonNull
  public final TextView tvEmpty;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull LinearLayout emptyContainer,
      @NonNull FloatingSearchView floatingSearchView, @NonNull ImageView imgEmpty,
      @NonNull InfoItemListBinding infoItemList, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.container = container;
    this.emptyContainer = emptyContainer;
    this.floatingSearchView = floatingSearchView;
    this.imgEmpty = imgEmpty;
    this.infoItemList = infoItemList;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false and adds the root manually only when asked, so parent must
   * be non-null whenever attachToParent is true.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than looked up, so no id is set yet. A ClassCastException here
      // means the root is not a ConstraintLayout; the missing-id exit cannot be taken before the
      // first lookup below assigns id.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.empty_container;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.floatingSearchView;
      FloatingSearchView floatingSearchView = ViewBindings.findChildViewById(rootView, id);
      if (floatingSearchView == null) {
        break missingId;
      }

      id = R.id.img_empty;
      ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.info_item_list;
      View infoItemList = ViewBindings.findChildViewById(rootView, id);
      if (infoItemList == null) {
        break missingId;
      }
      // The included layout's inner views are resolved here, before tv_empty is checked.
      InfoItemListBinding binding_infoItemList = InfoItemListBinding.bind(infoItemList);

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new FragmentHomeBinding((ConstraintLayout) rootView, container, emptyContainer,
          floatingSearchView, imgEmpty, binding_infoItemList, tvEmpty);
    }
    // id holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
