/*
 * Wraps the RelativeLayout of fragment_video_detail. inflate produces the root and hands it to
 * bind. bind resolves the include through CommonVideoDetailsBinding.bind and then finds the
 * player. Any missing view ends in a NullPointerException naming it.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * Typed handle on the views of R.layout.fragment_video_detail: the included common details panel
 * and the YouTube player view.
 */
public final class FragmentVideoDetailBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CommonVideoDetailsBinding commonVideoDetails;

    @NonNull
    public final YouTubePlayerView youtubePlayerView;

    private FragmentVideoDetailBinding(@NonNull RelativeLayout rootView,
            @NonNull CommonVideoDetailsBinding commonVideoDetails,
            @NonNull YouTubePlayerView youtubePlayerView) {
        this.rootView = rootView;
        this.commonVideoDetails = commonVideoDetails;
        this.youtubePlayerView = youtubePlayerView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always false here, so inflate returns the new root rather than parent. Attaching happens
        // by hand, and parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_video_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVideoDetailBinding bind(@NonNull View rootView) {
        // The id of the first view that is not found is kept for the exception below.
        int id;
        missingId: {
            id = R.id.commonVideoDetails;
            // Found as a plain View, since the id marks the include's root; typed access comes
            // from the nested binding.
            View commonVideoDetails = ViewBindings.findChildViewById(rootView, id);
            if (commonVideoDetails == null) {
                break missingId;
            }
            // The nested bind runs before the player lookup, so a missing child inside the panel
            // is reported even when youtubePlayerView is also absent.
            CommonVideoDetailsBinding binding_commonVideoDetails = CommonVideoDetailsBinding.bind(commonVideoDetails);

            id = R.id.youtubePlayerView;
            YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
            if (youtubePlayerView == null) {
                break missingId;
            }

            // The cast requires rootView to be a RelativeLayout; anything else throws
            // ClassCastException.
            return new FragmentVideoDetailBinding((RelativeLayout) rootView, binding_commonVideoDetails,
                    youtubePlayerView);
        }
        // Reached only via break, with id set to whichever of commonVideoDetails or
        // youtubePlayerView was missing first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
