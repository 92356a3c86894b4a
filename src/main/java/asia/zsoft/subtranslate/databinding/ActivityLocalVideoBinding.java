/*
 * Wraps the FrameLayout of activity_local_video, holding its floating action button and a nested
 * InfoItemListBinding for the included list. bind finds the fab, then the include's root view, and
 * hands that view to InfoItemListBinding.bind, so the list's own children are checked there.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binds the views of the activity_local_video layout; the list is the included info_item_list.
 */
public final class ActivityLocalVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final InfoItemListBinding infoItemList;

  private ActivityLocalVideoBinding(@NonNull FrameLayout rootView, @NonNull FloatingActionButton fab, @NonNull InfoItemListBinding infoItemList) {
    this.rootView = rootView;
    this.fab = fab;
    this.infoItemList = infoItemList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocalVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. With attachToParent true it must be non-null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_local_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocalVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.info_item_list;
      // Looked up as a plain View because the id belongs to the include's root; its typed children
      // come from the nested binding.
      View infoItemListView = ViewBindings.findChildViewById(rootView, id);
      if (infoItemListView == null) {
        break missingId;
      }
      // This call can itself throw NullPointerException naming a missing child of info_item_list,
      // before the outer binding is built.
      InfoItemListBinding infoItemList = InfoItemListBinding.bind(infoItemListView);

      return new ActivityLocalVideoBinding((FrameLayout) rootView, fab, infoItemList);
    }
    // Runs only after a break and reports whichever of the fab or include id was missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
