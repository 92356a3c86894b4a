/*
 * Runs the transcription and translation pipeline as an unbound Android service. Creating the
 * service launches seven coroutines, each collecting one repository flow over the shared
 * GlobalApplication.segments list and handing its values to a collector. Most collectors call back
 * into sendStatus, which republishes on the main thread through the shared companion LiveData.
 * Later start requests only set the repository's isRunning flag.
 */
package asia.zsoft.subtranslate.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.lifecycle.MutableLiveData

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.model.local_video.Segment
import asia.zsoft.subtranslate.viewmodel.TranscribeRepository

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TranscribeService : Service() {
    val transcribeRepository = TranscribeRepository(isRunning = true)

    /**
     * Original subtitle path per video, e.g. id abc gives filesDir/abc/abc.srt; the TRANSCRIBED
     * result is written here.
     */
    fun orgSubtitleFile(ctx: Context, id: String) =
        File(File(ctx.filesDir, id), "$id.srt")

    /**
     * Translated subtitle path; the stored target-language setting is read on each call, so
     * language vi gives filesDir/abc/abc-vi.srt.
     */
    fun dstSubtitleFile(ctx: Context, id: String) =
        File(File(ctx.filesDir, id), "$id-${Utils.getSP("String", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP, "")}.srt")

    /**
     * Companion LiveData are shared by every instance and are observed from outside, since the
     * service allows no binding.
     */
    companion object {
        var translateStatusChanged: MutableLiveData<Pair<Segment, String>> = MutableLiveData()

        var executeWebviewTranslate: MutableLiveData<Pair<Segment, String>> = MutableLiveData()
    }

    override fun onCreate() {
        super.onCreate()
        transcribe()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * onCreate runs once per instance, so repeated starts do not relaunch the flows; they only
     * reset the running flag.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        transcribeRepository.isRunning = true;
        return super.onStartCommand(intent, flags, startId)
    }

    private fun transcribe() {
        GlobalScope.launch {
            transcribeRepository.convertAudioFlow(GlobalApplication.segments).collect(
                ConvertAudioCollector(this@TranscribeService)
            )
        }

        GlobalScope.launch {
            transcribeRepository.uploadFlow(GlobalApplication.segments).collect(
                UploadCollector(this@TranscribeService)
            )
        }

        GlobalScope.launch {
            transcribeRepository.requestTranscribeFlow(GlobalApplication.segments).collect(
                RequestTranscribeCollector(this@TranscribeService)
            )
        }

        GlobalScope.launch {
            transcribeRepository.getTranscribeResultFlow(GlobalApplication.segments).collect(
                TranscribeResultCollector(this@TranscribeService)
            )
        }

        GlobalScope.launch {
            transcribeRepository.translateAPIFlow(GlobalApplication.segments).collect(
                TranslateApiCollector(this@TranscribeService)
            )
        }

        GlobalScope.launch {
            transcribeRepository.translateWebViewFlow(GlobalApplication.segments).collect(
                TranslateWebViewCollector
            )
        }

        GlobalScope.launch {
            transcribeRepository.stopServiceFlow().collect(
                StopServiceCollector(this@TranscribeService)
            )
        }
    }


    internal fun sendStatus(status: Pair<Segment, String>) {
        // A LiveData value may only be set on the main thread, so collectors running on background
        // threads post here instead.
        Handler(Looper.getMainLooper()).post {
            translateStatusChanged.value = status
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
