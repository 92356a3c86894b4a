/*
 * Switches which fragment is visible by hiding the current one and showing or adding another. The
 * visible fragments are kept in static companion fields, so every caller shares them. Both
 * lateinit fields must be assigned before a method hides them. openFragment names each back stack
 * entry by its tag so that getLastBackStack can find the fragment again.
 */
package asia.zsoft.subtranslate.Common.Utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class NavigationHelper {

    val SEARCH_FRAGMENT_TAG = "search_fragment_tag"
    val MAIN_FRAGMENT_TAG = "main_fragment_tag"

    fun showFragment(fm: FragmentManager, fragment: Fragment, holder: String) {
        try {

            val fragmentTransaction = fm.beginTransaction()

            if(holder == "MainActivity")
            {
                // Only the first switch pushes a back stack entry, so later switches in this
                // holder change the visible fragment without adding entries.
                if(fm.backStackEntryCount == 0)
                {
                    fragmentTransaction.addToBackStack(null)
                }
                fragmentTransaction.hide(activeActivity).show(fragment).commit()

                activeActivity = fragment
            }
            else if(holder == "MainFragment")
            {
                try {
                    fm.beginTransaction().hide(activeFragment).show(fragment).commit()
                }catch (e: Exception)
                {
                    e.printStackTrace()
                }
                activeFragment = fragment
            }

        }catch (e: Exception){ }
    }

    fun openFragment(fm: FragmentManager, fragment: Fragment, holder: Int, parameterName: String, parameter: String, tag: String? = null) {
        val bundle = Bundle()
        bundle.putString(parameterName, parameter)

        // This replaces any arguments the fragment already had with this single string pair.
        fragment.arguments = bundle

        fm.beginTransaction().apply {
            // holder is the container view id, and the tag is also used as the back stack entry
            // name below, which getLastBackStack relies on.
            hide(activeFragment).add(holder, fragment, tag)
            // Add this transaction to the back stack
            addToBackStack(tag)
        }
            .commit()

        activeFragment = fragment

    }

    fun getLastBackStack(fm: FragmentManager): Fragment? {
        if(fm.backStackEntryCount > 0)
        {
            var entry = fm.getBackStackEntryAt(fm.backStackEntryCount - 1)
            // This looks up the entry by its name, so it only finds fragments added with a tag
            // equal to that name, as openFragment adds them, and gives null for any other entry.
            return fm.findFragmentByTag(entry.name)
        }

        return null
    }

    companion object {
        lateinit var activeFragment: Fragment
        lateinit var activeActivity: Fragment
        val instance = NavigationHelper()
    }

}
