/*
 * Provides the shared setup and status display for fragments built on it. onViewCreated runs the
 * four subclass hooks in a fixed order. It then caches the view and the optional progress bar, and
 * wires the optional penguin icon to retry. setObserveLive subscribes to a BaseViewModel's
 * loading, error and failure LiveData and turns each event into changes on views found by id, each
 * looked up with a null check, so a layout may omit any of them. The observers call hideShowError
 * to keep loading and error states from showing together.
 */
package asia.zsoft.subtranslate.base

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import asia.zsoft.subtranslate.Common.Enum.UserAction
import asia.zsoft.subtranslate.Common.Utils.AnimationUtils
import asia.zsoft.subtranslate.Common.Utils.NoConnectivityException
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.view.ErrorActivity
import java.net.SocketTimeoutException

abstract class BaseFragment : Fragment {
    constructor()
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    protected val TAG = "BaseFragment"
    abstract fun setupViewModel()
    abstract fun setupAPIService()
    abstract fun initView(view: View)
    abstract fun initListeners(view: View)
    protected abstract val binding: ViewBinding

    protected var mView: View? = null
    protected var loadingProgressBar: ProgressBar? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The hooks run before mView and loadingProgressBar are assigned, so on first creation
        // setupViewModel, setupAPIService, initView and initListeners see those fields still null.
        setupViewModel()
        setupAPIService()
        initView(view)
        initListeners(view)
        mView = view

        // Null when the layout has no view with this id, which is why every use below checks it
        // first.
        loadingProgressBar = view.findViewById(R.id.loadingProgressBar)
        // When the icon is present, tapping it calls the subclass's retry, which matches the
        // network message telling the user to touch the penguin.
        if (binding.root.findViewById<View>(R.id.penguinIcon) != null)
            binding.root.findViewById<ImageView>(R.id.penguinIcon).setOnClickListener { retry() }
    }

    abstract fun retry()

    /**
     * The fragment itself is the lifecycle owner here, and each call registers a fresh set of
     * three observers.
     */
    fun setObserveLive(viewModel: BaseViewModel) {
        viewModel.eventLoading.observe(
            this,
            Observer { booleanStringEvent ->
                if (booleanStringEvent != null && booleanStringEvent.getContentIfNotHandled() != null) {
                    if (booleanStringEvent.peekContent().first) {
                        if (loadingProgressBar != null)
                            AnimationUtils.animateView(loadingProgressBar!!, true, 400)

                        if (binding.root.findViewById<View>(R.id.loadingTv) != null) {
                            binding.root.findViewById<TextView>(R.id.loadingTv).text =
                                booleanStringEvent.peekContent().second
                            binding.root.findViewById<View>(R.id.loadingTv)
                                .visibility = View.VISIBLE
                        }

                        // Starting a load clears any earlier error panel.
                        hideShowError("", false)
                    } else {
                        if (loadingProgressBar != null)
                            AnimationUtils.animateView(loadingProgressBar!!, false, 0)

                        if (binding.root.findViewById<View>(R.id.loadingTv) != null) {
                            binding.root.findViewById<TextView>(R.id.loadingTv).text =
                                ""
                            binding.root.findViewById<View>(R.id.loadingTv)
                                .visibility = View.GONE
                        }

                        // Ending a load also stops the pull-to-refresh spinner when the layout has
                        // one.
                        if (binding.root.findViewById<View>(R.id.swipeContainer) != null)
                            binding.root.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing =
                                false
                    }
                }
            })

        viewModel.eventError
            .observe(this, Observer { throwableEvent ->
                var message: String
                if (throwableEvent != null) {
                    if (throwableEvent.getContentIfNotHandled() != null) {
                        message = throwableEvent.peekContent().message ?: throwableEvent.peekContent().toString()
                        hideShowError(message, true)
                        if (loadingProgressBar != null)
                            AnimationUtils.animateView(loadingProgressBar!!, false, 0)
                    }
                    // This reset sits outside the handled check, so it runs for every non-null
                    // event value.
                    if (binding.root.findViewById<View>(R.id.loadingTv) != null) {
                        binding.root.findViewById<TextView>(R.id.loadingTv).text =
                            ""
                        binding.root.findViewById<View>(R.id.loadingTv)
                            .visibility = View.GONE
                    }
                }
            })

        viewModel.eventFailure
            .observe(this, Observer { throwableEvent ->
                var message: String
                if (throwableEvent != null && throwableEvent.getContentIfNotHandled() != null) {
                    // Connectivity failures and timeouts get the localized network message and are
                    // not reported. Any other throwable shows its own message, or its toString
                    // when that is null, and is passed to showFailure.
                    if (throwableEvent.peekContent() is NoConnectivityException
                        || throwableEvent.peekContent() is SocketTimeoutException
                    ) {
                        //Show NoConnectivity
                        message =
                            resources.getString(R.string.network_error) + "\n" + resources.getString(
                                R.string.touch_the_penguin_to_try_again
                            )
                        hideShowError(message, true)
                    } else {
                        message = throwableEvent.peekContent().message ?: throwableEvent.peekContent().toString()
                        hideShowError(message, true)
                        showFailure(throwableEvent.peekContent())
                    }
                    if (loadingProgressBar != null)
                        AnimationUtils.animateView(loadingProgressBar!!, false, 0)
                }
            })
    }

    /**
     * Only throwables with a non-null message are logged and reported, and the cast requires the
     * host activity to be an AppCompatActivity.
     */
    private fun showFailure(throwable: Throwable) {
        if (throwable.message != null) {
            Log.i(TAG, "showQuestFailure: " + throwable.message)
            ErrorActivity.reportError(
                activity as AppCompatActivity, throwable,
                null, ErrorActivity.ErrorInfo.make(
                    UserAction.SOMETHING_ELSE,
                    "none",
                    "Something not work",
                    R.string.app_ui_crash
                )
            )
        }
    }

    /**
     * Passing false hides the panel but still writes message into errorMessageTv, and callers pass
     * an empty string in that case.
     */
    fun hideShowError(message: String, visible: Boolean) {
        if (binding.root.findViewById<View>(R.id.errorPanelVideoDetail) != null) {
            binding.root.findViewById<LinearLayout>(R.id.errorPanelVideoDetail).visibility =
                if (visible) View.VISIBLE else View.GONE
        }
        if (binding.root.findViewById<View>(R.id.errorMessageTv) != null) {
            binding.root.findViewById<TextView>(R.id.errorMessageTv).text = message
        }
    }

    fun showSingleButtonDialog(title: String, message: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(title)
        builder.setMessage(message)
        // A null listener makes the OK button simply dismiss the dialog.
        builder.setPositiveButton(android.R.string.ok, null)
        builder.show()
    }
}
