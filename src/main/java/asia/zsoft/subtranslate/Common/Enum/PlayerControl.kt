/*
 * Three player commands with no data attached: play, pause and seek.
 */
package asia.zsoft.subtranslate.Common.Enum

enum class PlayerControl {
    PLAY,
    PAUSE,
    SEEK
}
