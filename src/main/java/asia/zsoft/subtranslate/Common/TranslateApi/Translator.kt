/*
 * Looks up a word on the translate server and turns its answer of nested JSON arrays into a
 * TranslationResult. TranslateAsync builds the query, runs the call and passes the body to parse.
 * parse reads fixed positions of the root array: 0 holds the sentences, 1 the dictionary groups, 2
 * the detected source code, 11 the synonyms and 12 the definitions. The private str and arr
 * helpers give null for an index past the end or an element of the wrong kind, so a missing or odd
 * block leaves its field null.
 */
package asia.zsoft.subtranslate.Common.TranslateApi

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.TranslateApi.Helper.TranslateUtils
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.R
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Word lookup on the translate server (base URL: the setting R.string.translate_base_url):
 * GET translate_a/single with the parts dt=t (translation), rm (transcription), bd (other
 * translations), md (definitions) and ss (synonyms), answered as nested JSON arrays.
 */
class Translator(private val client: OkHttpClient = OkHttpClient()) {

    /**
     * execute() blocks until the server answers, so this must run off the main thread. A non-2xx
     * status throws IOException. A null target falls back to the language of
     * Constants.DEFAULT_TRANSLATE_LANGUAGE.
     */
    fun TranslateAsync(text: String, from: Language, to: Language?): TranslationResult {
        // fromIso gives null for a code that names no language, so DEFAULT_TRANSLATE_LANGUAGE must
        // stay a valid ISO code or the !! throws.
        val target = to ?: GetLanguageByISO(Constants.DEFAULT_TRANSLATE_LANGUAGE)!!
        // Each dt part becomes its own repeated parameter (dt=t&dt=rm&dt=bd&dt=md&dt=ss), one for
        // each block that parse reads; the builder percent-encodes q.
        val url = (baseUrl() + "translate_a/single").toHttpUrl().newBuilder()
            .addQueryParameter("client", "gtx")
            .addQueryParameter("sl", from.iso)
            .addQueryParameter("tl", target.iso)
            .addQueryParameter("hl", target.iso)
            .apply { for (part in listOf("t", "rm", "bd", "md", "ss")) addQueryParameter("dt", part) }
            .addQueryParameter("q", text)
            .build()
        // use closes the response even when the status check throws.
        val body = client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Translate request failed: ${response.code}")
            response.body!!.string()
        }
        return parse(body, text, from, target)
    }

    companion object {
        @JvmStatic
        fun baseUrl(): String = GlobalApplication.getAppContext().getString(R.string.translate_base_url)

        @JvmStatic
        fun GetLanguageByISO(iso: String): Language? = Language.fromIso(iso)

        /**
         * Reads the server's answer; a part that is missing leaves its field null.
         */
        @JvmStatic
        fun parse(json: String, text: String, from: Language, to: Language): TranslationResult {
            // The root must be a JSON array; anything else throws here, before any field is set.
            val root = JsonParser.parseString(json).asJsonArray
            val result = TranslationResult()
            result.originalText = text
            // The target is kept as requested. The source, set next, is replaced by the code at
            // index 2 only when the caller asked for auto and fromIso knows that code; otherwise
            // it stays the caller's from.
            result.targetLanguage = to
            result.sourceLanguage =
                if (from.iso == "auto") root.str(2)?.let { GetLanguageByISO(it) } ?: from else from

            // Each sentence row has its translated text at 0, and these are joined in order. A row
            // with a transcription at 3 overwrites the earlier one, so the last such row wins.
            root.arr(0)?.let { sentences ->
                val merged = StringBuilder()
                for (s in sentences) {
                    val row = s as? JsonArray ?: continue
                    row.str(0)?.let { merged.append(it) }
                    row.str(3)?.let { result.originalTextTranscription = it }
                }
                // Rows with no translated text leave mergedTranslation null, not empty.
                if (merged.isNotEmpty()) result.mergedTranslation = merged.toString()
            }
            // Each dictionary group becomes one HtmlList heading (its part of speech at 0) with
            // one line per term.
            root.arr(1)?.let { dict ->
                result.extraTranslations = TranslationResult.HtmlList(dict.mapNotNull { e ->
                    val row = e as? JsonArray ?: return@mapNotNull null
                    // The detailed entries at 2 are preferred, e.g. ["Haus", ["house", "home"]]
                    // gives "Haus: house, home". The plain strings at 1 are used only when 2 is
                    // absent; an empty array at 2 gives no lines.
                    val terms = row.arr(2)?.mapNotNull { t ->
                        val entry = t as? JsonArray ?: return@mapNotNull null
                        val word = entry.str(0) ?: return@mapNotNull null
                        val back = entry.arr(1)?.mapNotNull { b -> b.asStringOrNull() }.orEmpty()
                        if (back.isEmpty()) word else word + ": " + back.joinToString(", ")
                    } ?: row.arr(1)?.mapNotNull { it.asStringOrNull() }.orEmpty()
                    // A missing part of speech gives an empty heading; localizeWordType returns
                    // unknown names as given.
                    TranslateUtils.localizeWordType(row.str(0).orEmpty()) to terms
                })
            }
            // Each definition group is [partOfSpeech, [[definition, _, example]...]]. An example
            // at 2 is quoted after the text, e.g. "a building" with "my house" prints a building
            // ("my house").
            root.arr(12)?.let { defs ->
                result.definitions = TranslationResult.HtmlList(defs.mapNotNull { e ->
                    val row = e as? JsonArray ?: return@mapNotNull null
                    TranslateUtils.localizeWordType(row.str(0).orEmpty()) to row.arr(1)?.mapNotNull { d ->
                        val entry = d as? JsonArray ?: return@mapNotNull null
                        val definition = entry.str(0) ?: return@mapNotNull null
                        entry.str(2)?.let { "$definition (\"$it\")" } ?: definition
                    }.orEmpty()
                })
            }
            // Each synonym group has at 1 a list of sets, and each set's first array holds the
            // words. All words are flattened, and duplicates are dropped in first-seen order.
            root.arr(11)?.let { groups ->
                val synonyms = TranslationResult.Synonyms()
                for (g in groups) {
                    val row = g as? JsonArray ?: continue
                    // Only a null list at 1 skips the group; an empty list still sets an empty
                    // array.
                    val words = row.arr(1)?.flatMap { set ->
                        (set as? JsonArray)?.arr(0)?.mapNotNull { it.asStringOrNull() }.orEmpty()
                    }?.distinct()?.toTypedArray() ?: continue
                    // Only eight parts of speech are kept, and interjection shares the exclamation
                    // slot. A later group of the same part replaces the earlier one.
                    when (row.str(0)?.lowercase()) {
                        "noun" -> synonyms.noun = words
                        "verb" -> synonyms.verb = words
                        "pronoun" -> synonyms.pronoun = words
                        "adverb" -> synonyms.adverb = words
                        "adjective" -> synonyms.adjective = words
                        "conjunction" -> synonyms.conjunction = words
                        "preposition" -> synonyms.preposition = words
                        "exclamation", "interjection" -> synonyms.exclamation = words
                    }
                }
                // This is set even when no group matched, so a non-null synonyms only means index
                // 11 was an array.
                result.synonyms = synonyms
            }
            return result
        }

        /**
         * Only primitives convert; JSON null, objects and arrays give null instead of making
         * asString throw.
         */
        private fun JsonElement.asStringOrNull(): String? =
            if (isJsonPrimitive) asString else null

        private fun JsonArray.str(i: Int): String? =
            if (i < size()) get(i).asStringOrNull() else null

        private fun JsonArray.arr(i: Int): JsonArray? =
            if (i < size() && get(i).isJsonArray) get(i).asJsonArray else null
    }
}
