/*
 * Drives DictionaryViewModel end to end against LocalServer. Each test points the app's settings
 * at the server and starts a lookup. It then pumps the Robolectric main looper until
 * translationResult is set. Finally it checks both the query the server received and how the
 * nested array answer was parsed.
 */
package asia.zsoft.subtranslate.Common.TranslateApi

import android.os.Looper
import asia.zsoft.subtranslate.LocalServer
import asia.zsoft.subtranslate.viewmodel.DictionaryViewModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The dictionary lookup of a tapped word, through DictionaryViewModel, against a local translate server.
 */
@RunWith(RobolectricTestRunner::class)
class DictionaryLookupTest {
    /**
     * A nested array answer whose meaning depends on position: sentences with the transcription,
     * dictionary entries per part of speech with reverse translations, the language code, empty
     * slots, then synonym groups and definitions with an example.
     */
    private val fullAnswer = """
        [[["chạy","run",null,null,1],[null,null,"chạy","rʌn"]],
         [["verb",["chạy","vận hành"],[["chạy",["run","go"],null,0.5],["vận hành",["operate"],null,0.1]],"run",2]],
         "en",null,null,null,null,null,null,null,null,
         [["verb",[[["operate","work"],"s1"],[["go"],"s2"]],"run"]],
         [["verb",[["move at a speed faster than a walk","d1","he ran to the door"]],"run"]]]
    """.trimIndent()

    private fun lookUp(server: LocalServer, word: String, from: String, to: String): TranslationResult? {
        server.pointSettingsHere(RuntimeEnvironment.getApplication())
        val viewModel = DictionaryViewModel()
        viewModel.translateService(word, from, to)
        // Polls up to 200 times, 10 ms apart (about 2 s), idling the main looper each time so a
        // value posted to LiveData is delivered. A null return means no result arrived.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            viewModel.translationResult.value?.let { return it }
            Thread.sleep(10)
        }
        return null
    }

    @Test
    fun aWordIsLookedUpWithItsTranslationsDefinitionsAndSynonyms() {
        LocalServer(mapOf("/translate_a/single" to { _, _ -> fullAnswer })).use { server ->
            val result = lookUp(server, "run", "en", "vi")!!
            // single() also asserts that the lookup made exactly one request. second is the query
            // map, with every parameter as a list of values.
            val query = server.requests.single().second
            assertEquals(listOf("en"), query["sl"])
            assertEquals(listOf("vi"), query["tl"])
            assertEquals(listOf("run"), query["q"])
            // dt is repeated, one value per part of the answer being asked for.
            assertEquals(listOf("t", "rm", "bd", "md", "ss"), query["dt"])

            assertEquals("run", result.originalText)
            assertEquals("chạy", result.mergedTranslation)
            assertEquals("rʌn", result.originalTextTranscription)
            assertEquals("English", result.sourceLanguage!!.name)
            assertEquals("Vietnamese", result.targetLanguage!!.name)
            val extra = result.extraTranslations.toString()
            // The whole text is the failure message, so a failing run shows what was built.
            assertTrue(extra, extra.contains("<b>Verb</b>") && extra.contains("chạy: run, go") && extra.contains("vận hành: operate"))
            assertTrue(result.definitions.toString().contains("move at a speed faster than a walk (\"he ran to the door\")"))
            // The verb's synonym groups are flattened in order. noun stays null because the answer
            // has no noun group.
            assertArrayEquals(arrayOf("operate", "work", "go"), result.synonyms!!.verb)
            assertNull(result.synonyms!!.noun)
        }
    }

    @Test
    fun anUnknownSourceLanguageIsDetectedAndMissingPartsStayEmpty() {
        LocalServer(mapOf("/translate_a/single" to { _, _ -> """[[["bonjour","hello",null,null,1]],null,"fr"]""" })).use { server ->
            val result = lookUp(server, "hello", "xx", "fr")!!
            // The unknown code "xx" is sent as "auto", and the source language is then taken from
            // the "fr" in the answer.
            assertEquals(listOf("auto"), server.requests.single().second["sl"])
            assertEquals("French", result.sourceLanguage!!.name)
            assertEquals("bonjour", result.mergedTranslation)
            assertNull(result.originalTextTranscription)
            assertNull(result.extraTranslations)
            assertNull(result.definitions)
            assertNull(result.synonyms)
        }
    }
}
