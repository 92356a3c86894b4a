/*
 * One timed caption cue: start, duration and text, all mutable.
 */
package asia.zsoft.subtranslate.model.caption

data class CaptionItem(var start: Double, var dur: Double, var text: String)
