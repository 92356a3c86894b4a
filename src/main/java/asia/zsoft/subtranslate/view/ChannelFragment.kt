/*
 * Shows a channel's video list on top of BaseVideoListFragment. onCreateView inflates the layout
 * and stores its RecyclerView in items_list. setupViewModel connects a fragment-scoped
 * VideoListViewModel so each new video list goes to displayVideo, and initListeners wires the
 * subscribe button to this fragment's onClick. The flags below turn on paged loading and turn off
 * swipe-to-load, context menus and native ads.
 */
package asia.zsoft.subtranslate.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.viewbinding.library.fragment.viewBinding

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.base.BaseVideoListFragment
import asia.zsoft.subtranslate.databinding.FragmentChannelBinding
import asia.zsoft.subtranslate.viewmodel.VideoListViewModel

class ChannelFragment : BaseVideoListFragment(), View.OnClickListener {
    override var isEnableLoadmore: Boolean = true
    override var isEnableSwipeToLoad: Boolean = false
    override var isHasContextMenu: Boolean = false
    override var isHasNativeAd: Boolean = false

    override val binding: FragmentChannelBinding by viewBinding()

    private lateinit var viewModel: VideoListViewModel

    override fun initView(view: View) {

    }

    override fun initListeners(view: View) {
        // this.view is the root returned by onCreateView; the !! throws if this runs before that
        // view exists or after it is destroyed.
        val channelSubscribeButton = this.view!!.findViewById<AppCompatButton>(R.id.channelSubscribeButton)
        channelSubscribeButton.setOnClickListener(this)

    }

    override fun setupViewModel() {
        Log.d(TAG, "setupViewModel")
        // The provider returns the same ViewModel instance for this fragment across configuration
        // changes, so observed data survives rotation.
        viewModel = ViewModelProviders.of(this).get(VideoListViewModel::class.java)
        setObserveLive(viewModel)

        val videoObserver = Observer<ArrayList<Any>> { items ->
            if (items != null) {
                displayVideo(items)
            }
        }
        // Updates arrive only while the fragment's lifecycle is at least started, and they stop
        // when it is destroyed.
        viewModel.videos.observe(this, videoObserver)

    }

    override fun setupAPIService() {
        TODO("not implemented")
    }


    override fun onClick(v: View?) {
        when (v!!.id) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_channel, container, false)
        val recyclerView: RecyclerView = view.findViewById(R.id.items_list);
        items_list = recyclerView
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun loadDataList() {
        loadVideoList()
    }

    override fun resetPaging() {

    }

    override fun retry() {
        reload()
    }

    fun loadVideoList() {

    }
}
