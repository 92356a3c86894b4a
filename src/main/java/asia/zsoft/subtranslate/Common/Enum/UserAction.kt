package asia.zsoft.subtranslate.Common.Enum

/**
 * What the user was doing when an error happened; shown in the error report.
 */
enum class UserAction {
    /**
     * Used when the error fits none of the other actions.
     */
    SOMETHING_ELSE,
    PLAY_STREAM,
    SEARCHED,
    DOWNLOAD_FAILED,
    TRANSLATE,
    UI_ERROR,
    UPDATE_VIDEO_DETAILS
}
