/*
 * Wraps the LinearLayout of fragment_transaction_item, exposing four TextViews for balance, coins,
 * reason and time. inflate creates the row and passes it to bind. bind checks the four ids in that
 * order and throws on the first one missing.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

/**
 * Binds the views of the fragment_transaction_item layout, one coin transaction row.
 */
public final class FragmentTransactionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView balance;

  @NonNull
  public final TextView coins;

  @NonNull
  public final TextView reason;

  @NonNull
  public final TextView time;

  private FragmentTransactionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView balance, @NonNull TextView coins, @NonNull TextView reason, @NonNull TextView time) {
    this.rootView = rootView;
    this.balance = balance;
    this.coins = coins;
    this.reason = reason;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransactionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row root's layout parameters from XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransactionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout parameters. Attaching is done by hand so the returned
    // view stays the row root, and a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.fragment_transaction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransactionItemBinding bind(@NonNull View rootView) {
    int id;
    // For example, a layout lacking both reason and time fails with the name of reason, since ids
    // are tried in the order balance, coins, reason, time.
    missingId: {
      id = R.id.balance;
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.coins;
      TextView coins = ViewBindings.findChildViewById(rootView, id);
      if (coins == null) {
        break missingId;
      }

      id = R.id.reason;
      TextView reason = ViewBindings.findChildViewById(rootView, id);
      if (reason == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Throws ClassCastException if the row root is not a LinearLayout.
      return new FragmentTransactionItemBinding((LinearLayout) rootView, balance, coins, reason, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
