package app.device3

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.maning.pswedittextlibrary.MNPasswordEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Samba password box (SambaPasswordFragment; R8's CallbackDispatcher 28): once all digits are
 * in, the password is set on the device for the user's account (the profile's phone), and the
 * Samba screen gets both back as the result (RESULT_OK, "username" and "pwd").
 */
class SambaPasswordListener(private val fragment: SambaPasswordFragment) : MNPasswordEditText.OnTextChangeListener {
    override fun onTextChange(text: String, isComplete: Boolean) {
        if (!isComplete) return
        fragment.lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) { ApiCallCoroutine.setSmbWithConfigurer(this, CloudRequestLambda(fragment, 8, text)) }
            } catch (e: Exception) {
                fragment.showRequestError(e)
                return@launch
            }
            fragment.setResult(Bundle().apply {
                putString("username", fragment.appViewModel().profile?.phone)
                putString("pwd", text)
            })
            fragment.hostActivity.onBackPressed()
        }
    }
}
