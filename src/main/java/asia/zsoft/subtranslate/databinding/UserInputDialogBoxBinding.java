/*
 * Binds the user_input_dialog_box layout, exposing a title TextView and an EditText under a
 * LinearLayout root. That root is also published as customDialogLayoutDesignUserInput. bind casts
 * the root first, then finds dialogTitle and userInputDialog in that order, building the binding
 * only when both exist.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

public final class UserInputDialogBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root view itself, the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayout customDialogLayoutDesignUserInput;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final EditText userInputDialog;

  private UserInputDialogBoxBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout customDialogLayoutDesignUserInput,
      @NonNull TextView dialogTitle, @NonNull EditText userInputDialog) {
    this.rootView = rootView;
    this.customDialogLayoutDesignUserInput = customDialogLayoutDesignUserInput;
    this.dialogTitle = dialogTitle;
    this.userInputDialog = userInputDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserInputDialogBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserInputDialogBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the return value the new root. It joins parent only through
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.user_input_dialog_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserInputDialogBoxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root carries no lookup because findChildViewById searches only its descendants; a
      // non-LinearLayout root throws ClassCastException here.
      LinearLayout customDialogLayoutDesignUserInput = (LinearLayout) rootView;

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.userInputDialog;
      EditText userInputDialog = ViewBindings.findChildViewById(rootView, id);
      if (userInputDialog == null) {
        break missingId;
      }

      return new UserInputDialogBoxBinding((LinearLayout) rootView,
          customDialogLayoutDesignUserInput, dialogTitle, userInputDialog);
    }
    // Reached by break from either lookup. id names dialogTitle or userInputDialog, whichever was
    // tried last and found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
