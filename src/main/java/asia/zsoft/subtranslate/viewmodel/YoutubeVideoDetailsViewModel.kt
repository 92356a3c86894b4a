/*
 * Loads YouTube caption tracks for the video held by the base view model and exposes the results
 * through LiveData. getCaptionListService fetches the track list into captionListResponse.
 * getDefaultOrgSubtitle and getCaptionService both read that list, so they need it to have arrived
 * first. Each network call runs on an io thread, delivers on the main thread and is added to
 * disposables, which onCleared clears. getCaptionService fills orgCaptionManager or
 * dstCaptionManager, depending on whether a target language is given, and reports which one was
 * filled through isGetCaptionSuccessful.
 */
package asia.zsoft.subtranslate.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import asia.zsoft.subtranslate.Common.Utils.CaptionHelper
import asia.zsoft.subtranslate.model.caption.Caption
import asia.zsoft.subtranslate.model.caption.CaptionSnippet
import asia.zsoft.subtranslate.model.enums.CaptionSource
import asia.zsoft.subtranslate.model.enums.TrackKind
import asia.zsoft.subtranslate.model.video.Video
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URL

class YoutubeVideoDetailsViewModel : BaseVideoDetailsViewModel() {
    /**
     * Has no value until fetchNotificationMessage succeeds.
     */
    var notificationString: MutableLiveData<String> = MutableLiveData()

    fun getNotificationMessage(): MutableLiveData<String> {
        return notificationString
    }

    override fun getIsGetCaptionSuccessful(): MutableLiveData<String> {
        return isGetCaptionSuccessful
    }

    override fun getCaptionListService(){
        // The helper runs inside fromCallable, so its exceptions reach showFailure on the main
        // thread; video must be set before this is called.
        disposables.add(Observable.fromCallable { CaptionHelper.getCaptionListByVideoInfo( video!!.id) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                this.showLoading(true)
            }
            .doFinally {
                this.showLoading(false)
            }
            .subscribe(
                { result ->
                    captionListResponse.value = result
                },
                {
                    this.showFailure(it)
                }
            )
        )
    }

    // Prefers the video's audio language, then English, then any standard track, then an auto-generated one
    override fun getDefaultOrgSubtitle():Caption{
        // Example: with defaultAudioLanguage "fr" and tracks [en standard, fr ASR], this filter is
        // empty and the English step returns the en track.
        var list =  captionListResponse.value!!.filter { it.snippet.language == video!!.snippet.defaultAudioLanguage && it.snippet.trackKind == TrackKind.standard }
        if(!list.isNullOrEmpty())
            return list.first()

        list =  captionListResponse.value!!.filter { it.snippet.language == "en" && it.snippet.trackKind == TrackKind.standard }
        if(!list.isNullOrEmpty())
            return list.first()

        list =  captionListResponse.value!!.filter { it.snippet.trackKind == TrackKind.standard }
        if(!list.isNullOrEmpty())
            return list.first()

        list =  captionListResponse.value!!.filter { it.snippet.trackKind == TrackKind.ASR }

        // Reached only when no standard track exists; it throws if there is no ASR track either.
        return list.firstOrNull()!!
    }

    fun getCaptionService(language: String, trackKind: TrackKind, tlanguage: String = "") {

        // Filtering happens on the calling thread before subscribing, so captionListResponse must
        // already hold a value here.
        val list = captionListResponse.value!!
            .filter { it.snippet.language == language && it.snippet.trackKind == trackKind }

        // When no track matches language and trackKind, caption is null and the force-unwrap fails
        // inside the callable, so the error goes to showFailure rather than crashing.
        val caption = list.firstOrNull()

        disposables.add(Observable.fromCallable { CaptionHelper.getCaption(caption!!, tlanguage) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                this.showLoading(true)
            }
            .subscribe(
                { result ->
                    // An empty target language means the original caption was requested
                    if(tlanguage == ""){
                        // Only the original track sets canSaveSubfile; a translated track leaves
                        // it unchanged.
                        orgCaptionManager.languageCode = language
                        canSaveSubfile.value = Event(true)

                        orgCaptionManager.entries = result
                        // The strings "src" and "dest" tell observers which caption manager was
                        // just filled.
                        isGetCaptionSuccessful.value = "src"
                    }
                    else{
                        dstCaptionManager.languageCode = tlanguage
                        dstCaptionManager.entries = result
                        isGetCaptionSuccessful.value = "dest"
                    }
                },
                {
                    this.showFailure(it)
                }
            )
        )
    }




    override fun onCleared() {
        Log.d("UserViewModel", "onCleared")
        disposables.clear()
    }

    fun fetchNotificationMessage() {

        try {
            disposables.add(Observable.fromCallable {
                // readText reads the whole response body into one string, decoding it as UTF-8 by
                // default.
                URL("https://updates.example/notification.txt").readText()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                }
                .doFinally {
                }
                .subscribe(
                    { result ->
                        notificationString.value = result
                    },
                    {
                        this.showFailure(it)
                    }
                )
            )
        } catch (e: Exception) {
        }
    }
}
