/*
 * Four site kinds a source can be tagged with, including UNKNOWN and LOCAL.
 */
package asia.zsoft.subtranslate.Common.Enum

enum class Site {
    UNKNOWN,
    YOUTUBE,
    VIKI,
    LOCAL
}
