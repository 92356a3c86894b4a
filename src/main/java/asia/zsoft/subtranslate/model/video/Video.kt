/*
 * Models a video with its details, snippet, statistics, hosting site and translation status, and
 * builds a watch URL from the site and id.
 */
package asia.zsoft.subtranslate.model.video

import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.Status
import java.util.Locale

data class Video(var contentDetails: ContentDetails,
                 var id: String,
                 val difficultLevel: Int,
                 var snippet: VideoSnippet,
                 val statistics: VideoStatistics,
                 var site: Site,
                 var translateStatus: Status) {

    /**
     * The no-argument constructor fills empty parts, the YOUTUBE site and NOT_STARTED_YET status.
     */
    constructor() : this(ContentDetails(),
            "",
            0,
            VideoSnippet(),
            VideoStatistics(),
            Site.YOUTUBE,
            Status.NOT_STARTED_YET)


    fun getVideoUrl(): String {
        return when(site) {
            Site.YOUTUBE -> String.format(Locale.US, "https://www.youtube.com/watch?v=%s", id)
            Site.VIKI -> String.format(Locale.US, "https://www.viki.com/videos/%s", id)
            else -> ""
        }
    }
}
