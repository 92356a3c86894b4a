/*
 * Wraps the LinearLayout of info_item_list. This is a list panel with a toolbar, a swipe-refresh
 * container, a RecyclerView, a loading indicator and text, a clear button and an included error
 * panel. bind checks seven ids in field order, turning the error panel's root into an
 * ErrorRetryBinding along the way, and throws on the first missing view. ActivityLocalVideoBinding
 * reaches this class through bind on an included root.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

/**
 * Binds the views of the info_item_list layout, the shared video list.
 */
public final class InfoItemListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clearBtn;

  @NonNull
  public final ErrorRetryBinding errorPanelVideoDetail;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final TextView loadingTv;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final Toolbar videoListToolbar;

  private InfoItemListBinding(@NonNull LinearLayout rootView, @NonNull TextView clearBtn, @NonNull ErrorRetryBinding errorPanelVideoDetail, @NonNull RecyclerView itemsList, @NonNull ProgressBar loadingProgressBar, @NonNull TextView loadingTv, @NonNull SwipeRefreshLayout swipeContainer, @NonNull Toolbar videoListToolbar) {
    this.rootView = rootView;
    this.clearBtn = clearBtn;
    this.errorPanelVideoDetail = errorPanelVideoDetail;
    this.itemsList = itemsList;
    this.loadingProgressBar = loadingProgressBar;
    this.loadingTv = loadingTv;
    this.swipeContainer = swipeContainer;
    this.videoListToolbar = videoListToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoItemListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone, with no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand so the method returns the list root, not parent. A null
    // parent with true throws NullPointerException.
    View root = inflater.inflate(R.layout.info_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoItemListBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is clearBtn, errorPanelVideoDetail, items_list, loadingProgressBar,
    // loadingTv, swipeContainer, videoListToolbar. For example, if both loadingTv and
    // videoListToolbar are missing, loadingTv is named.
    missingId: {
      id = R.id.clearBtn;
      TextView clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.errorPanelVideoDetail;
      // A plain View lookup, because the id is on the include's root.
      View errorPanelVideoDetailView = ViewBindings.findChildViewById(rootView, id);
      if (errorPanelVideoDetailView == null) {
        break missingId;
      }
      // Can throw for a missing child inside the error panel before items_list and the later views
      // are checked.
      ErrorRetryBinding errorPanelVideoDetail = ErrorRetryBinding.bind(errorPanelVideoDetailView);

      // The resource id is items_list, while the field is itemsList.
      id = R.id.items_list;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.loadingTv;
      TextView loadingTv = ViewBindings.findChildViewById(rootView, id);
      if (loadingTv == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.videoListToolbar;
      Toolbar videoListToolbar = ViewBindings.findChildViewById(rootView, id);
      if (videoListToolbar == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, whether it was inflated here or passed from an enclosing
      // binding, or the cast throws ClassCastException.
      return new InfoItemListBinding((LinearLayout) rootView, clearBtn, errorPanelVideoDetail, itemsList, loadingProgressBar, loadingTv, swipeContainer, videoListToolbar);
    }
    // Reached only through a break, with id holding the id of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
