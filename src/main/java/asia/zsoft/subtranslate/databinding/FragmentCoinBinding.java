/*
 * Binds the views of the fragment_coin layout to typed fields. The inflate overloads inflate the
 * layout and pass its root to bind; bind can also be called directly on an already inflated view.
 * bind looks up all fifteen child views by ID in field order and returns a binding only when every
 * one is found. Otherwise it throws a NullPointerException carrying the resource name of the first
 * missing view.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class FragmentCoinBinding implements ViewBinding {
  /**
   * The view given to bind, cast to RelativeLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RelativeLayout cc;

  @NonNull
  public final TextView displayNameTv;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * One of two distinct ProgressBar views, the other being loadingProgressBar; each comes from its
   * own ID, so changing one leaves the other alone.
   */
  @NonNull
  public final ProgressBar loadProducts;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final ImageButton loginBtn;

  @NonNull
  public final TextView pricingTv;

  @NonNull
  public final CardView profileCv;

  @NonNull
  public final ImageView profileIv;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final Button signInBtn;

  @NonNull
  public final Button signOutBtn;

  /**
   * Found by the same subtree search as every other field, so it is located however deeply it is
   * nested under the root.
   */
  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final TextView txtCoins;

  /**
   * Private; only bind constructs instances, after confirming each of these views is non-null.
   */
  private FragmentCoinBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull RelativeLayout cc, @NonNull TextView displayNameTv,
      @NonNull LinearLayout linearLayout, @NonNull ProgressBar loadProducts,
      @NonNull ProgressBar loadingProgressBar, @NonNull ImageButton loginBtn,
      @NonNull TextView pricingTv, @NonNull CardView profileCv, @NonNull ImageView profileIv,
      @NonNull RecyclerView recyclerview, @NonNull Button signInBtn, @NonNull Button signOutBtn,
      @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull TextView txtCoins) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.cc = cc;
    this.displayNameTv = displayNameTv;
    this.linearLayout = linearLayout;
    this.loadProducts = loadProducts;
    this.loadingProgressBar = loadingProgressBar;
    this.loginBtn = loginBtn;
    this.pricingTv = pricingTv;
    this.profileCv = profileCv;
    this.profileIv = profileIv;
    this.recyclerview = recyclerview;
    this.signInBtn = signInBtn;
    this.signOutBtn = signOutBtn;
    this.toolbarLayout = toolbarLayout;
    this.txtCoins = txtCoins;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoinBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller must add the returned root to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root, not the parent, as the return value for bind; parent
    // only supplies layout parameters, and attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_coin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoinBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it identifies the view that was
    // missing.
    int id;
    // Any null lookup leaves this labeled block early. If several views are absent, only the first
    // in the order app_bar through txtCoins appears in the message.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.cc;
      RelativeLayout cc = ViewBindings.findChildViewById(rootView, id);
      if (cc == null) {
        break missingId;
      }

      id = R.id.displayNameTv;
      TextView displayNameTv = ViewBindings.findChildViewById(rootView, id);
      if (displayNameTv == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.loadProducts;
      ProgressBar loadProducts = ViewBindings.findChildViewById(rootView, id);
      if (loadProducts == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      ImageButton loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.pricingTv;
      TextView pricingTv = ViewBindings.findChildViewById(rootView, id);
      if (pricingTv == null) {
        break missingId;
      }

      id = R.id.profileCv;
      CardView profileCv = ViewBindings.findChildViewById(rootView, id);
      if (profileCv == null) {
        break missingId;
      }

      id = R.id.profileIv;
      ImageView profileIv = ViewBindings.findChildViewById(rootView, id);
      if (profileIv == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.signInBtn;
      Button signInBtn = ViewBindings.findChildViewById(rootView, id);
      if (signInBtn == null) {
        break missingId;
      }

      id = R.id.signOutBtn;
      Button signOutBtn = ViewBindings.findChildViewById(rootView, id);
      if (signOutBtn == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.txtCoins;
      TextView txtCoins = ViewBindings.findChildViewById(rootView, id);
      if (txtCoins == null) {
        break missingId;
      }

      // Runs only after all fifteen checks pass; a root that is not a RelativeLayout makes this
      // cast throw ClassCastException.
      return new FragmentCoinBinding((RelativeLayout) rootView, appBar, cc, displayNameTv,
          linearLayout, loadProducts, loadingProgressBar, loginBtn, pricingTv, profileCv, profileIv,
          recyclerview, signInBtn, signOutBtn, toolbarLayout, txtCoins);
    }
    // Resolves the missing numeric ID to its resource name, for example one ending in id/txtCoins,
    // so the exception identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
