/*
 * Local-video details view model built on BaseVideoDetailsViewModel, exposing transcription and
 * suggestion state as LiveData.
 */
package asia.zsoft.subtranslate.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import asia.zsoft.subtranslate.model.SuggestionItem
import asia.zsoft.subtranslate.model.caption.Caption
import kotlinx.coroutines.launch

class LocalVideoDetailsViewModel : BaseVideoDetailsViewModel() {

    /**
     * Created with no value, so observers get nothing until a Boolean is set.
     */
    val transcribeSuccessful = MutableLiveData<Boolean>()

    override fun getIsGetCaptionSuccessful(): MutableLiveData<String>
        = TODO("Not yet implemented")
    override fun getDefaultOrgSubtitle(): Caption
        = TODO("Not yet implemented")

    fun upload(ctx: Context) {
        // Runs in viewModelScope, so the coroutine is cancelled when this view model is cleared.
        viewModelScope.launch {

        }
    }

    fun translate(ctx: Context) {
        viewModelScope.launch {

        }
    }

    /**
     * Returns suggestionListResponse as a MutableLiveData, so callers can both observe and set it.
     */
    fun getSuggestion(): MutableLiveData<ArrayList<SuggestionItem>>
        = suggestionListResponse
}
