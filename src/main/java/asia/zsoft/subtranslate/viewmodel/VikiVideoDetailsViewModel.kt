/*
 * Fetches a Viki video's info on an IO thread, fills the held video's details from it and returns
 * its subtitle tracks as captions for captionListResponse. The details block, which also saves the
 * video to history, is best-effort: any exception inside it is swallowed. The subtitles step runs
 * after it and has no guard, so a missing or malformed subtitles array fails the whole call and
 * goes to showFailure. Loading shows from subscription until the stream ends either way.
 */
package asia.zsoft.subtranslate.viewmodel

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.VideoListType
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.api.ApiBuilder
import asia.zsoft.subtranslate.model.Thumbnail
import asia.zsoft.subtranslate.model.caption.Caption
import asia.zsoft.subtranslate.model.caption.CaptionSnippet
import asia.zsoft.subtranslate.model.enums.CaptionSource
import asia.zsoft.subtranslate.model.enums.TrackKind

import com.google.gson.Gson
import com.google.gson.JsonElement

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.UUID

class VikiVideoDetailsViewModel: OnlineVideoDetailsViewModel() {

    var vikiAppversion: String? = null
    var vikiAppId: String? = null

    override fun getCaptionListService() {
        val observable = Observable.fromCallable {
            val captions = ArrayList<Caption>()

            val service = ApiBuilder.getVikiService()
            // This request blocks the thread, and it runs on the io scheduler chosen below; video
            // must already be set or this throws.
            val response = service.getVikiVideoInfo(video!!.id).execute()
            val gson = Gson()
            // The body is parsed as a generic JsonElement so that its fields can be read by key.
            val json = gson.fromJson(response.body()!!.string(), JsonElement::class.java)
            // Video details are optional; a malformed block must not stop the subtitles from loading
            try {
                val videoJson = json.asJsonObject["video"]
                video!!.snippet.defaultAudioLanguage = videoJson.asJsonObject["origin"].asJsonObject["language"].asString
                video!!.snippet.playlistId = videoJson.asJsonObject["container"].asJsonObject["id"].asString
                val titles = videoJson.asJsonObject["container"].asJsonObject["titles"].asJsonObject
                titles.entrySet().forEach {
                    // The first title is used as a fallback. The preferred language then overwrites
                    // it, and "en" does so only when there is no title in the preferred language.
                    if (video!!.snippet.channelTitle == "") video!!.snippet.channelTitle = it.value.asString
                    // Utils.getSP is called again for every title entry.
                    if (it.key == Utils.getSP("String", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP, "")) {
                        video!!.snippet.channelTitle = it.value.asString
                    } else if (it.key == "en" && !titles.has(Utils.getSP("String", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP, "").toString()))
                        video!!.snippet.channelTitle = it.value.asString
                }
                // This gives a title such as "Show - 5". The related-videos paging reads the
                // number after the last '-' back out of it.
                video!!.snippet.title = video!!.snippet.channelTitle + " - " + videoJson.asJsonObject["number"].asString
                video!!.snippet.thumbnails.standard = Thumbnail(videoJson.asJsonObject["images"].asJsonObject["poster"].asJsonObject["url"].asString, 160,160)
                // A duration of 300 becomes "PT300S", an ISO 8601 duration string.
                video!!.contentDetails.duration = "PT" + videoJson.asJsonObject["duration"].asString + "S"

                // The video is saved only if every field above parsed, because any earlier failure
                // jumps to the catch.
                DatabaseHandler.getInstance(GlobalApplication.getAppContext()).addVideo(video!!, VideoListType.History)
            } catch (e: Exception) {}

            json.asJsonObject["subtitles"].asJsonArray.forEach {
                // Each caption gets a fresh random id, so repeated loads give new ids to the same
                // tracks.
                val captionSnippet = CaptionSnippet(it.asJsonObject["srclang"].asString, TrackKind.standard, video!!.id)
                captions.add(Caption(UUID.randomUUID().toString(), it.asJsonObject["src"].asString!!, captionSnippet, null, CaptionSource.VIKI))
            }
            captions
        }
        disposables.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showLoading(true) }
                .doFinally { showLoading(false) }
                .subscribe({ captions ->
                    captionListResponse.value = captions
                }, { error ->
                    showFailure(error)
                }))
    }
}
