/*
 * Turns preference edits into values on a shared view model. The listener on the default
 * SharedPreferences is registered in onResume and removed in onPause, so only changes made while
 * this screen is resumed are forwarded. The view model instance comes from the host activity's
 * provider, so any other user of that activity-scoped instance observes the same LiveData.
 */
package asia.zsoft.subtranslate.view

import android.content.SharedPreferences
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.viewmodel.BaseVideoDetailsViewModel
import asia.zsoft.subtranslate.viewmodel.LocalVideoDetailsViewModel
import asia.zsoft.subtranslate.viewmodel.OnlineVideoDetailsViewModel

/**
 * Caption style settings (R.xml.root_preferences). Each change posts its key to isConfigChanged
 * of the details screen named by the "VIEW" argument ("YOUTUBE" or "LOCAL"), which applies it.
 */
class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey)
    }

    /**
     * Only the exact argument "LOCAL" picks the local view model. Any other value, or a missing
     * argument, falls back to the online one.
     */
    private fun detailsViewModel(): BaseVideoDetailsViewModel =
        if (arguments?.getString("VIEW") == "LOCAL")
            ViewModelProviders.of(requireActivity()).get(LocalVideoDetailsViewModel::class.java)
        else ViewModelProviders.of(requireActivity()).get(OnlineVideoDetailsViewModel::class.java)

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // A null key is skipped, so only named settings are posted. Repeated changes of the same
        // key post the same string again.
        if (key != null) detailsViewModel().isConfigChanged.value = key
    }

    override fun onResume() {
        super.onResume()
        PreferenceManager.getDefaultSharedPreferences(requireContext()).registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        // Unregistering before super.onPause mirrors the registration after super.onResume, so the
        // listener lives only inside the resumed state.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    companion object {
        @JvmStatic
        fun newInstance(view: String) = SettingsFragment().apply {
            arguments = Bundle().apply { putString("VIEW", view) }
        }
    }
}
