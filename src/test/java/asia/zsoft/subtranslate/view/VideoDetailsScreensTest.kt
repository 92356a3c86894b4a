/*
 * Robolectric tests that start MainActivity, reveal its hidden video details screens and check
 * what their views hold. They cover the player's caption view, tab pages and dictionary page of
 * the online screens, the tab pages a recreated activity restores, and a YouTube screen that
 * fetches caption tracks and translated lines from a LocalServer. Each test idles the main looper
 * by hand after every transaction or load, because posted work only runs when the shadow looper is
 * idled.
 */
package asia.zsoft.subtranslate.view

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.LocalServer
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.model.video.Video
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoDetailsScreensTest {
    /**
     * Runs the tasks queued on the main looper; without it, fragment work and callbacks posted
     * there would not have run before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // MainActivity adds the three details screens, hidden, at start; shown, their tab pages are made
    private fun show(pick: (MainActivity) -> Fragment): Fragment {
        // setup() drives the activity through create, start and resume before the screen is picked
        // from it.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val fragment = pick(activity)
        // commitNow applies the show at once; the idle that follows lets the work it posts run.
        activity.supportFragmentManager.beginTransaction().show(fragment).commitNow()
        idle()
        return fragment
    }

    @Test
    fun onlineScreensInflateWithPlayerControlsAndTabs() {
        // The same checks run for the YouTube and Viki screens, both typed as
        // OnlineVideoDetailsFragment.
        for (pick in listOf<(MainActivity) -> OnlineVideoDetailsFragment>({ it.youtubeVideoDetailsFragment }, { it.vikiVideoDetailsFragment })) {
            val fragment = show(pick) as OnlineVideoDetailsFragment
            assertNotNull(fragment.customPlayerUi!!.findViewById<TextView>(R.id.captionTv))
            // An online screen has two tab pages; the local screen checked after recreation has
            // one.
            assertEquals(2, fragment.binding.commonVideoDetails.viewpager.adapter!!.count)
            assertTrue(fragment.dictionaryFragment.isAdded)
        }
    }

    @Test
    fun recreatedScreensUseTheirRestoredTabPages() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        controller.get().supportFragmentManager.beginTransaction()
            .show(controller.get().localVideoDetailsFragment).show(controller.get().youtubeVideoDetailsFragment).commitNow()
        idle()
        // recreate() destroys and rebuilds the activity, so the fragments checked afterwards are
        // the ones the fragment manager restored, found by the tags they were added with.
        controller.recreate()
        idle()
        val local = controller.get().supportFragmentManager.findFragmentByTag("4") as LocalVideoDetailsFragment
        assertEquals(1, local.binding.commonVideoDetails.viewpager.adapter!!.count)
        assertTrue(local.dictionaryFragment.isAdded)
        val youtube = controller.get().supportFragmentManager.findFragmentByTag("3") as OnlineVideoDetailsFragment
        assertTrue(youtube.dictionaryFragment.isAdded && youtube.relatedVideosFragment.isAdded)
    }

    @Test
    fun youtubeScreenLoadsTheCaptionTracksAndBothCaptionLines() {
        val app = RuntimeEnvironment.getApplication()
        // The target language vi is what the /timedtext handler matches against the tlang query to
        // answer with the Vietnamese line instead of the French one.
        Utils.setSP("vi", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP)
        // Filled only once the server runs, because the player response must embed the server's
        // own base URL in each track's baseUrl; the handlers read it when a request comes in.
        var base = ""
        LocalServer(mapOf(
            "/youtubei/v1/player" to { _, _ ->
                """{"captions":{"playerCaptionsTracklistRenderer":{"captionTracks":[
                   {"baseUrl":"${base}timedtext?v=yt1&lang=en&kind=asr","languageCode":"en","kind":"asr"},
                   {"baseUrl":"${base}timedtext?v=yt1&lang=fr","languageCode":"fr"}]}}}"""
            },
            "/timedtext" to { query, _ ->
                val text = if (query["tlang"] == listOf("vi")) "Xin chào" else "Bonjour"
                """<transcript><text start="1.0" dur="2.0">$text</text></transcript>"""
            }
        )).use { server ->
            base = server.baseUrl
            val fragment = show { it.youtubeVideoDetailsFragment } as YoutubeVideoDetailsFragment
            server.pointSettingsHere(app)
            fragment.setVideo(Video().apply { id = "yt1"; snippet.title = "A video" }, true)
            fragment.viewModel.getCaptionListService() // as when the player reports the video id
            // Polls for up to 300 rounds of 10 ms, about 3 s, idling the looper each round so the
            // main-thread callbacks of the caption load run, and stops once translated lines
            // arrive.
            for (i in 0 until 300) {
                idle()
                if (fragment.viewModel.dstCaptionManager.entries.isNotEmpty()) break
                Thread.sleep(10)
            }
            idle()
            // no standard track in the audio language or English: the first standard one (fr) is the source
            assertEquals(listOf("fr"), server.requests.filter { it.first == "/timedtext" }.map { it.second["lang"]!!.single() }.distinct())
            assertEquals(listOf("Bonjour"), fragment.viewModel.orgCaptionManager.entries.map { it.text })
            assertEquals(listOf("Xin chào"), fragment.viewModel.dstCaptionManager.entries.map { it.text })
            assertEquals(1, fragment.dictionaryFragment.mPanelAdapter!!.itemCount)
        }
    }
}
