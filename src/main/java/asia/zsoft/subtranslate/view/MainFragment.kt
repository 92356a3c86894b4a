package asia.zsoft.subtranslate.view

import android.view.View
import android.viewbinding.library.fragment.FragmentViewBindingDelegate
import android.webkit.WebView

import androidx.fragment.app.Fragment

import asia.zsoft.subtranslate.Common.Enum.VideoListType
import asia.zsoft.subtranslate.Common.Utils.NavigationHelper
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.base.BaseFragment
import asia.zsoft.subtranslate.databinding.FragmentMainBinding
import asia.zsoft.subtranslate.model.channel.Channel
import asia.zsoft.subtranslate.model.playlist.Playlist

/**
 * The main screen. The bottom navigation shows one tab screen at a time in fragmentHolder; search
 * results, the saved lists and channel or playlist screens open over the current tab, and back
 * returns to it.
 */
class MainFragment : BaseFragment(R.layout.fragment_main) {

    public override val binding: FragmentMainBinding by FragmentViewBindingDelegate(FragmentMainBinding::class.java, this)

    val homeFragment = HomeFragment()
    val browserFragment = BrowserFragment()
    val localVideoFragment = LocalVideoFragment()
    val libraryFragment = LibraryFragment()
    val coinFragment = CoinFragment()
    val searchFragment = SearchFragment()
    val historyFragment = HistoryFragment()
    val favoriteFragment = FavoriteFragment()
    val translateVideoFragment = TranslateVideoFragment()

    /**
     * The tab last picked in the bottom navigation; Back from a screen shown over it returns here.
     */
    private var currentTab: Fragment = homeFragment
    /**
     * Set only while a channel or playlist is open on the back stack; it holds the screen to
     * restore when that one closes.
     */
    private var fragmentBeforeOpen: Fragment? = null
    /**
     * Guards the first home load so later onStart calls do not reload it.
     */
    private var isHomeLoaded = false

    override fun setupViewModel() {
    }

    override fun setupAPIService() {
    }

    override fun retry() {
    }

    override fun initView(view: View) {
        // Home is the first tab; the other screens are added the first time they are shown.
        if (!homeFragment.isAdded) {
            // commitNow so home is added before it is marked active and before onStart asks it to
            // load.
            childFragmentManager.beginTransaction()
                .add(R.id.fragmentHolder, homeFragment)
                .commitNow()
        }
        NavigationHelper.activeFragment = homeFragment

        // The banner is shown unless the user is pro.
        binding.adView.visibility = if (Utils.isPro()) View.GONE else View.VISIBLE
    }

    override fun initListeners(view: View) {
        binding.navView.setOnItemSelectedListener { item ->
            val tab: Fragment? = when (item.itemId) {
                R.id.navigation_home -> homeFragment
                R.id.navigation_browser -> browserFragment
                R.id.navigation_local_video -> localVideoFragment
                R.id.navigation_library -> libraryFragment
                R.id.navigation_coin -> coinFragment
                else -> null
            }
            if (tab != null) {
                // The open channel or playlist is closed first, so the new tab is not left under
                // it.
                closeOpenedFragment()
                currentTab = tab
                showChildFragment(tab)
            }
            // Returning false leaves an unknown item unselected in the navigation bar.
            tab != null
        }
    }

    override fun onStart() {
        super.onStart()
        // HomeFragment never starts its own first load; its view and view model exist from here on.
        if (!isHomeLoaded) {
            isHomeLoaded = true
            homeFragment.loadDataList()
        }
    }

    /**
     * A screen is added hidden the first time it is shown; after that it is only shown and hidden.
     */
    private fun showChildFragment(fragment: Fragment) {
        if (!fragment.isAdded) {
            // Add and hide happen in one commitNow, so the screen exists hidden before it is
            // shown.
            childFragmentManager.beginTransaction()
                .add(R.id.fragmentHolder, fragment)
                .hide(fragment)
                .commitNow()
        }
        NavigationHelper.instance.showFragment(childFragmentManager, fragment, "MainFragment")
    }

    fun onSearchAction(query: String) {
        closeOpenedFragment()
        showChildFragment(searchFragment)
        // The search runs after showChildFragment, because commitNow has added the fragment by
        // then.
        searchFragment.executeSearch(query)
    }

    /**
     * Shows the History, Favorite or Translate list, reloaded when it was shown before.
     */
    fun changeFragment(type: VideoListType) {
        val list = when (type) {
            VideoListType.History -> historyFragment
            VideoListType.Favorite -> favoriteFragment
            VideoListType.Translate -> translateVideoFragment
        }
        // A list added for the first time loads on its own, so only one shown before gets reload.
        if (list.isAdded) {
            list.reload()
        }
        showChildFragment(list)
    }

    /**
     * Opens a channel or a playlist over the current screen, with its id as argument.
     */
    fun openFragmentOnMainFragment(item: Any) {
        closeOpenedFragment()
        // Remembered before opening so closeOpenedFragment can make it the active screen again.
        fragmentBeforeOpen = NavigationHelper.activeFragment
        when (item) {
            is Channel -> NavigationHelper.instance.openFragment(
                childFragmentManager, ChannelFragment(), R.id.fragmentHolder, "channelId", item.id
            )
            is Playlist -> NavigationHelper.instance.openFragment(
                childFragmentManager, PlaylistFragment(), R.id.fragmentHolder, "playlistId", item.id
            )
            else -> fragmentBeforeOpen = null
        }
    }

    private fun closeOpenedFragment() {
        // Pops only when something is on the back stack; fragmentBeforeOpen is cleared either way.
        if (fragmentBeforeOpen != null && childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStackImmediate()
            NavigationHelper.activeFragment = fragmentBeforeOpen!!
        }
        fragmentBeforeOpen = null
    }

    /**
     * Back on a screen opened over a tab (search results, a saved list, a channel or playlist)
     * returns to the screen below it.
     */
    fun isSearchFragmentBack(): Boolean {
        if (fragmentBeforeOpen != null) {
            closeOpenedFragment()
            return true
        }
        // Search results and saved lists are shown in place of the tab, not added to the back
        // stack, so Back shows the tab again.
        if (NavigationHelper.activeFragment != currentTab) {
            showChildFragment(currentTab)
            return true
        }
        return false
    }

    /**
     * Back on the browser tab goes back through its pages first.
     */
    fun isBrowserFragmentBack(): Boolean {
        // Only the browser tab goes back through the WebView history; false leaves Back to the
        // caller.
        if (NavigationHelper.activeFragment == browserFragment) {
            val webView = browserFragment.view?.findViewById<WebView>(R.id.webView)
            if (webView != null && webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return false
    }
}
