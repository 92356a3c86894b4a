/*
 * Holds the LiveData that subclasses fill with each loaded page of videos, and drops pending Rx
 * work when cleared.
 */
package asia.zsoft.subtranslate.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import asia.zsoft.subtranslate.base.BaseViewModel

open class VideoListViewModel : BaseViewModel() {
    var videosResponse: MutableLiveData<ArrayList<Any>> = MutableLiveData()
    val videos get() = videosResponse
    override fun onCleared() {
        Log.d("UserViewModel", "onCleared")
        disposables.clear()
    }
}
