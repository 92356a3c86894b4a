package asia.zsoft.subtranslate.Common.TranslateApi

import java.util.Locale

/**
 * A language of the dictionary lookup: its English name and the ISO code the translate server
 * takes ("auto" lets the server detect the source).
 */
class Language(val name: String, val iso: String) {
    override fun toString() = name

    companion object {
        /**
         * fromIso("auto") gives null because "auto" is not an ISO language, so this constant is
         * the only Automatic language.
         */
        private val AUTO = Language("Automatic", "auto")

        @JvmStatic
        fun getAuto(): Language = AUTO

        /**
         * Null for a code that names no language, e.g. "" or "xx".
         */
        @JvmStatic
        fun fromIso(iso: String): Language? {
            val base = iso.substringBefore('-')
            // Only the part before '-' is checked against Java's ISO 639 list, but the full code
            // is kept as iso.
            if (base.isEmpty() || !Locale.getISOLanguages().contains(base)) return null
            val locale = Locale.forLanguageTag(iso)
            // Example: "pt-BR" gives "Portuguese (Brazil)", and "en" gives "English".
            val name = locale.getDisplayLanguage(Locale.ENGLISH) +
                    if (locale.country.isNotEmpty()) " (" + locale.getDisplayCountry(Locale.ENGLISH) + ")" else ""
            return Language(name, iso)
        }
    }
}
