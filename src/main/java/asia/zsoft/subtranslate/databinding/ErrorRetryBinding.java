/*
 * Binds the error_retry layout, a LinearLayout holding a message TextView and an ImageView, to two
 * final fields. It can be inflated on its own or bound onto an existing view through bind, as
 * CommonVideoDetailsBinding does for its error panel. In both cases bind checks the two children
 * in order and throws, naming the first absent id.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

public final class ErrorRetryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView errorMessageTv;

    @NonNull
    public final ImageView penguinIcon;

    /**
     * Private; reached only from bind once both children have been found.
     */
    private ErrorRetryBinding(@NonNull LinearLayout rootView, @NonNull TextView errorMessageTv,
            @NonNull ImageView penguinIcon) {
        this.rootView = rootView;
        this.errorMessageTv = errorMessageTv;
        this.penguinIcon = penguinIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ErrorRetryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ErrorRetryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the error_retry root is the returned view. A true
        // attachToParent with a null parent throws at addView below.
        View root = inflater.inflate(R.layout.error_retry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ErrorRetryBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.errorMessageTv;
            TextView errorMessageTv = ViewBindings.findChildViewById(rootView, id);
            if (errorMessageTv == null) {
                break missingId;
            }

            // Checked second, so if both children are absent the message names errorMessageTv.
            id = R.id.penguinIcon;
            ImageView penguinIcon = ViewBindings.findChildViewById(rootView, id);
            if (penguinIcon == null) {
                break missingId;
            }

            return new ErrorRetryBinding((LinearLayout) rootView, errorMessageTv, penguinIcon);
        }
        // id holds the failing id. For example, when only the icon is missing it is
        // R.id.penguinIcon, and the message ends with a name of the form package:id/penguinIcon.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
