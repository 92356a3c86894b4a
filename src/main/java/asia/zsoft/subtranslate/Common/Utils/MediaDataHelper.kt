/*
 * Scrapes video listings from web pages and a JSON API into Video objects. getYoutubeInitData
 * downloads a page, pulls out the embedded initial-data JSON and stores the API key and client
 * context in companion fields. searchVideos and getRelatedVideoYoutube hand the item arrays to
 * parseVideosInfo, and parseContinueContext stores the continuation request body. nextPage reuses
 * the stored key and body, so it works only after a listing call has set them. Playlist and Viki
 * episode lookups follow the same parse-into-Video pattern but keep no paging state.
 */
package asia.zsoft.subtranslate.Common.Utils

import android.util.Log

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.api.ApiBuilder
import asia.zsoft.subtranslate.model.Thumbnail
import asia.zsoft.subtranslate.model.video.Video
import asia.zsoft.subtranslate.model.video.VideoSnippet

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.io.IOException

import org.jsoup.Jsoup

class MediaDataHelper {
    companion object {
        /**
         * Client context parsed from the last downloaded page; it becomes the context member of
         * every continuation request.
         */
        var context: JsonObject? = null
        /**
         * Request body for the next page, holding the context and continuation token; replaced
         * only when a response carries a continuation item.
         */
        var nextPageContext: JsonObject? = null
        /**
         * API key read from the last downloaded page; nextPage passes it to the search call.
         */
        var apiToken: String? = null

        /**
         * Returns a JsonObject on success, the caught Exception on failure, or the string
         * cannot_get_init_data when the page has no ytInitialData marker, so callers must test the
         * result with is JsonObject.
         */
        fun getYoutubeInitData(url: String): Any {
            try {
                val html = Jsoup.connect(url).get().html()
                val initData = html.split("var ytInitialData =")
                if (initData.size > 1) {
                    // Keeps the text after the marker up to the first closing script tag.
                    var jsonStr = initData[1].split("</script>")[0]

                    // Drops the last character of that script text so what remains parses as a
                    // JSON object.
                    jsonStr = jsonStr.substring(0, jsonStr.length - 1)
                    // The key and context are refreshed as a side effect of every page load; if
                    // either marker is missing, the previous value is kept.
                    if (html.split("innertubeApiKey").size > 1) {
                        val apiKey =
                            html.split("innertubeApiKey")[1].trim().split(",")[0].split(*charArrayOf())
                        apiToken = apiKey[2]
                    }
                    if (html.split("INNERTUBE_CONTEXT").size > 1) {
                        val contextStr = html.split("INNERTUBE_CONTEXT")[1].trim()
                        // Drops two characters at each end of the text after the marker before
                        // parsing; a parse failure here jumps to the catch, so the whole call
                        // returns the exception even if the initial data was readable.
                        context = JsonParser.parseString(contextStr.substring(2, contextStr.length - 2)).asJsonObject
                    }

                    return JsonParser.parseString(jsonStr).asJsonObject
                }
            } catch (ex: Exception) {
                return ex
            }
            return "cannot_get_init_data"
        }

        /**
         * Returns an empty list when the page can't be fetched or parsed; a missing object along
         * the path below throws out of this method.
         */
        fun searchVideos(keyword: String): ArrayList<Video> {
            var videos = ArrayList<Video>()
            val keywordSearch =
                "https://m.youtube.com/results?search_query=$keyword${if (Utils.getSP("Boolean", Constants.SEARCH_ONLY_SUBTITLES, false) == true) "" else ""}"
            val jsonResponse = getYoutubeInitData(keywordSearch)
            if (jsonResponse !is JsonObject) {
                return videos
            }
            val jsonArray = jsonResponse.getAsJsonObject("contents").getAsJsonObject("twoColumnSearchResultsRenderer")
                .getAsJsonObject("primaryContents")
                .getAsJsonObject("sectionListRenderer").getAsJsonArray("contents")
            // The first section holds the result items; a second section, when it is a
            // continuationItemRenderer, carries the token for the next page.
            if (jsonArray.size() > 0) {
                val arrayJsonResult = jsonArray[0].asJsonObject.getAsJsonObject("itemSectionRenderer")
                    .getAsJsonArray("contents")
                videos = parseVideosInfo(arrayJsonResult, "videoRenderer")
            }
            if (jsonArray.size() > 1 && jsonArray[1].asJsonObject.getAsJsonObject("continuationItemRenderer") != null) {
                parseContinueContext(jsonArray[1])
            }
            return videos
        }

        /**
         * The watch page's secondary results hold related videos as compactVideoRenderer entries.
         */
        fun getRelatedVideoYoutube(videoId: String): ArrayList<Video> {
            val videos = ArrayList<Video>()
            val watchUrl = "https://www.youtube.com/watch?v=$videoId"
            val jsonResponse = getYoutubeInitData(watchUrl)
            if (jsonResponse !is JsonObject) {
                return videos
            }
            val jsonArray = jsonResponse.getAsJsonObject("contents").getAsJsonObject("twoColumnWatchNextResults")
                .getAsJsonObject("secondaryResults").getAsJsonObject("secondaryResults").getAsJsonArray("results")

            val videoList = parseVideosInfo(jsonArray, "compactVideoRenderer")

            // The continuation item, if any, sits at the end of the results array rather than in a
            // separate section.
            if (jsonArray.size() > 1 && jsonArray[jsonArray.size() - 1].asJsonObject.getAsJsonObject("continuationItemRenderer") != null) {
                parseContinueContext(jsonArray[jsonArray.size() - 1])
            }
            return videoList
        }

        /**
         * Builds the continuation request body from the token; if context is still null, Gson's
         * add stores JsonNull for it.
         */
        fun parseContinueContext(item: JsonElement) {
            val continuationToken = item
                .asJsonObject.getAsJsonObject("continuationItemRenderer")
                .getAsJsonObject("continuationEndpoint").getAsJsonObject("continuationCommand").get("token")
            nextPageContext = JsonObject().apply {
                add("context", this@Companion.context)
                add("continuation", continuationToken)
            }
        }

        /**
         * The double-bang operators throw if no listing call has stored apiToken and
         * nextPageContext yet, and a missing body throws too.
         */
        @Throws(IOException::class)
        fun nextPage(): ArrayList<Video> {
            var videos = ArrayList<Video>()
            val res = ApiBuilder.youtubeV1APIService.search(apiToken!!, nextPageContext!!).execute()
            // The continuation response wraps its items in the first
            // appendContinuationItemsAction, in the same layout as the search sections: items
            // first, then an optional continuation item.
            val continuationItems = Gson().fromJson(res.body()!!.string(), JsonElement::class.java).asJsonObject.getAsJsonArray(
                "onResponseReceivedCommands"
            )[0].asJsonObject.getAsJsonObject("appendContinuationItemsAction").getAsJsonArray("continuationItems")

            if (continuationItems.size() > 0) {
                val arrayJsonResult = continuationItems[0].asJsonObject.getAsJsonObject("itemSectionRenderer")
                    .getAsJsonArray("contents")
                videos = parseVideosInfo(arrayJsonResult, "videoRenderer")
            }
            if (continuationItems.size() > 1 && continuationItems[1].asJsonObject.getAsJsonObject("continuationItemRenderer") != null) {
                parseContinueContext(continuationItems[1])
            }
            return videos
        }

        /**
         * Entries without the renderTagName object or a readable videoId are skipped; every other
         * field is optional and left at its default when missing or malformed, because each lookup
         * has its own try block.
         */
        fun parseVideosInfo(
            contents: JsonArray,
            renderTagName: String,
        ): ArrayList<Video> {
            val videos = ArrayList<Video>()
            for (e in contents) {
                val content = e.asJsonObject.getAsJsonObject(renderTagName) ?: continue
                val snippet = VideoSnippet()
                val video = Video()
                try {
                    val videoId = content.get("videoId").asString
                    video.id = videoId
                } catch (_: Exception) {
                    continue
                }
                try {
                    // getAsJsonArray returns null when runs is absent, so titles given as
                    // simpleText fall through to the else branch.
                    if (content.get("title").asJsonObject.getAsJsonArray("runs") != null) {
                        val jsonTitle = content.get("title").asJsonObject.getAsJsonArray("runs")
                        val title = jsonTitle.first().asJsonObject["text"].asString
                        snippet.title = title
                    } else {
                        val title = content.get("title").asJsonObject["simpleText"].asString
                        snippet.title = title
                    }
                } catch (_: Exception) {
                }

                try {
                    // Owner text is preferred, then the long byline, then the short byline; the
                    // first run gives both channel title and browseId.
                    var channelInfoJson = if (content.get("ownerText") != null) {
                        content.get("ownerText").asJsonObject.getAsJsonArray("runs")
                    } else if (content.get("longBylineText") != null) {
                        content.get("longBylineText").asJsonObject.getAsJsonArray("runs")
                    } else if (content.get("shortBylineText") != null) {
                        content.get("shortBylineText").asJsonObject.getAsJsonArray("runs")
                    } else {
                        null
                    }
                    if (channelInfoJson != null) {
                        val channelTitle = channelInfoJson.first().asJsonObject["text"].asString
                        snippet.channelTitle = channelTitle
                        val channelId = channelInfoJson.first().asJsonObject["navigationEndpoint"]
                            .asJsonObject["browseEndpoint"].asJsonObject["browseId"].asString
                        snippet.channelId = channelId
                    }
                } catch (_: Exception) {
                }
                try {
                    val time = content.get("lengthText").asJsonObject["simpleText"].asString
                    // Only two- or three-part lengths are formatted; any other split count gives
                    // an empty duration.
                    val times = time.split(*charArrayOf())
                    when (times.size) {
                        2 -> try {
                            video.contentDetails.duration = "" + times[0] + "" + times[1] + ""
                        } catch (_: Exception) {
                        }
                        3 -> try {
                            video.contentDetails.duration = "" + times[0] + "" + times[1] + "" + times[2] + ""
                        } catch (_: Exception) {
                        }
                        else -> video.contentDetails.duration = ""
                    }
                } catch (_: Exception) {
                }

                try {
                    val thumbnails = content.get("thumbnail").asJsonObject.getAsJsonArray("thumbnails")
                    // The last thumbnail in the list is taken as the standard thumbnail.
                    val standardThumb = thumbnails.last().asJsonObject
                    snippet.thumbnails.standard = (
                        Thumbnail(
                            standardThumb.get("url").asString,
                            standardThumb.get("width").asInt,
                            standardThumb.get("height").asInt
                        )
                    )
                } catch (_: Exception) {
                }
                try {
                    video.snippet = snippet
                    videos.add(video)
                } catch (_: Exception) {
                }
            }
            return videos
        }


        /**
         * Walks the first tab, first section and first item section to reach
         * playlistVideoListRenderer; any exception, including a missing step, returns the list as
         * collected so far, which is empty.
         */
        fun getVideoByPlaylist(playlistId: String): ArrayList<Video> {
            val videoList = ArrayList<Video>()
            try {
                val jsonResponse = getYoutubeInitData("https://www.youtube.com/playlist?list=$playlistId")
                Log.i(Constants.TAG, "Load playlist video")
                if (jsonResponse !is JsonObject) {
                    return videoList
                }
                val items = jsonResponse.getAsJsonObject("contents").getAsJsonObject("twoColumnBrowseResultsRenderer")
                    .getAsJsonArray("tabs")[0].asJsonObject.getAsJsonObject("tabRenderer").getAsJsonObject("content")
                    .getAsJsonObject("sectionListRenderer")
                    .getAsJsonArray("contents")[0].asJsonObject.getAsJsonObject("itemSectionRenderer")
                    .getAsJsonArray("contents")[0].asJsonObject.getAsJsonObject("playlistVideoListRenderer")
                    .getAsJsonArray("contents")
                // Extract video information from the JSON response
                videoList.addAll(parseVideosInfo(items, "playlistVideoRenderer"))
            } catch (_: Exception) {

            }
            return videoList
        }

        /**
         * Requests one page of a container's episodes, with per_page set to
         * Constants.SEARCH_LIMIT, and maps each episode to a Video marked as Site.VIKI.
         */
        fun getRelatedVideoViki(id: String, page: Int): ArrayList<Video> {
            val videos = ArrayList<Video>()
            try {
                val apiSubDetail =
                    "https://api.viki.io/v4/containers/$id/episodes.json?token=undefined&direction=asc&with_upcoming=true&sort=number&blocked=true&page=$page&per_page=${Constants.SEARCH_LIMIT}&app=100000a"
                // Utils.getHttpContent supplies the raw body; a failure anywhere in the loop ends
                // it and returns the episodes already added.
                val json = Gson().fromJson(Utils.getHttpContent(apiSubDetail), JsonElement::class.java)
                    .asJsonObject.getAsJsonArray("response")
                for (e in json) {
                    val snippet = VideoSnippet()
                    val video = Video()
                    val videoId =
                        e.asJsonObject[""].asString
                    video.id = videoId
                    video.site = Site.VIKI
                    // The container id is kept as playlistId so later calls can page through the
                    // same series.
                    snippet.playlistId = id

                    // Title
                    for ((key, value) in e.asJsonObject["container"].asJsonObject["titles"].asJsonObject.entrySet()) {
                        // The first title is used while channelTitle is still blank; a key equal
                        // to the saved default translation language overrides it.
                        if (snippet.channelTitle == "") snippet.channelTitle = value.asString // get first title
                        if (key == Utils.getSP("String", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP, "")) {
                            snippet.channelTitle = value.asString // get translating language title
                        } else if (key == "") {
                            snippet.channelTitle = value.asString
                        }
                    }
                    // Builds the episode title from the show title and episode number, e.g. a show
                    // title Show and number 3 give "Show - 3".
                    snippet.title = snippet.channelTitle + " - " + e.asJsonObject["number"].asString
                    val tag = e.asJsonObject["origin"].asJsonObject["language"].asString
                    snippet.defaultAudioLanguage = tag

                    // Thumbnail
                    snippet.thumbnails.standard = (
                        Thumbnail(
                            e.asJsonObject["images"].asJsonObject["poster"].asJsonObject["url"].asString, 160, 160
                        )
                    )
                    val duration = "" + e.asJsonObject["duration"].asString + ""
                    video.contentDetails.duration = duration

                    // Add to final list
                    video.snippet = snippet
                    videos.add(video)
                }
            } catch (ex: Exception) {
            }
            return videos
        }

    }
}
