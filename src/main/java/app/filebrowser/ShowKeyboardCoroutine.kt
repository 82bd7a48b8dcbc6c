/*
 * After a 100 ms pause, focuses the given ClearableEditText and asks TagFragment to show the
 * keyboard for it; DialogViewBinder launches it from the fragment's lifecycleScope.
 */
package app.filebrowser

import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ShowKeyboardCoroutine(
    private val editText: ClearableEditText,
    private val fragment: TagFragment,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Give the dialog time to attach before requesting focus
        delay(100L)
        editText.requestFocus()
        fragment.showKeyboard(editText)
    }
}
