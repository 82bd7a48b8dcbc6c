package app.login

import app.account.AboutFragment
import app.account.CallbackAdapter
import app.account.showPasswordDialog
import app.net.http.ServerConfig
import com.dalmerix.cloud.R
import com.drake.net.Net
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The login screens' suspend blocks R8 merged into one class (SuspendTask(owner, null, kind)):
 * 3 SmsCodeFragment sends the code to its number (email or phone body, VerifyActionListener 4 / 5);
 * 9 NicknameEditFragment's first load: once laid out (100 ms), its name field takes the focus and the keyboard;
 * 10 AboutFragment's reset confirm asks for the device password (CallbackAdapter 1 resets with it);
 * 7 LocalUserFragment's delete, confirmed, asks for the admin password (CallbackAdapter 0 deletes with it);
 * 28 CreateUserFragment's first load: once laid out (100 ms), its name field takes the focus and the keyboard;
 * 13 the video player's touch down (PlayerTouchListener 0): held for the long-press time (a move or the
 * lift cancels it first), the video plays at 2x until the lift.
 */
class SuspendTask(
    @JvmField val target: Any,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            3 -> {
                val fragment = target as SmsCodeFragment
                val body = VerifyActionListener(fragment, if (fragment.email) 4 else 5)
                withContext(Dispatchers.IO) {
                    // An email account's code goes out by email (VerifyActionListener 4's body).
                    Net.post(ServerConfig.baseUrl + if (fragment.email) "/account/api/cloud/v3/sendVerifyCodeEmail" else "/account/api/cloud/v3/sendVerifyCodeSMS") { body(this) }
                        .execute<Unit>()
                }
            }
            9 -> {
                val fragment = target as app.account.NicknameEditFragment
                kotlinx.coroutines.delay(100L)
                app.files2.focusAndShowKeyboard(fragment.binding.editText)
            }
            7 -> {
                val fragment = target as app.account.LocalUserFragment
                fragment.showPasswordDialog(R.string.me_authentication_message, R.string.me_authentication_title,
                    CallbackAdapter(kind = 0, target = fragment))
            }
            28 -> {
                val fragment = target as app.device3.CreateUserFragment
                kotlinx.coroutines.delay(100L)
                app.files2.focusAndShowKeyboard(fragment.binding.etName)
            }
            13 -> {
                val gestures = target as app.player.PlayerGestureController
                kotlinx.coroutines.delay(android.view.ViewConfiguration.getLongPressTimeout().toLong())
                gestures.state = app.player.RemoteKey.ControlSpeed
                gestures.applyGesture(app.player.ActionType.DoubleSpeed, 1f)
            }
            else -> {
                val fragment = target as AboutFragment
                fragment.showPasswordDialog(R.string.me_authentication_message, R.string.me_authentication_title,
                    CallbackAdapter(kind = 1, target = fragment))
            }
        }
    }
}
