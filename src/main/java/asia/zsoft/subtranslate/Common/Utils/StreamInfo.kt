/*
 * Groups a stream's URL, size, throttling flag, video id and tag.
 */
package asia.zsoft.subtranslate.Common.Utils

import okhttp3.HttpUrl

data class StreamInfo(
    val url: HttpUrl,
    val size: StreamSize,
    val isThrottled: Boolean,
    val videoId: String,
    val tag: String
)
