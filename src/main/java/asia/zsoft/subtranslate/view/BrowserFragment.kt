/*
 * Runs an in-app web browser with an address bar and watches each url it visits. When a visited
 * url yields a YouTube or Viki id, a Video carrying only that id and site goes to the host
 * activity, and the browser steps back one page. The host must implement OnVideoSelectedListener,
 * because onViewCreated assigns callback before the first page loads. The address box mirrors the
 * current url, except on the start page. Typed text is opened as a link when it looks like one, or
 * otherwise sent to a Google search.
 */
package asia.zsoft.subtranslate.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.viewbinding.library.fragment.FragmentViewBindingDelegate
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.base.BaseFragment
import asia.zsoft.subtranslate.base.BaseVideoListFragment.OnVideoSelectedListener
import asia.zsoft.subtranslate.databinding.FragmentYoutubeBinding
import asia.zsoft.subtranslate.model.video.Video

import java.net.URLDecoder
import java.util.Locale

private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"

// Update video info if possible based on video url while browsing
class BrowserFragment : BaseFragment(R.layout.fragment_youtube){
    /**
     * Assigned in onViewCreated before loadUrl, so doUpdateVisitedHistory always finds it set.
     */
    internal lateinit var callback: OnVideoSelectedListener

    override val binding: FragmentYoutubeBinding by FragmentViewBindingDelegate(FragmentYoutubeBinding::class.java, this)

    override fun retry() {
    }

    override fun setupAPIService() {
    }

    override fun setupViewModel() {
    }

    override fun initView(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fails before any page loads if the host cannot receive selected videos.
        if (getActivity() !is OnVideoSelectedListener) {
            throw RuntimeException(context.toString() + " must implement OnChildFragmentToActivityInteractionListener");
        }
        callback = getActivity() as OnVideoSelectedListener
        binding.webView.settings.domStorageEnabled = true;
        binding.webView.settings.javaScriptEnabled = true;
        // Lets media start without a tap, and serves cached copies, even stale ones, before going
        // to the network.
        binding.webView.settings.mediaPlaybackRequiresUserGesture = false;
        binding.webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        binding.webView.webViewClient = object: WebViewClient(){
            // Play Store app-detail links are handed to the Play Store app, and returning true
            // stops the WebView from loading them. Returning false lets the WebView load every
            // other url itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if(url!==null && url.startsWith("https://play.google.com/store/apps/details") == true){
                    // Open the app's page in the Play Store
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setPackage("com.android.vending");
                    view?.context?.startActivity(intent);
                    return true;
                }
                return false;
            }

            // Runs for each url the WebView adds to its history, so url changes made inside a page
            // are handled here too.
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // The URL is decoded before parsing so percent-encoded ids and query parts match;
                // the raw url is still what the address box shows.
                // A url that is not valid percent-encoding is parsed as it is.
                val urlStr = try { URLDecoder.decode(url, "UTF-8") } catch (e: IllegalArgumentException) { url }
                // Any site other than YOUTUBE or VIKI selects nothing and only updates the address
                // box.
                val site = Utils.getSiteByUrl(urlStr)
                when(site){
                    Site.YOUTUBE -> {
                        val id = Utils.getIdFromYoutubeUrl(urlStr);
                        // An empty id means the url names no video, so the page stays and nothing
                        // is sent.
                        if(id != ""){
                            Video().apply {
                                this.id = id;
                                this.site = Site.YOUTUBE;
                                callback.onVideoSelected(this)
                            }
                            // Going back returns to the page that led to the video, after the host
                            // has been told. With no earlier page, the video page stays.
                            if(binding.webView.canGoBack()) binding.webView.goBack();
                        }
                    }
                    Site.VIKI -> {
                        val id = Utils.getIdFromVikiUrl(urlStr);
                        if(id != ""){
                            Log.i(Constants.TAG, id)
                            Video().apply {
                                this.id = id
                                this.site = Site.VIKI
                                callback.onVideoSelected(this)
                            }
                            if(binding.webView.canGoBack()) binding.webView.goBack();
                        }
                    }
                    else -> {}
                }
                // Hide index url
                if(!url.contains(Constants.index_path)) binding.searchView.addressBox.setText(url);
                else binding.searchView.addressBox.setText("");
            }
        }
        binding.webView.webChromeClient = WebChromeClient()
        binding.webView.settings.javaScriptEnabled = true
        var url = Constants.index_path;
        // Appends a dark theme query when the stored dark_mode boolean is true; it defaults to
        // false. initListeners repeats this rule, so change both places together.
        if(Utils.getSP("Boolean", "dark_mode", false) == true) url+="?theme=dark";
        binding.webView.loadUrl(url);
    }

    /**
     * The left icon reloads the start page with the same theme rule used in onViewCreated.
     */
    override fun initListeners(view: View) {
        binding.searchView.msvLeftIcon.setOnClickListener {
            var url = Constants.index_path;
            if(Utils.getSP("Boolean", "dark_mode", false) == true) url+="?theme=dark";
            binding.webView.loadUrl(url);
        }
        binding.searchView.msvRefreshIcon.setOnClickListener {
            binding.webView.reload()
        }
        binding.searchView.msvClearIcon.setOnClickListener {
            binding.searchView.addressBox.setText("");
        }
        binding.searchView.addressBox.onFocusChangeListener= object: View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // The clear icon is shown only while the address box has focus.
                if(hasFocus) binding.searchView.msvClearIcon.visibility = View.VISIBLE;
                else binding.searchView.msvClearIcon.visibility = View.GONE;
            }
        }
        binding.searchView.addressBox.setOnKeyListener(object: View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Acts only on the key-down of Enter; other keys return false so the box keeps its
                // normal typing.
                if(event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
                    var link = binding.searchView.addressBox.text.toString();
                    if(!link.contains("http")) link = "https://$link"
                    // Only the matching uses lowercase; the loaded link keeps its case.
                    if (Patterns.WEB_URL.matcher(link.lowercase(Locale.ROOT)).matches())
                        binding.webView.loadUrl(link)
                    else {
                        val q = "https://www.google.com/search?q=${Uri.encode(binding.searchView.addressBox.text.toString())}" +
                                "&sourceid=chrome_mobile"
                        binding.webView.loadUrl(q)
                    }
                    // Returning true consumes the Enter press.
                    return true
                }
                return false
            }
        })
    }

}
