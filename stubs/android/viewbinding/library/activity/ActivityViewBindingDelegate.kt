// Stand-in for the android-viewbinding library's activity delegate: on first access inflates the binding and sets it as content view.
package android.viewbinding.library.activity

import android.app.Activity
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ActivityViewBindingDelegate<T : ViewBinding>(private val bindingClass: Class<T>) : ReadOnlyProperty<Activity, T> {
    private var binding: T? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        binding?.let { return it }
        @Suppress("UNCHECKED_CAST")
        val inflated = bindingClass.getMethod("inflate", android.view.LayoutInflater::class.java)
            .invoke(null, thisRef.layoutInflater) as T
        thisRef.setContentView(inflated.root)
        binding = inflated
        return inflated
    }
}

inline fun <reified T : ViewBinding> Activity.viewBinding() = ActivityViewBindingDelegate(T::class.java)
