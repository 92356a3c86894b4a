/*
 * Mutable record of one device video: title, duration, content Uri, how far and whether fully it
 * is translated, and a Status.
 */
package asia.zsoft.subtranslate.model.local_video

import android.net.Uri

import asia.zsoft.subtranslate.Common.Enum.Status

data class LocalVideo(var id: String,
                      var title: String,
                      var duration: Double,
                      var uri: Uri,
                      var isTranslatedFull: Boolean,
                      var translatedTo: Double,
                      var translateStatus: Status)
