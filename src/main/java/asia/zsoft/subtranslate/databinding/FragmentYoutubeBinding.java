/*
 * Wraps the LinearLayout of fragment_youtube, holding a WidgetMaterialSearchViewBinding for the
 * included search view, plus the WebView. bind resolves the include first and passes its root to
 * the nested bind, then finds the WebView. Every path out of bind either returns a fully set
 * binding or throws.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

/**
 * Binds the views of the fragment_youtube layout: the address bar include and the WebView.
 */
public final class FragmentYoutubeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WidgetMaterialSearchViewBinding searchView;

  @NonNull
  public final WebView webView;

  private FragmentYoutubeBinding(@NonNull LinearLayout rootView, @NonNull WidgetMaterialSearchViewBinding searchView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.searchView = searchView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYoutubeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentYoutubeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the new root is what bind receives. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_youtube, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYoutubeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.searchView;
      // A plain View lookup, since the id is on the include's root.
      View searchViewView = ViewBindings.findChildViewById(rootView, id);
      if (searchViewView == null) {
        break missingId;
      }
      // May throw for a missing child of the search widget before webView is checked.
      WidgetMaterialSearchViewBinding searchView = WidgetMaterialSearchViewBinding.bind(searchViewView);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Requires rootView to be a LinearLayout, or the cast throws ClassCastException.
      return new FragmentYoutubeBinding((LinearLayout) rootView, searchView, webView);
    }
    // The message names searchView or webView, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
