/*
 * Pulls a remote stream piece by piece as a cold Flow. Each pass requests the next inclusive byte
 * range, emits the body, and moves the position by the bytes actually received, so a short reply
 * makes the next request resume right after it. When the total size is zero or less (unknown), the
 * loop stops on an empty or short block; otherwise it stops at the total.
 */
package asia.zsoft.subtranslate.Common.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Downloads a stream in byte ranges of CHUNK_SIZE and emits each block as it is read; a throttled
 * stream also gets the range as a "range" query parameter.
 */
class StreamClient(private val client: OkHttpClient) {
    fun getStream(info: StreamInfo): Flow<ByteArray> = flow {
        var position = 0L
        val total = info.size.totalBytes
        while (total <= 0 || position < total) {
            // The inclusive end is clamped to the last byte: with a 25 MiB total, the third
            // request is 20971520-26214399.
            val last = if (total > 0) minOf(position + CHUNK_SIZE, total) - 1 else position + CHUNK_SIZE - 1
            val request = Request.Builder()
                .url(if (info.isThrottled) info.url.newBuilder().addQueryParameter("range", "$position-$last").build() else info.url)
                .header("Range", "bytes=$position-$last")
                .build()
            val bytes = client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Stream request failed: ${response.code}")
                response.body?.bytes() ?: ByteArray(0)
            }
            if (bytes.isEmpty()) break
            emit(bytes)
            position += bytes.size
            if (total <= 0 && bytes.size < CHUNK_SIZE) break
        }
    }.flowOn(Dispatchers.IO)

    companion object {
        const val CHUNK_SIZE = 10L * 1024 * 1024
    }
}
