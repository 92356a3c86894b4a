/*
 * Serves fragments to a view pager in the order addFragment received them, so page N is the N-th
 * fragment added. Only the visible page is resumed, and adding a fragment does not notify the
 * pager.
 */
package asia.zsoft.subtranslate.view.Adapter.ViewPager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class VideoDetailsPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList = java.util.ArrayList<Fragment>()

    override fun getItem(position: Int): Fragment = mFragmentList[position]

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    override fun getCount(): Int = mFragmentList.size

}
