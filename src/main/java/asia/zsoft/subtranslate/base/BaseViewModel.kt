/*
 * Holds what every view model shares: a CompositeDisposable for request subscriptions, an optional
 * API interface, and three LiveData streams. BaseFragment.setObserveLive turns those streams into
 * loading, error and failure UI, and each value is wrapped in an Event that those observers
 * unwrap.
 */
package asia.zsoft.subtranslate.base

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.NoConnectivityException
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.api.ApiInterface
import asia.zsoft.subtranslate.viewmodel.Event
import io.reactivex.disposables.CompositeDisposable

/**
 * Base view model holding the shared loading, error and failure events
 */
open class BaseViewModel : ViewModel() {
    // Disposable is base class that holds Api request
    val disposables = CompositeDisposable()

    // APIService
    var apiService: ApiInterface? = null

    // Loading flag and message
    val eventLoading = MutableLiveData<Event<Pair<Boolean, String>>>()

    // Error
    val eventError = MutableLiveData<Event<Throwable>>()

    // Failure
    val eventFailure = MutableLiveData<Event<Throwable>>()

    // Show loading
    fun showLoading(value: Boolean, message: String = "") {
        Log.i(Constants.TAG, message)
        // LiveData's value setter must run on the main thread. For example, showLoading(true,
        // "Loading") emits Pair(true, "Loading").
        eventLoading.value = Event<Pair<Boolean, String>>(Pair(value, message))
    }

    // Show error
    fun showError(throwable: Throwable) {
        eventError.value = Event(throwable)
    }

    // Show failure
    fun showFailure(throwable: Throwable) {
        try {
            // When the device is offline, the original throwable is replaced by
            // NoConnectivityException, which the fragment shows as the network message. If the
            // check itself throws, the exception is only logged and no event is emitted.
            val isOnline = Utils.isOnline(GlobalApplication.getAppContext())
            if (isOnline)
                eventFailure.value = Event(throwable)
            else
                eventFailure.value = Event(NoConnectivityException())
        } catch (ex: Exception) {
            Log.i(Constants.TAG, ex.stackTraceToString())
        }
    }
}
