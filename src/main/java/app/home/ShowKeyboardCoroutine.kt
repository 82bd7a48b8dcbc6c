/*
 * Focuses a ClearableEditText and asks the owning fragment to show the keyboard for it after a 100
 * ms delay. The scope form of invoke forwards to the no-argument invoke and ignores the scope.
 */
package app.home

import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.files2.BaseFragment as HomeCallbackOwner

class ShowKeyboardCoroutine(
    private val editText: ClearableEditText,
    private val owner: HomeCallbackOwner,
    private val caseId: Int
) : suspend (CoroutineScope) -> Unit {

    /** The form the create dialog launches: (field, page, no continuation, 0). */
    constructor(editText: ClearableEditText, owner: HomeCallbackOwner, @Suppress("UNUSED_PARAMETER") continuation: Any?, caseId: Int) :
        this(editText, owner, caseId)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend fun invoke() {
        // delay is cancellable, so cancelling the scope during the wait skips both focus and
        // keyboard.
        delay(100L)
        editText.requestFocus()
        owner.showKeyboard(editText)
    }

}
