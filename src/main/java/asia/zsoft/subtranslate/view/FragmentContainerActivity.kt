/*
 * Hosts one of three list screens, chosen by the "FragmentName" intent extra, under a toolbar
 * whose Up arrow acts as Back. The stored dark_mode preference picks the theme on every creation,
 * before the binding is first used.
 */
package asia.zsoft.subtranslate.view

import android.os.Bundle
import android.viewbinding.library.activity.viewBinding

import androidx.appcompat.app.AppCompatActivity

import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.databinding.ActivityFragmentContainerBinding

class FragmentContainerActivity : AppCompatActivity() {
    private val binding: ActivityFragmentContainerBinding by viewBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a stored value equal to true selects the dark theme. False, a missing entry or any
        // other result falls back to the light theme.
        if (Utils.getSP("Boolean", "dark_mode", false) == true)
            setTheme(R.style.AppThemeDark)
        else setTheme(R.style.LightTheme)
        setSupportActionBar(binding.toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            // The title is the same transaction string whichever fragment is shown.
            actionBar.title = resources.getString(R.string.transaction)
            actionBar.setDisplayHomeAsUpEnabled(true) // show back button
            actionBar.setDisplayShowHomeEnabled(true)
        }
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // A missing or unknown name leaves the holder empty. A recreated activity gets its fragment
        // back from the fragment manager, so one is added only on a fresh start.
        val fragmentName = intent.getStringExtra("FragmentName")
        if (fragmentName != null && savedInstanceState == null) {
            // Matching is exact and case-sensitive, so "favorite" adds nothing. All three branches
            // add into fragmentHolder under the same tag "1", so a lookup by that tag finds
            // whichever one was added.
            when (fragmentName) {
                "Transaction" -> {
                    val transactionFragment =
                        TransactionFragment()
                    supportFragmentManager
                        .beginTransaction()
                        .add(R.id.fragmentHolder, transactionFragment, "1")
                        .commit()
                }
                "Favorite" -> {
                    val favoriteFragment =
                        FavoriteFragment()
                    supportFragmentManager
                        .beginTransaction()
                        .add(R.id.fragmentHolder, favoriteFragment, "1")
                        .commit()
                }
                "History" -> {
                    val historyFragment =
                        HistoryFragment()
                    supportFragmentManager
                        .beginTransaction()
                        .add(R.id.fragmentHolder, historyFragment, "1")
                        .commit()
                }
            }
        }
    }

}
