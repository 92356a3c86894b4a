/*
 * Moves audio segments through a polling pipeline in which each stage advances a segment's Status:
 * SPLITTED pieces are converted, then uploaded to Firebase Storage, then sent for transcription,
 * then polled for results, then translated by API or handed out for WebView translation. Each flow
 * loops while isRunning is true and picks the first non-silent segment in the status it owns. It
 * does one step, sets the next status, usually saves the segment through DatabaseHandler and emits
 * it. All flows share the segment objects they are given, the isRunning switch and one
 * retryCounter. Failures go through retryOrThrow, which waits and counts until the limit is passed
 * and then throws a CustomException out of whichever flow is being collected.
 */
package asia.zsoft.subtranslate.viewmodel

import android.net.Uri
import android.util.Log
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.Common.Utils.CustomException
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Subtitle.FormatSRT
import asia.zsoft.subtranslate.Common.Utils.Subtitle.SubtitleHelper
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.api.ApiBuilder
import asia.zsoft.subtranslate.model.local_video.Segment
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.UploadTask
import com.google.firebase.storage.ktx.storage
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.tasks.await
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * refreshIntervalMs is both the sleep between polls and the pause after each retry. isRunning must
 * be true before a flow is collected, or its loop ends at once. retryCounter is a single counter
 * for every flow, so failures in any stage count toward the same limit.
 */
class TranscribeRepository(
    private val refreshIntervalMs: Long = 1000L,
    var isRunning: Boolean = false,
    var isForegrounded: Boolean = true,
    var retryCounter: Int = 0
) {


    /**
     * Uploads run one at a time: while any non-silent segment is UPLOADING, this flow only sleeps.
     * If a segment is ever left UPLOADING, no further uploads start.
     */
    fun uploadFlow(segments: ArrayList<Segment>): Flow<Pair<Segment, String>> = flow {
        while (isRunning) {
            // While a segment is still uploading, wait before starting the next one.
            val segmentUploading = segments.firstOrNull { !it.isSilence && it.jobStatus == Status.UPLOADING }
            if (segmentUploading != null) {
                delay(refreshIntervalMs)
                continue
            }

            // UPLOAD_FAILED is picked along with CONVERTED, so failed uploads are tried again.
            // Segments are taken in list order, so a failed segment earlier in the list is retried
            // before a newly converted one behind it.
            val segment = segments.firstOrNull { !it.isSilence && (it.jobStatus == Status.CONVERTED || it.jobStatus == Status.UPLOAD_FAILED) }
            if (segment == null) {
                delay(refreshIntervalMs)
            } else {
                if (segment.isSilence) {
                    val file = File(segment.audioFile)
                    if (file.exists()) {
                        file.delete()
                    }
                } else {
                    Log.e(Constants.TAG, "uploadFlow: JobId:${segment.jobId}, segmentId:${segment.segmentId}")

                    try {
                        // When the local file is missing, the status is left as it is, so the same
                        // segment is chosen again after retryOrThrow's pause, until the retry
                        // limit is passed.
                        if (File(segment.audioFile).exists()) {
                            val file = Uri.fromFile(File(segment.audioFile))
                            Log.i(Constants.TAG, "Upload file: ${file.lastPathSegment}")
                            val storageRef = Firebase.storage.reference
                            val audioFileStorageFolder = segment.videoId
                            // The storage path is the video id plus the file name. For example,
                            // videoId "v1" and a local file ending in "a-converted.mp3" give
                            // "v1/a-converted.mp3".
                            val audioFileRef = storageRef.child("$audioFileStorageFolder/${file.lastPathSegment}")
                            val storage = Firebase.storage
                            storage.maxUploadRetryTimeMillis = 5 * 1000L

                            // The status is set before the await, so the shared segment shows the
                            // upload as in progress while this coroutine is suspended.
                            segment.jobStatus = Status.UPLOADING
                            val uploadTask: UploadTask = audioFileRef.putFile(file)
                            // The coroutines await on a Play Services task throws when the task
                            // fails, so a failed upload normally lands in the catch below rather
                            // than the else branch.
                            val snapshot = uploadTask.await()
                            if (snapshot.task.isSuccessful) {
                                // The download URL is stored in downloadLink, which
                                // requestTranscribeFlow sends to the transcription service.
                                // UPLOADED is saved before the segment is emitted.
                                val downloadUri = audioFileRef.downloadUrl.await()
                                Log.e(Constants.TAG, "Upload OK")
                                segment.downloadLink = downloadUri.toString()
                                segment.jobStatus = Status.UPLOADED
                                DatabaseHandler.getInstance(GlobalApplication.getAppContext()).updateSegment(segment)
                                emit(Pair(segment, ""))
                            } else {
                                segment.jobStatus = Status.UPLOAD_FAILED
                                DatabaseHandler.getInstance(GlobalApplication.getAppContext()).updateSegment(segment)
                                // This call sits inside the try. Once the limit is passed, the
                                // exception it throws is caught below, which records UPLOAD_FAILED
                                // and calls retryOrThrow again. Because the counter is still over
                                // the limit, that second call throws out of the flow.
                                retryOrThrow(CustomException(segment.videoId, Exception("UPLOAD FAILED")))
                            }
                        } else {
                            retryOrThrow(
                                CustomException(
                                    segment.videoId,
                                    Exception(GlobalApplication.getAppContext().resources.getString(R.string.file_does_not_exist))
                                )
                            )
                        }
                    } catch (e: Exception) {
                        segment.jobStatus = Status.UPLOAD_FAILED
                        DatabaseHandler.getInstance(GlobalApplication.getAppContext()).updateSegment(segment)
                        Log.e(Constants.TAG, "Upload fail")
                        e.printStackTrace()
                        retryOrThrow(CustomException(segment.videoId, e))
                    }
                }
            }
        }
    }

    /**
     * Requests are not held back while earlier jobs are running, so several segments can be
     * TRANSCRIBE_IN_PROCESS at the same time.
     */
    fun requestTranscribeFlow(segments: ArrayList<Segment>): Flow<Pair<Segment, String>> = flow {
        while (isRunning) {
            // Request transcribe for the first uploaded segment
            val segment = segments.firstOrNull { !it.isSilence && it.jobStatus == Status.UPLOADED }
            if (segment != null) {
                Log.e(Constants.TAG, "requestTranscribeFlow: JobId:${segment.jobId}, segmentId:${segment.segmentId}")
                try {
                    // audioFile is overwritten with the download URL plus "&ext=.mp3". It is
                    // rebuilt from downloadLink on every attempt, so a retry does not append the
                    // suffix twice.
                    segment.audioFile = segment.downloadLink + "&ext=.mp3"
                    // The URL goes as a plain text form field named "file", not as file bytes,
                    // with SRT output and silence removal requested.
                    val requestBody: RequestBody = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", segment.audioFile!!)
                        .addFormDataPart("remove_silence", "true")
                        .addFormDataPart("transcription_format", "srt")
                        .build()

                    // isPremium only selects the endpoint; both endpoints receive the same body.
                    val response = if (segment.isPremium) ApiBuilder.getTranscribeService().transcribePremium(
                        requestBody
                    ) else ApiBuilder.getTranscribeService().transcribeFree(requestBody)

                    val json = Gson().fromJson(response.string(), JsonElement::class.java)
                    // The reply must be a JSON object with a string "process_id". Any other reply
                    // throws, and the segment stays UPLOADED, so it is requested again on a later
                    // pass.
                    val jobId = json.asJsonObject.get("process_id").asString
                    segment.jobId = jobId
                    segment.jobStatus = Status.TRANSCRIBE_IN_PROCESS
                    DatabaseHandler.getInstance(GlobalApplication.getAppContext()).updateSegment(segment)
                    emit(Pair(segment, ""))
                } catch (e: Exception) {
                    retryOrThrow(CustomException(segment.videoId, e))
                }
            } else {
                delay(refreshIntervalMs)
            }
        }
    }

    /**
     * Only the first TRANSCRIBE_IN_PROCESS segment is polled, so later jobs wait until that one
     * leaves the status, even if they finished earlier.
     */
    fun getTranscribeResultFlow(segments: ArrayList<Segment>): Flow<Pair<Segment, String>> = flow {
        while (isRunning) {
            // Get Job result
            val segment = segments.firstOrNull { !it.isSilence && it.jobStatus == Status.TRANSCRIBE_IN_PROCESS }
            if (segment != null) {
                Log.e(Constants.TAG, "getTranscribeResultFlow: JobId:${segment.jobId}, segmentId:${segment.segmentId}")
                try {
                    val response = ApiBuilder.getTranscribeService().getTranscribeResult(segment.jobId)
                    val json = Gson().fromJson(response.string(), JsonElement::class.java).asJsonObject
                    // "IN_PROCESS" and any unknown status keep the segment as it is and poll it
                    // again after a pause. Only FAILED and COMPLETED move it on.
                    when (json.get("status").asString) {
                        "FAILED" -> {
                            // No flow in this class selects TRANSCRIBE_FAILED, so the segment
                            // stays at that status after being saved and emitted.
                            segment.jobStatus = Status.TRANSCRIBE_FAILED
                            DatabaseHandler.getInstance(GlobalApplication.getAppContext()).updateSegment(segment)
                            emit(Pair(segment, ""))
                        }
                        "IN_PROCESS" -> {
                            delay(refreshIntervalMs)
                        }
                        "COMPLETED" -> {
                            // Two result shapes are accepted: result.data as a JSON array of SRT
                            // lines, or, if reading that throws, result.text as one string.
                            val captionItems = FormatSRT()
                            try {
                                // parse if result is srt format
                                val srt = json.get("result").asJsonObject.get("data").asJsonArray
                                val type = object : TypeToken<List<String?>?>() {}.type
                                val list = Gson().fromJson<List<String>>(srt, type)
                                captionItems.parse(list)
                            } catch (e: Exception) {
                                captionItems.parse(json.get("result").asJsonObject.get("text").asString)
                            }
                            // TRANSCRIBED makes the segment eligible for both translateFlow and
                            // translateAPIFlow.
                            segment.captionItems = captionItems.getCaptionItem(segment.startTime)
                            segment.jobStatus = Status.TRANSCRIBED
                            emit(Pair(segment, ""))
                        }
                        else -> {
                            delay(refreshIntervalMs)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    retryOrThrow(CustomException(segment.videoId, e))
                }

            } else {
                delay(refreshIntervalMs)
            }

        }
    }

    /**
     * The translation itself is left to the collector: this flow only hands over one segment at a
     * time and marks it TRANSLATING. It does so only while the app is in the foreground and
     * online.
     */
    fun translateFlow(segments: ArrayList<Segment>): Flow<Segment> = flow {
        var retryTranslateCount = 0
        while (isRunning) {
            // Translate

            // Wait for first translate segment, check if it was translating too long
            val segmentTranslating: Segment? = segments.firstOrNull { !it.isSilence && it.jobStatus == Status.TRANSLATING }
            // With the default 1000 ms interval, each pass with a TRANSLATING segment waits 2000 +
            // 1000 ms. On the sixth pass the count is 5, which is over 4, so after about 15 s the
            // segment goes back to TRANSCRIBED and is handed out again.
            if (segmentTranslating != null) {
                if (retryTranslateCount > 4) {
                    Log.e(Constants.TAG, "Translate timeout, reset status")
                    segmentTranslating.jobStatus = Status.TRANSCRIBED
                    retryTranslateCount = 0
                } else {
                    retryTranslateCount++
                    Log.e(Constants.TAG, "Translating previous segment")
                    delay(2000)
                }

                delay(refreshIntervalMs)
                continue
            }

            // TRANSLATE_FAILED is also picked, so segments the collector marks as failed are
            // retried.
            val segment: Segment? = segments.firstOrNull { !it.isSilence && (it.jobStatus == Status.TRANSCRIBED || it.jobStatus == Status.TRANSLATE_FAILED) }
            if (segment != null && GlobalApplication.isForegrounded) {
                Log.e(Constants.TAG, "translateFlow: JobId:${segment.jobId}, segmentId:${segment.segmentId}")
                try {
                    // Being offline counts toward the shared retry limit. The status is unchanged,
                    // so the segment is tried again.
                    if (Utils.isOnline(GlobalApplication.getAppContext())) {
                        Log.e(Constants.TAG, "Start translate")
                        segment.jobStatus = Status.TRANSLATING
                        retryTranslateCount = 0
                        // Resetting the counter gives the newly handed segment the full timeout
                        // window.
                        emit(segment) // Emit a status to notify VM to pass segment to native code.
                    } else {
                        retryOrThrow(CustomException(segment.videoId, Exception(GlobalApplication.getAppContext().resources.getString(R.string.cannot_connect_to_server))))
                    }
                } catch (e: Exception) {
                    retryOrThrow(CustomException(segment.videoId, e))
                }
            } else {
                delay(refreshIntervalMs)
            }
        }
    }

    /**
     * Converts SPLITTED pieces to 16 kHz mono mp3 beside the original and marks them CONVERTED
     * (PREPARING_FAIL when ffmpeg fails).
     */
    fun convertAudioFlow(segments: ArrayList<Segment>): Flow<Pair<Segment, String>> = flow {
        while (isRunning) {
            val segment = segments.firstOrNull { !it.isSilence && it.jobStatus == Status.SPLITTED }
            if (segment == null) {
                delay(refreshIntervalMs)
                continue
            }
            // A SPLITTED segment must have a non-null audioFile. The output sits beside the
            // source, for example "/x/part1.wav" becomes "/x/part1-converted.mp3", and -y
            // overwrites an earlier output.
            val source = File(segment.audioFile!!)
            val target = File(source.parentFile, source.nameWithoutExtension + "-converted.mp3")
            val rc = FFmpegKit.execute("-y -i ${source.absolutePath} -ar 16000 -ac 1 ${target.absolutePath}")
            // PREPARING_FAIL is not selected by any flow here, and this stage never calls
            // retryOrThrow. The result is saved and emitted on both branches.
            if (ReturnCode.isSuccess(rc.returnCode)) {
                segment.audioFile = target.absolutePath
                segment.jobStatus = Status.CONVERTED
            } else segment.jobStatus = Status.PREPARING_FAIL
            DatabaseHandler.getInstance(GlobalApplication.getAppContext()).updateSegment(segment)
            emit(Pair(segment, ""))
        }
    }

    /**
     * Translates TRANSCRIBED segments through SubtitleHelper.translateSubtitleByAPI. A translated
     * segment is done: it leaves the list and the database and is reported TRANSLATED; when the
     * API gives nothing it becomes TRANSLATE_API_FAILED and goes to the WebView translation.
     */
    fun translateAPIFlow(segments: ArrayList<Segment>): Flow<Pair<Segment, String>> = flow {
        while (isRunning) {
            val segment = segments.firstOrNull { !it.isSilence && it.jobStatus == Status.TRANSCRIBED }
            if (segment == null) {
                delay(refreshIntervalMs)
                continue
            }
            Log.e(Constants.TAG, "translateAPIFlow: JobId:${segment.jobId}, segmentId:${segment.segmentId}")
            segment.jobStatus = Status.TRANSLATING
            val translated = if (segment.captionItems.isEmpty()) arrayListOf()
            else SubtitleHelper.translateSubtitleByAPI(ArrayList(segment.captionItems.map { it.copy() }), "auto")
            if (translated.isNotEmpty() || segment.captionItems.isEmpty()) {
                segment.translatedCaptionItems = translated
                segment.jobStatus = Status.TRANSLATED
                // The segment leaves the shared list, but the emitted pair still carries it with
                // its translatedCaptionItems.
                segments.remove(segment)
                DatabaseHandler.getInstance(GlobalApplication.getAppContext()).deleteSegment(segment)
            } else {
                segment.jobStatus = Status.TRANSLATE_API_FAILED
                DatabaseHandler.getInstance(GlobalApplication.getAppContext()).updateSegment(segment)
            }
            emit(Pair(segment, ""))
        }
    }

    /**
     * Hands segments the API could not translate to the WebView translation (one at a time,
     * while the app is in the foreground). A segment still TRANSLATING after five polls is given
     * back to this stage.
     */
    fun translateWebViewFlow(segments: ArrayList<Segment>): Flow<Pair<Segment, String>> = flow {
        // segmentTranslating persists across passes. The wait applies only while that segment is
        // still TRANSLATING and still in the list, so once the collector changes its status or
        // removes it, the next segment is handed out.
        var retryTranslateCount = 0
        var segmentTranslating: Segment? = null
        while (isRunning) {
            if (segmentTranslating != null && segmentTranslating.jobStatus == Status.TRANSLATING && segments.contains(segmentTranslating)) {
                if (retryTranslateCount > 4) {
                    // Going back to TRANSLATE_API_FAILED makes the segment selectable again on the
                    // next pass.
                    segmentTranslating.jobStatus = Status.TRANSLATE_API_FAILED
                    retryTranslateCount = 0
                } else {
                    retryTranslateCount++
                    delay(2000)
                }
                delay(refreshIntervalMs)
                continue
            }
            val segment = segments.firstOrNull {
                !it.isSilence && (it.jobStatus == Status.TRANSLATE_API_FAILED || it.jobStatus == Status.TRANSLATE_FAILED)
            }
            if (segment != null && GlobalApplication.isForegrounded) {
                segment.jobStatus = Status.TRANSLATING
                segmentTranslating = segment
                retryTranslateCount = 0
                emit(Pair(segment, ""))
            } else {
                delay(refreshIntervalMs)
            }
        }
    }

    /**
     * Emits once no segment is left, and ends the other flows with it.
     */
    fun stopServiceFlow(): Flow<Boolean> = flow {
        // The check comes after the delay, so at least one interval passes first. It watches
        // GlobalApplication.segments, not a list passed in. After emitting, isRunning is false and
        // every flow stops at its next loop check, while a step already in progress still
        // finishes.
        while (isRunning) {
            delay(refreshIntervalMs)
            if (GlobalApplication.segments.isEmpty()) {
                isRunning = false
                emit(true)
            }
        }
    }

    /**
     * retryCounter is only ever increased here. The check is strictly greater than, so with
     * MAX_RETRY_COUNTER = N, calls made with the counter at 0 through N pause (N + 1 pauses in
     * all), and the next call, at N + 1, throws.
     */
    private suspend fun retryOrThrow(e: CustomException) {
        if (retryCounter > Constants.MAX_RETRY_COUNTER) {
            throw e
        } else {
            retryCounter++
            delay(refreshIntervalMs)
        }
    }


}
