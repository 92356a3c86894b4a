/*
 * Binds the fragment_pricing_bottom_dialog layout, whose only required child is a WebView under a
 * FrameLayout root. Both inflate methods end in bind, which looks up the WebView by id and throws
 * an exception naming that id if it is missing.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

@SuppressWarnings("unchecked")
public final class FragmentPricingBottomDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The binding only stores this reference; it does no configuration of the WebView and loads no
   * content into it.
   */
  @NonNull
  public final WebView webView;

  private FragmentPricingBottomDialogBinding(@NonNull FrameLayout rootView,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPricingBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root to parent only when attachToParent is true, in
   * which case parent must be non-null.
   */
  @NonNull
  public static FragmentPricingBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pricing_bottom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPricingBottomDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when the WebView was found; the cast requires the layout's root to be a
      // FrameLayout.
      return new FragmentPricingBottomDialogBinding((FrameLayout) rootView, webView);
    }
    // Looks up the resource name of the WebView's id so the thrown exception identifies it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
