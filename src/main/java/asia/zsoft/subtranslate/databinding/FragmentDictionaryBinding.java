/*
 * Ties the fragment_dictionary layout to typed references for its buttons, cards, text views,
 * scroll view, progress bar, caption strip and nested error panel. Callers either inflate the
 * layout through one of the two inflate methods or pass an already inflated tree to bind. Both
 * routes end in bind, which looks up every required view by id and only then calls the private
 * constructor. The constructor is reached only after every lookup succeeds, so every public field
 * of an instance is non-null. A layout lacking any listed id fails with an exception naming that
 * id instead of producing a partial binding.
 */
package asia.zsoft.subtranslate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import asia.zsoft.subtranslate.Common.HorizontalSnapRecyclerView.HorizontalSnapRecyclerView;
import asia.zsoft.subtranslate.R;

/**
 * Each lookup's result type comes from the variable it is stored in. A view whose id matches but
 * whose class differs therefore fails on assignment with a ClassCastException rather than coming
 * back as null.
 */
@SuppressWarnings("unchecked")
public final class FragmentDictionaryBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, which narrows the ViewBinding return type to
   * FrameLayout so callers need no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnCopyMergedTranslation;

  @NonNull
  public final ImageButton btnCopyOriginalText;

  @NonNull
  public final Button btnMergedTranslationListen;

  @NonNull
  public final Button btnOriginalTextListen;

  @NonNull
  public final CardView definitionsCv;

  @NonNull
  public final TextView definitionsTitleTv;

  @NonNull
  public final TextView definitionsTv;

  @NonNull
  public final RelativeLayout dictionaryRl;

  @NonNull
  public final ScrollView dictionaryScroll;

  /**
   * Holds a binding object for the included error panel rather than a raw view, so the panel's
   * inner views are reached through it.
   */
  @NonNull
  public final ErrorRetryBinding errorPanelVideoDetail;

  @NonNull
  public final CardView extraTranslationsCv;

  @NonNull
  public final TextView extraTranslationsTitleTv;

  @NonNull
  public final TextView extraTranslationsTv;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final CardView mergedTranslationCv;

  @NonNull
  public final TextView mergedTranslationTv;

  @NonNull
  public final HorizontalSnapRecyclerView originalCaptionCv;

  @NonNull
  public final RelativeLayout originalText;

  @NonNull
  public final TextView originalTextTranscriptionTv;

  @NonNull
  public final TextView originalTextTv;

  @NonNull
  public final View shadowLine;

  @NonNull
  public final CardView synonymousCv;

  @NonNull
  public final TextView synonymousTitleTv;

  @NonNull
  public final TextView synonymousTv;

  /**
   * Private so that instances come only from bind, which passes views it has already null-checked.
   * It only stores references and does no lookup or validation of its own.
   */
  private FragmentDictionaryBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnCopyMergedTranslation, @NonNull ImageButton btnCopyOriginalText,
      @NonNull Button btnMergedTranslationListen, @NonNull Button btnOriginalTextListen,
      @NonNull CardView definitionsCv, @NonNull TextView definitionsTitleTv,
      @NonNull TextView definitionsTv, @NonNull RelativeLayout dictionaryRl,
      @NonNull ScrollView dictionaryScroll, @NonNull ErrorRetryBinding errorPanelVideoDetail,
      @NonNull CardView extraTranslationsCv, @NonNull TextView extraTranslationsTitleTv,
      @NonNull TextView extraTranslationsTv, @NonNull ProgressBar loadingProgressBar,
      @NonNull CardView mergedTranslationCv, @NonNull TextView mergedTranslationTv,
      @NonNull HorizontalSnapRecyclerView originalCaptionCv,
      @NonNull RelativeLayout originalText, @NonNull TextView originalTextTranscriptionTv,
      @NonNull TextView originalTextTv, @NonNull View shadowLine, @NonNull CardView synonymousCv,
      @NonNull TextView synonymousTitleTv, @NonNull TextView synonymousTv) {
    this.rootView = rootView;
    this.btnCopyMergedTranslation = btnCopyMergedTranslation;
    this.btnCopyOriginalText = btnCopyOriginalText;
    this.btnMergedTranslationListen = btnMergedTranslationListen;
    this.btnOriginalTextListen = btnOriginalTextListen;
    this.definitionsCv = definitionsCv;
    this.definitionsTitleTv = definitionsTitleTv;
    this.definitionsTv = definitionsTv;
    this.dictionaryRl = dictionaryRl;
    this.dictionaryScroll = dictionaryScroll;
    this.errorPanelVideoDetail = errorPanelVideoDetail;
    this.extraTranslationsCv = extraTranslationsCv;
    this.extraTranslationsTitleTv = extraTranslationsTitleTv;
    this.extraTranslationsTv = extraTranslationsTv;
    this.loadingProgressBar = loadingProgressBar;
    this.mergedTranslationCv = mergedTranslationCv;
    this.mergedTranslationTv = mergedTranslationTv;
    this.originalCaptionCv = originalCaptionCv;
    this.originalText = originalText;
    this.originalTextTranscriptionTv = originalTextTranscriptionTv;
    this.originalTextTv = originalTextTv;
    this.shadowLine = shadowLine;
    this.synonymousCv = synonymousCv;
    this.synonymousTitleTv = synonymousTitleTv;
    this.synonymousTv = synonymousTv;
  }

  /**
   * Returns the exact view given to bind, or the one inflate created, so every child field lives
   * beneath this object.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout parameters are not resolved
   * against any container.
   */
  @NonNull
  public static FragmentDictionaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToParent false and then adds the root itself when asked, so bind
   * sees the same tree either way. Passing parent still lets the inflater build the root's layout
   * parameters for that container. When attachToParent is true, parent must be non-null because
   * addView is called on it.
   */
  @NonNull
  public static FragmentDictionaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dictionary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDictionaryBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, when a lookup comes back null and control breaks out of the
    // labelled block, it still holds the id of the view that was not found.
    int id;
    // The labelled block is the single failure exit: each check either falls through to the next
    // view or breaks to the code after the block. Only a run in which every view is present
    // reaches the return inside it. Lookups run in a fixed order, so the reported id is the first
    // missing one. For example, if both definitionsCv and synonymousTv are absent, the message
    // names definitionsCv.
    missingId: {
      id = R.id.btnCopyMergedTranslation;
      ImageButton btnCopyMergedTranslation = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyMergedTranslation == null) {
        break missingId;
      }

      id = R.id.btnCopyOriginalText;
      ImageButton btnCopyOriginalText = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyOriginalText == null) {
        break missingId;
      }

      id = R.id.btnMergedTranslationListen;
      Button btnMergedTranslationListen = ViewBindings.findChildViewById(rootView, id);
      if (btnMergedTranslationListen == null) {
        break missingId;
      }

      id = R.id.btnOriginalTextListen;
      Button btnOriginalTextListen = ViewBindings.findChildViewById(rootView, id);
      if (btnOriginalTextListen == null) {
        break missingId;
      }

      id = R.id.definitionsCv;
      CardView definitionsCv = ViewBindings.findChildViewById(rootView, id);
      if (definitionsCv == null) {
        break missingId;
      }

      id = R.id.definitions_title_tv;
      TextView definitionsTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (definitionsTitleTv == null) {
        break missingId;
      }

      id = R.id.definitionsTv;
      TextView definitionsTv = ViewBindings.findChildViewById(rootView, id);
      if (definitionsTv == null) {
        break missingId;
      }

      id = R.id.dictionaryRl;
      RelativeLayout dictionaryRl = ViewBindings.findChildViewById(rootView, id);
      if (dictionaryRl == null) {
        break missingId;
      }

      id = R.id.dictionaryScroll;
      ScrollView dictionaryScroll = ViewBindings.findChildViewById(rootView, id);
      if (dictionaryScroll == null) {
        break missingId;
      }

      id = R.id.errorPanelVideoDetail;
      // Found as a plain View because it is an included layout; if it is absent, the error names
      // errorPanelVideoDetail before anything inside it is examined.
      View errorPanelVideoDetail = ViewBindings.findChildViewById(rootView, id);
      if (errorPanelVideoDetail == null) {
        break missingId;
      }
      // Wraps the included panel in its own binding, which resolves the panel's inner views before
      // the remaining ids below are looked up.
      ErrorRetryBinding binding_errorPanelVideoDetail = ErrorRetryBinding.bind(errorPanelVideoDetail);

      id = R.id.extraTranslationsCv;
      CardView extraTranslationsCv = ViewBindings.findChildViewById(rootView, id);
      if (extraTranslationsCv == null) {
        break missingId;
      }

      id = R.id.extra_translations_title_tv;
      TextView extraTranslationsTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (extraTranslationsTitleTv == null) {
        break missingId;
      }

      id = R.id.extraTranslationsTv;
      TextView extraTranslationsTv = ViewBindings.findChildViewById(rootView, id);
      if (extraTranslationsTv == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.mergedTranslationCv;
      CardView mergedTranslationCv = ViewBindings.findChildViewById(rootView, id);
      if (mergedTranslationCv == null) {
        break missingId;
      }

      id = R.id.mergedTranslationTv;
      TextView mergedTranslationTv = ViewBindings.findChildViewById(rootView, id);
      if (mergedTranslationTv == null) {
        break missingId;
      }

      id = R.id.originalCaptionCv;
      HorizontalSnapRecyclerView originalCaptionCv = ViewBindings.findChildViewById(rootView, id);
      if (originalCaptionCv == null) {
        break missingId;
      }

      id = R.id.original_text;
      RelativeLayout originalText = ViewBindings.findChildViewById(rootView, id);
      if (originalText == null) {
        break missingId;
      }

      id = R.id.originalTextTranscriptionTv;
      TextView originalTextTranscriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (originalTextTranscriptionTv == null) {
        break missingId;
      }

      id = R.id.originalTextTv;
      TextView originalTextTv = ViewBindings.findChildViewById(rootView, id);
      if (originalTextTv == null) {
        break missingId;
      }

      id = R.id.shadow_line;
      // Typed as plain View, so any view class carrying this id is accepted.
      View shadowLine = ViewBindings.findChildViewById(rootView, id);
      if (shadowLine == null) {
        break missingId;
      }

      id = R.id.synonymousCv;
      CardView synonymousCv = ViewBindings.findChildViewById(rootView, id);
      if (synonymousCv == null) {
        break missingId;
      }

      id = R.id.synonymous_title_tv;
      TextView synonymousTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (synonymousTitleTv == null) {
        break missingId;
      }

      id = R.id.synonymousTv;
      TextView synonymousTv = ViewBindings.findChildViewById(rootView, id);
      if (synonymousTv == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast requires the layout's root to be a
      // FrameLayout and throws ClassCastException otherwise.
      return new FragmentDictionaryBinding((FrameLayout) rootView, btnCopyMergedTranslation,
          btnCopyOriginalText, btnMergedTranslationListen, btnOriginalTextListen, definitionsCv,
          definitionsTitleTv, definitionsTv, dictionaryRl, dictionaryScroll,
          binding_errorPanelVideoDetail, extraTranslationsCv, extraTranslationsTitleTv,
          extraTranslationsTv, loadingProgressBar, mergedTranslationCv, mergedTranslationTv,
          originalCaptionCv, originalText, originalTextTranscriptionTv, originalTextTv, shadowLine,
          synonymousCv, synonymousTitleTv, synonymousTv);
    }
    // Turns the numeric id left in id into its full resource name so the message identifies the
    // missing view readably. The failure is raised as a NullPointerException, so callers that want
    // to handle it must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
