/*
 * Builds the library screen from a preference XML. Its rows toggle dark mode, open the history,
 * translate or favorite video lists in the parent MainFragment, and open or share the app's store
 * page. The dark mode switch writes its flag through Utils and restarts the process with
 * ProcessPhoenix. Each time the screen resumes, the summary of the native-language row is rebuilt
 * from the stored default translate language code. The shared-preference listener is registered in
 * onResume and removed in onPause.
 */
package asia.zsoft.subtranslate.view

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.UserAction
import asia.zsoft.subtranslate.Common.Enum.VideoListType
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R

import com.jakewharton.processphoenix.ProcessPhoenix

class LibraryFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.library_preferences, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            val action = arguments.getString("VIEW")
        }
        // Every lookup is forced non-null below, so each key must exist in library_preferences, or
        // a NullPointerException is thrown here or in onResume.
        val pref_dark_mode: SwitchPreference? = findPreference<SwitchPreference>("dark_mode")
        val pref_history: Preference? = findPreference<Preference>("history")
        val pref_favorite: Preference? = findPreference<Preference>("favorite")
        val pref_translate: Preference? = findPreference<Preference>("translate")
        val pref_rateus: Preference? = findPreference<Preference>("rate_us")
        val pref_share: Preference? = findPreference<Preference>("share")


        // toggles the stored flag and restarts the app so the theme is applied
        pref_dark_mode!!.setOnPreferenceChangeListener { preference, newValue ->
            if (Utils.getSP("Boolean", "dark_mode", false) == false) {
                Utils.setSP(true, "dark_mode")
            } else {
                Utils.setSP(false, "dark_mode")
            }
            ProcessPhoenix.triggerRebirth(activity)
            // Returning false rejects the switch's own value change. The state therefore comes
            // from the flag written above, which takes effect once the process restarts.
            false
        }

        pref_history!!.setOnPreferenceClickListener { preference ->
            (parentFragment as MainFragment).changeFragment(VideoListType.History)
            false
        }
        pref_translate!!.setOnPreferenceClickListener { preference ->
            (parentFragment as MainFragment).changeFragment(VideoListType.Translate)
            false
        }
        pref_favorite!!.setOnPreferenceClickListener { preference ->
            (parentFragment as MainFragment).changeFragment(VideoListType.Favorite)
            false
        }

        pref_rateus!!.setOnPreferenceClickListener {
            // The store URL is built from the running app's package name, so it follows whatever
            // application ID is installed.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + requireActivity().applicationContext.getPackageName())
                )
            )
            false
        }

        pref_share!!.setOnPreferenceClickListener {
            try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    resources.getString(R.string.app_name)
                )
                val shareMessage =
                    "https://play.google.com/store/apps/details?id=" + requireActivity().applicationContext.packageName
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                startActivity(
                    Intent.createChooser(
                        shareIntent,
                        resources.getString(R.string.share_to)
                    )
                )
            } catch (e: Exception) {
                Utils.showError(
                    requireActivity(),
                    e,
                    null,
                    UserAction.PLAY_STREAM,
                    "none",
                    "none"
                )
            }
            false
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Keeps the view made by PreferenceFragmentCompat and only paints its background from the
        // theme attribute, so the list follows the current theme.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view.setBackgroundColor(
            Utils.getColorFromAttr(
                requireActivity(),
                R.attr.card_item_background_color
            )
        )
        return view
    }

    override fun onResume() {
        super.onResume()
        // The summary is refreshed on every resume, so a language picked on another screen shows
        // up when the user returns. An unset code is passed as "" to getLanguageByCode.
        val native_pref: Preference = findPreference<Preference>("native_language")!!
        native_pref.setSummary(
            Utils.getLanguageByCode(
                Utils.getSP(
                    "String",
                    Constants.DEFAULT_TRANSLATE_LANGUAGE_SP,
                    ""
                ) as String, requireContext()
            )
        )
        // Registering in onResume and unregistering in onPause keeps the listener active only
        // while the screen is in the foreground.
        preferenceScreen
            .sharedPreferences
            ?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen
            .sharedPreferences
            ?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
    }

}
