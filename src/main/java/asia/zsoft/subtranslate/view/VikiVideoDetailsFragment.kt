/*
 * Viki variant of the online video details screen. It embeds the player with an origin set to the
 * Viki site and hides the translation control panel. Captions come back from page JavaScript
 * through javaScriptToNative. That method parses the JSON on the main thread and stores the
 * captions as a translation, but only when they belong to the video currently in the view model.
 * setupViewModel must run first, since it sets the view model, site and JavaScript interface that
 * the other overrides read.
 */
package asia.zsoft.subtranslate.view

import android.view.View
import android.webkit.JavascriptInterface
import androidx.lifecycle.ViewModelProviders
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.model.caption.CaptionItem
import asia.zsoft.subtranslate.model.video.Video
import asia.zsoft.subtranslate.viewmodel.VikiVideoDetailsViewModel
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VikiVideoDetailsFragment : OnlineVideoDetailsFragment() {
    /**
     * The custom UI is inflated before initialize so the seekbar can be looked up from it. Adding
     * the view as a lifecycle observer lets the player follow the fragment's lifecycle.
     */
    override fun initializeYoutubePlayer() {
        customPlayerUi = binding.youtubePlayerView.inflateCustomPlayerUi(R.layout.custom_player_ui)
        binding.youtubePlayerView.getYouTubePlayerWhenReady(youTubePlayerCallback)
        youtubePlayerSeekBar = customPlayerUi!!.findViewById(R.id.youtube_player_seekbar)
        lifecycle.addObserver(binding.youtubePlayerView)
        // controls(0) hides the built-in player controls in favour of the custom UI.
        // ivLoadPolicy(3) hides video annotations, and ccLoadPolicy(0) does not force captions on.
        val options = IFramePlayerOptions.Builder()
            .controls(0)
            .rel(0)
            .ivLoadPolicy(3)
            .ccLoadPolicy(0)
            .origin("https://www.viki.com")
        binding.youtubePlayerView.initialize(youTubePlayerListener, true, options.build())
    }

    /**
     * Any exception while hiding the panel, for example from an unavailable binding, is swallowed.
     */
    override fun updateTranslaterPanel() {
        try {
            binding.commonVideoDetails.detailControlPanel.visibility = View.GONE
        } catch (e: Exception) {
        }
    }

    override fun setupViewModel() {
        // Scoped to the activity, so other fragments of the same activity share this view model
        // instance.
        viewModel = ViewModelProviders.of(requireActivity()).get(VikiVideoDetailsViewModel::class.java)
        javascriptInterface = this
        site = Site.VIKI
        // The view model, interface and site are assigned before the base setup runs.
        super.setupViewModel()
    }

    /**
     * Requests captions in the language and track kind of the view model's original caption, with
     * this fragment as the callback.
     */
    override fun getCaption() {
        viewModel.getCaptionService(
            requireContext(),
            viewModel.orgCaption.snippet.language,
            viewModel.orgCaption.snippet.trackKind,
            this, "",
            true
        )
    }

    /**
     * An empty videoID means nothing is pending. A pending id is wrapped in a minimal Video with
     * only id and site, played, then cleared so it plays once. Exceptions are swallowed.
     */
    override fun setEmptyVideo() {
        try {
            if (videoID != "") {
                val vid = Video()
                vid.id = videoID
                vid.site = Site.VIKI
                setVideo(vid)
                initializeAndPlayVideo()
                videoID = ""
            }
        } catch (e: Exception) {
        }
    }

    @JavascriptInterface
    override fun javaScriptToNative(content: String?) {
        // JavascriptInterface calls arrive on a WebView background thread, so the work is moved to
        // the main dispatcher before the view model is touched.
        GlobalScope.launch(Dispatchers.Main) {
            val response = Gson().fromJson(content, JsonElement::class.java)
            val videoId = response.asJsonObject["videoId"].asString
            val captionsArray = response.asJsonObject["data"].asJsonArray
            // A response whose videoId differs from the current video is ignored, so late captions
            // for a previous video are not applied.
            if (videoId == viewModel.video?.id) {
                val type = object : TypeToken<ArrayList<CaptionItem?>?>() {}.type
                val captionsList = Gson().fromJson<ArrayList<CaptionItem>>(captionsArray.toString(), type)

                // The parsed list is stored as the translation for the default translate language.
                viewModel.setTranslateCaption(Utils.getDefaultTranslateLanguage().snippet.language, captionsList)
            }
        }
    }
}
