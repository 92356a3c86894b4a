/*
 * Binds the views of the common_video_details layout to typed, final fields so callers can reach
 * them without doing their own lookups. Either inflate overload inflates the layout and passes the
 * root to bind. bind looks up each required child by id in a fixed order and fails on the first
 * one that is absent. The error panel is wrapped in a nested ErrorRetryBinding, so its two
 * children are checked as well. detailMainContent is the root itself rather than a child, and an
 * instance holds nothing but these view references.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import asia.zsoft.subtranslate.R;

import com.google.android.material.tabs.TabLayout;

/**
 * Implementing ViewBinding means getRoot can be passed wherever a binding's top-level view is
 * expected.
 */
public final class CommonVideoDetailsBinding implements ViewBinding {
    /**
     * The inflated top-level view. bind casts it to RelativeLayout, so a layout whose root has
     * another type fails inside bind with a ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView buyCoinTv;

    @NonNull
    public final Button cancelTranslateBtn;

    @NonNull
    public final ImageView coinIcon;

    @NonNull
    public final RelativeLayout detailContentRootHidingRl;

    @NonNull
    public final RelativeLayout detailContentRootLayout;

    @NonNull
    public final LinearLayout detailControlPanel;

    /**
     * This is the same object as rootView and getRoot(), not a separate child. bind assigns it by
     * casting the root and does no id lookup for it.
     */
    @NonNull
    public final RelativeLayout detailMainContent;

    /**
     * A nested binding over the error panel's view. It exposes that panel's children as
     * errorPanelVideoDetail.errorMessageTv and errorPanelVideoDetail.penguinIcon.
     */
    @NonNull
    public final ErrorRetryBinding errorPanelVideoDetail;

    @NonNull
    public final Button freeTranslateBtn;

    @NonNull
    public final ProgressBar loadingProgressBar;

    @NonNull
    public final TextView loadingTv;

    @NonNull
    public final TextView myCoinTv;

    @NonNull
    public final Button premiumTranslateBtn;

    @NonNull
    public final TabLayout tablayout;

    @NonNull
    public final LinearLayout translateLn;

    @NonNull
    public final ViewPager viewpager;

    /**
     * Private, so bind is the only way to build an instance. It does no checks of its own and
     * relies on bind having resolved every argument to a non-null view.
     */
    private CommonVideoDetailsBinding(@NonNull RelativeLayout rootView, @NonNull TextView buyCoinTv,
            @NonNull Button cancelTranslateBtn, @NonNull ImageView coinIcon,
            @NonNull RelativeLayout detailContentRootHidingRl,
            @NonNull RelativeLayout detailContentRootLayout,
            @NonNull LinearLayout detailControlPanel, @NonNull RelativeLayout detailMainContent,
            @NonNull ErrorRetryBinding errorPanelVideoDetail, @NonNull Button freeTranslateBtn,
            @NonNull ProgressBar loadingProgressBar, @NonNull TextView loadingTv,
            @NonNull TextView myCoinTv, @NonNull Button premiumTranslateBtn,
            @NonNull TabLayout tablayout, @NonNull LinearLayout translateLn,
            @NonNull ViewPager viewpager) {
        this.rootView = rootView;
        this.buyCoinTv = buyCoinTv;
        this.cancelTranslateBtn = cancelTranslateBtn;
        this.coinIcon = coinIcon;
        this.detailContentRootHidingRl = detailContentRootHidingRl;
        this.detailContentRootLayout = detailContentRootLayout;
        this.detailControlPanel = detailControlPanel;
        this.detailMainContent = detailMainContent;
        this.errorPanelVideoDetail = errorPanelVideoDetail;
        this.freeTranslateBtn = freeTranslateBtn;
        this.loadingProgressBar = loadingProgressBar;
        this.loadingTv = loadingTv;
        this.myCoinTv = myCoinTv;
        this.premiumTranslateBtn = premiumTranslateBtn;
        this.tablayout = tablayout;
        this.translateLn = translateLn;
        this.viewpager = viewpager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonVideoDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes have no container to apply to,
        // and the caller must attach the view itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommonVideoDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the returned view is the layout's own root, which bind
        // needs. The parent is still passed so the root's layout_ attributes produce LayoutParams
        // for that parent.
        View root = inflater.inflate(R.layout.common_video_details, parent, false);
        if (attachToParent) {
            // Precondition: parent must be non-null when attachToParent is true, otherwise this
            // line throws a NullPointerException before bind runs.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonVideoDetailsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported by name.
        int id;
        // Any failed lookup breaks out of this labeled block to the throw below. The return is
        // reached only when all 15 lookups succeed and the nested error panel binds.
        missingId: {
            id = R.id.buyCoinTv;
            TextView buyCoinTv = ViewBindings.findChildViewById(rootView, id);
            if (buyCoinTv == null) {
                break missingId;
            }

            id = R.id.cancelTranslateBtn;
            Button cancelTranslateBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelTranslateBtn == null) {
                break missingId;
            }

            // Resource ids keep the layout's spelling while fields use camelCase, so coin_icon
            // becomes coinIcon. The exception reports the resource name, not the field name.
            id = R.id.coin_icon;
            ImageView coinIcon = ViewBindings.findChildViewById(rootView, id);
            if (coinIcon == null) {
                break missingId;
            }

            id = R.id.detailContentRootHidingRl;
            RelativeLayout detailContentRootHidingRl = ViewBindings.findChildViewById(rootView, id);
            if (detailContentRootHidingRl == null) {
                break missingId;
            }

            id = R.id.detail_content_root_layout;
            RelativeLayout detailContentRootLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailContentRootLayout == null) {
                break missingId;
            }

            id = R.id.detailControlPanel;
            LinearLayout detailControlPanel = ViewBindings.findChildViewById(rootView, id);
            if (detailControlPanel == null) {
                break missingId;
            }

            // No lookup happens here, because the root itself serves as detailMainContent, so this
            // step can never break out of the block.
            RelativeLayout detailMainContent = (RelativeLayout) rootView;

            id = R.id.errorPanelVideoDetail;
            // Looked up as a plain View and then handed to ErrorRetryBinding.bind, which casts it
            // to LinearLayout.
            View errorPanelVideoDetail = ViewBindings.findChildViewById(rootView, id);
            if (errorPanelVideoDetail == null) {
                break missingId;
            }
            // This call can throw on its own. If errorMessageTv or penguinIcon is missing under
            // the panel, the exception names that inner id rather than errorPanelVideoDetail.
            ErrorRetryBinding binding_errorPanelVideoDetail = ErrorRetryBinding.bind(errorPanelVideoDetail);

            id = R.id.freeTranslateBtn;
            Button freeTranslateBtn = ViewBindings.findChildViewById(rootView, id);
            if (freeTranslateBtn == null) {
                break missingId;
            }

            id = R.id.loadingProgressBar;
            ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingProgressBar == null) {
                break missingId;
            }

            id = R.id.loadingTv;
            TextView loadingTv = ViewBindings.findChildViewById(rootView, id);
            if (loadingTv == null) {
                break missingId;
            }

            id = R.id.myCoinTv;
            TextView myCoinTv = ViewBindings.findChildViewById(rootView, id);
            if (myCoinTv == null) {
                break missingId;
            }

            id = R.id.premiumTranslateBtn;
            Button premiumTranslateBtn = ViewBindings.findChildViewById(rootView, id);
            if (premiumTranslateBtn == null) {
                break missingId;
            }

            id = R.id.tablayout;
            TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
            if (tablayout == null) {
                break missingId;
            }

            id = R.id.translateLn;
            LinearLayout translateLn = ViewBindings.findChildViewById(rootView, id);
            if (translateLn == null) {
                break missingId;
            }

            id = R.id.viewpager;
            ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
            if (viewpager == null) {
                break missingId;
            }

            // Each local gets its type from the generic findChildViewById. A view whose class does
            // not match its field therefore fails with a ClassCastException at its own assignment,
            // not here.
            return new CommonVideoDetailsBinding((RelativeLayout) rootView, buyCoinTv,
                    cancelTranslateBtn, coinIcon, detailContentRootHidingRl, detailContentRootLayout,
                    detailControlPanel, detailMainContent, binding_errorPanelVideoDetail,
                    freeTranslateBtn, loadingProgressBar, loadingTv, myCoinTv, premiumTranslateBtn,
                    tablayout, translateLn, viewpager);
        }
        // id still holds the last id tried, which is the missing one. For example, if loadingTv is
        // absent after nine successful lookups, id equals R.id.loadingTv and the message ends with
        // a name of the form package:id/loadingTv.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked NullPointerException, so callers are not forced to catch it. A missing view
        // surfaces as a crash that names the id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
