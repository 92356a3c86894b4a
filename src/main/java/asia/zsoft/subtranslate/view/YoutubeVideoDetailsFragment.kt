/*
 * YouTube variant of the online video details screen. It binds the activity-scoped view model,
 * tags the site as YOUTUBE and wires the premium and free translate buttons to
 * transcribeAndTranslate. When a translation job segment reports progress, the stored video's
 * status is updated and the translate list reloaded. After translation, the save-subtitle icon is
 * shown and playback resumes.
 */
package asia.zsoft.subtranslate.view

import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Utils.DatabaseHandler
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.model.local_video.Segment
import asia.zsoft.subtranslate.viewmodel.OnlineVideoDetailsViewModel

class YoutubeVideoDetailsFragment : OnlineVideoDetailsFragment() {
    override fun setupViewModel() {
        viewModel = ViewModelProviders.of(requireActivity()).get(OnlineVideoDetailsViewModel::class.java)
        javascriptInterface = this
        site = Site.YOUTUBE
        super.setupViewModel()
        Log.i(Constants.TAG, "setupViewModel $site")
    }

    override fun initListeners(view: View) {
        super.initListeners(view)
        // The premium button passes true and the free button passes false.
        binding.commonVideoDetails.premiumTranslateBtn.setOnClickListener {
            transcribeAndTranslate(true, Site.YOUTUBE)
        }

        binding.commonVideoDetails.freeTranslateBtn.setOnClickListener {
            transcribeAndTranslate(false, Site.YOUTUBE)
        }
    }

    /**
     * If no stored video matches the segment's videoId, nothing is saved, but the translate list
     * is still reloaded.
     */
    override fun updateTranslateStatusOnList(segment: Segment) {
        //update stored translate video status
        val currentVideo = DatabaseHandler.getInstance(requireContext()).getTranslateVideoByID(segment.videoId)
        if (currentVideo != null) {
            currentVideo.translateStatus = segment.jobStatus
            DatabaseHandler.getInstance(requireContext()).addTranslateVideo(currentVideo)
        }

        (activity!! as MainActivity).mainFragment.translateVideoFragment.reload()
    }

    /**
     * Only acts while the fragment is visible, so a translation that finishes in the background
     * neither shows the icon nor starts playback.
     */
    override fun processAfterTranslated() {
        if (isVisible) {
            binding.youtubePlayerView.findViewById<ImageView>(R.id.saveSubIv).visibility = View.VISIBLE
            youTubePlayer!!.play()
        }
    }
}
