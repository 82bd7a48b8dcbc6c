package app.files2

import android.widget.EditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * A password dialog's input focus (kind 25: the Wi-Fi password dialog): once the dialog is laid
 * out, the field takes the focus and the keyboard opens.
 */
class PasswordInputJob(
    private val input: EditText,
    private val fragment: BaseFragment,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(100)
        fragment.showKeyboard(input)
    }
}
