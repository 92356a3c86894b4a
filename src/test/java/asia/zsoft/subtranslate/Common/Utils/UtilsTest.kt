/*
 * Runs Utils helpers under Robolectric with the app's GlobalApplication. The tests cover the coin
 * balance and its stored hash, video ids and sites read from URLs, ISO 8601 durations, the
 * language list and its flag assets, and the error screen. Each test first calls
 * resetDatabaseHandler, after which the balance reads 0.
 */
package asia.zsoft.subtranslate.Common.Utils

import org.robolectric.RuntimeEnvironment
import android.content.Intent
import android.widget.TextView
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.UserAction
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.view.ErrorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    /**
     * Robolectric creates the application named in the manifest, and the cast fails unless that is
     * GlobalApplication.
     */
    private val app: GlobalApplication = RuntimeEnvironment.getApplication() as GlobalApplication

    @Before
    fun setUp() = resetDatabaseHandler()

    @Test
    fun coinBalanceIsCheckedAgainstItsHash() {
        assertEquals(0, Utils.getCoin())
        // changeCoin returns the new balance. getCoin(10) then reports 40, ten below the stored
        // 50.
        assertEquals(50, Utils.changeCoin(50, "gift"))
        assertEquals(50, Utils.getCoin())
        assertEquals(40, Utils.getCoin(10))
        Utils.setCoin(7)
        assertEquals(7, Utils.getCoin())

        // Writing the coins preference directly, without its hash, makes getCoin report 0.
        // Restoring 7 while blanking coinhashkey also gives 0, so the value counts only when it
        // agrees with its hash.
        Utils.setSP(999, "coins")
        assertEquals(0, Utils.getCoin())
        Utils.setSP(7, "coins")
        Utils.setSP("", "coinhashkey")
        assertEquals(0, Utils.getCoin())
    }

    @Test
    fun videoIdsAndSitesAreReadFromUrls() {
        // The id is found in the watch-query, short-link and embed forms, even inside surrounding
        // text; a URL without one gives null.
        assertEquals("dQw4w9WgXcQ", Utils.extractYoutubeId("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=1s"))
        assertEquals("dQw4w9WgXcQ", Utils.extractYoutubeId("Look: https://youtu.be/dQw4w9WgXcQ"))
        assertEquals("dQw4w9WgXcQ", Utils.extractYoutubeId("https://www.youtube.com/embed/dQw4w9WgXcQ"))
        assertNull(Utils.extractYoutubeId("https://example.com/page"))

        assertEquals("abc123", Utils.getIdFromYoutubeUrl("https://m.youtube.com/watch?v=abc123&list=x"))
        // Without a v parameter the result is an empty string, not null.
        assertEquals("", Utils.getIdFromYoutubeUrl("https://m.youtube.com/"))
        assertEquals("1234567v", Utils.getIdFromVikiUrl("https://www.viki.com/videos/1234567v-some-title"))
        // In the second form the id is found inside a query value instead of the path.
        assertEquals("7654321v", Utils.getIdFromVikiUrl("https://viki.onelink.me/x?af_sub1=/videos/7654321v"))

        // Mobile, short-link and bare hosts all map to YOUTUBE, and an unrecognised host gives
        // UNKNOWN.
        assertEquals(Site.YOUTUBE, Utils.getSiteByUrl("https://m.youtube.com/watch?v=abc"))
        assertEquals(Site.YOUTUBE, Utils.getSiteByUrl("https://youtu.be/abc"))
        assertEquals(Site.YOUTUBE, Utils.getSiteByUrl("https://youtube.com/watch?v=abc"))
        assertEquals(Site.VIKI, Utils.getSiteByUrl("https://viki.onelink.me/abc"))
        assertEquals(Site.UNKNOWN, Utils.getSiteByUrl("https://example.com/"))

        // A key without '=' maps to an empty string, and a URL with no query gives an empty map.
        assertEquals(mapOf("v" to "abc", "t" to ""), Utils.splitQuery(URL("https://m.youtube.com/watch?v=abc&t")))
        assertEquals(emptyMap<String, String>(), Utils.splitQuery(URL("https://m.youtube.com/")))
    }

    @Test
    fun isoDurationsBecomeSecondsAndClockText() {
        // PT1H2M3S is 3600 + 120 + 3 = 3723 s. PT126S prints as 00:02:06, so seconds over 59 carry
        // into minutes.
        assertEquals(3723L, Utils.convertISO8601toSeconds("PT1H2M3S"))
        assertEquals(600L, Utils.convertISO8601toSeconds("PT10M"))
        assertEquals("00:02:06", Utils.convertISO8601toTime("PT126S"))
        assertEquals("01:00:05", Utils.convertISO8601toTime("PT1H5S"))
    }

    @Test
    fun languagesComeFromTheAssetWithFlags() {
        // The full list contains zh-CN and zh-TW, and passing true drops both.
        val all = Utils.getLanguageList(app, false)
        val codes = all.map { it["code"]!! }
        assertTrue(codes.containsAll(listOf("en", "vi", "zh-CN", "zh-TW")))
        val unique = Utils.getLanguageList(app, true).map { it["code"]!! }
        assertFalse(unique.contains("zh-CN") || unique.contains("zh-TW"))
        assertEquals("English", Utils.getLanguageByCode("en", app))
        // The name is given in capitals and still resolves to ja.
        assertEquals("ja", Utils.getLanguageCodeByName("JAPANESE", app))
        // Every listed code must map to a flag other than unknown. assets.open throws when
        // flags/<flag>.png is absent, which fails the test.
        for (code in codes) {
            val flag = Utils.languageCdToCountryCd(code)
            assertTrue(code, flag != "unknown")
            app.assets.open("flags/$flag.png").close()
        }
        // the language the app falls back to is one it offers
        assertEquals("English", Utils.getLanguageByCode(Utils.defaultTranslateLanguage.snippet.language, app))
    }

    @Test
    fun showErrorOpensTheErrorScreenWithWhatWentWrong() {
        // showError starts ErrorActivity from the application context, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK. shadowOf(app) records the intent instead of launching it.
        Utils.showError(app, IllegalStateException("caption missing"), action = UserAction.DOWNLOAD_FAILED, tag = "getCaptionService", requestID = "vid1")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ErrorActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // The recorded intent is replayed into a real ErrorActivity. The action, tag and request
        // id must reach the info view, the exception message the error view, and the back button
        // must finish the activity.
        val activity = Robolectric.buildActivity(ErrorActivity::class.java, intent).setup().get()
        assertEquals(app.getString(R.string.app_ui_crash), activity.findViewById<TextView>(R.id.errorMessageView).text.toString())
        val info = activity.findViewById<TextView>(R.id.errorInfoView).text.toString()
        assertTrue(info, info.contains("DOWNLOAD_FAILED") && info.contains("getCaptionService") && info.contains("vid1"))
        assertTrue(activity.findViewById<TextView>(R.id.errorView).text.contains("caption missing"))
        activity.findViewById<android.view.View>(R.id.errorBackButton).performClick()
        assertTrue(activity.isFinishing)
    }
}
