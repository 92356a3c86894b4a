/*
 * Supplies the home screen with a fixed playlist's videos, live search suggestions from a remote
 * endpoint, and locally stored search history. Playlist and suggestion requests run on the io
 * scheduler and deliver into LiveData on the main thread, with loading state toggled around each
 * request. History reads and writes go straight to DatabaseHandler on the caller's thread.
 */
package asia.zsoft.subtranslate.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.MediaDataHelper
import asia.zsoft.subtranslate.api.ApiBuilder
import asia.zsoft.subtranslate.model.SuggestionItem

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import org.json.JSONArray
import org.json.JSONException

open class HomeViewModel : VideoListViewModel() {
    var suggestionListResponse: MutableLiveData<ArrayList<SuggestionItem>> = MutableLiveData()
    /**
     * Exposes the same LiveData object as suggestionListResponse, not a copy.
     */
    val suggestion: MutableLiveData<ArrayList<SuggestionItem>>
        get() = suggestionListResponse

    var startValue: String? = null

    fun getHomeVideoService() {
        var observable = Observable.fromCallable {
            MediaDataHelper.getVideoByPlaylist("UUf0AHz2ZDLC4No3Li-2-cuw")
        }
        disposables.add(
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showLoading(true) }
                .doFinally { showLoading(false) }
                .subscribe({
                    // Copies the returned list into a new ArrayList before publishing it to the
                    // inherited videosResponse.
                    videosResponse.value = ArrayList(it)
                }, {
                    showFailure(it)
                })
        )
    }


    fun getSuggestionService(
        query: String,
        simulatedDelay: Long
    ) {
        // An empty query clears the current list in place. Because value is not reassigned,
        // observers are not notified of the change.
        if (query == "") {
            suggestionListResponse.value?.clear()
            return
        }

        try {
            disposables.add(
                ApiBuilder.getSuggestionAPIService().getSearchSuggestions(
                    "firefox", "yt", Constants.DEFAULT_SEARCH_LANGUAGE, query
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showLoading(true) }
                    .doFinally { showLoading(false) }
                    .subscribe({
                        try {
                            // The body is read as a JSON array whose element at index 1 holds the
                            // suggestions. For example, ["cat", ["cat food", "cat videos"]] gives
                            // two items. A body of any other shape is logged and leaves the list
                            // unchanged.
                            val res = JSONArray(it.string()).getJSONArray(1)
                            suggestionListResponse.value = getSuggestionOptions(res)
                        } catch (ioException: IOException) {
                            Log.i(Constants.TAG, ioException.stackTraceToString())
                        } catch (jsonException: JSONException) {
                            Log.i(Constants.TAG, jsonException.stackTraceToString())
                        }
                    }, {

                    })
            )
        } catch (e: Exception) {
            Log.i(Constants.TAG, e.stackTraceToString())
        }

    }

    /**
     * A null array yields an empty list. Each element is converted with toString and flagged
     * false, while history items are flagged true.
     */
    private fun getSuggestionOptions(arrayOptions: JSONArray?): ArrayList<SuggestionItem> {
        val results: ArrayList<SuggestionItem> = ArrayList()
        if (arrayOptions != null) {
            for (i in 0 until arrayOptions.length()) {
                results.add(SuggestionItem(arrayOptions[i].toString(), false))
            }
        }
        return results
    }

    fun addHistory(context: Context, keyword: String) {
        if (keyword == "") return
        // Skips saving when a lookup for the keyword, limited to one result, already returns that
        // exact keyword; an empty keyword is never stored.
        if (DatabaseHandler.getInstance(context).getSearchHistoryByKeyword(keyword, 1)
                .contains(keyword)
        ) {
            return
        }
        DatabaseHandler.getInstance(context).addSearchHistory(keyword)
    }

    fun getHistory(context: Context, keyword: String = ""): ArrayList<SuggestionItem> {
        val result: ArrayList<SuggestionItem> = ArrayList()
        val listHistory: List<String?>

        // With no keyword, up to SEARCH_LIMIT stored entries are returned; otherwise the keyword
        // lookup is capped at four. Every item is flagged true to mark it as history.
        if (keyword == "") {
            listHistory = DatabaseHandler.getInstance(context).getAllSearchHistory(Constants.SEARCH_LIMIT)
            for (keyword in listHistory) {
                result.add(SuggestionItem(keyword, true))
            }
        } else {
            listHistory =
                DatabaseHandler.getInstance(context).getSearchHistoryByKeyword(keyword, 4)
            for (keyword in listHistory) {
                result.add(SuggestionItem(keyword, true))
            }
        }
        return result
    }
}
