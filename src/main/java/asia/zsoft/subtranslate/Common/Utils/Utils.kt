/*
 * Collects stateless helpers in a companion object, so callers use them like static functions. The
 * language helpers re-read and re-parse the languages.json asset through loadJSONFromAsset on
 * every call. The preference helpers go through the default SharedPreferences of
 * GlobalApplication's context, and the coin balance, its check key, the default translation
 * language and the pro flag all depend on them. Coin updates write the balance first and then a
 * hash key derived from it, and getCoin returns 0 unless the two agree. Other helpers parse video
 * ids and durations, pick a subtitle parser by file extension, and copy streams to files or
 * content URIs.
 */
package asia.zsoft.subtranslate.Common.Utils

import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.app.Activity
import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.WindowInsets
import android.view.WindowManager
import android.content.res.Resources

import androidx.annotation.AttrRes
import androidx.annotation.RequiresPermission
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.UserAction
import asia.zsoft.subtranslate.Common.Utils.Subtitle.FileUnsupportedException
import asia.zsoft.subtranslate.Common.Utils.Subtitle.FormatASS
import asia.zsoft.subtranslate.Common.Utils.Subtitle.FormatSCC
import asia.zsoft.subtranslate.Common.Utils.Subtitle.FormatSRT
import asia.zsoft.subtranslate.Common.Utils.Subtitle.FormatTTML
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.model.caption.Caption
import asia.zsoft.subtranslate.model.caption.CaptionItem
import asia.zsoft.subtranslate.model.caption.CaptionSnippet
import asia.zsoft.subtranslate.model.enums.CaptionSource
import asia.zsoft.subtranslate.model.enums.TrackKind
import asia.zsoft.subtranslate.model.local_video.Transaction
import asia.zsoft.subtranslate.view.ErrorActivity

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import com.google.gson.Gson
import com.google.gson.JsonParser

import kotlinx.coroutines.tasks.await

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Holds no instance state; every helper lives in the companion object below.
 */
class Utils {
    companion object {
        /**
         * Parses the text as a JSON array and maps each element to cls with Gson. Any failure is
         * printed and swallowed, such as text that is not an array or an element that does not
         * fit. Elements added before the failure stay in the list, so a bad element in the middle
         * gives a partial list rather than an empty one.
         */
        fun <T> getObjectList(jsonString: String, cls: Class<T>): List<T> {
            val list = mutableListOf<T>()

            try {
                val gson = Gson()
                val array = JsonParser().parse(jsonString).asJsonArray
                for (element in array) {
                    list.add(gson.fromJson<T>(element, cls))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return list
        }

        fun getLanguageList(context: Context, removeDuplication: Boolean): ArrayList<HashMap<String, String>> {
            val languageList = ArrayList<HashMap<String, String>>()
            try {
                // If the asset cannot be read, loadJSONFromAsset returns "", JSONObject("") throws
                // JSONException, and the catch below returns an empty list.
                val json = JSONObject(loadJSONFromAsset(context,"languages.json"))
                val languages = json.getJSONArray("languages")

                for (i in 0 until languages.length()) {
                    val language = languages.getJSONObject(i)
                    val code = language.getString("code")
                    // This is a substring test on the comma-joined lowercase text, not an exact
                    // match against its entries. For example, "zh-TW" becomes "zh-tw", which is
                    // found and skipped, and so is any other code that happens to appear inside
                    // that text.
                    if (("zh-HK,zh,zh-TW,zh-CN,zt".lowercase().contains(code.lowercase())) && removeDuplication){
                        continue
                    }
                    val name = language.getString("name")
                    val item = HashMap<String, String>()
                    item["code"] = code
                    item["name"] = name
                    languageList.add(item)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return languageList
        }

        /**
         * Scans the languages in asset order and returns the name of the first entry whose code
         * equals languageCd exactly, case included. Returns "" when nothing matches or the asset
         * fails to parse, and getDefaultTranslateLanguage treats "" as "unknown code".
         */
        fun getLanguageByCode(languageCd:String, context: Context):String{
            try {
                val json = JSONObject(loadJSONFromAsset(context,"languages.json"))
                val languages = json.getJSONArray("languages")

                for (i in 0 until languages.length()) {
                    val language = languages.getJSONObject(i)
                    val code = language.getString("code")
                    if (code == languageCd){
                        return language.getString("name")
                    }

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * The reverse of getLanguageByCode, except that the name comparison ignores case:
         * "english" matches "English". Returns "" when nothing matches or on a parse error.
         */
        fun getLanguageCodeByName(languageName:String, context: Context):String{
            try {
                val json = JSONObject(loadJSONFromAsset(context,"languages.json"))
                val languages = json.getJSONArray("languages")

                for (i in 0 until languages.length()) {
                    val language = languages.getJSONObject(i)
                    val name = language.getString("name")
                    if (name.lowercase() == languageName.lowercase()){
                        return language.getString("code")
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Sizes the buffer from available(), fills it with a single read, and decodes it as UTF-8.
         * Any IOException is printed and gives "", which the JSON callers then meet as a
         * JSONException.
         */
        fun loadJSONFromAsset(context:Context, fileName:String): String {
            try {
                val stream = context.assets.open(fileName)
                val buffer = ByteArray(stream.available())
                stream.read(buffer)
                stream.close()
                return String(buffer, Charsets.UTF_8)
            } catch (ioException: IOException) {
                ioException.printStackTrace()
                return ""
            }

        }

        /**
         * Builds one caption per language in the de-duplicated list. Each caption gets a fresh
         * random UUID, so two calls for the same video return different ids. The !! holds because
         * getLanguageList puts a "code" entry in every map.
         */
        fun createTranslateCaptionList(videoID: String, context:Context): MutableList<Caption> {
            val captionList = mutableListOf<Caption>()
            for(languageCd in getLanguageList(context,true)){
                val captionId = UUID.randomUUID().toString()
                val caption = createTranslateCaption(captionId,languageCd["code"]!!,videoID)
                captionList.add(caption)
            }
            return captionList
        }

        /**
         * Creates a placeholder translated track with an empty baseUrl and no caption items,
         * tagged with the YOUTUBE source.
         */
        fun createTranslateCaption(id:String, languageCd: String, videoID: String):Caption{
            val snippet = CaptionSnippet(language = languageCd, trackKind = TrackKind.translated, videoId = videoID)
            return Caption(id = id, baseUrl = "", snippet = snippet, captionItem = null, captionSource = CaptionSource.YOUTUBE)
        }

        /**
         * youtube video id
         */
        fun extractYoutubeId(ytUrl: String): String? {
            var vId: String? = null
            val pattern = Pattern.compile(
                "^.*(youtu\\.be\\/|v\\/|u\\/\\w\\/|embed\\/|watch\\?v=|\\&v=)([^#\\&\\?]*).*"
            )
            val matcher = pattern.matcher(ytUrl)
            if (matcher.matches()) {
                vId = matcher.group(2)
            }
            return vId
        }

        /**
         * shared preferences
         */
        fun setSP(value: Any, key: String) {
            val appContext = GlobalApplication.getAppContext()
            val prefs = PreferenceManager.getDefaultSharedPreferences(appContext)
            val edit = prefs.edit()
            // Only Int, String, Boolean, Float and Long are written. A value of any other type
            // writes nothing, but the commit below still runs.
            when (value) {
                is Int -> edit.putInt(key, value)
                is String -> edit.putString(key, value)
                is Boolean -> edit.putBoolean(key, value)
                is Float -> edit.putFloat(key, value)
                is Long -> edit.putLong(key, value)
                else -> -1
            }
            // commit writes to disk synchronously on the calling thread and returns only after the
            // write finishes.
            edit.commit()
        }

        /**
         * type is a string tag, and defVal must already be of the tagged type: getSP("Int", k, 0L)
         * throws ClassCastException at the cast. SharedPreferences also throws if the stored value
         * has a different type. An unknown tag returns "". Callers cast the Any? result back
         * themselves.
         */
        fun getSP(type: String, key: String, defVal: Any): Any? {
            val appContext = GlobalApplication.getAppContext()

            val prefs = PreferenceManager.getDefaultSharedPreferences(appContext)
            when (type) {
                "String" -> {
                    return prefs.getString(key, defVal as String?)
                }
                "Int" -> {
                    return prefs.getInt(key, defVal as Int)
                }
                "Long" -> {
                    return prefs.getLong(key, defVal as Long)
                }
                "Float" -> {
                    return prefs.getFloat(key, defVal as Float)
                }
                "Boolean" -> {
                    return prefs.getBoolean(key, defVal as Boolean)
                }
                else -> return ""
            }
        }

        fun isPro():Boolean{
            try{
                // Any failure while reading remote config is printed, and the check falls through
                // to the stored flag below.
                val lastestVersion = GlobalApplication.remoteConfig.getLong(Constants.LASTEST_VERSION_CODE)
                if(lastestVersion < 2007){
                    // everyone counts as pro while the published version code is below 2007
                    return true
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
            // getSP returns Any?, so the comparison with true also treats a missing or non-Boolean
            // result as not pro.
            return getSP("Boolean", Constants.REMOVED_ADS, false) == true
        }

        /**
         * Exposes the getter to Java as defaultTranslateLanguage(). Every access recomputes the
         * value and may write to SharedPreferences.
         */
        val defaultTranslateLanguage: Caption
            @JvmName("defaultTranslateLanguage") get() = getDefaultTranslateLanguage()

        /**
         * A saved preference wins. Otherwise the device locale's language is used if
         * languages.json knows its code; if not, the current Constants.DEFAULT_TRANSLATE_LANGUAGE
         * stays. The result is persisted, so every later call takes the first branch.
         */
        fun getDefaultTranslateLanguage():Caption{
            if(getSP("String", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP, "") != ""){
                return Caption(id = "", baseUrl = "", snippet =
                CaptionSnippet(language = getSP("String", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP, "").toString(), trackKind = TrackKind.translated, videoId = ""),
                    captionItem = null, captionSource = CaptionSource.YOUTUBE)
            }

            var lang = Locale.getDefault().language
            lang = lang.replace("_","-")
            if(getLanguageByCode(lang, GlobalApplication.getAppContext()) != "") {
                // Changes the shared Constants value, so other readers of
                // DEFAULT_TRANSLATE_LANGUAGE also see the locale code after this call.
                Constants.DEFAULT_TRANSLATE_LANGUAGE = Locale.getDefault().language.replace("_","-")
            }

            // Saving here makes the choice sticky: a later change of device locale no longer
            // affects the result.
            setSP(Constants.DEFAULT_TRANSLATE_LANGUAGE, Constants.DEFAULT_TRANSLATE_LANGUAGE_SP)
            return Caption(id = "", baseUrl = "", snippet = CaptionSnippet(language = Constants.DEFAULT_TRANSLATE_LANGUAGE, trackKind = TrackKind.translated, videoId = ""),
                captionItem = null, captionSource = CaptionSource.YOUTUBE)
        }

        /**
         * Sends the throwable to ErrorActivity.reportError with the app_ui_crash message.
         * returnActivity defaults to null, and tag and requestID default to "none".
         */
        fun showError(context: Context, e: Throwable, returnActivity: Class<*>? = null,
                      action: UserAction, tag: String = "none", requestID: String = "none") {
            ErrorActivity.reportError(context, e, returnActivity, ErrorActivity.ErrorInfo.make(
                action, tag, requestID, R.string.app_ui_crash
            ))
        }

        fun getDrawable(context: Context, @AttrRes attId: Int): Drawable? {
            // The attribute is resolved from the R.style.AppTheme style resource, not from
            // whatever theme the context currently carries.
            val typedArray = context.theme.obtainStyledAttributes(R.style.AppTheme, intArrayOf(attId))
            val resourceId = typedArray.getResourceId(0, 0)
            // The resource id is read out before recycle(), because the TypedArray must not be
            // used after it is recycled.
            typedArray.recycle()
            return ContextCompat.getDrawable(context, resourceId)
        }

        @RequiresPermission(ACCESS_NETWORK_STATE)
        fun isOnline(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork ?: return false
            val actNw = connectivityManager.getNetworkCapabilities(network) ?: return false
            return when {
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                else -> false
            }
        }

        /**
         * Reads durations like "PT1H2M3S". It drops the first two characters, then for H, M and S
         * in that order takes the number before the unit letter and cuts it off. Trace: "1H2M3S"
         * gives 3600, leaving "2M3S", which gives 120, leaving "3S", which gives 3, for 3723 in
         * total. Missing units are skipped, so "PT45S" gives 45.
         */
        fun convertISO8601toSeconds(duration: String):Long{
            var timeStr = duration.substring(2)
            val arr = arrayOf(arrayOf<Any>("H", 3600), arrayOf<Any>("M", 60), arrayOf<Any>("S", 1))
            var seconds:Long = 0
            for (i in arr.indices) {
                val index = timeStr.indexOf(arr[i][0] as String)
                if (index != -1) {
                    val t = timeStr.substring(0, index)
                    // as binds tighter than *, so the number is multiplied by the unit's Int
                    // factor and the product is widened to Long.
                    seconds += (t.toInt() * arr[i][1] as Int).toLong()
                    timeStr = timeStr.substring(t.length + 1)
                }
            }
            return seconds
        }

        /**
         * Formats the second count as zero-padded HH:MM:SS using whole-hour and whole-minute
         * remainders; hours do not wrap at 24. Example: 3723 gives "01:02:03". Locale.US keeps the
         * digits ASCII.
         */
        fun convertISO8601toTime(duration: String): String {
            val sec = convertISO8601toSeconds(duration)
            return String.format(Locale.US,"%02d:%02d:%02d",
                TimeUnit.SECONDS.toHours(sec),
                TimeUnit.SECONDS.toMinutes(sec) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.SECONDS.toHours(
                        sec
                    )
                ),
                TimeUnit.SECONDS.toSeconds(sec) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.SECONDS.toMinutes(sec)
                )
            )
        }

        /**
         * Performs a blocking GET, so it needs a background thread on Android. Reading
         * responseCode sends the request. Lines are joined with no newline between them. Any
         * exception, including an error status where reading inputStream throws, returns "".
         */
        fun getHttpContent(urlStr:String):String{
            var url:URL
            var con:HttpURLConnection
            var urlStrContent = ""

            try {
                url = URL(urlStr)
                con = url.openConnection() as HttpURLConnection
                con.requestMethod = "GET"
                val responseCode = con.responseCode
                println("\nSent 'GET' request to URL : $url; Response Code : $responseCode")

                con.inputStream.bufferedReader().use{
                    it.forEachLine { line ->
                        urlStrContent += line
                    }
                }
            } catch (e: Exception) {
                return ""
            }

            return urlStrContent
        }

        //Java Url decoder
        fun URLDecoder(input: String): String {
            var sInput = input
            try {
                sInput = sInput.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
                sInput = sInput.replace("\\+".toRegex(), "%2B")
                sInput = java.net.URLDecoder.decode(sInput, "UTF-8")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return sInput
        }

        @Throws(UnsupportedEncodingException::class)
        fun splitQuery(url: URL): MutableMap<String, String> {
            val query_pairs = mutableMapOf<String, String>()
            val query: String = url.getQuery() ?: ""

            var pairs:List<String> = query.split("&").toMutableList()

            if (pairs.isEmpty()) {
                pairs = listOf()
            } else {
                val i = pairs.indexOfLast { it.isNotEmpty() }
                pairs = if (i < 0) listOf() else pairs.take(i + 1)
            }

            for (qPair in pairs) {
                val key = java.net.URLDecoder.decode(qPair.substringBefore("="), "UTF-8")
                val value = java.net.URLDecoder.decode(qPair.substringAfter("=", ""), "UTF-8")
                query_pairs[key] = value
            }
            return query_pairs
        }

        fun convertDpToPx(dp: Float): Float {
            // Scales by densityDpi/160 and rounds, so 10dp at 480 dpi gives 30. It reads the
            // system display metrics, not those of an app context.
            return Math.round(dp * (Resources.getSystem().displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toFloat()
        }

        @Throws(ParseException::class)
        fun convertHHMMSSsstoSecond(timeStr: String): Double {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS")
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val d = sdf.parse("1970-01-01 $timeStr")
            return d.time.toDouble() / 1000
        }

        fun hideStatusBar(activity: Activity) {
            try {
                // API 30 and up hides the status bar through the insets controller; older versions
                // switch the window flags to fullscreen. A null controller throws at !!, and the
                // catch prints and swallows that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val controller = activity.window.decorView.windowInsetsController
                    controller!!.hide(WindowInsets.Type.statusBars())
                } else {
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        fun getIdFromYoutubeUrl(url: String): String {
            val pattern =
                Pattern.compile("^.*((youtu.be\\/)|(v\\/)|(\\/u\\/\\w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#&?]*).*")
            val matcher = pattern.matcher(url)
            return if (matcher.find()) {
                matcher.group(7)
            } else ""
        }

        fun getIdFromVikiUrl(url: String): String {
            var pattern = Pattern.compile("http(s?):\\/\\/(www?).viki.(com).*\\/videos\\/([^#&?]*v).*")
            var matcher = pattern.matcher(url)
            if (matcher.find()) {
                return matcher.group(4)
            }

            // The fallback looks for an af_sub1 parameter carrying "/videos/<digits>v" and returns
            // those digits with the trailing 'v'. No match in either form gives "".
            pattern = Pattern.compile("af_sub1=\\/videos\\/(\\d+v)")
            matcher = pattern.matcher(url)
            return if (matcher.find()) {
                matcher.group(1)
            }else{
                ""
            }
        }

        fun getColorFromAttr(context: Context, @AttrRes id: Int): Int {
            val typedValue = TypedValue()
            val theme = context.theme
            // resolveRefs is true, so a reference attribute is followed down to its final value.
            // For a colour attribute, data holds the ARGB int; an unresolved attribute leaves data
            // at the TypedValue default of 0.
            theme.resolveAttribute(id, typedValue, true)
            return typedValue.data
        }

        @Throws(IOException::class)
        fun readHTMLFromUTF8File(inputStream: InputStream): String {
            try {
                BufferedReader(InputStreamReader(inputStream, "utf-8")).run {
                    var line = readLine()
                    val stringBuilder = StringBuilder()
                    while (line != null) {
                        stringBuilder.append(line).append("\n")
                        line = readLine()
                    }
                    return stringBuilder.toString()
                }
            } catch ( ex: Exception) {
                throw RuntimeException("Can't parse HTML file.")
            } finally {
                inputStream.close()
            }
        }

        /**
         * Picks a parser from the text after the last '.' of the absolute path. The match is
         * case-sensitive, so "movie.SRT" throws FileUnsupportedException, as does a path with no
         * dot. Every supported format follows the same parse-then-getCaptionItem(0.0) sequence.
         */
        fun getCaptionItemsFromSubtitleFile(file: File): ArrayList<CaptionItem> {
            val fPath = file.absolutePath
            val extensionIndex = fPath.lastIndexOf('.')
            if (extensionIndex <= 0) {
                throw FileUnsupportedException()
            } else {
                val ext = fPath.substring(extensionIndex + 1)
                val fileInputStream = FileInputStream(file)
                when (ext) {
                    "ass" -> {
                        val formatASS = FormatASS()
                        formatASS.parse(fPath, fileInputStream)
                        return formatASS.getCaptionItem(0.0)
                    }
                    "scc" -> {
                        val formatSCC = FormatSCC()
                        formatSCC.parse(fPath, fileInputStream)
                        return formatSCC.getCaptionItem(0.0)
                    }
                    "srt" -> {
                        val formatSRT = FormatSRT()
                        formatSRT.parse(fPath, fileInputStream)
                        return formatSRT.getCaptionItem(0.0)
                    }
                    "ttml" -> {
                        val formatTTML = FormatTTML()
                        formatTTML.parse(fPath, fileInputStream)
                        return formatTTML.getCaptionItem(0.0)
                    }
                    else -> throw FileUnsupportedException()
                }

            }
        }

        /**
         * Streams the body to the path in 4 KiB chunks, appending or overwriting as append says.
         * It returns the path on success. A null body, or any exception (logged, not rethrown),
         * gives "". The output is closed by use and the input in finally.
         */
        @Throws(IOException::class)
        fun writeFileFromResponseBody(
            body: ResponseBody?,
            pathWhereYouWantToSaveFile: String,
            append: Boolean
        ): String {
            if (body == null) return "";
            var input: InputStream? = null

            try {
                input = body.byteStream()
                FileOutputStream(pathWhereYouWantToSaveFile, append).use { output ->
                    val buffer = ByteArray(4 * 1024) // or other buffer size
                    var read: Int
                    while (input.read(buffer).also { read = it } != -1) {
                        output.write(buffer, 0, read)
                    }
                    output.flush()
                }
                return pathWhereYouWantToSaveFile
            } catch (e: Exception) {
                Log.i("saveFile", e.toString())
            } finally {
                input?.close()
            }
            return ""
        }

        /**
         * The "wa" mode opens the content URI for appending, so existing content is kept. Each
         * string is followed by the platform line separator. A null stream writes nothing, and
         * errors inside the loop are swallowed; use still closes and flushes the writer.
         */
        fun writeFileFromStringArray(ctx:Context, contents: Array<String>, uri: Uri){
            val outputStream = ctx.contentResolver.openOutputStream(uri, "wa")
            if(outputStream != null){
                outputStream.bufferedWriter().use {
                    try{
                        contents.forEach { line ->
                            it.append(line)
                            it.append(System.getProperty("line.separator"))
                        }
                    }catch (ex: Exception){}
                }
            }
        }

        /**
         * Copies the content URI into the file and overwrites it. The !! throws if the resolver
         * returns no stream, and the loop stops once a read returns 0 or less.
         */
        fun writeFileFromUri(ctx: Context, data: Uri, file: File){
            ctx.contentResolver.openInputStream(data)!!.use { inStream: InputStream ->
                FileOutputStream(file).use { outStream ->
                    val buffer = ByteArray(1024)
                    var read: Int
                    while (inStream.read(buffer).also { read = it } > 0) {
                        outStream.write(buffer, 0, read)
                    }
                }
            }
        }

        @Throws(IOException::class)
        fun download(link: String, path: String) {
            URL(link).openStream().use { input ->
                FileOutputStream(File(path)).use { output ->
                    input.copyTo(output)
                }
            }
        }

        @Throws(IOException::class)
        fun copy(src: File, dst: File) {
            FileInputStream(src).use { `in` ->
                FileOutputStream(dst).use { out ->
                    // Transfer bytes from in to out
                    val buf = ByteArray(1024)
                    var len: Int
                    while (`in`.read(buf).also { len = it } > 0) {
                        out.write(buf, 0, len)
                    }
                }
            }
        }

        /**
         * Works like convertISO8601toTime but takes milliseconds and drops the fraction: 3723500
         * gives "01:02:03". No locale is passed, so the default locale decides which digits are
         * printed.
         */
        fun milisecondsToTime(millis: Int):String {
            return String.format(
                "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis.toLong()),
                TimeUnit.MILLISECONDS.toMinutes(millis.toLong()) -
                        TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS
                                .toHours(millis.toLong())
                        ),
                TimeUnit.MILLISECONDS.toSeconds(millis.toLong()) -
                        TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(millis.toLong())
                        )
            );

        }

        /**
         * Matches on the end of the file name, so ext may be ".srt" or "srt". A name like "xsrt"
         * also matches "srt". Directories are skipped, and the result of each delete is only
         * logged.
         */
        fun deleteFiles(folder:String, ext: String){
            val dir = File(folder)
            if (!dir.exists())
                return
            val fileList: Array<File> = dir.listFiles { dir, filename -> filename.endsWith(ext) }
            for (file in fileList) {
                if (!file.isDirectory)
                    Log.d("TAG", "Deleted:${file.delete()}")
            }
        }

        /**
         * The match is exact and case-sensitive. Most codes map to themselves, while some fold
         * onto another code: "pt-BR" and "pb" give "pb", "no" and "nb" give "se", "el" gives "gr",
         * and "an" gives "es". Any code not listed gives "unknown".
         */
        fun languageCdToCountryCd(languageCd: String):String{
            return when(languageCd){
                "af" -> "af" //Afrikaans
                "an" -> "es" //Aragonese
                "ar" -> "ar"
                "zh-CN" -> "zh" //Chinese (China)
                "zt" -> "zt" //Chinese (BigFive)
                "zh-TW" -> "zh-TW" //Chinese (Taiwan)
                "zh" -> "zh" //Chinese
                "ko" -> "ko"
                "hr" -> "hr"
                "cs" -> "cs"
                "da" -> "da"
                "nl" -> "nl"
                "en" -> "en"
                "eo" -> "eo"
                "et" -> "et"
                "fi" -> "fi"
                "fr" -> "fr"
                "gl" -> "gl"
                "ka" -> "ka"
                "de" -> "de"
                "el" -> "gr"
                "eu" -> "eu"
                "he" -> "he"
                "hi" -> "hi"
                "hu" -> "hu"
                "is" -> "is"
                "id" -> "id"
                "it" -> "it"
                "ja" -> "ja"
                "km" -> "km"
                "pt-BR" -> "pb"
                "pb" -> "pb"
                "pt-PT" -> "pt"
                "pt" -> "pt"
                "mn" -> "mn"
                "no" -> "se"
                "nb" -> "se"
                "pl" -> "pl"
                "ro" -> "ro"
                "ru" -> "ru"
                "sq" -> "sq"
                "se" -> "se"
                "sr" -> "sr"
                "sk" -> "sk"
                "sl" -> "sl"
                "es" -> "es"
                "sv" -> "sv"
                "th" -> "th"
                "tr" -> "tr"
                "uk" -> "uk"
                "vi" -> "vi"
                "gr" -> "gr"
                "at" -> "at"
                "az" -> "az"
                "be" -> "be"
                "bg" -> "bg"
                "bn" -> "bn"
                "br" -> "br"
                "bs" -> "bs"
                "ca" -> "ca"
                "fa" -> "fa"
                "hy" -> "hy"
                "kk" -> "kk"
                "lb" -> "lb"
                "lt" -> "lt"
                "lv" -> "lv"
                "ma" -> "hi"
                "me" -> "me"
                "mk" -> "mk"
                "ml" -> "hi"
                "ms" -> "ms"
                "my" -> "my"
                "oc" -> "oc"
                "si" -> "si"
                "te" -> "hi"
                "tl" -> "tl"
                "uz" -> "uz"
                "ay" -> "unknown"
                "sy" -> "unknown"
                "un" -> "unknown"
                else -> "unknown"
            }
        }

        /**
         * Hashes the decimal coin count followed by the first numberCharacter characters of
         * Constants.SECRET_COIN_KEY, and puts numberCharacter in front of the SHA1 result. For
         * example, 150 coins with 7 gives "7" plus the SHA1 of "150" and seven key characters.
         * numberCharacter must be one digit and no longer than the key.
         */
        fun getCoinHashkey(coins:Int, numberCharacter: Int):String{
            val text = coins.toString() + Constants.SECRET_COIN_KEY.substring(0, numberCharacter)
            return numberCharacter.toString() + AeSimpleSHA1.SHA1(text)
        }

        /**
         * coins may be negative to take coins away. The start value is the verified balance, so a
         * failed check starts from 0. The balance is saved before its key, and until the key is
         * written getCoin reads 0. Any later failure, such as a failed transaction insert, is
         * swallowed, and the new total is still returned.
         */
        fun changeCoin(coins:Int, reason: String):Int{
            ///////////////////coins logic////////////////////////////
            var totalCoins = getCoin() + coins

            try{
                setSP(totalCoins,"coins")
                // The range 5..9 keeps the prefix to a single digit, which getCoin reads with
                // substring(0, 1).
                val numberCharacter:Int = (5..9).random()
                setSP(getCoinHashkey(totalCoins,numberCharacter),"coinhashkey")

                //update transaction history
                val date = Calendar.getInstance().time
                val timeString = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(date)
                val transaction = Transaction(reason,timeString,coins, totalCoins)

                val appContext = GlobalApplication.getAppContext()
                val db = DatabaseHandler.getInstance(appContext)
                // Each change is logged with its reason, time, delta and resulting total.
                db.addTransaction(transaction)
            }catch (ex:Exception){ }

            return totalCoins
        }

        /**
         * Replaces the balance and its key directly, without adding a transaction record.
         */
        fun setCoin(coins:Int){
            setSP(coins,"coins")
            val numberCharacter:Int = (5..9).random()
            setSP(getCoinHashkey(coins,numberCharacter),"coinhashkey")
        }

        /**
         * Returns 0 when the stored balance is 0, the key is missing, or the key does not match
         * the stored balance, for example when coins was written without a matching key. Otherwise
         * it returns coins - debitCoin without saving anything: a valid 100 with debitCoin 30
         * gives 70 while the preference stays 100.
         */
        fun getCoin(debitCoin: Int = 0):Int {
            val coins = getSP("Int","coins",0) as Int

            if(coins==0)
                return 0

            val coinsHashkey = getSP("String", "coinhashkey", "") as String

            if(coinsHashkey=="")
                return 0

            // The leading digit says how many key characters were hashed. A non-digit first
            // character throws NumberFormatException here.
            val numberCharacter = coinsHashkey.substring(0,1).toInt()

            if(getCoinHashkey(coins, numberCharacter) == coinsHashkey){
                return coins - debitCoin
            }else
                return 0
        }

        /**
         * Converts the millisecond duration metadata to seconds, so "90500" gives 90.5. Any
         * failure, including missing metadata hitting the !!, leaves 0.0.
         */
        fun getMediaDuration(ctx: Context, mediaFile: Uri):Double{
            var seconds = 0.0
            try {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(ctx,mediaFile)
                val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                retriever.release()
                seconds = time!!.toLong() / 1000.0
            } catch (ex: Exception) { }
            return seconds
        }

        /**
         * Depth-first: children are deleted before their parent, because a directory must be empty
         * before it can be deleted. The !! throws if a directory cannot be listed, and delete
         * results are ignored.
         */
        fun deleteRecursive(fileOrDirectory: File) {
            if (fileOrDirectory.isDirectory)
                for (child in fileOrDirectory.listFiles()!!)
                    deleteRecursive(child)

            fileOrDirectory.delete()
        }

        /**
         * Returns the MD5 of s's bytes as 32 lowercase hex characters. Each byte is masked to
         * 0..255 and padded to two digits, so 0x0A gives "0a". The result is "" only if MD5 is
         * unavailable.
         */
        fun md5(s: String): String {
            try {
                // Create MD5 Hash
                val digest = java.security.MessageDigest.getInstance("MD5")
                digest.update(s.toByteArray())
                val messageDigest = digest.digest()

                // Create Hex String
                val hexString = StringBuilder()
                for (aMessageDigest in messageDigest) {
                    var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                    while (h.length < 2)
                        h = "0$h"
                    hexString.append(h)
                }
                return hexString.toString()

            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

            return ""
        }

        /**
         * Draws each character from a 62-symbol alphabet using Kotlin's default Random. A length
         * of 0 or less gives "".
         */
        fun getRandomString(length: Int) : String {
            val charset = ('A'..'Z') + ('a'..'z') + ('0'..'9')
            return (1..length)
                .map { charset.random() }
                .joinToString("")
        }

        /**
         * Checks the YouTube host first, then the Viki Play Store link, then the Viki onelink
         * host; any other URL gives UNKNOWN. find() lets each pattern match anywhere in the
         * string.
         */
        fun getSiteByUrl(url:String):Site{
            var pattern = Pattern.compile("http(s?):\\/\\/((www|m).)?(youtube\\.com|youtu.be)\\/*")
            var matcher = pattern.matcher(url)
            if(matcher.find()){
                return Site.YOUTUBE
            }

            pattern = Pattern.compile("\\bmarket:\\/\\/details\\?id=com\\.viki\\.android\\b")
            matcher = pattern.matcher(url)
            if(matcher.find()){
                return Site.VIKI
            }

            pattern = Pattern.compile("http(s?):\\/\\/(viki?).onelink.(me)\\/*")
            matcher = pattern.matcher(url)
            if(matcher.find()){
                return Site.VIKI
            }

            return Site.UNKNOWN;
        }

        /**
         * Renders the items as SRT, marking tto built before toFile runs. The output goes through
         * writeFileFromStringArray, which appends, so existing content at the URI is kept.
         */
        fun writeSubtitleFile(ctx: Context, subtitleFile: Uri, captionItems: ArrayList<CaptionItem>) {
            val subtitleFormat = FormatSRT()
            subtitleFormat.setCaptionItems(captionItems)
            subtitleFormat.tto.built = true
            val subtitleContent = subtitleFormat.toFile(subtitleFormat.tto)
            writeFileFromStringArray(ctx, subtitleContent, subtitleFile)
        }

        /**
         * Only the local file's name is used, giving the storage path "<videoId>/<name>". The
         * delete task is started but not awaited, so this returns before the deletion finishes and
         * its outcome is ignored.
         */
        fun deleteCloudAudioFile(videoId: String, audioFile: String) {
            val audioSourceFile = File(audioFile)
            val storage = Firebase.storage
            var storageRef = storage.reference
            val sourceAudioRef = storageRef.child("${videoId}/${audioSourceFile.name}")
            sourceAudioRef.delete()
        }

        fun isVideoHaveAudioTrack(ctx: Context, mediaFile: Uri) : Boolean{
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(ctx, mediaFile)
            // The metadata value is compared with the string "yes", and the retriever is released
            // after the result is computed. A failing setDataSource throws to the caller.
            return (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == "yes").also { retriever.release() }
        }

        /**
         * Suspends until Firebase returns an ID token. Passing false lets Firebase reuse a cached
         * token while it is still valid. The !! throws when no user is signed in.
         */
        suspend fun getBearerToken(isPremium: Boolean): String {
            val currentUser = GlobalApplication.firebaseFunctions.mAuth.currentUser
            return "Bearer " + currentUser!!.getIdToken(false).await().token
        }

        /**
         * Formats the current time in the default locale and time zone with the given
         * SimpleDateFormat pattern.
         */
        fun getCurrentTimeString(format: String = "yyyyMMdd HH:mm:ss") : String {
            val sdf = SimpleDateFormat(format)
            return sdf.format(Date())
        }

        fun getSplitDurationInMin(isPremium:Boolean) : Int{
            // Reads the SPLIT_TIME remote config value as a Long and narrows it to Int.
            return GlobalApplication.remoteConfig.getLong(Constants.SPLIT_TIME).toInt()
        }
    }

}
