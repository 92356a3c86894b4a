/*
 * Wraps a LinearLayout inflated from activity_error_suggestion and holds its two text fields and
 * its send button. inflate builds the tree and passes it to bind. bind looks up each required
 * child and throws if one is absent, so a binding exists only with every field set.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

/**
 * Binds the views of the activity_error_suggestion layout.
 */
public final class ActivityErrorSuggestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText errorOrSuggestionEd;

  @NonNull
  public final Button sendErrorBtn;

  @NonNull
  public final EditText videoIdEd;

  private ActivityErrorSuggestionBinding(@NonNull LinearLayout rootView, @NonNull EditText errorOrSuggestionEd, @NonNull Button sendErrorBtn, @NonNull EditText videoIdEd) {
    this.rootView = rootView;
    this.errorOrSuggestionEd = errorOrSuggestionEd;
    this.sendErrorBtn = sendErrorBtn;
    this.videoIdEd = videoIdEd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErrorSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with false, so the parent only supplies layout parameters. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_error_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErrorSuggestionBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in field order, so if sendErrorBtn and videoIdEd are both missing, the
    // exception names sendErrorBtn.
    missingId: {
      id = R.id.errorOrSuggestionEd;
      EditText errorOrSuggestionEd = ViewBindings.findChildViewById(rootView, id);
      if (errorOrSuggestionEd == null) {
        break missingId;
      }

      id = R.id.sendErrorBtn;
      Button sendErrorBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendErrorBtn == null) {
        break missingId;
      }

      id = R.id.videoIdEd;
      EditText videoIdEd = ViewBindings.findChildViewById(rootView, id);
      if (videoIdEd == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new ActivityErrorSuggestionBinding((LinearLayout) rootView, errorOrSuggestionEd, sendErrorBtn, videoIdEd);
    }
    // Reached only through break, with id holding the first id not found. getResourceName supplies
    // the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
