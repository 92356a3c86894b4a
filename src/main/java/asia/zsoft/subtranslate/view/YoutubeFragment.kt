/*
 * Shows the mobile YouTube site in a WebView and turns each visit to a video page into a selection
 * reported to the host activity. onViewCreated first checks that the activity implements
 * BaseVideoListFragment.OnVideoSelectedListener and stores it as callback. It then installs a
 * WebViewClient whose history hook extracts a video id, wraps it in a Video and calls
 * onVideoSelected. Finally it loads the site with JavaScript enabled. The callback must be stored
 * before any page loads, because the history hook reads it.
 */
package asia.zsoft.subtranslate.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.base.BaseVideoListFragment
import asia.zsoft.subtranslate.model.video.Video

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class YoutubeFragment : Fragment() {
    internal lateinit var callback: BaseVideoListFragment.OnVideoSelectedListener

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The check runs in onViewCreated, so a host activity without the listener fails as soon
        // as the view exists.
        if (activity !is BaseVideoListFragment.OnVideoSelectedListener) {
            throw RuntimeException(context.toString() + " must implement OnChildFragmentToActivityInteractionListener")
        }
        callback = activity as BaseVideoListFragment.OnVideoSelectedListener

        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun doUpdateVisitedHistory(
                view: WebView?,
                url: String?,
                isReload: Boolean
            ) {
                super.doUpdateVisitedHistory(view, url, isReload)
                // A non-empty id means the user opened a video page
                var videoId = Utils.getIdFromYoutubeUrl(url!!)
                if (videoId != "") {
                    var video = Video()
                    video.id = videoId
                    callback.onVideoSelected(video)
                    // Stepping back after reporting the video returns the WebView to the page the
                    // video was opened from.
                    if(requireView().findViewById<WebView>(R.id.webView).canGoBack())
                        requireView().findViewById<WebView>(R.id.webView).goBack()
                }
            }

        }
        // The client is attached before loadUrl, so the first navigation already passes through
        // doUpdateVisitedHistory.
        requireView().findViewById<WebView>(R.id.webView).loadUrl("https://m.youtube.com")
        requireView().findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {
        // The view is inflated without being attached to the container, and the WebView is looked
        // up later in onViewCreated.
        return inflater.inflate(R.layout.fragment_youtube, container, false)
    }

}
