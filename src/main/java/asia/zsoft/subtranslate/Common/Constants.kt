package asia.zsoft.subtranslate.Common

/**
 * App-wide keys and limits. Keys read from remote config have the same text as the entries of
 * R.xml.remote_config_defaults; the *_SP keys name shared preferences.
 */
class Constants {
    companion object {
        /**
         * Prefix for log lines of the app.
         */
        const val TAG = "SubTranslate"

        // shared preferences keys
        const val DEFAULT_TRANSLATE_LANGUAGE_SP = "DEFAULT_TRANSLATE_LANGUAGE_SP"
        const val SEARCH_ONLY_SUBTITLES = "SEARCH_ONLY_SUBTITLES"
        const val IS_FROM_CACHE = "IS_FROM_CACHE"
        const val LAT_SP = "LAT_SP"
        const val LONG_SP = "LONG_SP"
        const val REMOVED_ADS = "REMOVED_ADS"

        // remote config keys (CACHE_VERSION is also the shared preferences key of the stored version)
        const val CACHE_VERSION = "CACHE_VERSION"
        const val STORAGE_SERVER_LIST = "STORAGE_SERVER_LIST"
        const val LASTEST_VERSION_CODE = "LASTEST_VERSION_CODE"
        const val SPLIT_TIME = "SPLIT_TIME"
        const val YOUTUBE_API_KEY = "YOUTUBE_API_KEY"
        const val YOUTUBE_API_CLIENT_FOR_STREAM = "YOUTUBE_API_CLIENT_FOR_STREAM"
        const val free_translate_max_video_per_day = "free_translate_max_video_per_day"
        const val free_translate_max_in_minutes = "free_translate_max_in_minutes"

        // language used when neither the saved choice nor the device language is offered
        var DEFAULT_TRANSLATE_LANGUAGE = "en"
        const val DEFAULT_SEARCH_LANGUAGE = "en"

        const val IN_APP_REQUEST_CODE = 1001
        const val SEARCH_LIMIT = 20
        const val FIND_SUGGESTION_SIMULATED_DELAY = 250L
        const val MAX_RETRY_COUNTER = 5
        const val RECONNECT_TIMER_START_MILLISECONDS = 1000L
        /**
         * 1000 * 60 * 15 = 900000 ms, which is 15 minutes. It starts from
         * RECONNECT_TIMER_START_MILLISECONDS, which is 1 s.
         */
        const val RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L

        // tamper check of the stored coin balance: a prefix of 5 to 9 characters is hashed with it
        const val SECRET_COIN_KEY = "coin-balance-check"

        const val ERROR_EMAIL_ADDRESS = "feedback@example.com"
        const val ERROR_EMAIL_SUBJECT = "SubTranslate: error or suggestion"

        // channel whose uploads make the home list (playlist UU... of channel UC...)
        const val defaultChannelId = "UCf0AHz2ZDLC4No3Li-2-cuw"

        // start page of the in-app browser (a setting, see values/strings_core.xml)
        val index_path: String
            get() = asia.zsoft.subtranslate.Common.Utils.GlobalApplication.getAppContext()
                .getString(asia.zsoft.subtranslate.R.string.browser_index_path)

        // playback speed labels, slowest first: 0.25, 0.5, 1, 1.5, 2
        val playbackRateValueList = arrayListOf("0.25x", "0.5x", "1x", "1.5x", "2x")
    }
}
