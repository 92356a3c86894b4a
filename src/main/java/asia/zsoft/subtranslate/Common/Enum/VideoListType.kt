/*
 * Three kinds of video list: Favorite, History and Translate.
 */
package asia.zsoft.subtranslate.Common.Enum

enum class VideoListType {
    Favorite, History, Translate
}
