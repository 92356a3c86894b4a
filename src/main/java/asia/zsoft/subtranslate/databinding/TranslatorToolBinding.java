/*
 * Binds the translator_tool layout, exposing its RelativeLayout root, an overflow ImageButton and
 * a TabLayout. bind treats the root as bottomSheet, so bottomSheet and getRoot() refer to the same
 * view. Only the two children are looked up, the button first.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

import com.google.android.material.tabs.TabLayout;

public final class TranslatorToolBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same instance as rootView. The root is cast into it, since findChildViewById searches only
   * beneath the root.
   */
  @NonNull
  public final RelativeLayout bottomSheet;

  @NonNull
  public final ImageButton overflowIb;

  @NonNull
  public final TabLayout tabs;

  private TranslatorToolBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomSheet, @NonNull ImageButton overflowIb,
      @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.overflowIb = overflowIb;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranslatorToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranslatorToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the RelativeLayout itself. addView below attaches it, requiring a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.translator_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranslatorToolBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // before any missing-child check.
      RelativeLayout bottomSheet = (RelativeLayout) rootView;

      id = R.id.overflowIb;
      ImageButton overflowIb = ViewBindings.findChildViewById(rootView, id);
      if (overflowIb == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      return new TranslatorToolBinding((RelativeLayout) rootView, bottomSheet, overflowIb, tabs);
    }
    // Both breaks come right after id is set, so here id holds either overflowIb or tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
