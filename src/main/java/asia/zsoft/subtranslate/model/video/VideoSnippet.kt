/*
 * Holds the descriptive fields of one video plus playlist id, audio url and a Uri. The var fields
 * can be reassigned after construction, while the others stay fixed.
 */
package asia.zsoft.subtranslate.model.video

import android.net.Uri
import asia.zsoft.subtranslate.model.ThumbnailDetails

data class VideoSnippet (
    val categoryId: String,
    var channelId: String,
    var channelTitle: String,
    var defaultAudioLanguage: String,
    val description: String,
    val liveBroadcastContent: String,
    val publishedAt: String,
    val tags: MutableList<String>,
    val thumbnails: ThumbnailDetails,
    var title: String,
    var playlistId: String,
    var audioUrl: String,
    var videoUri: Uri?
) {
    /**
     * The no-argument constructor fills every string with an empty value, gives a new empty tag
     * list and a default ThumbnailDetails, and leaves videoUri null.
     */
    constructor() : this("",
        "",
        "",
        "",
        "",
        "",
        "",
        ArrayList(),
        ThumbnailDetails(),
        "",
        "",
        "",
        null)
}
