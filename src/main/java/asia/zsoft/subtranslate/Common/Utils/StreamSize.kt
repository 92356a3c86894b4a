/*
 * Wraps a stream's length in bytes as a type of its own.
 */
package asia.zsoft.subtranslate.Common.Utils

data class StreamSize(
    val totalBytes: Long
)
