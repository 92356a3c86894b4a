package asia.zsoft.subtranslate.viewmodel

import android.util.Log

import asia.zsoft.subtranslate.Common.Utils.MediaDataHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class SearchViewModel : VideoListViewModel() {

    var currentPage = 0
    var currentSearchKeyword: String? = ""

    fun searchVideoService(searchKeyword: String?) {
        Log.v(javaClass.simpleName, "searchVideoService")

        // Searching the same keyword again, once a page of it has loaded, means loading the next page
        val isNextPage = currentSearchKeyword == searchKeyword && currentPage > 0
        // Stored before the request; a failed search leaves currentPage at 0, so the same keyword
        // asks for the first results again.
        currentSearchKeyword = searchKeyword

        // A new null keyword throws inside the callable, so the error reaches showFailure.
        val observable = Observable.fromCallable { if (isNextPage) MediaDataHelper.nextPage() else MediaDataHelper.searchVideos(searchKeyword!!) }
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showLoading(currentPage == 0) }
                .doFinally { showLoading(currentSearchKeyword != searchKeyword) }
                .subscribe({ videos ->
                    currentPage++
                    videosResponse.value = ArrayList(videos)
                }, { error ->
                    showFailure(error)
                }))
    }

}
