/*
 * Reads saved videos from the local database page by page and posts each page to videosResponse.
 * The three loaders run synchronously and share one currentPage counter, so each call reads at
 * offset currentPage * SEARCH_LIMIT and then advances it; switching loaders on one instance does
 * not restart at zero.
 */
package asia.zsoft.subtranslate.viewmodel

import android.content.Context

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.VideoListType
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler

open class VideoDBViewModel: VideoListViewModel() {

    var currentPage = 0

    fun getVideosDBService(context: Context, videoListType: VideoListType) {
        val data = DatabaseHandler.getInstance(context).getVideos(videoListType, currentPage * Constants.SEARCH_LIMIT, Constants.SEARCH_LIMIT)
        // The value is assigned directly rather than posted, so these loaders are meant to be
        // called from the main thread.
        videosResponse.value = data as ArrayList<Any>
        currentPage++
    }

    fun getLocalVideosDBService(context: Context) {
        val data = DatabaseHandler.getInstance(context).getLocalVideos(currentPage * Constants.SEARCH_LIMIT, Constants.SEARCH_LIMIT)
        videosResponse.value = data as ArrayList<Any>
        currentPage++
    }

    fun getTranslateVideosDBService(context: Context) {
        val data = DatabaseHandler.getInstance(context).getTranslateVideos(currentPage * Constants.SEARCH_LIMIT, Constants.SEARCH_LIMIT)
        videosResponse.value = data as ArrayList<Any>
        currentPage++
    }

}
