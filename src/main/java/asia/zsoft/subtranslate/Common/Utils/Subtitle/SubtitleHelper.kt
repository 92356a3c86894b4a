/*
 * Translates lists of CaptionItem subtitles in two independent ways. translateSubtitleByAPI groups
 * captions into newline-joined batches and sends each batch in one blocking HTTP request. It
 * writes the translated lines back into the same CaptionItem objects and collects them in order.
 * translateSubtitleByWeb fills a raw HTML template with the captions as JSON and writes it to
 * app-internal storage. It then serves that file to a WebView through WebViewAssetLoader, and page
 * script reports back through the object registered as "Android". The first path blocks on
 * execute() and so cannot run on Android's main thread; the second touches a view and so must.
 */
package asia.zsoft.subtranslate.Common.Utils.Subtitle

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewClientCompat
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.TranslateApi.Translator
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.model.caption.CaptionItem
import asia.zsoft.subtranslate.view.MainActivity
import com.google.gson.Gson
import com.google.gson.JsonArray
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

class SubtitleHelper {
    companion object {
        /**
         * Returns true when any character falls outside U+0000–U+024F (Basic Latin through Latin
         * Extended-B). For example, "Café" gives false and "こんにちは" gives true. The pattern is
         * recompiled on every call.
         */
        fun isNonLatin(text: String): Boolean {
            val pattern: Pattern = Pattern.compile("[^\\u0000-\\u024F]")
            val matcher = pattern.matcher(text)
            return matcher.find()
        }

        fun translateSubtitleByAPI(
            input: ArrayList<CaptionItem>,
            fromLanguage: String,
        ): ArrayList<CaptionItem> {
            // text holds the strings of the current batch, lines holds their CaptionItems in the
            // same order, and result accumulates the finished batches.
            var text: ArrayList<String> = ArrayList()
            var lines: ArrayList<CaptionItem> = ArrayList()
            var result: ArrayList<CaptionItem> = ArrayList()
            try {
                for ((i, item: CaptionItem) in input.withIndex()) {
                    lines.add(item)
                    text.add(item.text)
                    // The whole batch is re-joined on each item, so its length counts the newline
                    // separators.
                    val stringText = text.joinToString("\n")
                    // Non-Latin text gets a smaller batch size per request
                    val maxLength: Int = if (!isNonLatin(text.first())) 5000 else 1000
                    // A batch is sent once it exceeds the limit or the last item has been added,
                    // and the item that crossed the limit goes with it. For example, 4990 joined
                    // characters plus "\n" and a 20-character line make 5011 > 5000, so that batch
                    // is sent.
                    if (stringText.length > maxLength || i == input.size - 1) {
                        if (!stringText.trim().isEmpty()) {
                            val client = OkHttpClient()
                            // The !! throws if the base URL does not parse, and the outer catch
                            // then turns this into an empty result.
                            val url = (Translator.baseUrl() + "translate_a/t").toHttpUrlOrNull()!!
                                .newBuilder()
                            url.addQueryParameter("client", "dict-chrome-ex")
                            url.addQueryParameter("sl", "auto")
                            url.addQueryParameter(
                                "tl",
                                Utils.getDefaultTranslateLanguage().snippet.language
                            )
                            // The batch travels in the query string, so the request URL grows with
                            // maxLength.
                            url.addQueryParameter("q", stringText)
                            val request = Request.Builder()
                                .url(url.build())
                                .header(
                                    "User-Agent",
                                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36"
                                )
                                .build()

                            // use closes the response even when parsing throws.
                            client.newCall(request).execute().use { response ->
                                if (!response.isSuccessful) {
                                    // Any non-2xx status aborts the whole run. The outer catch
                                    // then discards batches that were already translated.
                                    throw IOException("Request failed: ${response.code}")
                                } else {
                                    val responseBody: ResponseBody? = response.body
                                    val responseString = responseBody?.string()
                                    // The body is expected to be a JSON array whose first element
                                    // is an array starting with the translated string. Any other
                                    // shape throws and ends in the empty result.
                                    val ary = Gson().fromJson(responseString, JsonArray::class.java)
                                    val translations = ary.first().asJsonArray
                                    val translationsString = translations.first().asString
                                    // Translations map back by position. If the service merges or
                                    // splits lines, later captions shift, and captions beyond
                                    // res.size keep their source text.
                                    val res = translationsString?.split("\n")
                                    var q = 0
                                    for (x: CaptionItem in lines) {
                                        if (q < res!!.size) {
                                            // This mutates the caller's CaptionItem objects, so
                                            // the input list also ends up holding the translated
                                            // text.
                                            x.text = res[q].trim()
                                            q++
                                        }
                                    }
                                    result.addAll(lines)
                                    lines = ArrayList()
                                }
                            }
                            text = ArrayList()
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure returns an empty list rather than a partial one, which callers
                // cannot tell apart from an empty input.
                result = ArrayList()
            }
            return result
        }

        fun translateSubtitleByWeb(
            ctx: Context,
            captionItems: ArrayList<CaptionItem>,
            videoId: String,
            segmentId: String,
            javaScriptInterface: Any
        ) {
            // Day gio thuc hien
            val sdf = SimpleDateFormat("dd/M/yyyy hh:mm:ss")
            val currentDate: String = sdf.format(Date())
            Log.i(Constants.TAG, "translateSubtitle $currentDate")

            //Translate
            val htmlInputStream = ctx.resources.openRawResource(R.raw.translate)
            // The template's placeholders are replaced by plain string substitution. The captions
            // go in as Gson JSON, and the stored language defaults to "" when none is saved.
            val fileString = Utils.readHTMLFromUTF8File(htmlInputStream)
            val words = Gson().toJson(captionItems)
            val html = fileString.replace("<videoId>", videoId)
                .replace("<segmentId>", segmentId)
                .replace(
                    "<languageCode>",
                    "/auto/" + Utils.getSP("String", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP, "")
                )
                .replace("<json_string>", words)
                .replace("<translateBaseUrl>", Translator.baseUrl())

            Utils.getDefaultTranslateLanguage()
            // The page is rewritten to filesDir/translate.html on every call, which is the file
            // the asset loader below serves under /public_data/.
            val file = File(ctx.getFilesDir(), "translate.html")
            if (file.exists()) {
                file.delete()
            }
            val writer = FileWriter(file)
            writer.append(html)
            writer.flush()
            writer.close()
            // The Context must be a MainActivity whose layout contains translate_webview;
            // otherwise the cast throws before any error handling.
            val wv: WebView = (ctx as MainActivity).findViewById<View>(R.id.translate_webview) as WebView

            // The cache is cleared so that the freshly written translate.html is fetched instead
            // of a cached copy.
            wv.clearCache(true)
            wv.loadUrl("about:blank")
            wv.settings.javaScriptEnabled = true
            wv.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            wv.setInitialScale(20)
            // Page script reaches javaScriptInterface as window.Android; only its
            // @JavascriptInterface methods are exposed.
            wv.addJavascriptInterface(
                javaScriptInterface,
                "Android"
            )

            // Setup custom content url
            val contentUrl = "https://appassets.androidplatform.net/public_data/translate.html"

            // appassets.androidplatform.net is the loader's default domain, so contentUrl resolves
            // to filesDir/translate.html.
            val assetLoader = WebViewAssetLoader.Builder()
                .addPathHandler(
                    "/public_data/",
                    WebViewAssetLoader.InternalStoragePathHandler(
                        ctx,
                        ctx.getFilesDir()
                    )
                )
                .build()

            // Both overrides send every request to the asset loader. It returns null for URLs
            // outside its domain and path, and the WebView then loads those normally.
            wv.setWebViewClient(object : WebViewClientCompat() {
                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest
                ): WebResourceResponse? {
                    return assetLoader.shouldInterceptRequest(request.url)
                }

                // Older API levels call this String variant instead of the WebResourceRequest one.
                @Suppress("deprecation")
                override fun shouldInterceptRequest(
                    view: WebView?,
                    url: String?
                ): WebResourceResponse? {
                    return assetLoader.shouldInterceptRequest(Uri.parse(url))
                }
            })
            try {
                CookieManager.getInstance().setAcceptThirdPartyCookies(wv, true)
                CookieManager.getInstance().setAcceptCookie(true);
                // The cookie is set on the asset domain before loading, so the page sees it on its
                // first request.
                CookieManager.getInstance()
                    .setCookie("https://appassets.androidplatform.net", "googtrans=/en/it")
                // Load content
                wv.loadUrl(contentUrl)
            } catch (e: Exception) {
                // Failures here are only printed, and the caller gets no signal.
                e.printStackTrace()

            }
        }
    }
}
