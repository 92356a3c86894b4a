package asia.zsoft.subtranslate.Common.TranslateApi.Helper

import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.R

/**
 * Example for getISOLanguageCode: "pt-BR" gives "pt", "zh-HK" gives "zh-TW", and "iw" gives "he".
 */
object TranslateUtils {
    /**
     * Turns the app's caption language codes into the translate server's codes: region-less
     * Chinese scripts get their usual region, old Hebrew/Indonesian/Yiddish codes their new form;
     * other codes pass through.
     */
    @JvmStatic
    fun getISOLanguageCode(code: String): String = when (code) {
        "zh", "zh-Hans", "zh-CN" -> "zh-CN"
        "zh-Hant", "zh-TW", "zh-HK" -> "zh-TW"
        "iw" -> "he"
        "in" -> "id"
        "ji" -> "yi"
        else -> code.substringBefore('-')
    }

    /**
     * The part-of-speech heading in the app's language; an unknown one is returned as given.
     */
    @JvmStatic
    fun localizeWordType(name: String): String {
        // Matched case-insensitively, so "Noun" and "noun" get the same heading. "interjection"
        // shares the exclamation string.
        val id = when (name.lowercase()) {
            "noun" -> R.string.word_type_noun
            "verb" -> R.string.word_type_verb
            "pronoun" -> R.string.word_type_pronoun
            "adverb" -> R.string.word_type_adverb
            "adjective" -> R.string.word_type_adjective
            "conjunction" -> R.string.word_type_conjunction
            "preposition" -> R.string.word_type_preposition
            "exclamation", "interjection" -> R.string.word_type_exclamation
            else -> return name
        }
        // Needs GlobalApplication.onCreate to have run first. Before that, appContext is unset and
        // reading it throws.
        return GlobalApplication.getAppContext().getString(id)
    }
}
