// Stand-in for floatingsearchview's SearchSuggestionsAdapter: the suggestion list's rows (icon + text) and the callback that lets the app style each row. Written from the app's calls.
package com.arlib.floatingsearchview.suggestions;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionsAdapter extends RecyclerView.Adapter<SearchSuggestionsAdapter.RowHolder> {

  public interface OnBindSuggestionCallback {
    void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView,
        SearchSuggestion item, int itemPosition);
  }

  /** Called with the clicked row's suggestion. */
  public interface OnItemClickListener {
    void onItemClick(SearchSuggestion item);
  }

  private final List<SearchSuggestion> suggestions = new ArrayList<>();
  private final OnItemClickListener clickListener;
  private OnBindSuggestionCallback bindCallback;

  public SearchSuggestionsAdapter(OnItemClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void setOnBindSuggestionCallback(OnBindSuggestionCallback callback) {
    bindCallback = callback;
    notifyDataSetChanged();
  }

  public void swapData(List<? extends SearchSuggestion> data) {
    suggestions.clear();
    if (data != null) suggestions.addAll(data);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return suggestions.size();
  }

  @NonNull
  @Override
  public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    int pad = dp(context, 12);
    LinearLayout row = new LinearLayout(context);
    row.setOrientation(LinearLayout.HORIZONTAL);
    row.setGravity(Gravity.CENTER_VERTICAL);
    row.setPadding(pad, pad, pad, pad);
    row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    ImageView icon = new ImageView(context);
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24));
    iconParams.setMarginEnd(pad);
    row.addView(icon, iconParams);
    TextView text = new TextView(context);
    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    text.setSingleLine(true);
    row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    return new RowHolder(row, icon, text);
  }

  @Override
  public void onBindViewHolder(@NonNull RowHolder holder, int position) {
    SearchSuggestion item = suggestions.get(position);
    holder.text.setText(item.getBody());
    holder.itemView.setOnClickListener(v -> clickListener.onItemClick(item));
    if (bindCallback != null) {
      bindCallback.onBindSuggestion(holder.itemView, holder.icon, holder.text, item, position);
    }
  }

  static int dp(Context context, int dp) {
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }

  public static final class RowHolder extends RecyclerView.ViewHolder {
    final ImageView icon;
    final TextView text;

    RowHolder(View row, ImageView icon, TextView text) {
      super(row);
      this.icon = icon;
      this.text = text;
    }
  }
}
