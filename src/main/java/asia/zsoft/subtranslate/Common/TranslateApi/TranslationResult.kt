package asia.zsoft.subtranslate.Common.TranslateApi

/**
 * Dictionary answer for one word. extraTranslations and definitions print as HTML through
 * toString(); synonyms are grouped by part of speech.
 */
class TranslationResult {
    var sourceLanguage: Language? = null
    var targetLanguage: Language? = null
    var originalText: String? = null
    var originalTextTranscription: String? = null
    var mergedTranslation: String? = null
    /**
     * Typed Any so callers just print it. parse fills this field and definitions with an HtmlList.
     */
    var extraTranslations: Any? = null
    var definitions: Any? = null
    var synonyms: Synonyms? = null

    class Synonyms {
        var noun: Array<String>? = null
        var verb: Array<String>? = null
        var pronoun: Array<String>? = null
        var adverb: Array<String>? = null
        var adjective: Array<String>? = null
        var conjunction: Array<String>? = null
        var preposition: Array<String>? = null
        var exclamation: Array<String>? = null
    }

    /**
     * Entries grouped under a part-of-speech heading, printed as HTML: the heading in bold, then
     * one line per entry.
     */
    class HtmlList(private val groups: List<Pair<String, List<String>>>) {
        /**
         * Example: [("Noun", ["cat", "dog"])] gives
         * "<b>Noun</b><br>&nbsp;&nbsp;cat<br>&nbsp;&nbsp;dog<br>".
         */
        override fun toString(): String = groups.joinToString("") { (heading, lines) ->
            "<b>" + escape(heading) + "</b><br>" + lines.joinToString("") { "&nbsp;&nbsp;" + escape(it) + "<br>" }
        }

        /**
         * '&' must be replaced first. Otherwise the '&' of "&lt;" and "&gt;" would be escaped a
         * second time.
         */
        private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    }
}
