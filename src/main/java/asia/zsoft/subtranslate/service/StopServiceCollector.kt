/*
 * Stops the service on any emission; the Boolean value itself is never inspected.
 */
package asia.zsoft.subtranslate.service

import kotlinx.coroutines.flow.FlowCollector

internal class StopServiceCollector(
    private val service: TranscribeService,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        service.stopSelf()
    }
}
