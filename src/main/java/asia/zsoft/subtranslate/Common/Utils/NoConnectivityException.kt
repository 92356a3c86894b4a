package asia.zsoft.subtranslate.Common.Utils

import java.io.IOException

/**
 * Exception for when there's no connectivity
 */
class NoConnectivityException : IOException() {

    /**
     * This always returns the same fixed text.
     */
    override val message: String
        get() = "No Internet Connection"
}
