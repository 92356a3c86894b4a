/*
 * Binds the custom_player_ui layout, a FrameLayout root holding player controls, captions and a
 * seek bar, to typed, final fields. Both inflate overloads end in bind, which resolves 22 required
 * children by id in a fixed order and throws on the first one missing. The seek bar is a
 * YouTubePlayerSeekBar from the android-youtube-player library, so the layout and this class must
 * agree on that type. No child is wrapped in a nested binding, and none is an alias of the root.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.R;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;

/**
 * Implements ViewBinding; getRoot returns the FrameLayout root itself.
 */
public final class CustomPlayerUiBinding implements ViewBinding {
    /**
     * Top-level FrameLayout. bind casts rootView to it only at the final return, after all 22
     * lookups have succeeded.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout badgeFL;

    @NonNull
    public final TextView captionTv;

    @NonNull
    public final RelativeLayout controlsContainer;

    @NonNull
    public final ImageView customActionLeftIv;

    @NonNull
    public final ImageView customActionRghtIv;

    @NonNull
    public final ImageView enterPip;

    @NonNull
    public final LinearLayout extraViewsContainer;

    @NonNull
    public final ImageView favoriteIv;

    @NonNull
    public final ImageView fullscreenIv;

    @NonNull
    public final TextView liveVideoIndicator;

    @NonNull
    public final ImageView menuButton;

    /**
     * Typed as plain View, so any widget class under the panel id is accepted without a cast
     * failure.
     */
    @NonNull
    public final View panel;

    @NonNull
    public final ImageView playPauseButton;

    @NonNull
    public final ImageView playbackRateIv;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView qualityTv;

    @NonNull
    public final ImageView saveSubIv;

    @NonNull
    public final LinearLayout seekbarContainer;

    @NonNull
    public final ImageView settingIv;

    @NonNull
    public final ImageView translateIv;

    @NonNull
    public final TextView videoTitle;

    /**
     * A third-party seek bar. The layout must declare this class or a subclass under
     * youtube_player_seekbar, or the assignment in bind throws a ClassCastException.
     */
    @NonNull
    public final YouTubePlayerSeekBar youtubePlayerSeekbar;

    /**
     * Private. bind is the only caller and has already checked each argument for null, so the
     * constructor just stores them.
     */
    private CustomPlayerUiBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout badgeFL,
            @NonNull TextView captionTv, @NonNull RelativeLayout controlsContainer,
            @NonNull ImageView customActionLeftIv, @NonNull ImageView customActionRghtIv,
            @NonNull ImageView enterPip, @NonNull LinearLayout extraViewsContainer,
            @NonNull ImageView favoriteIv, @NonNull ImageView fullscreenIv,
            @NonNull TextView liveVideoIndicator, @NonNull ImageView menuButton,
            @NonNull View panel, @NonNull ImageView playPauseButton,
            @NonNull ImageView playbackRateIv, @NonNull ProgressBar progress,
            @NonNull TextView qualityTv, @NonNull ImageView saveSubIv,
            @NonNull LinearLayout seekbarContainer, @NonNull ImageView settingIv,
            @NonNull ImageView translateIv, @NonNull TextView videoTitle,
            @NonNull YouTubePlayerSeekBar youtubePlayerSeekbar) {
        this.rootView = rootView;
        this.badgeFL = badgeFL;
        this.captionTv = captionTv;
        this.controlsContainer = controlsContainer;
        this.customActionLeftIv = customActionLeftIv;
        this.customActionRghtIv = customActionRghtIv;
        this.enterPip = enterPip;
        this.extraViewsContainer = extraViewsContainer;
        this.favoriteIv = favoriteIv;
        this.fullscreenIv = fullscreenIv;
        this.liveVideoIndicator = liveVideoIndicator;
        this.menuButton = menuButton;
        this.panel = panel;
        this.playPauseButton = playPauseButton;
        this.playbackRateIv = playbackRateIv;
        this.progress = progress;
        this.qualityTv = qualityTv;
        this.saveSubIv = saveSubIv;
        this.seekbarContainer = seekbarContainer;
        this.settingIv = settingIv;
        this.translateIv = translateIv;
        this.videoTitle = videoTitle;
        this.youtubePlayerSeekbar = youtubePlayerSeekbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomPlayerUiBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent. The result is detached, and its root's layout_
        // attributes have no parent to apply to.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomPlayerUiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns this layout's own root rather than the parent,
        // which bind requires.
        View root = inflater.inflate(R.layout.custom_player_ui, parent, false);
        if (attachToParent) {
            // Precondition: parent must be non-null when attachToParent is true, otherwise this
            // line throws a NullPointerException before bind runs.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomPlayerUiBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported by name.
        int id;
        // The labeled block holds every lookup. Any null breaks out to the throw, so the
        // constructor runs only when all 22 views are present.
        missingId: {
            id = R.id.badgeFL;
            FrameLayout badgeFL = ViewBindings.findChildViewById(rootView, id);
            if (badgeFL == null) {
                break missingId;
            }

            id = R.id.captionTv;
            TextView captionTv = ViewBindings.findChildViewById(rootView, id);
            if (captionTv == null) {
                break missingId;
            }

            // Ids spelled with underscores map to camelCase fields, for example controls_container
            // to controlsContainer. The error message uses the id's spelling.
            id = R.id.controls_container;
            RelativeLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
            if (controlsContainer == null) {
                break missingId;
            }

            id = R.id.customActionLeftIv;
            ImageView customActionLeftIv = ViewBindings.findChildViewById(rootView, id);
            if (customActionLeftIv == null) {
                break missingId;
            }

            id = R.id.customActionRghtIv;
            ImageView customActionRghtIv = ViewBindings.findChildViewById(rootView, id);
            if (customActionRghtIv == null) {
                break missingId;
            }

            id = R.id.enterPip;
            ImageView enterPip = ViewBindings.findChildViewById(rootView, id);
            if (enterPip == null) {
                break missingId;
            }

            id = R.id.extra_views_container;
            LinearLayout extraViewsContainer = ViewBindings.findChildViewById(rootView, id);
            if (extraViewsContainer == null) {
                break missingId;
            }

            id = R.id.favoriteIv;
            ImageView favoriteIv = ViewBindings.findChildViewById(rootView, id);
            if (favoriteIv == null) {
                break missingId;
            }

            id = R.id.fullscreenIv;
            ImageView fullscreenIv = ViewBindings.findChildViewById(rootView, id);
            if (fullscreenIv == null) {
                break missingId;
            }

            id = R.id.live_video_indicator;
            TextView liveVideoIndicator = ViewBindings.findChildViewById(rootView, id);
            if (liveVideoIndicator == null) {
                break missingId;
            }

            id = R.id.menu_button;
            ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
            if (menuButton == null) {
                break missingId;
            }

            // panel gets the same null check as the other lookups, even though the local is an
            // untyped View.
            id = R.id.panel;
            View panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }

            id = R.id.play_pause_button;
            ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
            if (playPauseButton == null) {
                break missingId;
            }

            id = R.id.playbackRateIv;
            ImageView playbackRateIv = ViewBindings.findChildViewById(rootView, id);
            if (playbackRateIv == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.quality_tv;
            TextView qualityTv = ViewBindings.findChildViewById(rootView, id);
            if (qualityTv == null) {
                break missingId;
            }

            id = R.id.saveSubIv;
            ImageView saveSubIv = ViewBindings.findChildViewById(rootView, id);
            if (saveSubIv == null) {
                break missingId;
            }

            id = R.id.seekbar_container;
            LinearLayout seekbarContainer = ViewBindings.findChildViewById(rootView, id);
            if (seekbarContainer == null) {
                break missingId;
            }

            id = R.id.settingIv;
            ImageView settingIv = ViewBindings.findChildViewById(rootView, id);
            if (settingIv == null) {
                break missingId;
            }

            id = R.id.translateIv;
            ImageView translateIv = ViewBindings.findChildViewById(rootView, id);
            if (translateIv == null) {
                break missingId;
            }

            id = R.id.video_title;
            TextView videoTitle = ViewBindings.findChildViewById(rootView, id);
            if (videoTitle == null) {
                break missingId;
            }

            // This is the last lookup, so a missing seek bar is detected only after the 21 earlier
            // lookups pass. Any earlier absence is reported first.
            id = R.id.youtube_player_seekbar;
            YouTubePlayerSeekBar youtubePlayerSeekbar = ViewBindings.findChildViewById(rootView, id);
            if (youtubePlayerSeekbar == null) {
                break missingId;
            }

            // Reached only when every lookup returned a non-null view. The FrameLayout cast here
            // is where a root of another type fails.
            return new CustomPlayerUiBinding((FrameLayout) rootView, badgeFL, captionTv,
                    controlsContainer, customActionLeftIv, customActionRghtIv, enterPip,
                    extraViewsContainer, favoriteIv, fullscreenIv, liveVideoIndicator, menuButton,
                    panel, playPauseButton, playbackRateIv, progress, qualityTv, saveSubIv,
                    seekbarContainer, settingIv, translateIv, videoTitle, youtubePlayerSeekbar);
        }
        // The name is rebuilt from id after the block. For example, if enterPip is missing, the
        // first five lookups pass, id is R.id.enterPip at the break, and the message ends with a
        // name of the form package:id/enterPip.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so callers of inflate and bind see it without declaring it. It
        // stops a partly bound object from being built.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
