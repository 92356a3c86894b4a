/*
 * Holds a search suggestion's text, lowercased, and a flag for whether it came from history, which
 * the floating search view reads through getBody. Both fields round-trip through an Android
 * Parcel.
 */
package asia.zsoft.subtranslate.model

import android.os.Parcel
import android.os.Parcelable
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion
import java.util.Locale

/**
 * Search suggestion with label.
 */
class SuggestionItem : SearchSuggestion {
     private var mTitle: String?
     var isHistory: Boolean
    override fun getBody(): String? {
        return mTitle
    }

    constructor(suggestion: String, isHistory: Boolean) {
        // Locale.ROOT keeps the lowercasing the same whatever the device language.
        mTitle = suggestion.lowercase(Locale.ROOT)
        this.isHistory = isHistory
    }

    /**
     * Reads fields in the same order writeToParcel writes them, turning the int back into the flag
     * with nonzero meaning true.
     */
    constructor(source: Parcel) {
        mTitle = source.readString()
        isHistory = source.readInt() != 0
    }

    fun getIsHistory(): Boolean {
        return isHistory
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mTitle)
        dest.writeInt(if (isHistory) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SuggestionItem> {
        override fun createFromParcel(parcel: Parcel): SuggestionItem {
            return SuggestionItem(parcel)
        }

        override fun newArray(size: Int): Array<SuggestionItem?> {
            return arrayOfNulls(size)
        }
    }
}
