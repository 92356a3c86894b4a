/*
 * Forwards each update from the transcription-request flow unchanged to the service, which
 * publishes it on the main thread.
 */
package asia.zsoft.subtranslate.service

import asia.zsoft.subtranslate.model.local_video.Segment

import kotlinx.coroutines.flow.FlowCollector

internal class RequestTranscribeCollector(
    private val service: TranscribeService,
) : FlowCollector<Pair<Segment, String>> {
    override suspend fun emit(value: Pair<Segment, String>) {
        service.sendStatus(value)
    }
}
