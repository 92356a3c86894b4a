/*
 * Wraps the search widget layout in typed fields. inflate builds the layout and passes its root to
 * bind. bind finds each required child by id and returns a holder whose fields never change.
 * Callers either inflate a new layout or bind a view that is already inflated. getRoot returns the
 * top card.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

public final class WidgetMaterialSearchViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final EditText addressBox;

  /**
   * Refers to the same object as rootView, because bind casts the root itself instead of looking
   * up a child.
   */
  @NonNull
  public final CardView msvCard;

  @NonNull
  public final ImageView msvClearIcon;

  @NonNull
  public final Barrier msvEditTextBarrier;

  @NonNull
  public final ImageView msvLeftIcon;

  @NonNull
  public final ImageView msvRefreshIcon;

  private WidgetMaterialSearchViewBinding(@NonNull CardView rootView,
      @NonNull EditText addressBox, @NonNull CardView msvCard, @NonNull ImageView msvClearIcon,
      @NonNull Barrier msvEditTextBarrier, @NonNull ImageView msvLeftIcon,
      @NonNull ImageView msvRefreshIcon) {
    this.rootView = rootView;
    this.addressBox = addressBox;
    this.msvCard = msvCard;
    this.msvClearIcon = msvClearIcon;
    this.msvEditTextBarrier = msvEditTextBarrier;
    this.msvLeftIcon = msvLeftIcon;
    this.msvRefreshIcon = msvRefreshIcon;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetMaterialSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from the XML have nothing to resolve against
    // and are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetMaterialSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so the parent only supplies layout params, and addView does the
    // attaching. If attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.widget_material_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetMaterialSearchViewBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.addressBox;
      EditText addressBox = ViewBindings.findChildViewById(rootView, id);
      if (addressBox == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CardView. This runs after the addressBox
      // lookup, so a missing addressBox is reported first.
      CardView msvCard = (CardView) rootView;

      id = R.id.msvClearIcon;
      ImageView msvClearIcon = ViewBindings.findChildViewById(rootView, id);
      if (msvClearIcon == null) {
        break missingId;
      }

      id = R.id.msvEditTextBarrier;
      Barrier msvEditTextBarrier = ViewBindings.findChildViewById(rootView, id);
      if (msvEditTextBarrier == null) {
        break missingId;
      }

      id = R.id.msvLeftIcon;
      ImageView msvLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (msvLeftIcon == null) {
        break missingId;
      }

      id = R.id.msvRefreshIcon;
      ImageView msvRefreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (msvRefreshIcon == null) {
        break missingId;
      }

      return new WidgetMaterialSearchViewBinding((CardView) rootView, addressBox, msvCard,
          msvClearIcon, msvEditTextBarrier, msvLeftIcon, msvRefreshIcon);
    }
    // id still holds the last id tried, which is the first missing view in lookup order. For
    // example, if msvLeftIcon is absent, its full resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
