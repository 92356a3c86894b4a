/*
 * Shows the home video list and drives the floating search bar at its top. HomeViewModel fetches
 * the home videos and the search suggestions, and this fragment observes both LiveData streams.
 * Typed text goes to the view model's suggestion service, and the result comes back through
 * setSuggestion, where it is merged with the stored history. A submitted query or a picked
 * suggestion is handed to MainActivity's mainFragment and saved to history. A menu toggle flips
 * the stored SEARCH_ONLY_SUBTITLES flag, and the tint of the menu icon always shows that flag's
 * current state.
 */
package asia.zsoft.subtranslate.view

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.viewbinding.library.fragment.FragmentViewBindingDelegate
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.base.BaseVideoListFragment
import asia.zsoft.subtranslate.databinding.FragmentHomeBinding
import asia.zsoft.subtranslate.model.SuggestionItem
import asia.zsoft.subtranslate.viewmodel.HomeViewModel

import com.arlib.floatingsearchview.FloatingSearchView
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion

class HomeFragment : BaseVideoListFragment(R.layout.fragment_home) {

    override val binding: FragmentHomeBinding by FragmentViewBindingDelegate(FragmentHomeBinding::class.java, this)

    /**
     * All four base-class feature switches are off, so this list has no swipe refresh, no
     * load-more paging, no native ad rows and no context menu.
     */
    override var isEnableSwipeToLoad: Boolean = false
    override var isEnableLoadmore: Boolean = false
    override var isHasNativeAd: Boolean = false
    override var isHasContextMenu: Boolean = false

    override fun setupAPIService() {
    }

    override fun retry() {
        reload()
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        // items_list and the icon tint are both set before the base class's onViewCreated runs.
        // The tint is dark when the subtitles-only flag is on and pale when it is off, the same
        // pairing the menu click listener uses.
        items_list = binding.infoItemList.itemsList
        if (Utils.getSP("Boolean", Constants.SEARCH_ONLY_SUBTITLES, false) == true) {
            binding.floatingSearchView.setMenuItemIconColor(Color.parseColor("#000000"))
        } else {
            binding.floatingSearchView.setMenuItemIconColor(Color.parseColor("#e9e9e9"))
        }
        super.onViewCreated(rootView, savedInstanceState)
    }

    override fun loadDataList() {
        // The result is not returned here; it arrives later through the videos observer registered
        // in setupViewModel.
        viewModel.getHomeVideoService()
    }

    override fun resetPaging() {
        // Clears the paging cursor held in the view model, so the next load request is made
        // without a start value.
        viewModel.startValue = null
    }

    override fun initView(rootView: View) {
        Log.d(TAG, "setupViewModel")
        setupFloatingSearch()
    }

    lateinit var viewModel: HomeViewModel
    override fun initListeners(rootView: View) {
    }

    override fun setupViewModel() {
        Log.d(TAG, "setupViewModel")
        // viewModel is lateinit, so every search listener below reads it only when it fires and
        // needs this assignment to have happened first. Null emissions on either stream are
        // ignored, so an empty response leaves the current list and suggestions untouched.
        viewModel =
            ViewModelProviders.of(this).get(HomeViewModel::class.java)
        setObserveLive(viewModel)
        viewModel.videos.observe(
            this,
            androidx.lifecycle.Observer { apiResponse ->
                apiResponse?.let { displayVideo(it) }
            })
        viewModel.suggestion.observe(
            this,
            Observer { apiResponse ->
                apiResponse?.let {
                    setSuggestion(it)
                }
            })
    }

    private fun setSuggestion(newSuggestionLst: List<SuggestionItem>) {
        // history entries matching the current query come first, then the fetched suggestions
        val resultLst = viewModel.getHistory(
            requireContext(),
            binding.floatingSearchView.query
        )
        // The history list returned by getHistory is changed in place, so it must be a mutable
        // list.
        resultLst.addAll(newSuggestionLst)

        binding.floatingSearchView.swapSuggestions(resultLst)
        // Pairs with the showProgress call in the query-change listener, which stops the spinner
        // once suggestions arrive.
        binding.floatingSearchView.hideProgress()
    }

    /**
     * Holds the last submitted or picked query. onFocusCleared puts it back into the bar, so
     * leaving the bar discards any half-typed text.
     */
    private var mLastQuery: String = ""
    private fun setupFloatingSearch() {
        // Going from "abc" to "" clears the suggestions. Any other change that is not a valid URL
        // shows progress and requests suggestions after the configured delay, and that includes ""
        // to "". A pasted URL gets no suggestion request and no spinner.
        binding.floatingSearchView.setOnQueryChangeListener { oldQuery, newQuery ->
            if (oldQuery != "" && newQuery == "") {
                binding.floatingSearchView.clearSuggestions()
            } else if (!URLUtil.isValidUrl(newQuery)) {
                binding.floatingSearchView.showProgress()
                viewModel.getSuggestionService(
                    newQuery,
                    Constants.FIND_SUGGESTION_SIMULATED_DELAY
                )
            }
            Log.d(TAG, "onSearchTextChanged()")
        }
        binding.floatingSearchView.setOnSearchListener(object : FloatingSearchView.OnSearchListener {
            override fun onSuggestionClicked(searchSuggestion: SearchSuggestion) {
                // Only SuggestionItem objects are swapped into this view, so the cast holds. The
                // body is forced non-null and will throw if it is missing.
                val suggestion = searchSuggestion as SuggestionItem
                (activity as MainActivity).mainFragment.onSearchAction(suggestion.body!!)
                binding.floatingSearchView.setDismissFocusOnItemSelection(true)
                // mLastQuery is recorded and the history is updated the same way as in
                // onSearchAction below, so both entry paths behave alike.
                mLastQuery = suggestion.body!!
                viewModel.addHistory(context!!, suggestion.body!!)

            }

            override fun onSearchAction(currentQuery: String) {
                (activity as MainActivity).mainFragment.onSearchAction(currentQuery)
                mLastQuery = currentQuery
                viewModel.addHistory(context!!, currentQuery)
            }

        })

        binding.floatingSearchView.setOnFocusChangeListener(object :
            FloatingSearchView.OnFocusChangeListener {
            override fun onFocus() {

                // When the bar gains focus, the full history is shown with no query filter, unlike
                // setSuggestion, which filters by the current text.
                binding.floatingSearchView.swapSuggestions(viewModel.getHistory(context!!))
                Log.d(TAG, "onFocus()")
            }

            override fun onFocusCleared() {
                // The restored text goes both into the title and into the editable text.
                binding.floatingSearchView.setSearchBarTitle(mLastQuery)
                binding.floatingSearchView.setSearchText(mLastQuery)
                Log.d(TAG, "onFocusCleared()")
            }
        })

        // Each tap on action_cc inverts the stored flag, retints the icon to match and shows a
        // toast naming the new mode. Other menu items are ignored.
        binding.floatingSearchView.setOnMenuItemClickListener { item ->
            if (item.getItemId() == R.id.action_cc) {
                if (Utils.getSP("Boolean", Constants.SEARCH_ONLY_SUBTITLES, false) == true) {
                    binding.floatingSearchView.setMenuItemIconColor(Color.parseColor("#e9e9e9"))
                    Utils.setSP(false, Constants.SEARCH_ONLY_SUBTITLES)
                    Toast.makeText(
                        getActivity(),
                        resources.getString(R.string.videos_without_closed_captions_are_also_shown),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    binding.floatingSearchView.setMenuItemIconColor(Color.parseColor("#000000"))
                    Utils.setSP(true, Constants.SEARCH_ONLY_SUBTITLES)
                    Toast.makeText(
                        getActivity(),
                        resources.getString(R.string.only_videos_with_subtitles_are_shown),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        binding.floatingSearchView.setOnHomeActionClickListener(object :
            FloatingSearchView.OnHomeActionClickListener {
            override fun onHomeClicked() {
                Log.d(TAG, "onHomeClicked()")
            }

        })

        binding.floatingSearchView.setOnBindSuggestionCallback(object :
            SearchSuggestionsAdapter.OnBindSuggestionCallback {
            override fun onBindSuggestion(
                suggestionView: View?,
                leftIcon: ImageView?,
                textView: TextView?,
                item: SearchSuggestion?,
                itemPosition: Int
            ) {
                val suggestionItem: SuggestionItem = item as SuggestionItem
                textView!!.setTextColor(
                    Utils.getColorFromAttr(
                        requireActivity(),
                        R.attr.text_color
                    )
                )
                // History rows get the history icon at 36% opacity. Both branches set the icon and
                // the alpha, so a row bound earlier as history cannot keep its icon when it shows
                // a fetched suggestion.
                if (suggestionItem.isHistory) {
                    leftIcon!!.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            this@HomeFragment.resources,
                            R.drawable.ic_history_24dp,
                            null
                        )
                    )

                    leftIcon.alpha = .36f

                } else {
                    leftIcon!!.alpha = 0.0f
                    leftIcon!!.setImageDrawable(null)
                }
            }
        })

        binding.floatingSearchView.setOnClearSearchActionListener(object :
            FloatingSearchView.OnClearSearchActionListener {
            override fun onClearSearchClicked() {
                Log.d(TAG, "onClearSearchClicked()")
            }

        })
    }
}
