/*
 * Binds the open_subtitle_search_layout layout, exposing a FloatingSearchView and a RecyclerView
 * named list under a ConstraintLayout root. Inflation goes through bind, which checks the search
 * view first and the list second. When both are absent, the error therefore names the search view.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

import com.arlib.floatingsearchview.FloatingSearchView;

public final class OpenSubtitleSearchLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingSearchView floatingSearchView;

  @NonNull
  public final RecyclerView list;

  private OpenSubtitleSearchLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingSearchView floatingSearchView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.floatingSearchView = floatingSearchView;
    this.list = list;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenSubtitleSearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpenSubtitleSearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so the inflated view, not parent, comes back. It is added to a
    // non-null parent only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.open_subtitle_search_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenSubtitleSearchLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.floatingSearchView;
      FloatingSearchView floatingSearchView = ViewBindings.findChildViewById(rootView, id);
      if (floatingSearchView == null) {
        break missingId;
      }

      id = R.id.list;
      // findChildViewById searches below rootView, not rootView itself, so a root that happens to
      // carry this ID would not satisfy the lookup.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new OpenSubtitleSearchLayoutBinding((ConstraintLayout) rootView, floatingSearchView,
          list);
    }
    // Reached only when a lookup returned null; id still holds the ID tried last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
