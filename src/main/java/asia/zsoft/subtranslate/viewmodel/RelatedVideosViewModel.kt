package asia.zsoft.subtranslate.viewmodel

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Utils.MediaDataHelper
import asia.zsoft.subtranslate.model.video.Video

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RelatedVideosViewModel : VideoListViewModel() {

    var currentPage = 0
    var currentVideoId: String? = ""

    fun getRelatedVideosService(video: Video) {
        // Asking again for the same video, once a page of it has loaded, means loading the next page
        val isNextPage = currentVideoId == video.id && currentPage > 0
        // This is set before the request runs; after a failed first call the paging reset makes a
        // repeat call ask for the first page again.
        currentVideoId = video.id

        val observable = Observable.fromCallable {
            when (video.site) {
                // YouTube related results come as one list, so a repeat request for the same video
                // returns nothing new.
                Site.YOUTUBE -> if (isNextPage) ArrayList() else MediaDataHelper.getRelatedVideoYoutube(video.id)
                Site.VIKI -> {
                    if (!isNextPage) {
                        // The episode number after the last '-' of the title picks the starting page
                        currentPage = try {
                            (video.snippet?.title?.split('-')?.let {
                                // This throws when the title has no number after the last '-', and
                                // the catch falls back to page 1.
                                it[it.size-1].trim().toInt()
                            }?.plus(1))?.div(Constants.SEARCH_LIMIT)?.plus(1) ?: 1
                        }catch (e: Exception) {
                            1
                        }
                    }
                    MediaDataHelper.getRelatedVideoViki(video.snippet.playlistId, currentPage)
                }
                else -> ArrayList()
            }
        }
        disposables.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showLoading(currentPage == 0) }
                .doFinally { showLoading(currentVideoId != video.id) }
                .subscribe({ videos ->
                    currentPage++
                    videosResponse.value = ArrayList(videos)
                }, { error ->
                    showFailure(error)
                }))
    }
}
