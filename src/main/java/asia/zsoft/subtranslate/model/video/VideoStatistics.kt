/*
 * Holds five read-only counters for a video; the no-argument constructor sets all of them to zero.
 */
package asia.zsoft.subtranslate.model.video

class VideoStatistics (
    val commentCount: Long,
    val dislikeCount: Long,
    val favoriteCount: Long,
    val likeCount: Long,
    val viewCount: Long
) {
    constructor() : this(0, 0, 0, 0, 0)
}
