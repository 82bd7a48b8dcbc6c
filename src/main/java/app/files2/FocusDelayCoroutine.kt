package app.files2

import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class FocusDelayCoroutine(
    val editText: ClearableEditText,
    val fragment: FileActionsFragment,
    val index: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait briefly so the view is attached before asking for focus and the keyboard
        delay(100L)
        editText.requestFocus()
        // Focus comes first so the keyboard opens for this field.
        fragment.showKeyboard(editText)
    }
}
