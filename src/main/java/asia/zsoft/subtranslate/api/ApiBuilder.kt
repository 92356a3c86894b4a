/*
 * Builds Retrofit ApiInterface services for several base URLs read from string resources. All of
 * them share one lenient Gson and an RxJava2 call adapter. Each service gets an OkHttp client with
 * a 30 s connect timeout and a 60 s read timeout, plus an interceptor when headers are given. Only
 * youtubeV1APIService is cached; every other getter builds a new client and Retrofit on each call.
 */
package asia.zsoft.subtranslate.api

import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.R
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit services of the servers the app calls. Base URLs are settings (values/strings_core.xml).
 */
object ApiBuilder {

    private val gson = GsonBuilder().setLenient().create()

    private fun baseUrl(id: Int): String = GlobalApplication.getAppContext().getString(id)

    private fun client(headers: Map<String, String> = emptyMap()): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
        if (headers.isNotEmpty()) {
            // header() replaces any value the request already has for that name, so these fixed
            // headers win over ones set by the service methods.
            builder.addInterceptor(Interceptor { chain ->
                val request = chain.request().newBuilder()
                headers.forEach { (name, value) -> request.header(name, value) }
                chain.proceed(request.build())
            })
        }
        return builder.build()
    }

    private fun create(baseUrl: String, client: OkHttpClient = client()): ApiInterface =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiInterface::class.java)

    fun getSuggestionAPIService(): ApiInterface = create(baseUrl(R.string.suggestion_api_base_url))

    /**
     * Built once on first access and reused after that. Unlike getYoutubeIService, it carries no
     * visitor header.
     */
    val youtubeV1APIService: ApiInterface by lazy { create(baseUrl(R.string.youtubei_api_base_url)) }

    fun getYoutubeIService(visitorData: String): ApiInterface =
        create(baseUrl(R.string.youtubei_api_base_url), client(mapOf("X-Goog-Visitor-Id" to visitorData)))

    fun getVikiService(): ApiInterface = create(baseUrl(R.string.viki_api_base_url))

    /**
     * bearer: a Firebase ID token, with or without the "Bearer " prefix; empty sends no Authorization.
     */
    fun getTranscribeService(bearer: String = ""): ApiInterface {
        // For example, "abc" and "Bearer abc" both send Authorization: Bearer abc.
        val headers = if (bearer.isEmpty()) emptyMap()
        else mapOf("Authorization" to if (bearer.startsWith("Bearer ")) bearer else "Bearer $bearer")
        return create(baseUrl(R.string.transcribe_api_base_url), client(headers))
    }
}
