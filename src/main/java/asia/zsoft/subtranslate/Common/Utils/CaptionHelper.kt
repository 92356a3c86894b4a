/*
 * Fetches the caption tracks of a YouTube video and reads one track's timed text into
 * CaptionItems. getCaptionListByYoutube posts to the player endpoint and builds one Caption per
 * entry of captionTracks. getCaption then downloads a track's baseUrl, optionally asking for a
 * translated version, and parseTimedText turns the XML into items with times in seconds. All
 * network calls block the calling thread.
 */
package asia.zsoft.subtranslate.Common.Utils

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.api.ApiBuilder
import asia.zsoft.subtranslate.model.caption.Caption
import asia.zsoft.subtranslate.model.caption.CaptionItem
import asia.zsoft.subtranslate.model.caption.CaptionSnippet
import asia.zsoft.subtranslate.model.enums.CaptionSource
import asia.zsoft.subtranslate.model.enums.TrackKind
import asia.zsoft.subtranslate.model.video.Video
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup
import org.jsoup.parser.Parser
import java.io.IOException
import java.util.UUID

/**
 * YouTube caption tracks: the track list comes from the player endpoint (ApiBuilder's YouTube
 * service, captions.playerCaptionsTracklistRenderer.captionTracks), each track from its baseUrl as
 * timed-text XML.
 */
object CaptionHelper {
    /**
     * Needs a non-null video. The body splices the remote-config client value in as raw JSON, so
     * that value must be a valid JSON object or fromJson throws.
     */
    @JvmStatic
    fun getCaptionListByYoutube(video: Video?): ArrayList<Caption> {
        val captions = ArrayList<Caption>()
        val videoId = video!!.id
        val body = Gson().fromJson(
            "{\"context\": ${GlobalApplication.remoteConfig.getString(Constants.YOUTUBE_API_CLIENT_FOR_STREAM)}, \"videoId\": \"$videoId\"}",
            JsonObject::class.java
        )
        val response = ApiBuilder.getYoutubeIService("")
            .getFormats(GlobalApplication.remoteConfig.getString(Constants.YOUTUBE_API_KEY), false, body)
            .execute()
        // A failed list request throws, unlike getXmlCaptionFromUrl, which returns an empty list.
        if (!response.isSuccessful) throw IOException("Caption list request failed: ${response.code()}")
        val json = JsonParser.parseString(response.body()!!.string()).asJsonObject
        // An answer without a captions block (a video with no tracks) gives an empty list rather
        // than an error.
        val tracks = json.getAsJsonObject("captions")
            ?.getAsJsonObject("playerCaptionsTracklistRenderer")
            ?.getAsJsonArray("captionTracks") ?: return captions
        for (element in tracks) {
            val track = element.asJsonObject
            // Only kind "asr" counts as automatic; an absent or other kind is standard.
            val kind = if (track.get("kind")?.asString == "asr") TrackKind.ASR else TrackKind.standard
            // The id is vssId, or a random UUID when it is absent, so such ids differ between
            // calls. A track without baseUrl or languageCode throws.
            captions.add(
                Caption(
                    track.get("vssId")?.asString ?: UUID.randomUUID().toString(),
                    track.get("baseUrl").asString,
                    CaptionSnippet(track.get("languageCode").asString, kind, videoId),
                    null,
                    CaptionSource.YOUTUBE
                )
            )
        }
        return captions
    }

    @JvmStatic
    fun getCaptionListByVideoInfo(videoId: String): List<Caption> =
        getCaptionListByYoutube(Video().apply { id = videoId })

    /**
     * An empty tlanguage fetches the track as it is. Otherwise tlang is appended with "&" (e.g.
     * &tlang=vi) to ask for a translated track, so baseUrl must already carry a query string.
     */
    @JvmStatic
    fun getCaption(caption: Caption, tlanguage: String): ArrayList<CaptionItem> =
        getXmlCaptionFromUrl(if (tlanguage == "") caption.baseUrl else caption.baseUrl + "&tlang=" + tlanguage)

    /**
     * Reads timed text in either form: <text start="s" dur="s"> (seconds) or, with fmt=srv3,
     * <p t="ms" d="ms">. An empty or failed answer gives an empty list.
     */
    @JvmStatic
    fun getXmlCaptionFromUrl(url: String): ArrayList<CaptionItem> {
        // A non-2xx status returns an empty list and use still closes the response; a network
        // failure throws.
        val xml = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) return arrayListOf()
            response.body?.string() ?: ""
        }
        return parseTimedText(xml)
    }

    @JvmStatic
    fun parseTimedText(xml: String): ArrayList<CaptionItem> {
        val items = ArrayList<CaptionItem>()
        if (xml.isBlank()) return items
        val doc = Jsoup.parse(xml, "", Parser.xmlParser())
        // Both selectors run on the same document, so srv1 items come first, then srv3 ones. A
        // start that is not a number throws; a missing dur becomes 0.
        for (e in doc.select("text[start]")) {
            items.add(CaptionItem(e.attr("start").toDouble(), e.attr("dur").toDoubleOrNull() ?: 0.0, clean(e.text())))
        }
        // srv3 times are in milliseconds, e.g. <p t="1500" d="2000"> becomes start 1.5 and
        // duration 2.0.
        for (e in doc.select("p[t]")) {
            val text = clean(e.text())
            // Empty srv3 paragraphs are dropped, while srv1 items keep empty text.
            if (text.isNotEmpty())
                items.add(CaptionItem(e.attr("t").toDouble() / 1000, (e.attr("d").toDoubleOrNull() ?: 0.0) / 1000, text))
        }
        return items
    }

    // srv1 text is escaped twice (e.g. &amp;#39;), so one more unescape gives the plain text.
    private fun clean(text: String) = Parser.unescapeEntities(text, false).trim()
}
