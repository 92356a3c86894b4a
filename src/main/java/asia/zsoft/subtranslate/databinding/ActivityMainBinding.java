/*
 * Wraps the FrameLayout of activity_main, holding the FrameLayout used for fragments and a
 * WebView. bind requires both, so a binding built here never holds a null field.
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

/**
 * Binds the views of the activity_main layout: the fragment holder and the hidden translation WebView.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentHolder;

  @NonNull
  public final WebView translateWebview;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentHolder, @NonNull WebView translateWebview) {
    this.rootView = rootView;
    this.fragmentHolder = fragmentHolder;
    this.translateWebview = translateWebview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attach; the returned root is not yet in any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with true would return parent rather than the new root, so attaching is done by
    // hand after inflation. A null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that view. For example, a missing
    // translate_webview puts its resource name in the message.
    missingId: {
      id = R.id.fragmentHolder;
      FrameLayout fragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHolder == null) {
        break missingId;
      }

      id = R.id.translate_webview;
      WebView translateWebview = ViewBindings.findChildViewById(rootView, id);
      if (translateWebview == null) {
        break missingId;
      }

      // The cast requires the given root to be a FrameLayout.
      return new ActivityMainBinding((FrameLayout) rootView, fragmentHolder, translateWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
