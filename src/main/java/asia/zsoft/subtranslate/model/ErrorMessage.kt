/*
 * Pairs a status code, zero by default, with an error message.
 */
package asia.zsoft.subtranslate.model

data class ErrorMessage(
        val statusCode: Int = 0,
        val message: String)
