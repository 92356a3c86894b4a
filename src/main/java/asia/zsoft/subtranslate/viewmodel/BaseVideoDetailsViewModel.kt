/*
 * Holds the shared state and work for a video details screen: caption styling, subtitle files,
 * search suggestions, and turning a video's audio into numbered segments for transcription.
 * Subtitle text lives in two CaptionManager instances, original and translated, filled from .srt
 * files under a folder named by the video id in the app's files directory. The audio path
 * downloads or reads the audio, splits it with FFmpeg into chunks of a remotely configured length,
 * records one Segment per chunk in the database and in GlobalApplication.segments, then starts
 * TranscribeService. convertingVideoIds marks videos being split, and removing an id while chunks
 * are being recorded stops that loop. Results reach the UI through LiveData fields, posted on the
 * main thread when the work runs in the background.
 */
package asia.zsoft.subtranslate.viewmodel

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.Common.Utils.CaptionManager
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.StreamClient
import asia.zsoft.subtranslate.Common.Utils.StreamInfo
import asia.zsoft.subtranslate.Common.Utils.StreamSize
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.api.ApiBuilder
import asia.zsoft.subtranslate.base.BaseViewModel
import asia.zsoft.subtranslate.model.SuggestionItem
import asia.zsoft.subtranslate.model.caption.Caption
import asia.zsoft.subtranslate.model.caption.CaptionItem
import asia.zsoft.subtranslate.model.caption.CaptionSnippet
import asia.zsoft.subtranslate.model.enums.CaptionSource
import asia.zsoft.subtranslate.model.enums.TrackKind
import asia.zsoft.subtranslate.model.local_video.Segment
import asia.zsoft.subtranslate.model.video.Video
import asia.zsoft.subtranslate.service.TranscribeService

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFprobeKit
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.StreamInformation
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONException

/**
 * Subclasses supply the default original caption and the LiveData for caption success; the caption
 * fetch methods here are open and do nothing until overridden.
 */
abstract class BaseVideoDetailsViewModel: BaseViewModel() {
    /**
     * ARGB foreground used by makeColorForText; applySetting sets it from the text_color and
     * text_opacity preferences, and it stays 0 (fully transparent) until then.
     */
    var mTextColor: Int = 0
    /**
     * ARGB background used by makeColorForText; applySetting sets it from the background_color and
     * background_opacity preferences.
     */
    var mBackgroundColor = 0
    var video: Video? = null
    /**
     * Pairs a segment with a message: an empty message goes with progress or completion, while
     * downloadAudioFromYoutube sends a failure text with a TRANSLATE_FAILED segment.
     */
    var translateStatusChanged = MutableLiveData<Pair<Segment, String>>()
    /**
     * Synchronized because ids are added and removed from IO threads and from the main thread; the
     * splitting loops check membership before each chunk, so removing an id stops recording the
     * rest of that video's chunks.
     */
    var convertingVideoIds: MutableList<String> = Collections.synchronizedList(ArrayList<String>())
    var isConfigChanged = MutableLiveData<String>()
    /**
     * Loaded from the original .srt by fetchCaptionFile and tagged with the language code "auto".
     */
    var orgCaptionManager = CaptionManager()
    /**
     * Holds translated captions, tagged with the saved default translate language or the language
     * passed to setTranslateCaption.
     */
    var dstCaptionManager = CaptionManager()
    /**
     * Set to true by fetchCaptionFile after loading the original captions, even when the file was
     * absent and the list is empty.
     */
    var canSaveSubfile = MutableLiveData<Event<Boolean>>()

    var needUpdateVideoDetails = true
    /**
     * Filled by getSuggestionService; an empty query clears the current list in place instead of
     * assigning a new value.
     */
    var suggestionListResponse = MutableLiveData<ArrayList<SuggestionItem>>()
    var captionListResponse: MutableLiveData<List<Caption>> = MutableLiveData()
    var isGetCaptionSuccessful = MutableLiveData<String>()

    /**
     * Starts with empty ids and text, a standard track kind and the YOUTUBE source.
     */
    var orgCaption: Caption = Caption("", "", CaptionSnippet("", TrackKind.standard, ""), null, CaptionSource.YOUTUBE)

    /**
     * Path is <filesDir>/<id>/<id>.srt, e.g. video id "abc" gives filesDir/abc/abc.srt.
     */
    fun orgSubtitleFile(ctx: Context): File = File(
        File(ctx.filesDir, video?.id),
        "${video?.id}.srt"
    )

    /**
     * Adds the saved default translate language to the name, e.g. id "abc" with language "vi"
     * gives filesDir/abc/abc-vi.srt; changing that preference points to a different file.
     */
    fun dstSubtitleFile(ctx: Context): File = File(
        File(ctx.filesDir, video?.id),
        "${video?.id}-${Utils.getSP("String", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP, "")}.srt"
    )
    /**
     * Same naming as the one-argument overload but for an explicit id, so it does not depend on
     * the video field.
     */
    fun dstSubtitleFile(ctx: Context, videoId: String): File = File(
        File(ctx.filesDir, videoId),
        "${videoId}-${Utils.getSP("String", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP, "")}.srt"
    )

    fun getIsConfigChanged(): MutableLiveData<String> = isConfigChanged

    /**
     * Returns an empty list when the .srt file is absent, so callers can load captions before
     * anything has been downloaded.
     */
    fun getCaptionFromFile(file: File): ArrayList<CaptionItem> {
        return if(file.exists()) Utils.getCaptionItemsFromSubtitleFile(file) else arrayListOf()
    }
    /**
     * Covers the whole text with the current mTextColor and mBackgroundColor; applySetting has to
     * run first, otherwise both colors are 0 and the text is transparent.
     */
    fun makeColorForText(text: String): SpannableString{
        val spannableString = SpannableString(text)
        try {
            val foregroundColorSpan = ForegroundColorSpan(mTextColor)
            val backgroundColorSpan = BackgroundColorSpan(mBackgroundColor)
            spannableString.setSpan(foregroundColorSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(backgroundColorSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (e: Exception){
            Log.i(Constants.TAG, "${e.stackTraceToString()}")
        }
        return spannableString
    }

    /**
     * key limits which preference group is reapplied: "all" applies every group, while a single
     * name such as "text_color" or "shadow" reapplies only its group, leaving the other settings
     * on the TextView untouched. An exception is logged and skips the groups after it in the same
     * call.
     */
    fun applySetting(ctx: Context, playerHeight: Int, captionTv: TextView, key: String = "all") {
        try {
            if (key == "text_size" || key == "all") {
                // getDimension returns pixels, so dividing by density turns the value back into
                // dp, which is passed as sp; e.g. 32px at density 2.0 gives 16. Unknown or missing
                // values fall back to medium.
                when (Utils.getSP("String", "text_size", "")) {
                    "small" -> {
                        captionTv.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            ctx.resources.getDimension(R.dimen.video_item_detail_caption_text_size_small) / ctx.resources.displayMetrics.density
                        )
                    }
                    "medium" -> {
                        captionTv.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            ctx.resources.getDimension(R.dimen.video_item_detail_caption_text_size_medium) / ctx.resources.displayMetrics.density
                        )
                    }
                    "large" -> {
                        captionTv.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            ctx.resources.getDimension(R.dimen.video_item_detail_caption_text_size_large) / ctx.resources.displayMetrics.density
                        )
                    }
                    else -> {
                        captionTv.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            ctx.resources.getDimension(R.dimen.video_item_detail_caption_text_size_medium) / ctx.resources.displayMetrics.density
                        )
                    }
                }
            }
            // text_opacity & text_color
            when (key) {
                "text_color", "text_opacity", "all" -> {
                    // The stored percentage is scaled to the 0..255 alpha range with integer math,
                    // e.g. 50 gives 50*255/100 = 127.
                    val opacity = (Utils.getSP("Int", "text_opacity", 0) as Int) * 255 / 100
                    // Names are matched exactly, letter case included; any other value falls back
                    // to white.
                    when (Utils.getSP("String", "text_color", "")) {
                        "white" -> {
                            mTextColor = Color.argb(opacity, 255, 255, 255)
                        }
                        "black" -> {
                            mTextColor = Color.argb(opacity, 0, 0, 0)
                        }
                        "red" -> {
                            mTextColor = Color.argb(opacity, 255, 0, 0)
                        }
                        "yellow" -> {
                            mTextColor = Color.argb(opacity, 255, 255, 0)
                        }
                        "green" -> {
                            mTextColor = Color.argb(opacity, 0, 255, 0)
                        }
                        "cyan" -> {
                            mTextColor = Color.argb(opacity, 0, 255, 255)
                        }
                        "bLue" -> {
                            mTextColor = Color.argb(opacity, 0, 0, 255)
                        }
                        "magenta" -> {
                            mTextColor = Color.argb(opacity, 255, 0, 255)
                        }
                        else -> {
                            mTextColor = Color.argb(opacity, 255, 255, 255) // white
                        }
                    }
                }
            }

            // background_opacity & background_color
            when (key) {
                "background_color", "background_opacity", "all" -> {
                    // Same percentage scaling as the text opacity, e.g. 80 gives 80*255/100 = 204.
                    val backgroundOpacity = (Utils.getSP("Int", "background_opacity", 0) as Int) * 255 / 100
                    // "none" forces alpha 0 whatever the opacity; unmatched names fall back to
                    // black.
                    when (Utils.getSP("String", "background_color", "")) {
                        "none" -> {
                            mBackgroundColor = Color.argb(0, 255, 255, 255)
                        }
                        "white" -> {
                            mBackgroundColor = Color.argb(backgroundOpacity, 255, 255, 255)
                        }
                        "black" -> {
                            mBackgroundColor = Color.argb(backgroundOpacity, 0, 0, 0)
                        }
                        "red" -> {
                            mBackgroundColor = Color.argb(backgroundOpacity, 255, 0, 0)
                        }
                        "yellow" -> {
                            mBackgroundColor = Color.argb(backgroundOpacity, 255, 255, 0)
                        }
                        "green" -> {
                            mBackgroundColor = Color.argb(backgroundOpacity, 0, 255, 0)
                        }
                        "cyan" -> {
                            mBackgroundColor = Color.argb(backgroundOpacity, 0, 255, 255)
                        }
                        "bLue" -> {
                            mBackgroundColor = Color.argb(backgroundOpacity, 0, 0, 255)
                        }
                        "magenta" -> {
                            mBackgroundColor = Color.argb(backgroundOpacity, 255, 0, 255)
                        }
                        else -> {
                            mBackgroundColor = Color.argb(backgroundOpacity, 0, 0, 0) // black
                        }
                    }
                }
            }

            // distance_from_edge & caption_position
            when (key) {
                "distance_from_edge", "caption_position", "all" -> {
                    val param = (FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )).apply {
                        // Bottom margin is this percentage of the player height, and values above
                        // 100 are replaced by 10; e.g. 15 with a 600px player gives 15*600/100 =
                        // 90px.
                        val distanceFromEdge = Utils.getSP("Int", "distance_from_edge", 0) as Int
                        val distance =
                            if (distanceFromEdge > 100)
                                10
                            else
                                distanceFromEdge
                        // Side margins are fixed at 20px and the caption is anchored to the bottom
                        // centre.
                        setMargins(20, 0, 20, distance * playerHeight / 100)
                        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    }
                    captionTv.layoutParams = param
                }
            }

            // shadow
            when (key) {
                "all", "shadow" -> {
                    // The same value is used for the x and y offsets with a fixed 2px blur radius,
                    // so 0 puts the black shadow directly behind the text.
                    val shadow = (Utils.getSP("Int", "shadow", 0) as Int).toFloat()
                    captionTv.setShadowLayer(2f, shadow, shadow, Color.BLACK)
                }
            }
        } catch (e: Exception){
            Log.i(Constants.TAG, "${e.stackTraceToString()}")
        }
    }

    /**
     * Reads both .srt files of the current video through the application context on the caller's
     * thread; a missing file yields an empty list. It must run on the main thread because it
     * assigns LiveData values directly.
     */
    fun fetchCaptionFile() {
        orgCaptionManager.entries = getCaptionFromFile(orgSubtitleFile(GlobalApplication.getAppContext()))
        canSaveSubfile.value = Event(true)
        orgCaptionManager.languageCode = "auto"

        dstCaptionManager.entries = getCaptionFromFile(dstSubtitleFile(GlobalApplication.getAppContext()))
        dstCaptionManager.languageCode = Utils.getSP("String", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP, "").toString()
    }

    /**
     * Requests suggestions on an IO thread and publishes them on the main thread, showing the
     * loading indicator from subscription until the request ends.
     */
    fun getSuggestionService(query: String, simulatedDelay: Long) {
        if (query == "") {
            suggestionListResponse.value?.clear()
            return
        }
        try {
            val observable = ApiBuilder.getSuggestionAPIService()
                .getSearchSuggestions("firefox", "yt", Constants.DEFAULT_SEARCH_LANGUAGE, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            disposables.add(observable
                .doOnSubscribe {
                    showLoading(true) }
                .doFinally { showLoading(false) }
                .subscribe(
                    {
                        try {
                            val responseString = it.string()
                            // The response is a JSON array whose element at index 1 holds the
                            // suggestion strings, e.g. ["cat",["cat videos","cats"]] yields two
                            // items. IO and JSON errors are logged and leave the previous list in
                            // place.
                            val jsonArray = JSONArray(responseString).getJSONArray(1)
                            suggestionListResponse.value = getSuggestionOptions(jsonArray)
                        } catch (e: IOException) {
                            Log.i(Constants.TAG, "${e.stackTraceToString()}")
                        } catch (e: JSONException) {
                            Log.i(Constants.TAG, "${e.stackTraceToString()}")
                        }
                    },
                    {  }
                ))
        } catch (e: Exception) {
            Log.i(Constants.TAG, "${e.stackTraceToString()}")
        }
    }
    /**
     * Turns each array element into a SuggestionItem with its text and false; a null array gives
     * an empty list.
     */
    private fun getSuggestionOptions(jsonArray: JSONArray?): ArrayList<SuggestionItem> {
        val options = ArrayList<SuggestionItem>()
        jsonArray?.let {
            for (i in 0 until it.length()) {
                options.add(SuggestionItem(it.get(i).toString(), false))
            }
        }
        return options
    }

    /**
     * Blocking HTTP GET of the home page URL from resources, so it must run off the main thread.
     * Returns the first visitorData value found in the page, or null when the response is not
     * successful or nothing matches; network errors propagate as exceptions.
     */
    fun getVisitorDataFromYouTube(): String? {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(GlobalApplication.getAppContext().getString(R.string.youtube_home_url))
            .build()
        client.newCall(request).execute().use { res ->
            if (!res.isSuccessful) return null
            val responseBody = res.body?.string() ?: ""
            // Captures the text between the quotes that follow "visitorData":, up to the next
            // double quote; e.g. "visitorData":"abc" gives abc.
            val visitorDataRegex = Regex("\"visitorData\":\"([^\"]+)\"")
            val match = visitorDataRegex.find(responseBody)
            if (match != null) {
                return match.groups[1]?.value
            } else {
                println("Không tìm thấy visitorData trong mã nguồn.")
            }
        }
        return null
    }

    /**
     * Runs on the IO dispatcher and returns true when splitting succeeded or stopped after the id
     * was removed, false on FFmpeg failure or any exception. The steps depend on each other in
     * order: visitor data, the formats request, the download to audio.mp3, probing its codec, then
     * splitting. video must be set, because the id is read before the try block.
     */
    suspend fun downloadAndSplit(folder: File, isPremium: Boolean, site: Site, useCoin: Int, duration: Long) = withContext(Dispatchers.IO) {
        val videoId = video!!.id
        try {
            val visitorData = getVisitorDataFromYouTube()
            // The request body combines the client context JSON from remote config with the video
            // id, so the remote value has to be a JSON object or parsing throws and the call
            // returns false.
            val jsonString = """
                {
                  "context": ${GlobalApplication.remoteConfig.getString(Constants.YOUTUBE_API_CLIENT_FOR_STREAM)},
                  "videoId": "${videoId}"
                }
                """
            val jsonBody = Gson().fromJson(jsonString, JsonObject::class.java)
            // From here on the id marks this video as converting; the catch block removes it again
            // if a later step throws.
            convertingVideoIds.add(videoId)
            val streamResponse =
                ApiBuilder.getYoutubeIService(visitorData!!)
                    .getFormats(
                        GlobalApplication.remoteConfig.getString(Constants.YOUTUBE_API_KEY),
                        false,
                        jsonBody
                    ).execute().body()
            // Biến đổi chuỗi JSON thành đối tượng JSON
            val jsonObject = Gson().fromJson(streamResponse?.string(), JsonElement::class.java).asJsonObject

            // Trích xuất audioQuality và url
            val streamingDataObject = jsonObject["streamingData"].asJsonObject
            // A response without streamingData or adaptiveFormats throws here, which also leads to
            // false.
            val adaptiveFormats = streamingDataObject["adaptiveFormats"].asJsonArray

            var audioUrl = ""
            var contentLength = 0L

            // Formats are scanned in order, keeping the last audio entry seen, but the scan stops
            // at the first one whose quality is AUDIO_QUALITY_LOW; e.g. [video, audio MEDIUM,
            // audio LOW, audio MEDIUM] picks the LOW entry. With no audio entry the URL stays
            // empty.
            for (format in adaptiveFormats) {
                val mimeType = format.asJsonObject["mimeType"].asString
                val isAudio = mimeType.contains("audio")
                if (isAudio) {
                    audioUrl = format.asJsonObject["url"].asString
                    contentLength = format.asJsonObject["contentLength"].asLong
                    val audioQuality = format.asJsonObject["audioQuality"].asString
                    if (audioQuality == "AUDIO_QUALITY_LOW") break
                }
            }
            val okHttpClient = OkHttpClient()
            val streamClient = StreamClient(okHttpClient)
            // An empty or malformed URL makes toHttpUrlOrNull return null, so the !! throws and
            // the call returns false.
            val streamInfo = StreamInfo(
                url = audioUrl.toHttpUrlOrNull()!!,
                size = StreamSize(contentLength),
                isThrottled = true,
                videoId = "videoId123",
                tag = "audio"
            )
            // The stream is written chunk by chunk into audio.mp3 whatever its real codec; the
            // segment extension comes from probing this file afterwards.
            val file = File("${folder.absolutePath}/audio.mp3")
            FileOutputStream(file).use { outputStream ->
                streamClient.getStream(streamInfo)
                    .collect { value ->
                        outputStream.write(value)
                    }
            }

            val mediaInfo =
                FFprobeKit.getMediaInformation("${folder.absolutePath}/audio.mp3").mediaInformation
            val extension = getAudioStreamExtensions(mediaInfo.streams)

            // Cuts the first audio stream with -c copy into files of SPLIT_TIME minutes, named
            // with three digits and restarting timestamps in each file; e.g. SPLIT_TIME 10 gives
            // -segment_time 600 and files 000.m4a, 001.m4a and so on for AAC audio.
            val command =
                "-y -i ${folder.absolutePath}/audio.mp3 -ar 16000 -ac 1 -map 0:a: -c copy -segment_time ${GlobalApplication.remoteConfig.getLong(Constants.SPLIT_TIME)
                    .toInt() * 60} -f segment -reset_timestamps 1 ${folder.absolutePath}/%03d.$extension"
            val rc = FFmpegKit.execute(command)

            Log.e(Constants.TAG, "$command:Done")

            if (ReturnCode.isSuccess(rc.returnCode)) {
                var segment = Segment(
                    videoId, site, "0", 0, isPremium, "", Status.CONVERTED
                )
                // Only three-digit names with a listed audio extension are taken, which excludes
                // audio.mp3 itself, and sorting by name puts 000 before 001.
                val audioFiles = folder.listFiles { candidate ->
                    candidate.isFile && "\\d{3}\\.(m4a|mp3|ogg|opus|flac|wav|mp4|mpeg|mpga|webm)".toRegex()
                        .matches(candidate.name)
                }?.sortedBy { it.name } ?: listOf()
                // Running sum of chunk durations in seconds gives each segment its offset in the
                // full audio; e.g. two 600-second chunks start at 0 and 600.
                var startTime = 0.0
                // Each segment is numbered by its position in name order.
                audioFiles.forEachIndexed { index, file ->
                    if (!convertingVideoIds.contains(videoId)) return@withContext true
                    val mediaInfoSegment =
                        FFprobeKit.getMediaInformation(file.path).mediaInformation
                    // Premium chunks cost their length in minutes, rounded, e.g. 570 seconds is
                    // 9.5 and rounds to 10; non-premium chunks cost 0.
                    val coinUsed = when (isPremium) {
                        true -> (mediaInfoSegment.duration.toDouble() / 60f).roundToInt()
                        false -> 0
                    }
                    segment = Segment(
                        videoId, site, "$index", coinUsed, isPremium, "",
                        Status.CONVERTED, 0, file.absolutePath, "", startTime
                    )
                    // Each segment is kept both in the shared in-memory list and in the database.
                    GlobalApplication.segments.add(segment)
                    DatabaseHandler.getInstance(GlobalApplication.getAppContext())
                        .addSegment(segment)
                    Log.i(
                        Constants.TAG,
                        "Add segmentId:${segment.segmentId}, coinUsed: ${segment.coinUsed}"
                    )
                    startTime += mediaInfoSegment.duration.toDouble()
                }
                // LiveData has to be set on the main thread, so the last recorded segment is
                // posted through a main-looper Handler; with no chunk files the initial segment
                // "0" is posted.
                Handler(Looper.getMainLooper()).post {
                    translateStatusChanged.value = Pair(segment, "")
                }
            } else {
                // On FFmpeg failure the id is dropped and a LOCAL-site segment is posted before
                // returning false.
                if (convertingVideoIds.contains(videoId)) {
                    convertingVideoIds.remove(videoId)
                }
                val segment = Segment(
                    videoId, Site.LOCAL, "0", 0, isPremium, "", Status.CONVERTED
                )
                Handler(Looper.getMainLooper()).post {
                    translateStatusChanged.value = Pair(segment, "")
                }
                return@withContext false
            }
            return@withContext true
        } catch (e: Exception) {
            // Any failure in the steps above unregisters the id and reports false.
            convertingVideoIds.remove(videoId)
            e.printStackTrace()
            return@withContext false
        }
    }

    /**
     * Wraps the suspend call in a cold Flow that emits a single Boolean; the work starts only when
     * the flow is collected.
     */
    fun createDownloadAndSplitFlow(folder: File, isPremium: Boolean, site: Site, useCoin: Int, duration: Long): Flow<Boolean> {
        return flow {
            val result = downloadAndSplit(folder, isPremium, site, useCoin, duration)
            emit(result)
        }
    }
    /**
     * Shows the loading message, then runs the download and split in viewModelScope. On true it
     * starts TranscribeService to process the stored segments; on false it posts a
     * TRANSLATE_FAILED segment with the failure text and shows an error only if the screen still
     * holds the same video. The id is removed from convertingVideoIds after either outcome.
     */
    fun downloadAudioFromYoutube(folder: File, isPremium: Boolean, site: Site, useCoin: Int, duration: Long) {
        val videoId = video!!.id
        val message = GlobalApplication.getAppContext().getString(R.string.retrieving_video_information)
        showLoading(true, message)
        viewModelScope.launch {
            createDownloadAndSplitFlow(folder, isPremium, site, useCoin, duration).collect { result ->
                if (result) {
                    GlobalApplication.getAppContext()
                        .startService(
                            Intent(
                                GlobalApplication.getAppContext(),
                                TranscribeService::class.java
                            )
                        )
                }else{
                    val failedSegment = Segment(
                        videoId, site, "segmentId", useCoin, isPremium, "", Status.TRANSLATE_FAILED, 0,
                        null, ""
                    )
                    translateStatusChanged.value =  Pair(failedSegment, GlobalApplication.getAppContext().getString(R.string.retrieving_video_information_failed))
                    if (videoId == video?.id) {
                        showError(Exception(GlobalApplication.getAppContext().getString(R.string.retrieving_video_information_failed)))
                    }
                }
                convertingVideoIds.remove(videoId)
            }
        }
    }

    fun getAudioYoutube(isPremium: Boolean, site: Site, useCoin: Int): Job {
        return runBlocking {
            launch {
            }
        }
    }

    /**
     * Local-file path matching downloadAndSplit: it clears this video's stored segments, splits
     * the audio track of the video's content URI into the video's folder and records one segment
     * per chunk. The callable returns false when the video has no audio track or FFmpeg fails; on
     * true the subscriber starts TranscribeService, on false or error it removes the id, hides
     * loading and shows the failure.
     */
    fun splitVideo(ctx: Context, isPremium: Boolean, duration: Long) {
        val videoId = video?.id

        val observable: Observable<Boolean> = Observable.fromCallable {
            // Old segment rows are deleted first so that a rerun does not mix records from an
            // earlier split.
            DatabaseHandler.getInstance(ctx).deleteSegmentByVideoId(videoId!!)
            // FFmpegKit reads the content URI through its SAF parameter instead of a file path.
            val safUri = FFmpegKitConfig.getSafParameterForRead(ctx, video!!.snippet.videoUri!!)
            // Checked before the folder and id bookkeeping, so a video without audio returns false
            // having only deleted its old segments.
            if (!Utils.isVideoHaveAudioTrack(ctx, video!!.snippet.videoUri!!)) return@fromCallable false

            // The PREPARING status tells observers that splitting has started.
            Handler(Looper.getMainLooper()).post {
                translateStatusChanged.value = Pair( Segment(
                    videoId, Site.LOCAL, "", 0, isPremium, "", Status.PREPARING), "")
            }

            val folder = File(ctx.filesDir, videoId)
            if (!folder.exists()) folder.mkdir()

            convertingVideoIds.add(videoId)
            var segment: Segment
            val mediaInfo = FFprobeKit.getMediaInformation(safUri).mediaInformation
            val extension = getAudioStreamExtensions(mediaInfo.streams)
            // Same splitting as the download path, adding -vn to drop video, with the chunk length
            // in seconds taken from SPLIT_TIME minutes.
            val rc = FFmpegKit.execute(
                "-y -i ${FFmpegKitConfig.getSafParameterForRead(ctx, video!!.snippet.videoUri!!)} -ar 16000 -ac 1 -map 0:a: -c copy -ab 192000 -vn -segment_time ${
                    GlobalApplication.remoteConfig.getLong(Constants.SPLIT_TIME)
                        .toInt() * 60
                } -f segment -reset_timestamps 1 ${folder.absolutePath}/%03d.$extension"
            )

            if (ReturnCode.isSuccess(rc.returnCode)) {
                segment = Segment(
                    videoId, Site.LOCAL, "0", 0, isPremium, "", Status.CONVERTED
                )
                val audioFiles = folder.listFiles { candidate ->
                    candidate.isFile && "\\d{3}\\.(m4a|mp3|ogg|opus|flac|wav|mp4|mpeg|mpga|webm)".toRegex()
                        .matches(candidate.name)
                }?.sortedBy { it.name } ?: listOf()
                var startTime = 0.0
                audioFiles.forEachIndexed { index, file ->
                    if (convertingVideoIds.contains(videoId)) {
                        val mediaInfoSegment =
                            FFprobeKit.getMediaInformation(file.path).mediaInformation
                        val coinUsed = when (isPremium) {
                            true -> (mediaInfoSegment.duration.toDouble() / 60f).roundToInt()
                            false -> 0
                        }
                        getAudioStreamExtensions(mediaInfoSegment.streams)
                        segment = Segment(
                            videoId,
                            Site.LOCAL,
                            "$index",
                            coinUsed,
                            isPremium, "",
                            Status.CONVERTED,
                            0,
                            file.absolutePath,
                            "",
                            startTime
                        )
                        GlobalApplication.segments.add(segment)
                        DatabaseHandler.getInstance(GlobalApplication.getAppContext())
                            .addSegment(segment)
                        Log.i(
                            Constants.TAG,
                            "Add segmentId:${segment.segmentId}, coinUsed: ${segment.coinUsed}"
                        )
                        startTime += mediaInfoSegment.duration.toDouble()
                    } else return@fromCallable true
                }
                Handler(Looper.getMainLooper()).post {
                    translateStatusChanged.value = Pair(segment, "")
                }
            } else {
                if (convertingVideoIds.contains(videoId)) {
                    convertingVideoIds.remove(videoId)
                }
                segment = Segment(
                    videoId, Site.LOCAL, "0", 0, isPremium, "", Status.CONVERTED
                )
                Handler(Looper.getMainLooper()).post {
                    translateStatusChanged.value = Pair(segment, "")
                }
                return@fromCallable false
            }
            // On success the id is unregistered before returning true.
            if (convertingVideoIds.contains(videoId)) {
                convertingVideoIds.remove(videoId)
            }
            return@fromCallable true
        }
        // The callable runs on an IO thread and its result is handled on the main thread, where
        // starting the service and showing errors take place.
        disposables.add(observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                showLoading(true, GlobalApplication.getAppContext().getString(R.string.retrieving_video_information))
            }
            .doFinally {  }
            .subscribe({
                if (it) {
                    ctx
                        .startService(Intent(ctx, TranscribeService::class.java))
                } else {
                    convertingVideoIds.remove(videoId)
                    showLoading(false)
                    showError(Exception(GlobalApplication.getAppContext().getString(R.string.retrieving_video_information_failed)))
                }
            }, {
                convertingVideoIds.remove(videoId)
                showLoading(false)
                showFailure(it)
            }))
    }
    /**
     * Maps the codec of the first audio stream to a file extension, e.g. aac gives m4a and vorbis
     * gives ogg, and unknown codecs give mp3. With no audio stream the result is an empty string.
     */
    fun getAudioStreamExtensions(streams: List<StreamInformation>): String {
        streams.forEach { stream ->
            if (stream.type == "audio") {
                return when (stream.codec) {
                    "mp3" -> "mp3"
                    "aac" -> "m4a"
                    "opus" -> "opus"
                    "vorbis" -> "ogg"
                    "flac" -> "flac"
                    "wav" -> "wav"
                    "mp4" -> "mp4"
                    "mpeg" -> "mpeg"
                    "mpga" -> "mpga"
                    "webm" -> "webm"
                    else -> "mp3"
                }
            }
        }
        return ""
    }

    /**
     * Deletes any existing translated file, then downloads link into the original .srt on an IO
     * thread; when the link already points to a translated subtitle, the same file is copied to
     * the translated path as well, so fetchCaptionFile can load it into both managers. Errors go
     * to showFailure and success has no callback.
     */
    fun downloadAndTranslateSubtitle(
        ctx: Context,
        link: String,
        isTranslatedSubtitle: Boolean
    ) {
        // The deletion runs on the calling thread, before the download is subscribed.
        if(dstSubtitleFile(ctx).exists()){
            dstSubtitleFile(ctx).delete()
        }
        val observable = Observable.fromCallable {
            if (isTranslatedSubtitle) {
                Utils.download(link, orgSubtitleFile(ctx).absolutePath)
                Utils.copy(orgSubtitleFile(ctx), dstSubtitleFile(ctx))
            } else {
                Utils.download(link, orgSubtitleFile(ctx).absolutePath)
            }
        }
        disposables.add(observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {  }
            .doFinally {  }
            .subscribe({
            }, {
                showFailure(it)
            }))
    }

    /**
     * Sends the job id as the multipart form field process_id with the bearer token on an IO
     * thread; the response is discarded and only errors are reported through showFailure.
     */
    fun cancelTranscribe(jobId: String, bearer: String) {
        Log.i(Constants.TAG, "cancelTranscribe : $jobId")
        val observable = Observable.fromCallable {
            val formRequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("process_id", jobId).build()
            ApiBuilder.getTranscribeService(bearer).cancelTranscribe(formRequestBody).execute()
        }
        disposables.add(observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {  }
            .doFinally {  }
            .subscribe({
            }, {
                showFailure(it)
            }))
    }

    /**
     * Subclasses that load captions override this; here it does nothing.
     */
    open fun getCaptionService(
        ctx: Context,
        language: String,
        trackKind: TrackKind,
        javaScriptInterface: Any,
        tlanguage: String = "",
        autoGetTranslate: Boolean = false
    ) {
    }

    open fun getCaptionListService() {
    }

    /**
     * Subclasses decide which caption counts as the default original track.
     */
    abstract fun getDefaultOrgSubtitle(): Caption
    abstract fun getIsGetCaptionSuccessful(): MutableLiveData<String>

    /**
     * Replaces the translated captions and their language code, then sets isGetCaptionSuccessful
     * to "dest" so observers know the translated track changed. The direct LiveData assignment
     * means it must run on the main thread.
     */
    fun setTranslateCaption(tlanguage: String, captionItems: ArrayList<CaptionItem>) {
        dstCaptionManager.languageCode = tlanguage
        dstCaptionManager.entries = captionItems
        isGetCaptionSuccessful.value = "dest"
    }
}
