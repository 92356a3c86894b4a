/*
 * Shows a dictionary panel for words picked from video captions and keeps a horizontal caption
 * strip in step with playback. A word tapped in the caption strip or in the synonym list goes to
 * translate, which may pause the player through playerListener and asks DictionaryViewModel for a
 * lookup. The view model's LiveData hands each TranslationResult to
 * onTranslationResponseCompleted, which fills or hides each card. Settling the caption strip on a
 * caption sends a SEEK to the player, and scrollToPosition moves the strip as playback advances.
 * updatePanelCaption must run before any lookup, because it sets the caption manager and target
 * language that translate reads.
 */
package asia.zsoft.subtranslate.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.viewbinding.library.fragment.FragmentViewBindingDelegate
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.PlayerControl
import asia.zsoft.subtranslate.Common.HorizontalSnapRecyclerView.CaptionPanelAdapter
import asia.zsoft.subtranslate.Common.HorizontalSnapRecyclerView.ItemWidth
import asia.zsoft.subtranslate.Common.TranslateApi.Helper.TranslateUtils
import asia.zsoft.subtranslate.Common.TranslateApi.TranslationResult
import asia.zsoft.subtranslate.Common.Utils.CaptionManager
import asia.zsoft.subtranslate.Common.Utils.RoundedBackgroundSpan
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.base.BaseFragment
import asia.zsoft.subtranslate.databinding.FragmentDictionaryBinding
import asia.zsoft.subtranslate.viewmodel.DictionaryViewModel

class DictionaryFragment : BaseFragment(R.layout.fragment_dictionary), View.OnClickListener {
    public override val binding: FragmentDictionaryBinding by FragmentViewBindingDelegate(FragmentDictionaryBinding::class.java, this)
    /**
     * Receives PAUSE with null data, or SEEK with the caption index as an Int. It must be set
     * before translate runs while pauseWhenLookUp is true, because the not-null assertion there
     * throws before the view model is called, and the catch then drops the lookup.
     */
    var playerListener: ((control: PlayerControl, data: Any?) -> Unit)? = null
    /**
     * When true, every translate call sends PAUSE before the lookup starts.
     */
    var pauseWhenLookUp = true
    /**
     * A new adapter is built on every updatePanelCaption call, and initialControl clears the
     * current one.
     */
    var mPanelAdapter: CaptionPanelAdapter? = null
    /**
     * Assigned only in updatePanelCaption. translate reads its languageCode as the source language
     * of the lookup.
     */
    private lateinit var mOrgCaptionManager: CaptionManager
    private lateinit var destLanguageCode: String
    private var videoID: String? = null
    /**
     * Created in initView and released in onDestroy.
     */
    private lateinit var textToSpeech: TextToSpeech

    lateinit var viewModel: DictionaryViewModel

    override fun setupAPIService() {

    }

    override fun setupViewModel() {
        Log.d(TAG, "setupViewModel")
        // The view model is scoped to this fragment, so its LiveData outlives view recreation
        // inside the same fragment instance.
        viewModel = ViewModelProviders.of(this)[DictionaryViewModel::class.java]
        setObserveLive(viewModel)
        // Null results are skipped. Each non-null result replaces what the cards show.
        viewModel.getDefinitionResponse().observe(this, { result ->
            result?.apply {
                this@DictionaryFragment.onTranslationResponseCompleted(
                    this
                )
            }
        })
    }

    /**
     * Fills each card from the result's fields. A null sourceLanguage, originalText or
     * targetLanguage leaves the earlier button text and visibility in place, while a null
     * transcription clears its text. Each other section is hidden when its field is null or blank.
     * Any exception stops the update partway and leaves the cards filled so far.
     */
    fun onTranslationResponseCompleted(translationResult: TranslationResult) {
        try {
            translationResult.sourceLanguage?.let {
                binding.btnOriginalTextListen.visibility = View.VISIBLE
                binding.btnOriginalTextListen.text = translationResult.sourceLanguage?.name
            }

            translationResult.originalText?.let {
                binding.originalTextTv.text = it
                binding.dictionaryRl.visibility = View.VISIBLE
                binding.btnCopyOriginalText.visibility = View.VISIBLE
            }

            translationResult.originalTextTranscription?.let {
                binding.originalTextTranscriptionTv.text = it
            } ?: let {
                binding.originalTextTranscriptionTv.text = ""
            }


            translationResult.targetLanguage?.let {
                binding.btnMergedTranslationListen.text = translationResult.targetLanguage?.name
            }

            // The trimmed merged translation is also what the copy button later puts on the
            // clipboard.
            translationResult.mergedTranslation?.let {
                binding.mergedTranslationTv.text = it.trim()
                binding.mergedTranslationCv.visibility = View.VISIBLE
            } ?: let {
                binding.mergedTranslationCv.visibility = View.GONE
            }

            // The value is converted with toString and trimmed. A blank result hides the card;
            // anything else is parsed as HTML in legacy mode, so markup in the text is rendered
            // rather than shown.
            translationResult.extraTranslations?.let {
                if (it.toString().trim() == "") {
                    binding.extraTranslationsCv.visibility = View.GONE
                } else {
                    binding.extraTranslationsTv.text = HtmlCompat.fromHtml(
                        it.toString().trim(),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                    binding.extraTranslationsCv.visibility = View.VISIBLE
                }
            } ?: let {
                binding.extraTranslationsCv.visibility = View.GONE
            }

            translationResult.definitions?.let {
                if (it.toString().trim() == "") {
                    binding.definitionsCv.visibility = View.GONE
                } else {
                    binding.definitionsTv.text = HtmlCompat.fromHtml(
                        it.toString().trim(),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                    binding.definitionsCv.visibility = View.VISIBLE
                }
            } ?: let {
                binding.definitionsCv.visibility = View.GONE
            }
            // All eight parts of speech are appended to one builder in a fixed order, and each
            // call adds nothing for a null or empty list. For example, only nouns and verbs
            // produce two labelled blocks.
            translationResult.synonyms?.let {
                val builder = SpannableStringBuilder()
                generateSynonymousBuilder(
                    builder,
                    translationResult.synonyms!!.noun,
                    TranslateUtils.localizeWordType("Noun")
                )
                generateSynonymousBuilder(
                    builder,
                    translationResult.synonyms!!.verb,
                    TranslateUtils.localizeWordType("Verb")
                )
                generateSynonymousBuilder(
                    builder,
                    translationResult.synonyms!!.pronoun,
                    TranslateUtils.localizeWordType("Pronoun")
                )
                generateSynonymousBuilder(
                    builder,
                    translationResult.synonyms!!.adverb,
                    TranslateUtils.localizeWordType("Adverb")
                )
                generateSynonymousBuilder(
                    builder,
                    translationResult.synonyms!!.adjective,
                    TranslateUtils.localizeWordType("Adjective")
                )
                generateSynonymousBuilder(
                    builder,
                    translationResult.synonyms!!.conjunction,
                    TranslateUtils.localizeWordType("Conjunction")
                )
                generateSynonymousBuilder(
                    builder,
                    translationResult.synonyms!!.preposition,
                    TranslateUtils.localizeWordType("Preposition")
                )
                generateSynonymousBuilder(
                    builder,
                    translationResult.synonyms!!.exclamation,
                    TranslateUtils.localizeWordType("Exclamation")
                )

                // SPANNABLE keeps the clickable and rounded-background spans in the text.
                // LinkMovementMethod is what delivers taps to the ClickableSpans.
                binding.synonymousTv.setText(builder, TextView.BufferType.SPANNABLE)
                binding.synonymousTv.movementMethod = LinkMovementMethod.getInstance()

                binding.synonymousCv.visibility = View.VISIBLE
            } ?: let {
                binding.synonymousCv.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Appends a label line, then each word with a leading space, placing both spans on the word
     * only. For example, an empty builder with label Noun and words big and large gives "Noun\n"
     * (length 5). Appending " big" brings the length to 9, so the spans cover 6..9. Appending "
     * large" brings it to 15, with spans on 10..15, and a final newline ends the block.
     */
    fun generateSynonymousBuilder(
        builder: SpannableStringBuilder,
        synonymousList: Array<String>?,
        partOfSpeechData: String
    ) {
        try {
            synonymousList?.apply {
                if (isNotEmpty()) {
                    builder.append("$partOfSpeechData\n")
                    for (word in synonymousList) {
                        builder.append(" ")
                        // append returns the same builder, so setSpan is called on it after the
                        // word is added. Its end, minus the word's length, is where the word
                        // starts.
                        builder.append(word).setSpan(object : ClickableSpan() {
                            override fun onClick(view: View) {
                                // A tapped synonym starts a new lookup for that word, with the
                                // same pause and language handling as a caption tap.
                                this@DictionaryFragment.translate(word)
                            }

                            override fun updateDrawState(textPaint: TextPaint) {
                                textPaint.isUnderlineText = false
                            }
                        }, builder.length - word.length, builder.length, 0)
                        // The radius follows the font scale. For example, a scaledDensity of 2
                        // gives 26 pixels.
                        val cornerRadius = 13 * resources.displayMetrics.scaledDensity
                        builder.setSpan(
                            RoundedBackgroundSpan(
                                Utils.getColorFromAttr(requireContext(), R.attr.colorAccent),
                                ContextCompat.getColor(requireContext(), R.color.white),
                                cornerRadius
                            ),
                            builder.length - word.length,
                            builder.length,
                            0
                        )
                    }
                    builder.append("\n")
                }
            }
        } catch (e: Exception) {
        }
    }


    override fun initView(view: View) {
        // The init callback does nothing, so speech requests depend on the engine having finished
        // starting.
        textToSpeech = TextToSpeech(requireContext()) {}
        binding.originalCaptionCv.layoutManager = LinearLayoutManager(
            this@DictionaryFragment.activity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
    }

    override fun retry() {
    }

    override fun initListeners(view: View) {
        binding.btnCopyMergedTranslation.setOnClickListener(this)
        binding.btnOriginalTextListen.setOnClickListener(this)
        binding.btnCopyOriginalText.setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dictionary area stays hidden until a result with originalText makes it visible.
        binding.dictionaryRl.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dictionary, container, false)
    }

    /**
     * Set by updatePanelCaption so that the next scrollToPosition jumps to any position, not only
     * the next caption. It is cleared after that jump.
     */
    var forceScroll = false
    /**
     * Replaces the strip's adapter with one over the new captions. A null entries list throws at
     * the assertion, which is logged, and the previous adapter stays attached. The caption manager
     * and language are still updated in that case.
     */
    fun updatePanelCaption(
        orgCaptionManager: CaptionManager,
        destLanguageCode: String,
        visibility: Int
    ) {
        try {
            Log.i(Constants.TAG, "updatePanelCaption")
            mOrgCaptionManager = orgCaptionManager
            this.destLanguageCode = destLanguageCode
            mPanelAdapter = CaptionPanelAdapter(
                requireContext(),
                orgCaptionManager.entries!!,
                ItemWidth.MATCH_PARENT,
                resources.getDimensionPixelOffset(R.dimen.cell_width_medium),
                resources.getDimensionPixelOffset(R.dimen.cell_width_small),
            )
            // A word tapped in the caption strip is looked up the same way as a synonym.
            mPanelAdapter?.listener = {
                translate(it)
            }
            binding.originalCaptionCv.adapter = this.mPanelAdapter
            mPanelAdapter!!.notifyDataSetChanged()
            forceScroll = true
            // The listener of an earlier call is replaced, so an idle state sends one SEEK check.
            binding.originalCaptionCv.clearOnScrollListeners()
            binding.originalCaptionCv.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // When the strip comes to rest, it reads the first visible caption and
                    // refreshes that item. After 500 ms it reads the position again and seeks only
                    // if it has not changed. For example, resting on 12 and still at 12 after 500
                    // ms sends SEEK 12. If the user has moved on to 14, nothing is sent for 12,
                    // and the later idle event handles 14.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        try {
                            val lastestPosition =
                                (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                            mPanelAdapter!!.notifyItemChanged(lastestPosition)
                            // The no-argument Handler posts to the looper of the calling thread,
                            // which here is the thread that delivers the scroll callbacks.
                            Handler().postDelayed({
                                if (lastestPosition == (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()) {
                                    playerListener!!.invoke(
                                        PlayerControl.SEEK,
                                        lastestPosition
                                    )
                                } else {
                                    Log.i("TAG", "position != lastestPosition")
                                }
                            }, 500)
                        } catch (e: Exception) {

                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    Log.i("TAG", "onScrolled")
                }
            })
        } catch (e: Exception) {
            Log.i(Constants.TAG, e.stackTraceToString())
        }
    }

    /**
     * For example, with caption 4 first visible, position 5 scrolls the strip, but position 9 is
     * ignored unless forceScroll is set. This keeps a strip the user has scrolled away from where
     * it is.
     */
    fun scrollToPosition(position: Int) {
        try {
            val currentPosition =
                (binding.originalCaptionCv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            Log.i("TAG", "currentPosition=$currentPosition position=$position")
            // follow playback only from the caption right before it, unless a scroll is forced
            if ((currentPosition + 1 == position) || forceScroll) {
                Log.i("TAG", "Scroll to $position")
                binding.originalCaptionCv.layoutManager!!.scrollToPosition(position)
                forceScroll = false
            }
        } catch (e: Exception) {

        }
    }


    /**
     * Sends a lookup from the caption language to destLanguageCode. If updatePanelCaption has not
     * run yet, reading the lateinit fields throws, and the catch drops the request.
     */
    fun translate(word: String) {
        try {
            if (pauseWhenLookUp)
                playerListener!!.invoke(PlayerControl.PAUSE, null)
            // Moves the ScrollView to the top so the cards filled by the coming result are in
            // view.
            binding.dictionaryScroll.smoothScrollTo(0, 0)//move ScrollView to top
            viewModel.translateService(
                word,
                mOrgCaptionManager.languageCode,
                destLanguageCode
            )
        } catch (e: Exception) {

        }
    }

    private fun speakOut(toSpeak: String) {
        try {
            ttsGreater21(toSpeak)
        } catch (e: Exception) {

        }
    }

    /**
     * Uses the older speak overload, which takes the utterance id in a parameter map.
     */
    private fun ttsUnder20(text: String) {
        val map = HashMap<String, String>()
        map[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = "MessageId"
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, map)
    }

    private fun ttsGreater21(text: String) {
        // The id comes from the fragment's hash code, so every utterance from this fragment shares
        // it. QUEUE_FLUSH drops any pending speech, so a second tap restarts playback of the text.
        val utteranceId = this.hashCode().toString()
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId)
    }

    /**
     * stop ends current speech before shutdown releases the engine. If initView never ran,
     * accessing the lateinit engine throws here, and the exception is only logged.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            textToSpeech.stop();
            textToSpeech.shutdown();
        } catch (e: Exception) {
            Log.i(Constants.TAG, e.stackTraceToString())
        }
    }

    /**
     * Branches on the clicked view's id against the three buttons registered in initListeners.
     * Both copy branches put the currently displayed text on the clipboard as plain text and
     * confirm with a short toast.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            binding.btnCopyMergedTranslation.id -> {
                val clipboard =
                    requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("RANDOM UUID", binding.mergedTranslationTv.text)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(activity, resources.getString(R.string.copied), Toast.LENGTH_SHORT)
                    .show()
            }
            binding.btnCopyOriginalText.id -> {
                val clipboard =
                    requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("RANDOM UUID", binding.originalTextTv.text)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(activity, resources.getString(R.string.copied), Toast.LENGTH_SHORT)
                    .show()
            }
            binding.btnOriginalTextListen.id -> {
                // Speaks whatever the original-text view shows, using the engine's current
                // language.
                speakOut(binding.originalTextTv.text.toString())
            }
        }
    }


    /**
     * Resets the dictionary for a new video by hiding every card and the listen and copy buttons,
     * and by emptying the caption strip. The original text view keeps its text but stays hidden
     * until the next result.
     */
    fun initialControl(videoID: String) {
        try {
            this.videoID = videoID
            binding.originalTextTv?.apply {
                binding.dictionaryRl.visibility = View.GONE
                binding.originalTextTranscriptionTv.text = ""
                binding.btnCopyOriginalText.visibility = View.GONE
                binding.mergedTranslationCv.visibility = View.GONE
                binding.extraTranslationsCv.visibility = View.GONE
                binding.definitionsCv.visibility = View.GONE
                binding.synonymousCv.visibility = View.GONE
                binding.btnOriginalTextListen.visibility = View.GONE
                mPanelAdapter?.clear()
            }
        } catch (e: Exception) {
        }
    }
}
