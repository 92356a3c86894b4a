/*
 * Binds the fragment_main layout: a ConstraintLayout root holding a MaxAdView, a FrameLayout with
 * id fragmentHolder and a bottom navigation view. bind checks adView, fragmentHolder and navView
 * in that order and throws naming the first missing id. container is not searched for; it is the
 * root itself, the same object getRoot returns.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

@SuppressWarnings("unchecked")
public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The AppLovin MAX ad view is found like any other child, so a layout without adView fails
   * binding entirely.
   */
  @NonNull
  public final MaxAdView adView;

  /**
   * Same object as rootView, assigned from the cast root in bind.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout fragmentHolder;

  @NonNull
  public final BottomNavigationView navView;

  private FragmentMainBinding(@NonNull ConstraintLayout rootView, @NonNull MaxAdView adView,
      @NonNull ConstraintLayout container, @NonNull FrameLayout fragmentHolder,
      @NonNull BottomNavigationView navView) {
    this.rootView = rootView;
    this.adView = adView;
    this.container = container;
    this.fragmentHolder = fragmentHolder;
    this.navView = navView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and adds the root itself when requested, so parent must be non-null
   * if attachToParent is true.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adView;
      MaxAdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // Taken from the root by cast between two lookups. id still holds adView's id here, but no
      // break follows this line, so that value is never reported because of it.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.fragmentHolder;
      FrameLayout fragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHolder == null) {
        break missingId;
      }

      id = R.id.navView;
      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      // The root cast succeeds only if the layout's root is a ConstraintLayout, which it must be,
      // since the same object was already cast for container.
      return new FragmentMainBinding((ConstraintLayout) rootView, adView, container, fragmentHolder,
          navView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
