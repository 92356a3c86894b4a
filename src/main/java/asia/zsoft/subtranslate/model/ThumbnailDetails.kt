/*
 * Groups an item's five sized thumbnails and picks the one to show.
 */
package asia.zsoft.subtranslate.model

/**
 * Contains list of Thumbnails.
 *
 * @see <a href="https://developers.google.com/youtube/v3/docs/playlists#snippet.thumbnails">https://developers.google.com/youtube/v3/docs/playlists#snippet.thumbnails</a>
 */

data class ThumbnailDetails constructor(
        var default: Thumbnail?,
        var high: Thumbnail?,
        var maxres:Thumbnail?,
        var medium:Thumbnail?,
        var standard:Thumbnail?
){
    /**
     * Fills every slot with an empty-URL Thumbnail, so the non-null assertions in getThumbnail
     * hold.
     */
    constructor():this(
            Thumbnail(),
            Thumbnail(),
            Thumbnail(),
            Thumbnail(),
            Thumbnail()
    )

    /**
     * Returns the first slot with a non-empty URL, in the order standard, high, medium, default,
     * and otherwise maxres whatever its URL; a null in a checked slot throws.
     */
    fun getThumbnail(): Thumbnail?{
        return if(standard!!.url != "") {
            standard
        } else if(high!!.url != "") {
            high
        } else if(medium!!.url != "") {
            medium
        } else if(default!!.url != "") {
            default
        } else {
            maxres
        }
    }
}
