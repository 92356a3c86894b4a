/*
 * Gives typed access to the method_selection_bottom_sheet layout: a LinearLayout root holding four
 * LinearLayout rows (cancel, download, select and transcribe) plus a separator view. The inflate
 * overloads create the tree and pass it to bind. bind looks up each child in a fixed order and
 * builds the object only once all five are found.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

public final class MethodSelectionBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout methodSelectionCancel;

  @NonNull
  public final LinearLayout methodSelectionDownload;

  @NonNull
  public final LinearLayout methodSelectionSelect;

  @NonNull
  public final LinearLayout methodSelectionTranscribe;

  @NonNull
  public final View separator;

  private MethodSelectionBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout methodSelectionCancel,
      @NonNull LinearLayout methodSelectionDownload, @NonNull LinearLayout methodSelectionSelect,
      @NonNull LinearLayout methodSelectionTranscribe, @NonNull View separator) {
    this.rootView = rootView;
    this.methodSelectionCancel = methodSelectionCancel;
    this.methodSelectionDownload = methodSelectionDownload;
    this.methodSelectionSelect = methodSelectionSelect;
    this.methodSelectionTranscribe = methodSelectionTranscribe;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MethodSelectionBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MethodSelectionBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the new root itself. The optional addView below then
    // places it into parent, which must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.method_selection_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MethodSelectionBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path. Because id is set
    // before each lookup, it still holds the ID of the view that was not found when the block is
    // left.
    missingId: {
      id = R.id.method_selection_cancel;
      LinearLayout methodSelectionCancel = ViewBindings.findChildViewById(rootView, id);
      if (methodSelectionCancel == null) {
        break missingId;
      }

      id = R.id.method_selection_download;
      LinearLayout methodSelectionDownload = ViewBindings.findChildViewById(rootView, id);
      if (methodSelectionDownload == null) {
        break missingId;
      }

      id = R.id.method_selection_select;
      LinearLayout methodSelectionSelect = ViewBindings.findChildViewById(rootView, id);
      if (methodSelectionSelect == null) {
        break missingId;
      }

      id = R.id.method_selection_transcribe;
      LinearLayout methodSelectionTranscribe = ViewBindings.findChildViewById(rootView, id);
      if (methodSelectionTranscribe == null) {
        break missingId;
      }

      id = R.id.separator;
      // The separator is typed as plain View, so any widget class with this ID satisfies the
      // lookup.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a different root type fails here with
      // a ClassCastException rather than the missing-view error.
      return new MethodSelectionBottomSheetBinding((LinearLayout) rootView,
          methodSelectionCancel, methodSelectionDownload, methodSelectionSelect,
          methodSelectionTranscribe, separator);
    }
    // getResourceName turns the integer ID into its full package:type/name form. For example, a
    // missing download row is reported by that name rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
