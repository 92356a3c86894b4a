/*
 * Exception wrapper pairing a video id with the Exception raised for it.
 */
package asia.zsoft.subtranslate.Common.Utils

class CustomException(val mVideoId: String, var mEx: Exception) : Throwable()
