/*
 * Declares Retrofit endpoints for several backends: YouTube Data API lists, search suggestions,
 * subtitle extraction and download, player/search/browse JSON posts, video metadata, subtitle
 * search, speech recognition and transcription jobs. Which host each call reaches depends on the
 * Retrofit instance that builds the interface. Paths that begin with "/" resolve against the host
 * root, and the others resolve relative to the base URL's path. The return type sets how a call
 * runs: Observable for RxJava, Call for execute or enqueue, and suspend functions for coroutines.
 */
package asia.zsoft.subtranslate.api

import asia.zsoft.subtranslate.model.channel.ChannelListResponse
import asia.zsoft.subtranslate.model.playlist.PlaylistListResponse
import asia.zsoft.subtranslate.model.video.VideoListResponse
import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiInterface {

    /**
     * part picks which resource sections come back and id may list several ids separated by
     * commas. Every parameter is non-null, so pageToken is sent even when empty.
     */
    @GET("/youtube/v3/playlists")
    fun getPlayLists(
        @Query("part") part: String,
        @Query("id") id: String,
        @Query("pageToken") pageToken: String,
        @Query("maxResults") maxResults: Int,
        @Query("hl") hl: String,
        @Query("key") key: String
    ): Observable<PlaylistListResponse>


    /**
     * Same paging and key parameters as getPlayLists, applied to channel resources.
     */
    @GET("/youtube/v3/channels")
    fun getChannels(
        @Query("part") part: String,
        @Query("id") id: String,
        @Query("pageToken") pageToken: String,
        @Query("maxResults") maxResults: Int,
        @Query("hl") hl: String,
        @Query("key") key: String
    ): Observable<ChannelListResponse>

    /**
     * Unlike the other list calls, this one takes no hl parameter.
     */
    @GET("/youtube/v3/videos")
    fun getVideos(
        @Query("part") part: String,
        @Query("id") id: String,
        @Query("pageToken") pageToken: String,
        @Query("maxResults") maxResults: Int,
        @Query("key") key: String
    ): Observable<VideoListResponse>

    /**
     * There is no leading slash, so the path is appended to the base URL's own path.
     */
    @GET("complete/search")
    fun getSearchSuggestions(
        @Query("client") client: String,
        @Query("ds") ds: String,
        @Query("hl") hl: String,
        @Query("q") query: String
    ): Observable<ResponseBody>

    /**
     * The JSON body is posted as is, and the raw response body is left for the caller to parse.
     */
    @POST("action/extract")
    fun getSaveSub(
        @Body data: JsonObject
    ): Call<ResponseBody>

    /*
    * This api is download service
    * */
    @POST("api/download")
    fun download(
        @Query("apiKey") apiKey: String,
        @Query("jwt") jwt: String,
        @Body data: JsonObject
    ): Call<ResponseBody>

    /**
     * The apiKey travels as a query parameter and the credentials in the JSON body.
     */
    @POST("api/auth/login")
    fun login(
        @Query("apiKey") apiKey: String,
        @Body data: JsonObject
    ): Call<ResponseBody>


    /**
     * Takes the same apiKey, jwt and JSON body shape as the first download method.
     */
    @POST("api/downloadFile")
    fun downloadFile(
        @Query("apiKey") apiKey: String,
        @Query("jwt") jwt: String,
        @Body data: JsonObject
    ): Call<ResponseBody>

    /**
     * This overload of download is told apart by its single parameter. It forces a JSON Accept
     * header and returns an Observable.
     */
    @Headers("Accept: application/json")
    @POST("/api/v1/download")
    fun download(
        @Body raw: JsonObject
    ): Observable<ResponseBody>

    /**
     * prettyPrint is sent as "true" or "false" and shapes the returned JSON text.
     */
    @POST("player")
    fun getFormats(
        @Query("key") key: String,
        @Query("prettyPrint") prettyPrint: Boolean,
        @Body data: JsonObject
    ): Call<ResponseBody>

    /**
     * The JSON body carries the search request; only the key goes in the query.
     */
    @POST("/youtubei/v1/search")
    fun search(
        @Query("key") key: String,
        @Body data: JsonObject
    ): Call<ResponseBody>

    /**
     * Same key and body pattern as search, on the browse path.
     */
    @POST("/youtubei/v1/browse")
    fun browse(
        @Query("key") key: String,
        @Body data: JsonObject
    ): Call<ResponseBody>

    /*
    * To get viki video metadata
    * */
    @GET("/api/videos/{videoId}")
    fun getVikiVideoInfo(
        @Path(value = "videoId", encoded = true) videoId: String?
    ): Call<ResponseBody>

    /*
    * Retrieve list of subtitles
    * Search support : query, season_number, episode_number, languages, page
    * */
    @GET("/api/v1/subtitles")
    fun subtitles(
        @Query("languages") languages: String,
        @Query("page") page: Int,
        @Query("query") query: String,
        @Query("season_number") season_number: Int?,
        @Query("episode_number") episode_number: Int?
    ): Observable<ResponseBody>

    /**
     * Uploads the audio as one multipart part, while output selects the response format in the
     * query string.
     */
    @Multipart
    @POST("asr")
    fun asr(
        @Part audio_file: MultipartBody.Part,
        @Query("output") output:String
    ): Observable<ResponseBody>

    /**
     * As a suspend function, it returns the body directly and throws an HttpException on a non-2xx
     * status.
     */
    @POST("/v1/generate/speech2text-v2")
    suspend fun transcribeFree(
        @Body body: RequestBody,
    ): ResponseBody

    /**
     * Same contract as transcribeFree, posted to a different path.
     */
    @POST("/v1/generate/groq")
    suspend fun transcribePremium(
        @Body body: RequestBody,
    ): ResponseBody

    /**
     * encoded = true inserts process_id without percent-encoding, so it must already be URL-safe.
     */
    @GET("/v1/status/{process_id}")
    suspend fun getTranscribeResult(
        @Path(value = "process_id", encoded = true) process_id: String
    ): ResponseBody

    /*
    * Cancel get transcribe result
    * */
    @POST("/v1/cancel")
    fun cancelTranscribe(
        @Body body: RequestBody,
    ): Call<ResponseBody>

}
