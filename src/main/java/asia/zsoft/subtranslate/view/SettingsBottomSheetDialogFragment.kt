/*
 * Bottom sheet that holds a SettingsFragment built from the "VIEW" string that newInstance puts in
 * its arguments. On first creation onCreate adds that fragment with tag "1" to fragmentHolder in
 * the activity_setting layout. Create it through newInstance: without "VIEW", settingFragment!!
 * throws.
 */
package asia.zsoft.subtranslate.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import asia.zsoft.subtranslate.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SettingsBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built on every onCreate but used only when savedInstanceState is null.
        val settingFragment =
            arguments?.getString("VIEW")?.let { SettingsFragment.newInstance(it) }
        // After a recreation the child fragment manager restores the settings fragment itself.
        if (savedInstanceState == null)
            childFragmentManager.beginTransaction()
                .add(R.id.fragmentHolder, settingFragment!!, "1")
                .commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // activity_setting must contain the fragmentHolder container that the child transaction in
        // onCreate targets.
        return inflater.inflate(R.layout.activity_setting, container, false)
    }

    companion object {
        @JvmStatic fun newInstance(view: String) =
            SettingsBottomSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("VIEW", view)
                }
            }
    }
}
