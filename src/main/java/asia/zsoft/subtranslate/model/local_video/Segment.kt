package asia.zsoft.subtranslate.model.local_video

import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.model.caption.CaptionItem

/**
 * One audio piece of a video on its way through transcription and translation; startTime is its
 * offset in seconds within the whole video.
 */
class Segment(
    var videoId: String,
    var site: Site,
    var segmentId: String,
    var coinUsed: Int,
    var isPremium: Boolean,
    var jobId: String,
    var jobStatus: Status,
    var retryCount: Int = 0,
    var audioFile: String? = null,
    var downloadLink: String = "",
    var startTime: Double = 0.0,
    var captionItems: ArrayList<CaptionItem> = arrayListOf(),
    var translatedCaptionItems: ArrayList<CaptionItem> = arrayListOf(),
    var isSilence: Boolean = false
)
