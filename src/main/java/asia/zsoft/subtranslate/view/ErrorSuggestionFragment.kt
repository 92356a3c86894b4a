/*
 * Collects an error report or suggestion and hands it to an email app as a mailto message. A
 * caller may set videoID before the view is created. The user may edit the ID field, and the text
 * that is sent is read back from the field at click time.
 */
package asia.zsoft.subtranslate.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.viewbinding.library.fragment.viewBinding
import android.widget.Toast

import androidx.fragment.app.Fragment

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.databinding.ActivityErrorSuggestionBinding

class ErrorSuggestionFragment : Fragment(R.layout.activity_error_suggestion) {
    private val binding: ActivityErrorSuggestionBinding by viewBinding()
    var videoID: String? = "None"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.videoIdEd.setText(videoID)
        binding.sendErrorBtn.setOnClickListener {
            // Words are counted by splitting on single spaces, so "fix the audio" gives 3 and is
            // rejected. Empty text still counts as 1, and each extra space adds an empty part.
            if (binding.errorOrSuggestionEd.text.split(" ").size < 10) {
                binding.errorOrSuggestionEd.error =
                    resources.getString(R.string.please_enter_at_least_10_words)
                return@setOnClickListener
            } else {
                // The subject and both body parts are URI-encoded separately and then joined, so
                // the body reads "Error video ID : <id>, Error description:<text>".
                val uriText =
                    "mailto:" + Constants.ERROR_EMAIL_ADDRESS +
                            "?subject=" + Uri.encode(Constants.ERROR_EMAIL_SUBJECT) +
                            "&body=" + Uri.encode("Error video ID : " + binding.videoIdEd.text) +
                            Uri.encode(", Error description:" + binding.errorOrSuggestionEd.text)
                val uri = Uri.parse(uriText)
                // ACTION_SENDTO with a mailto URI matches only apps that handle that scheme.
                val sendIntent = Intent(Intent.ACTION_SENDTO)
                sendIntent.data = uri
                // With no email app installed, startActivity throws and the user is told so.
                try {
                    startActivity(sendIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(requireContext(), e.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
