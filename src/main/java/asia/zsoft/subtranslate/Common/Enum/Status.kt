/*
 * Job states in declaration order: preparing, then upload, transcribe and translate stages, each
 * with its own in-progress, failed and done values.
 */
package asia.zsoft.subtranslate.Common.Enum

enum class Status {
    NOT_STARTED_YET,
    PREPARING,
    SPLITTED,
    PREPARING_FAIL,
    CONVERTED,
    UPLOADING,
    UPLOAD_FAILED,
    UPLOADED,
    TRANSCRIBE_IN_PROCESS,
    TRANSCRIBE_FAILED,
    TRANSCRIBED,
    TRANSLATE_API_FAILED,
    TRANSLATING,
    TRANSLATE_FAILED,
    TRANSLATED
}
