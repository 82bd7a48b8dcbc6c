/*
 * Builds one of three view models scoped to a ScreenCopyBaseActivity, chosen by kind. Kind 0 gives
 * a ScreenCopyViewModel from a factory fed the activity's intent. Kind 1 gives a PlaybackViewModel
 * and any other kind a TelriBexProgressViewModel, both through the default factory.
 */
package app.telribex.screencopy

import androidx.lifecycle.ViewModelProvider
import app.device.ui.ViewModelFactory2
import app.telribex.ScreenCopyViewModel
import app.telribex.PlaybackViewModel
import app.telribex.TelriBexProgressViewModel
import kotlin.jvm.functions.Function0

class ViewModelInitializer(
    private val owner: ScreenCopyBaseActivity,
    private val kind: Int
): Function0<Any> {
    override fun invoke(): Any {
        if (kind == 0) {
            // ViewModelProvider returns the existing instance for the same owner and class, so the
            // factory and intent are used only when the model is first created.
            return ViewModelProvider(
                owner,
                ViewModelFactory2(2, owner.intent)
            )[ScreenCopyViewModel::class]
        } else if (kind == 1) {
            return ViewModelProvider(owner)[PlaybackViewModel::class]
        } else {
            return ViewModelProvider(owner)[TelriBexProgressViewModel::class]
        }
    }
}

/** The KClass form of [ViewModelProvider.get] the initializer uses. */
private operator fun <T : androidx.lifecycle.ViewModel> ViewModelProvider.get(modelClass: kotlin.reflect.KClass<T>): T =
    get(modelClass.java)
