// Stand-in for the android-viewbinding library's bottom-sheet delegate: inflates the binding (static inflate(LayoutInflater)) so onCreateView can return its root.
package android.viewbinding.library.bottomsheetdialogfragment

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BottomSheetDialogFragmentViewBindingDelegate<T : ViewBinding>(
    private val bindingClass: Class<T>,
    private val fragment: BottomSheetDialogFragment
) : ReadOnlyProperty<BottomSheetDialogFragment, T> {
    private var binding: T? = null

    /** Inflated again when the fragment makes a new view (the old root still sits in the old view tree). */
    override fun getValue(thisRef: BottomSheetDialogFragment, property: KProperty<*>): T {
        val view = fragment.view
        binding?.let {
            if (if (view == null) it.root.parent == null else it.root === view) return it
        }
        @Suppress("UNCHECKED_CAST")
        val inflated = bindingClass.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, fragment.layoutInflater) as T
        binding = inflated
        return inflated
    }
}

inline fun <reified T : ViewBinding> BottomSheetDialogFragment.viewBinding() =
    BottomSheetDialogFragmentViewBindingDelegate(T::class.java, this)
