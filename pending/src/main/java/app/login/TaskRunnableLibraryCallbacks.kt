package app.login

import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.sidesheet.SideSheetBehavior

/**
 * Library repeat, kept out of the build: R8 merged two Runnables of the app's bundled libraries into
 * TaskRunnable as its kinds 1 (androidx ResourcesCompat.FontCallback's failure post) and "any other"
 * (material SideSheetBehavior's settle step; SideSheetBehavior is not in the served material 1.4.0).
 * The app constructs TaskRunnable only with kind 0 (MultiActionListener); the served libraries hold
 * this code themselves.
 */
internal class TaskRunnableLibraryCallbacks(val value: Int, val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                ResourcesCompat.FontCallback.b(target as ResourcesCompat.FontCallback, value)
            }
            else -> {
                val state = value
                // Nothing happens when p.get() yields null.
                val sv = (target as SideSheetBehavior<View>).p.get() ?: return
                target.z(sv, state,false)
            }
        }
    }
}
