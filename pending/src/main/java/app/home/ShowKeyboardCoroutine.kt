package app.home

import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlinx.coroutines.delay
import app.files2.BaseFragment as HomeCallbackOwner

class ShowKeyboardCoroutine(
    private val editText: ClearableEditText,
    private val owner: HomeCallbackOwner,
    private val caseId: Int
) {

    suspend fun invoke() {
        // Waits 100 ms, then focuses the field before requesting the keyboard.
        delay(100L)
        editText.requestFocus()
        owner.showKeyboard(editText)
    }

}
