/*
 * Holds a video's content details; the no-argument constructor defaults to false and empty
 * strings.
 */
package asia.zsoft.subtranslate.model.video

data class ContentDetails(val caption: Boolean, val dimension: String, var duration: String, val definition: String) {
    constructor() : this(false, "", "", "")
}
