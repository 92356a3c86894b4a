/*
 * A stateless singleton collector: each value from the WebView-translation flow is posted to the
 * main thread and set on executeWebviewTranslate, not the status LiveData.
 */
package asia.zsoft.subtranslate.service

import android.os.Handler
import android.os.Looper

import asia.zsoft.subtranslate.model.local_video.Segment

import kotlinx.coroutines.flow.FlowCollector

internal object TranslateWebViewCollector : FlowCollector<Pair<Segment, String>> {
    override suspend fun emit(value: Pair<Segment, String>) {
        Handler(Looper.getMainLooper()).post {
            TranscribeService.executeWebviewTranslate.value = value
        }
    }
}
