package asia.zsoft.subtranslate.viewmodel

import android.net.Uri
import android.util.Log
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.Common.Utils.CustomException
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Subtitle.FormatSRT
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.api.ApiBuilder
import asia.zsoft.subtranslate.model.local_video.Segment
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.UploadTask
import com.google.firebase.storage.ktx.storage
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

class TranscribeRepository(
    private val refreshIntervalMs: Long = 1000L,
    var isRunning: Boolean = false,
    var isForegrounded: Boolean = true,
    var retryCounter: Int = 0
) {


    fun uploadFlow(segments: ArrayList<Segment>): Flow<Boolean> = flow {
        while (isRunning) {
            // While a segment is still uploading, wait before starting the next one.
            val segmentUploading = segments.firstOrNull { !it.isSilence && it.jobStatus == Status.UPLOADING }
            if (segmentUploading != null) {
                delay(refreshIntervalMs)
                continue
            }

            val segment = segments.firstOrNull { !it.isSilence && (it.jobStatus == Status.CONVERTED || it.jobStatus == Status.UPLOAD_FAILED) }
            if (segment == null) {
                delay(refreshIntervalMs)
            } else {
                // The filter above already excludes silent segments, so this branch is not reached
                // through that selection.
                if (segment.isSilence) {
                    val file = File(segment.audioFile)
                    if (file.exists()) {
                        file.delete()
                    }
                } else {
                    Log.e(Constants.TAG, "uploadFlow: JobId:${segment.jobId}, segmentId:${segment.segmentId}")

                    try {
                        if (File(segment.audioFile).exists()) {
                            val file = Uri.fromFile(File(segment.audioFile))
                            Log.i(Constants.TAG, "Upload file: ${file.lastPathSegment}")
                            val storageRef = Firebase.storage.reference
                            val audioFileStorageFolder = segment.videoId
                            val riversRef = storageRef.child("$audioFileStorageFolder/${file.lastPathSegment}")
                            val storage = Firebase.storage
                            // The storage client retries a failed upload for at most 5 s before
                            // the task fails and the catch below marks the segment UPLOAD_FAILED.
                            storage.maxUploadRetryTimeMillis = 5 * 1000L

                            // UPLOADING is set before the upload suspends, so the check at the top
                            // of the loop keeps a second upload from starting meanwhile.
                            segment.jobStatus = Status.UPLOADING
                            val uploadTask: UploadTask = riversRef.putFile(file)
                            val snapshot = uploadTask.await()
                            if (snapshot.task.isSuccessful) {
                                val downloadUri = riversRef.downloadUrl.await()
                                Log.e(Constants.TAG, "Upload OK")
                                segment.jobStatus = Status.UPLOADED
                                DatabaseHandler.getInstance(GlobalApplication.getAppContext()).updateSegment(segment)
                                // downloadLink is set after updateSegment, so the stored record
                                // may not hold the link; the in-memory segment carries it to
                                // requestTranscribeFlow.
                                segment.downloadLink = downloadUri.toString()
                                emit(true)
                            } else {
                                segment.jobStatus = Status.UPLOAD_FAILED
                                DatabaseHandler.getInstance(GlobalApplication.getAppContext()).updateSegment(segment)
                                throwException(CustomException(segment.videoId, Exception("UPLOAD FAILED")))
                            }
                        } else {
                            throwException(
                                CustomException(
                                    segment.videoId,
                                    Exception(GlobalApplication.getAppContext().resources.getString(R.string.file_does_not_exist))
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // Every failure, including the missing file, ends here, so the segment
                        // becomes UPLOAD_FAILED and is chosen again on the next pass.
                        segment.jobStatus = Status.UPLOAD_FAILED
                        DatabaseHandler.getInstance(GlobalApplication.getAppContext()).updateSegment(segment)
                        Log.e(Constants.TAG, "Upload fail")
                        e.printStackTrace()
                        throwException(CustomException(segment.videoId, e))
                    }
                }
            }
        }
    }

    /**
     * Each pass sends at most one segment, the first one still UPLOADED in list order.
     */
    fun requestTranscribeFlow(segments: ArrayList<Segment>): Flow<Segment> = flow {
        while (isRunning) {
            // Request transcribe for the first uploaded segment
            val segment = segments.firstOrNull { !it.isSilence && it.jobStatus == Status.UPLOADED }
            if (segment != null) {
                Log.e(Constants.TAG, "requestTranscribeFlow: JobId:${segment.jobId}, segmentId:${segment.segmentId}")
                try {
                    // audioFile is replaced by the download link with "&ext=.mp3" appended, and
                    // that text is sent as the form field "file".
                    segment.audioFile = segment.downloadLink + "&ext=.mp3"
                    val requestBody: RequestBody = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", segment.audioFile)
                        .addFormDataPart("remove_silence", "true")
                        .addFormDataPart("transcription_format", "srt")
                        .build()

                    val response = ApiBuilder.getTranscribeService().transcribe(
                        requestBody
                    )

                    val json = Gson().fromJson(response.string(), JsonElement::class.java)
                    // A response without "process_id" throws here; the segment stays UPLOADED, so
                    // the same request is sent again after the retry delay.
                    val jobId = json.asJsonObject.get("process_id").asString
                    segment.jobId = jobId
                    // TRANSCRIBE_IN_PROCESS hands the segment to getTranscribeResultFlow, which
                    // polls the job by this jobId.
                    segment.jobStatus = Status.TRANSCRIBE_IN_PROCESS
                    DatabaseHandler.getInstance(GlobalApplication.getAppContext()).updateSegment(segment)
                    emit(segment)
                } catch (e: Exception) {
                    throwException(CustomException(segment.videoId, e))
                }
            } else {
                delay(refreshIntervalMs)
            }
        }
    }

    fun getTranscribeResultFlow(segments: ArrayList<Segment>): Flow<Segment> = flow {
        while (isRunning) {
            // Get Job result
            val segment = segments.firstOrNull { !it.isSilence && it.jobStatus == Status.TRANSCRIBE_IN_PROCESS }
            if (segment != null) {
                Log.e(Constants.TAG, "getTranscribeResultFlow: JobId:${segment.jobId}, segmentId:${segment.segmentId}")
                try {
                    val response = ApiBuilder.getTranscribeService().getTranscribeResult(segment.jobId)
                    val json = Gson().fromJson(response.string(), JsonElement::class.java).asJsonObject
                    // Only FAILED and COMPLETED change the status; IN_PROCESS and any other value
                    // leave the segment in process and poll again after the delay.
                    when (json.get("status").asString) {
                        "FAILED" -> {
                            segment.jobStatus = Status.TRANSCRIBE_FAILED
                            DatabaseHandler.getInstance(GlobalApplication.getAppContext()).updateSegment(segment)
                            emit(segment)
                        }
                        "IN_PROCESS" -> {
                            delay(refreshIntervalMs)
                        }
                        "COMPLETED" -> {
                            val captionItems = FormatSRT()
                            // The "data" string array is tried first; if it is absent or not an
                            // array, the plain "text" string is parsed instead.
                            try {
                                // parse if result is srt format
                                val srt = json.get("result").asJsonObject.get("data").asJsonArray
                                val type = object : TypeToken<List<String?>?>() {}.type
                                val list = Gson().fromJson<List<String>>(srt, type)
                                captionItems.parse(list)
                            } catch (e: Exception) {
                                captionItems.parse(json.get("result").asJsonObject.get("text").asString)
                            }
                            // Caption items are built with segment.start so their times fall
                            // within the whole video, not just this segment.
                            segment.captionItems = captionItems.getCaptionItem(segment.start)
                            // The segment is emitted before TRANSCRIBED is set, so the collector
                            // sees it still TRANSCRIBE_IN_PROCESS with its captions filled in.
                            emit(segment)
                            segment.jobStatus = Status.TRANSCRIBED
                            DatabaseHandler.getInstance(GlobalApplication.getAppContext()).updateSegment(segment)
                        }
                        else -> {
                            delay(refreshIntervalMs)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    throwException(CustomException(segment.videoId, e))
                }

            } else {
                delay(refreshIntervalMs)
            }

        }
    }

    fun translateFlow(segments: ArrayList<Segment>): Flow<Segment> = flow {
        var retryTranslateCount = 0
        while (isRunning) {
            // Translate

            // Wait for first translate segment, check if it was translating too long
            val segmentTranslating: Segment? = segments.firstOrNull { !it.isSilence && it.jobStatus == Status.TRANSLATING }
            if (segmentTranslating != null) {
                // After five polls that still find a TRANSLATING segment, it is put back to
                // TRANSCRIBED so the next pass selects it again. Each poll waits 2000 ms plus
                // refreshIntervalMs, so at the default 1000 ms the reset comes after about 15 s.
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

            val segment: Segment? = segments.firstOrNull { !it.isSilence && (it.jobStatus == Status.TRANSCRIBED || it.jobStatus == Status.TRANSLATE_FAILED) }
            // Translation starts only while isForegrounded; in the background the loop keeps
            // polling without changing any segment.
            if (segment != null && isForegrounded) {
                Log.e(Constants.TAG, "translateFlow: JobId:${segment.jobId}, segmentId:${segment.segmentId}")
                try {
                    if (Utils.isOnline(GlobalApplication.getAppContext())) {
                        Log.e(Constants.TAG, "Start translate")
                        segment.jobStatus = Status.TRANSLATING
                        // TRANSLATING is set before emit, so the next pass waits on this segment
                        // instead of picking another one while the collector handles it.
                        emit(segment) // Emit a status to notify VM to pass segment to native code.
                    } else {
                        throwException(CustomException(segment.videoId, Exception(GlobalApplication.getAppContext().resources.getString(R.string.cannot_connect_to_server))))
                    }
                } catch (e: Exception) {
                    throwException(CustomException(segment.videoId, e))
                }
            } else {
                delay(refreshIntervalMs)
            }
        }
    }

    /**
     * Failures are absorbed until retryCounter passes Constants.MAX_RETRY_COUNTER; each absorbed
     * one waits refreshIntervalMs and returns, so the calling loop picks the same segment again.
     * The counter is shared by all four flows and never reset here, so failures in any stage use
     * up the same budget.
     */
    private suspend fun throwException(e: CustomException) {
        if (retryCounter > Constants.MAX_RETRY_COUNTER) {
            throw e
        } else {
            retryCounter++
            delay(refreshIntervalMs)
        }
    }


}
