/*
 * Handles translation-API results on the main thread. When a segment reaches TRANSLATED, its
 * translated captions are written to the target-language subtitle file, and every value is then
 * published as a status update.
 */
package asia.zsoft.subtranslate.service

import android.net.Uri
import android.os.Handler
import android.os.Looper

import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.model.local_video.Segment

import kotlinx.coroutines.flow.FlowCollector

internal class TranslateApiCollector(
    private val service: TranscribeService,
) : FlowCollector<Pair<Segment, String>> {
    override suspend fun emit(value: Pair<Segment, String>) {
        // The whole block, including the file write, runs on the main looper rather than in the
        // collecting coroutine.
        Handler(Looper.getMainLooper()).post {
            if (value.first.jobStatus == Status.TRANSLATED) {
                // write target translate subtitle
                Utils.writeSubtitleFile(
                    service.baseContext,
                    Uri.fromFile(
                        service.dstSubtitleFile(
                            service.baseContext,
                            value.first.videoId
                        )
                    ),
                    value.first.translatedCaptionItems
                )
            }

            service.sendStatus(value)
        }
    }
}
