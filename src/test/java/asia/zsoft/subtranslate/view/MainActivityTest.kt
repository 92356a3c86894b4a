/*
 * Tests MainActivity's start-up and navigation flows under Robolectric: the first-run language
 * choice in SelectLanguageActivity, bottom tab switching, back handling, and opening the YouTube
 * details screen from a shared link, notification extras or a URL visited in the browser tab. Each
 * test builds a fresh activity and runs the main looper until idle. Most tests save "en" as the
 * translate language first so that start-up skips the language screen. startedActivities drains
 * Robolectric's queue of started intents, so each call sees only the intents started since the
 * previous one.
 */
package asia.zsoft.subtranslate.view

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Utils.NavigationHelper
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.waitFor
import asia.zsoft.subtranslate.model.video.Video
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Runs every task already due on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(intent: Intent? = null): ActivityController<MainActivity> {
        // With no intent the activity gets Robolectric's default launch intent; setup() then takes
        // it through create, start, resume and visible.
        val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
        else Robolectric.buildActivity(MainActivity::class.java, intent)
        controller.setup()
        idle()
        return controller
    }

    private fun startedActivities(activity: MainActivity): List<Intent> =
        generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    /**
     * Back acts on the key-up after a tracked key-down, so both events are sent, then posted
     * transactions run.
     */
    private fun pressBack(activity: MainActivity) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
    }

    /**
     * An explicit intent to MainActivity carrying ACTION_SEND with plain text, the form a share
     * from another app takes.
     */
    private fun shareIntent(text: String) =
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    @Test
    fun startOpensLanguageScreenFirstThenHomeAndTabsSwitch() {
        // With no saved language, start-up opens SelectLanguageActivity; once "en" is saved, a
        // second launch does not.
        val first = start().get()
        assertTrue(startedActivities(first).any { it.component?.className == SelectLanguageActivity::class.java.name })

        Utils.setSP("en", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP)
        val activity = start().get()
        assertFalse(startedActivities(activity).any { it.component?.className == SelectLanguageActivity::class.java.name })
        val main = activity.mainFragment
        assertTrue(main.isVisible)
        assertTrue(main.homeFragment.isVisible)
        // Selecting each tab must show its screen and record it as
        // NavigationHelper.activeFragment; home comes last, so the coin screen is hidden again at
        // the end.
        for ((tab, screen) in listOf(
            R.id.navigation_browser to main.browserFragment,
            R.id.navigation_local_video to main.localVideoFragment,
            R.id.navigation_library to main.libraryFragment,
            R.id.navigation_coin to main.coinFragment,
            R.id.navigation_home to main.homeFragment
        )) {
            main.binding.navView.selectedItemId = tab
            idle()
            assertTrue(screen.isVisible)
            assertSame(screen, NavigationHelper.activeFragment)
        }
        assertFalse(main.coinFragment.isVisible)
    }

    @Test
    fun nextWithoutLanguageIsRefused() {
        val activity = Robolectric.buildActivity(SelectLanguageActivity::class.java).setup().get()
        // Next with no row chosen only shows a toast and keeps the activity open; after row 0 is
        // picked, Next saves that row's "code" and finishes.
        activity.findViewById<Button>(R.id.nextBtn).performClick()
        assertEquals("Please choose your native language", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        shadowOf(activity.findViewById<ListView>(R.id.listView)).performItemClick(0)
        activity.findViewById<Button>(R.id.nextBtn).performClick()
        assertEquals(activity.languageList[0]["code"], Utils.getSP("String", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP, ""))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backLeavesSearchThenDoubleBackGoesHome() {
        Utils.setSP("en", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP)
        val activity = start().get()
        val main = activity.mainFragment
        // Searching shows the search screen; one back returns home and hides it.
        main.onSearchAction("cats")
        idle()
        assertTrue(main.searchFragment.isVisible)
        pressBack(activity)
        assertTrue(main.homeFragment.isVisible)
        assertFalse(main.searchFragment.isVisible)
        // Drains the intents started so far so that the checks below see only those caused by the
        // next two back presses.
        startedActivities(activity)

        // The first back at home only shows the exit toast; the second starts a CATEGORY_HOME
        // intent while the activity is not finishing, so the app goes to the background instead of
        // closing.
        pressBack(activity)
        assertEquals(activity.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(startedActivities(activity).any { it.hasCategory(Intent.CATEGORY_HOME) })
        pressBack(activity)
        assertTrue(startedActivities(activity).any { it.hasCategory(Intent.CATEGORY_HOME) })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun sharedLinkOrNotificationTapOpensYoutubeDetails() {
        Utils.setSP("en", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP)
        // A watch URL gives its id from the v parameter, the details screen replaces the main one,
        // and NavigationHelper.activeActivity is that fragment.
        val controller = start(shareIntent("https://www.youtube.com/watch?v=aaaaaaaaaaa"))
        val activity = controller.get()
        assertSame(activity.youtubeVideoDetailsFragment, NavigationHelper.activeActivity)
        assertTrue(activity.youtubeVideoDetailsFragment.isVisible)
        assertFalse(activity.mainFragment.isVisible)
        assertEquals("aaaaaaaaaaa", activity.youtubeVideoDetailsFragment.viewModel.video?.id)

        pressBack(activity)
        assertTrue(activity.mainFragment.isVisible)
        // After back, a short youtu.be link delivered to the running activity reopens the same
        // fragment with the new id.
        controller.newIntent(shareIntent("https://youtu.be/bbbbbbbbbbb"))
        idle()
        assertTrue(activity.youtubeVideoDetailsFragment.isVisible)
        assertEquals("bbbbbbbbbbb", activity.youtubeVideoDetailsFragment.viewModel.video?.id)

        // A fresh launch with "VideoId" and "Site" extras, the form the test names a notification
        // tap, opens the details for that id.
        val tapped = start(
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
                .putExtra("VideoId", "ccccccccccc").putExtra("Site", "YOUTUBE")
        ).get()
        assertTrue(tapped.youtubeVideoDetailsFragment.isVisible)
        assertEquals("ccccccccccc", tapped.youtubeVideoDetailsFragment.viewModel.video?.id)
    }

    @Test
    fun aVideoPickedBeforeTheAdSdkIsReadyOpensItsDetails() {
        Utils.setSP("en", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP)
        // The lifecycle is stepped by hand and the looper is not idled, so work posted during
        // start-up is still waiting when the video is picked.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().postCreate(null).resume()
        val activity = controller.get()
        // the ad SDK's start is still queued on the main looper
        activity.onVideoSelected(Video().apply { id = "aaaaaaaaaaa"; site = Site.YOUTUBE })
        // Only now does the queued work run; the details must be shown and no ErrorActivity
        // started.
        controller.visible()
        idle()
        assertTrue(activity.youtubeVideoDetailsFragment.isVisible)
        assertFalse(startedActivities(activity).any { it.component?.className == ErrorActivity::class.java.name })
    }

    @Test
    fun aBrowsedVideoUrlWithALonePercentSignOpensTheVideo() {
        Utils.setSP("en", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP)
        val activity = start().get()
        val main = activity.mainFragment
        main.binding.navView.selectedItemId = R.id.navigation_browser
        idle()
        val webView = main.browserFragment.requireView().findViewById<WebView>(R.id.webView)
        // The list value ends in a lone "%", which is not a valid percent escape.
        val url = "https://m.youtube.com/watch?v=aaaaaaaaaaa&list=100%"
        // Calls the WebViewClient's history callback directly, as if the page had navigated to the
        // URL.
        shadowOf(webView).webViewClient.doUpdateVisitedHistory(webView, url, false)
        idle()
        assertTrue(activity.youtubeVideoDetailsFragment.isVisible)
        assertEquals("aaaaaaaaaaa", activity.youtubeVideoDetailsFragment.viewModel.video?.id)
        // The address box keeps the URL exactly as given, lone percent sign included.
        assertEquals(url, main.browserFragment.requireView().findViewById<EditText>(R.id.addressBox).text.toString())
    }

    @Test
    fun aRecreatedFragmentContainerKeepsOneFragment() {
        // FragmentContainerActivity picks its fragment from the "FragmentName" extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity::class.java)
            .putExtra("FragmentName", "Transaction")
        val controller = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup()
        idle()
        controller.recreate()
        idle()
        // After recreation exactly one fragment remains, so the restored fragment is not joined by
        // a second one.
        assertEquals(1, controller.get().supportFragmentManager.fragments.size)
    }

    @Test
    fun retryOnAnEmptySearchSearchesTheKeywordAgain() {
        Utils.setSP("en", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP)
        val activity = start().get()
        val search = activity.mainFragment.searchFragment
        activity.mainFragment.onSearchAction("cats")
        // Counts every list the search's view model emits, starting from the search made above.
        var lists = 0
        search.viewModel.videos.observeForever { lists++ }
        for (round in 1..2) {
            // Round 1 waits for the first list and round 2 for the list the retry produces; each
            // time the error panel must be visible.
            waitFor(300) { lists == round }
            assertEquals(round, lists)
            assertEquals(View.VISIBLE, search.requireView().findViewById<View>(R.id.errorPanelVideoDetail).visibility)
            // the penguin: touch to try again
            if (round == 1) search.requireView().findViewById<View>(R.id.penguinIcon).performClick()
        }
        // The retries must not have opened ErrorActivity.
        assertFalse(startedActivities(activity).any { it.component?.className == ErrorActivity::class.java.name })
    }
}
