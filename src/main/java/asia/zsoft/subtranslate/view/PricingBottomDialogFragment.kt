package asia.zsoft.subtranslate.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.viewbinding.library.bottomsheetdialogfragment.viewBinding
import android.webkit.JavascriptInterface
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.databinding.FragmentPricingBottomDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Bottom sheet showing the pricing page in a WebView.
 * Use the [PricingBottomDialogFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class PricingBottomDialogFragment : BottomSheetDialogFragment() {
    private val binding: FragmentPricingBottomDialogBinding by viewBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        binding.webView.settings.javaScriptEnabled = true
        // Exposes javaScriptToNative to the page as window.Android; only methods marked
        // @JavascriptInterface are reachable.
        binding.webView.addJavascriptInterface(this, "Android")
        binding.webView.loadUrl("file:///android_asset/pricing.html")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view comes from the binding rather than from the inflater, so onViewCreated sees the
        // same views the binding refers to.
        return binding.root
    }

    companion object {
        /**
         * Creates a new instance of this fragment.
         */
        @JvmStatic
        fun newInstance(
        ) =
            PricingBottomDialogFragment().apply {
            }
    }

    // Called from the pricing page; closes the sheet and switches to the coin tab on the main thread
    @JavascriptInterface
    fun javaScriptToNative() {
        // JavaScript interface calls arrive on a WebView background thread, so dismissing and
        // changing tabs are posted to the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            dismiss()
            (activity as MainActivity).onBackButtonPressed()
            (activity as MainActivity).mainFragment.binding.navView.setSelectedItemId(R.id.navigation_coin)
        }
    }
}
