// Stand-in for floatingsearchview's SearchSuggestion (one row of the search bar's suggestion list), written from the app's calls.
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {
  /** The text shown in the row. */
  String getBody();
}
