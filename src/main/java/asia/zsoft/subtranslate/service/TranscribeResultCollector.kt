/*
 * Handles transcription results. A segment that has reached TRANSCRIBED status has its captions
 * saved as the original subtitle file and its row updated in the database. Every value, whatever
 * its status, is then passed on as a status update.
 */
package asia.zsoft.subtranslate.service

import android.net.Uri

import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.model.local_video.Segment

import kotlinx.coroutines.flow.FlowCollector

internal class TranscribeResultCollector(
    private val service: TranscribeService,
) : FlowCollector<Pair<Segment, String>> {
    override suspend fun emit(value: Pair<Segment, String>) {
        if (value.first.jobStatus == Status.TRANSCRIBED) {
            // write org subtitle
            Utils.writeSubtitleFile(
                service.baseContext,
                Uri.fromFile(service.orgSubtitleFile(service.baseContext, value.first.videoId)),
                value.first.captionItems
            )
            DatabaseHandler.getInstance(GlobalApplication.getAppContext())
                .updateSegment(value.first)
        }

        // This also runs for other statuses, and comes after any file write and database update.
        service.sendStatus(value)
    }
}
