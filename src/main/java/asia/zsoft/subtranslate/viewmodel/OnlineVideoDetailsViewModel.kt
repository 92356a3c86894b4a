/*
 * Fetches a YouTube video's caption list and the text of a chosen caption track on an RxJava io
 * thread, then delivers the results on the main thread through LiveData held by the base view
 * model. getCaptionListService fills captionListResponse, first scraping the watch page with
 * getVideoInfo when the title is empty. getDefaultOrgSubtitle and getCaptionService both read that
 * list, so it must be loaded before either is called. A translation flow calls getCaptionService
 * twice: once with an empty target language to fill orgCaptionManager, then with a target
 * language, falling back to API or web translation of the original entries when no translated
 * track comes back. Every subscription goes into disposables, which onCleared clears.
 */
package asia.zsoft.subtranslate.viewmodel

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.VideoListType
import asia.zsoft.subtranslate.Common.Utils.CaptionHelper
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.SRTParser
import asia.zsoft.subtranslate.Common.Utils.Subtitle.SubtitleHelper
import asia.zsoft.subtranslate.Common.Utils.SubtitleUtils.vtt.VttParser
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.model.Thumbnail
import asia.zsoft.subtranslate.model.caption.Caption
import asia.zsoft.subtranslate.model.caption.CaptionItem
import asia.zsoft.subtranslate.model.enums.CaptionSource
import asia.zsoft.subtranslate.model.enums.TrackKind

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URL
import java.util.Locale
import java.util.concurrent.Callable

import org.jsoup.Jsoup

/**
 * A simple ViewModel for fetching a list of Caption (subtitle) from youtube video
 */
open class OnlineVideoDetailsViewModel : BaseVideoDetailsViewModel() {

    override fun getCaptionListService() {
        // The callable runs on the io scheduler, so the blocking page scrape and the caption-list
        // request stay off the main thread. An empty title is the signal that the video details
        // still need to be fetched.
        val apiObservable = Observable.fromCallable {
            if (video!!.snippet.title == "") {
                getVideoInfo()
            }
            CaptionHelper.getCaptionListByYoutube(video)
        }

        // showLoading(true) fires on subscribe, and doFinally switches it off after success, error
        // or disposal.
        disposables.add(apiObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showLoading(true) }
            .doFinally { showLoading(false) }
            .subscribe({
                captionListResponse.value = it

            }, {
                showFailure(it)
            })
        )
    }

    /**
     * Makes blocking network calls, so it must run off the main thread, as it does inside
     * getCaptionListService. It reads the title, duration and thumbnail from the watch page's
     * itemprop tags, writes them into video and adds the video to the History list. Any exception
     * is swallowed and the writes stop at the failing step. For example, a non-numeric width
     * leaves the title and duration updated but no thumbnail set and nothing saved.
     */
    fun getVideoInfo() {
        try {
            // youtube_watch_url is a format string that is filled with the video id.
            val url = String.format(
                Locale.US,
                GlobalApplication.getAppContext().getString(R.string.youtube_watch_url),
                video!!.id
            )
            val doc = Jsoup.connect(url).get()
            val title: String = doc.select("meta[itemprop=name]").first()!!.attr("content")
            val duration: String = doc.select("meta[itemprop=duration]").first()!!.attr("content")
            val thumbnailUrl: String =
                doc.select("link[itemprop=thumbnailUrl]").first()!!.attr("href")
            val thumbnailWidth: String =
                doc.select("meta[itemprop=width]").first()!!.attr("content")
            val thumbnailHeight: String =
                doc.select("meta[itemprop=height]").first()!!.attr("content")

            video!!.snippet.title = title
            video!!.contentDetails.duration = duration

            video!!.snippet.thumbnails.standard = Thumbnail(
                thumbnailUrl, thumbnailWidth.toInt(), thumbnailHeight
                    .toInt()
            )

            DatabaseHandler.getInstance(GlobalApplication.getAppContext())
                .addVideo(video!!, VideoListType.History)
        } catch (e: Exception) {

        }
    }

    /**
     * Picks the default original subtitle for online video: the video's audio language,
     * then English, then any standard track, then an auto-generated one
     */
    override fun getDefaultOrgSubtitle(): Caption
    {
        captionListResponse.value!!.firstOrNull { x ->
            video!!.snippet.defaultAudioLanguage.isNotEmpty()
                    && x.snippet.language == Utils.getSP(
                "String",
                Constants.DEFAULT_TRANSLATE_LANGUAGE_SP,
                ""
            )
                    && x.snippet.trackKind == TrackKind.standard
        }
        // Each fallback runs only when the lookup before it returns null. For example, with audio
        // language "fr" and tracks [en standard, fr ASR], the first lookup fails and the English
        // lookup returns the en standard track. An empty list, or one with neither standard nor
        // ASR tracks, makes the final !! throw.
        return captionListResponse.value!!.firstOrNull { x ->
                video!!.snippet.defaultAudioLanguage.isNotEmpty()
                        && x.snippet.language == video!!.snippet.defaultAudioLanguage
                        && x.snippet.trackKind == TrackKind.standard
            }
            ?: captionListResponse.value!!.firstOrNull { x ->
                x.snippet.language == "en"
                        && x.snippet.trackKind == TrackKind.standard
            }
            ?: captionListResponse.value!!.firstOrNull { x ->
                x.snippet.trackKind == TrackKind.standard
            }
            ?: captionListResponse.value!!.firstOrNull { x ->
                x.snippet.trackKind == TrackKind.ASR
            }!!
    }

    override fun getCaptionService(
        ctx: Context,
        language: String,
        trackKind: TrackKind,
        javaScriptInterface: Any,
        tlanguage: String,
        autoGetTranslate: Boolean
    ) {
        // Matching both language and track kind tells a standard track apart from an ASR track in
        // the same language. A null caption falls to the else branch and yields an empty list.
        val caption =
            captionListResponse.value!!.firstOrNull { p -> p.snippet.language == language && p.snippet.trackKind == trackKind }

        val apiObservable = Observable.fromCallable(object : Callable<ArrayList<CaptionItem>> {
            override fun call(): ArrayList<CaptionItem> {
                when (caption?.captionSource) {
                    CaptionSource.YOUTUBE -> {
                        // An empty tlanguage requests the track itself; otherwise the tlang
                        // parameter is appended, e.g. baseUrl + "&tlang=vi".
                        val url = if (tlanguage == "")
                            caption.baseUrl
                        else caption.baseUrl + String.format(
                            Locale.US,
                            "&tlang=%s",
                            tlanguage
                        )

                        var captionItems = CaptionHelper.getXmlCaptionFromUrl(url)

                        if (tlanguage != "") {
                            // When the translated download is empty, each original entry is copied
                            // before translation by API, so the translator works on copies rather
                            // than on the entries held in orgCaptionManager.
                            if (captionItems.isEmpty()) {
                                val source =
                                    orgCaptionManager.entries.map { item -> item.copy() } as ArrayList<CaptionItem>

                                captionItems = SubtitleHelper.translateSubtitleByAPI(
                                    source,
                                    orgCaptionManager.languageCode
                                )

                            }
                        }

                        return captionItems
                    }

                    // VIKI and SAVESUBS tracks are only fetched untranslated. A translation
                    // request for them yields an empty list, which the subscriber hands to web
                    // translation if originals are loaded.
                    CaptionSource.VIKI -> {
                        if (tlanguage == "") {
                            val url = caption.baseUrl
                            val inputStream = URL(url).openStream()
                            return VttParser("UTF-8").parse(inputStream)
                        } else return ArrayList()
                    }
                    CaptionSource.SAVESUBS -> {
                        if (tlanguage == "") {
                            return SRTParser.getSrtFromUrl(caption.baseUrl, false, false)
                        } else return ArrayList()
                    }
                    else -> return ArrayList()
                }
            }
        })

        disposables.add(apiObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showLoading(true) }
            .subscribe({

                // Branch order matters: an empty tlanguage means the result is the original track
                // whatever its size, and only translation requests reach the later branches.
                when {
                    tlanguage == "" -> {
                        // load original subtitle from youtube and Caption website
                        if (it.isEmpty())
                            Toast.makeText(
                                ctx,
                                "Can't get subtitle, maybe you are requesting too much, try changing to another network or wait until it is unlocked",
                                Toast.LENGTH_LONG
                            ).show()

                        // languageCode and entries are set before the chained translation request
                        // below, which reads orgCaptionManager when it has to fall back to
                        // translating.
                        orgCaptionManager.languageCode = language
                        canSaveSubfile.value = Event(true)
                        orgCaptionManager.entries = it

                        // Chains a second request for the translation. Its language and track kind
                        // come from orgCaption, and its target comes from
                        // Utils.defaultTranslateLanguage.
                        if (autoGetTranslate) {
                            getCaptionService(
                                ctx,
                                orgCaption.snippet.language,
                                orgCaption.snippet.trackKind,
                                javaScriptInterface,
                                Utils.defaultTranslateLanguage.snippet.language
                            )
                        }

                        // "src" tells observers the original track is ready; translated results
                        // are delivered through setTranslateCaption instead.
                        isGetCaptionSuccessful.value = "src"
                    }
                    // With no translated items but originals loaded, the original entries go to
                    // web-based translation through javaScriptInterface rather than being set as a
                    // translation here.
                    it.isEmpty() && orgCaptionManager.entries.isNotEmpty() -> {
                        SubtitleHelper.translateSubtitleByWeb(
                            ctx,
                            orgCaptionManager.entries,
                            video!!.id,
                            "",
                            javaScriptInterface
                        )
                    }
                    else -> {
                        // Reached for a non-empty translation, and also for an empty one when no
                        // originals are loaded.
                        setTranslateCaption(tlanguage, it)
                    }
                }

            }, {
                showFailure(it)
            })
        )
    }

    override fun getIsGetCaptionSuccessful(): MutableLiveData<String> {
        return this.isGetCaptionSuccessful
    }

    override fun onCleared() {
        Log.d("UserViewModel", "onCleared")
        // Clearing disposables disposes every caption request still pending when the view model
        // goes away.
        disposables.clear()
    }
}
