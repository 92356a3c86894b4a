/*
 * Binds the price_plan_item layout, a CardView root holding a listImage view and three TextViews:
 * priceCurrency, priceDescriptionTv and priceNameTv. bind resolves them in a fixed order and
 * constructs the binding only once all four are present. Otherwise it throws, naming the first one
 * missing.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

public final class PricePlanItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Declared as plain View, so the lookup accepts whatever widget carries the listImage ID.
   */
  @NonNull
  public final View listImage;

  @NonNull
  public final TextView priceCurrency;

  @NonNull
  public final TextView priceDescriptionTv;

  @NonNull
  public final TextView priceNameTv;

  private PricePlanItemBinding(@NonNull CardView rootView, @NonNull View listImage,
      @NonNull TextView priceCurrency, @NonNull TextView priceDescriptionTv,
      @NonNull TextView priceNameTv) {
    this.rootView = rootView;
    this.listImage = listImage;
    this.priceCurrency = priceCurrency;
    this.priceDescriptionTv = priceDescriptionTv;
    this.priceNameTv = priceNameTv;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PricePlanItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PricePlanItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the result is the new CardView root, not parent. addView then attaches
    // it, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.price_plan_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PricePlanItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.listImage;
      View listImage = ViewBindings.findChildViewById(rootView, id);
      if (listImage == null) {
        break missingId;
      }

      id = R.id.price_currency;
      TextView priceCurrency = ViewBindings.findChildViewById(rootView, id);
      if (priceCurrency == null) {
        break missingId;
      }

      // The same price_description_tv ID is also required by SingleSelectionItemBinding, so both
      // layouts depend on it.
      id = R.id.price_description_tv;
      TextView priceDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (priceDescriptionTv == null) {
        break missingId;
      }

      id = R.id.price_name_tv;
      TextView priceNameTv = ViewBindings.findChildViewById(rootView, id);
      if (priceNameTv == null) {
        break missingId;
      }

      // The cast assumes a CardView root; any other root type fails here with ClassCastException
      // after all lookups have succeeded.
      return new PricePlanItemBinding((CardView) rootView, listImage, priceCurrency,
          priceDescriptionTv, priceNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
