// Stand-in for floatingsearchview's FloatingSearchView: a search bar (home icon, query field, progress, clear and menu icons) over a suggestion list shown while the field has focus. Written from the app's calls.
package com.arlib.floatingsearchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import asia.zsoft.subtranslate.R;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import java.util.ArrayList;
import java.util.List;

/**
 * The stub stacks the bar above the suggestion list inside a vertical LinearLayout, so open
 * suggestions take layout space within this view. The library's view is a FrameLayout whose
 * suggestion panel floats over the content below and can dim it.
 */
public class FloatingSearchView extends LinearLayout {

  public interface OnQueryChangeListener {
    void onSearchTextChanged(String oldQuery, String newQuery);
  }

  public interface OnSearchListener {
    void onSuggestionClicked(SearchSuggestion searchSuggestion);

    void onSearchAction(String currentQuery);
  }

  public interface OnFocusChangeListener {
    void onFocus();

    void onFocusCleared();
  }

  public interface OnMenuItemClickListener {
    void onActionMenuItemSelected(MenuItem item);
  }

  public interface OnHomeActionClickListener {
    void onHomeClicked();
  }

  public interface OnClearSearchActionListener {
    void onClearSearchClicked();
  }

  private final ImageView homeIcon;
  private final EditText queryField;
  private final ProgressBar progress;
  private final ImageView clearIcon;
  private final List<ImageView> menuIcons = new ArrayList<>();
  private final RecyclerView suggestionList;
  private final SearchSuggestionsAdapter adapter;
  private final CharSequence hint;
  private CharSequence title;
  private String oldQuery = "";
  private boolean settingText;
  private boolean dismissFocusOnItemSelection;

  private OnQueryChangeListener queryChangeListener;
  private OnSearchListener searchListener;
  private OnFocusChangeListener focusChangeListener;
  private OnMenuItemClickListener menuItemClickListener;
  private OnHomeActionClickListener homeActionClickListener;
  private OnClearSearchActionListener clearSearchActionListener;

  public FloatingSearchView(Context context) {
    this(context, null);
  }

  public FloatingSearchView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FloatingSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Only the hint and the menu resource are read. The library's other styling attributes, such
    // as its left action mode or dimmed background, have no effect on this stub.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingSearchView, defStyleAttr, 0);
    hint = a.getText(R.styleable.FloatingSearchView_android_hint);
    int menuRes = a.getResourceId(R.styleable.FloatingSearchView_menu, 0);
    a.recycle();

    setOrientation(VERTICAL);
    // Takes the focus itself when the query field gives it up, so the field is not refocused.
    setFocusable(true);
    setFocusableInTouchMode(true);
    TypedValue background = new TypedValue();
    context.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);

    LinearLayout bar = new LinearLayout(context);
    bar.setOrientation(HORIZONTAL);
    bar.setGravity(Gravity.CENTER_VERTICAL);
    if (background.type >= TypedValue.TYPE_FIRST_COLOR_INT && background.type <= TypedValue.TYPE_LAST_COLOR_INT) {
      bar.setBackgroundColor(background.data);
    }
    addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

    queryField = new EditText(context);
    queryField.setSingleLine(true);
    queryField.setInputType(InputType.TYPE_CLASS_TEXT);
    queryField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    queryField.setBackground(null);
    queryField.setHint(hint);
    // The left icon is always a search icon that turns into a back arrow while the field has
    // focus. The library's left action mode, which can instead show a menu or home icon or none,
    // is not supported.
    homeIcon = icon(context, android.R.drawable.ic_menu_search);
    homeIcon.setOnClickListener(v -> {
      if (queryField.hasFocus()) {
        clearSearchFocus();
      } else if (homeActionClickListener != null) {
        homeActionClickListener.onHomeClicked();
      }
    });
    bar.addView(homeIcon, new LayoutParams(dp(48), dp(48)));
    bar.addView(queryField, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

    progress = new ProgressBar(context);
    progress.setIndeterminate(true);
    progress.setVisibility(GONE);
    bar.addView(progress, new LayoutParams(dp(24), dp(24)));

    clearIcon = icon(context, androidx.appcompat.R.drawable.abc_ic_clear_material);
    clearIcon.setVisibility(GONE);
    clearIcon.setOnClickListener(v -> {
      queryField.setText("");
      if (clearSearchActionListener != null) clearSearchActionListener.onClearSearchClicked();
    });
    bar.addView(clearIcon, new LayoutParams(dp(48), dp(48)));

    // The popup is never shown and only inflates the menu resource into items. Every visible item
    // becomes an icon on the bar, while the library puts items not marked to show as actions into
    // an overflow menu, which this stub lacks.
    if (menuRes != 0) {
      PopupMenu popup = new PopupMenu(context, this);
      popup.inflate(menuRes);
      Menu menu = popup.getMenu();
      for (int i = 0; i < menu.size(); i++) {
        MenuItem item = menu.getItem(i);
        if (!item.isVisible()) continue;
        ImageView menuIcon = new ImageView(context);
        menuIcon.setScaleType(ImageView.ScaleType.CENTER);
        menuIcon.setImageDrawable(item.getIcon());
        menuIcon.setContentDescription(item.getTitle());
        menuIcon.setOnClickListener(v -> {
          if (menuItemClickListener != null) menuItemClickListener.onActionMenuItemSelected(item);
        });
        menuIcons.add(menuIcon);
        bar.addView(menuIcon, new LayoutParams(dp(48), dp(48)));
      }
    }

    adapter = new SearchSuggestionsAdapter(item -> {
      if (searchListener != null) searchListener.onSuggestionClicked(item);
      if (dismissFocusOnItemSelection) clearSearchFocus();
    });
    suggestionList = new RecyclerView(context);
    suggestionList.setLayoutManager(new LinearLayoutManager(context));
    suggestionList.setAdapter(adapter);
    suggestionList.setVisibility(GONE);
    if (background.type >= TypedValue.TYPE_FIRST_COLOR_INT && background.type <= TypedValue.TYPE_LAST_COLOR_INT) {
      suggestionList.setBackgroundColor(background.data);
    }
    addView(suggestionList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    queryField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void afterTextChanged(Editable s) {
        String newQuery = s.toString();
        clearIcon.setVisibility(newQuery.isEmpty() ? GONE : VISIBLE);
        String old = oldQuery;
        oldQuery = newQuery;
        if (!settingText && !old.equals(newQuery) && queryChangeListener != null) {
          queryChangeListener.onSearchTextChanged(old, newQuery);
        }
      }
    });
    queryField.setOnEditorActionListener((v, actionId, event) -> {
      boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
          && event.getAction() == KeyEvent.ACTION_DOWN;
      if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) return false;
      if (searchListener != null) searchListener.onSearchAction(getQuery());
      clearSearchFocus();
      return true;
    });
    queryField.setOnFocusChangeListener((v, hasFocus) -> {
      homeIcon.setImageResource(hasFocus
          ? androidx.appcompat.R.drawable.abc_ic_ab_back_material : android.R.drawable.ic_menu_search);
      queryField.setHint(!hasFocus && title != null && title.length() > 0 ? title : hint);
      updateSuggestionsVisibility();
      if (focusChangeListener != null) {
        if (hasFocus) focusChangeListener.onFocus();
        else focusChangeListener.onFocusCleared();
      }
    });
  }

  public String getQuery() {
    return queryField.getText().toString();
  }

  /** Puts text into the query field without telling the query change listener. */
  public void setSearchText(CharSequence text) {
    settingText = true;
    queryField.setText(text);
    settingText = false;
  }

  /** Text shown in the empty bar while it has no focus. */
  public void setSearchBarTitle(CharSequence title) {
    this.title = title;
    if (!queryField.hasFocus()) queryField.setHint(title != null && title.length() > 0 ? title : hint);
  }

  public void swapSuggestions(List<? extends SearchSuggestion> suggestions) {
    adapter.swapData(suggestions);
    updateSuggestionsVisibility();
  }

  public void clearSuggestions() {
    swapSuggestions(null);
  }

  public void showProgress() {
    progress.setVisibility(VISIBLE);
  }

  public void hideProgress() {
    progress.setVisibility(GONE);
  }

  public void setDismissFocusOnItemSelection(boolean dismissFocusOnItemSelection) {
    this.dismissFocusOnItemSelection = dismissFocusOnItemSelection;
  }

  public void setMenuItemIconColor(int color) {
    for (ImageView menuIcon : menuIcons) menuIcon.setColorFilter(color);
  }

  public void setOnQueryChangeListener(OnQueryChangeListener listener) {
    queryChangeListener = listener;
  }

  public void setOnSearchListener(OnSearchListener listener) {
    searchListener = listener;
  }

  public void setOnFocusChangeListener(OnFocusChangeListener listener) {
    focusChangeListener = listener;
  }

  public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
    menuItemClickListener = listener;
  }

  public void setOnHomeActionClickListener(OnHomeActionClickListener listener) {
    homeActionClickListener = listener;
  }

  public void setOnBindSuggestionCallback(SearchSuggestionsAdapter.OnBindSuggestionCallback callback) {
    adapter.setOnBindSuggestionCallback(callback);
  }

  public void setOnClearSearchActionListener(OnClearSearchActionListener listener) {
    clearSearchActionListener = listener;
  }

  private void clearSearchFocus() {
    InputMethodManager imm =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) imm.hideSoftInputFromWindow(queryField.getWindowToken(), 0);
    if (!requestFocus()) queryField.clearFocus();
  }

  private void updateSuggestionsVisibility() {
    suggestionList.setVisibility(queryField.hasFocus() && adapter.getItemCount() > 0 ? VISIBLE : GONE);
  }

  private ImageView icon(Context context, int drawable) {
    ImageView view = new ImageView(context);
    view.setScaleType(ImageView.ScaleType.CENTER);
    view.setImageResource(drawable);
    return view;
  }

  private int dp(int dp) {
    return Math.round(dp * getResources().getDisplayMetrics().density);
  }
}
