package app.account

import android.content.Context
import app.fade.RequestBuilder
import app.log.LogHelper
import app.mime.LocalHistory
import app.mime.ViewUtils
import com.dalmerix.cloud.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.dalmerix.cloud.bean.LocalDeviceUserModel
import com.tencent.mmkv.MMKV
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.security.SecureRandom
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import ui.Helpers

/*
 * What the local password screen (ModifyLocalPasswordFragment) uses to change the password of the
 * device's local account it keeps on the phone: the stored account and the password cached at
 * login, the key its password hashes are made with, and its notices.
 */

/** The screen's notices: a toast of [text]. */
object ToastUtil {
    fun show(context: Context, text: String) = LogHelper.showToast(text)
}

/** The key the phone's local password hashes are made with: random, made once per install. */
object EncryptManager {
    private const val KEY = "local_pwd_key"

    fun getPwd(): String = MMKV.defaultMMKV().decodeString(KEY).takeUnless { it.isNullOrEmpty() }
        ?: ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
            .also { MMKV.defaultMMKV().encode(KEY, it) }
}

/** The hash of [password] under [key] (HMAC-SHA256, hex): what the phone keeps instead of it. */
fun LocalDeviceUserModel.generateHash(password: String, key: String): String? {
    val mac = Mac.getInstance("HmacSHA256")
    mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
    return mac.doFinal(password.toByteArray()).joinToString("") { "%02x".format(it) }
}

/** The stored password hash of this account (kept in its local_pwd). */
var LocalDeviceUserModel.hash: String?
    get() = local_pwd
    set(value) {
        local_pwd = value ?: ""
    }

/** Whether [password] is the one whose hash this account keeps. */
fun LocalDeviceUserModel.verifyPassword(password: String, key: String): Boolean = generateHash(password, key) == hash

/**
 * The device's local account kept on the phone: [cachePassword] is the password typed at the last
 * local login (cleared once used), [saveTo] keeps an account (with its new hash).
 */
class UserStorage private constructor(private val kv: MMKV) {
    var cachePassword: String?
        get() = kv.decodeString("cache_password")
        set(value) {
            if (value == null) kv.removeValueForKey("cache_password") else kv.encode("cache_password", value)
        }

    fun saveTo(user: LocalDeviceUserModel, tag: String?) {
        kv.encode(tag ?: "local_user", Json.encodeToString(user))
    }

    companion object {
        fun getCurrentInstance(context: Context): UserStorage = UserStorage(MMKV.mmkvWithID("local_user_storage"))
    }
}

/** Whether [context] shows Chinese text. */
fun Helpers.isChinese(context: Context): Boolean =
    context.resources.configuration.locales[0].language == Locale.CHINESE.language

/**
 * The signed-in local account changes its own password on the device ([old] and [new] typed on
 * ModifyLocalPasswordFragment; updateLocalUser, CloudApiCall 6); the saved login (the current
 * entry of LocalHistory) takes the new password when it is the signed-in account's and kept one
 * ("remember" ticked at the login); then the screen closes.
 */
suspend fun changeLocalPassword(fragment: ModifyLocalPasswordFragment, old: String, new: String) {
    withContext(Dispatchers.IO, CloudApiCall({ b: RequestBuilder ->
        ViewUtils.setJsonBody(b, Pair("kid", fragment.mainViewModel.kid), Pair("old_pwd", old), Pair("local_pwd", new))
    }, null, 6))
    val models = LocalHistory.loadLocalHistory()
    models.firstOrNull()?.takeIf { it.pwd.isNotEmpty() && it.account == fragment.mainViewModel.localUser?.local_account }?.let {
        it.pwd = new
        LocalHistory.saveLocalHistory(models)
    }
    LogHelper.showToastRes(R.string.save_success)
    fragment.hostActivity.onBackPressed()
}

// The eye icons of the local password screen (search_bar layout) under the names SetPasswordClickHandler
// gives them: each by the field it shows or masks.
val app.binding.SearchBarBinding.moreIcon get() = thirdImage
val app.binding.SearchBarBinding.clearIcon get() = firstImage
val app.binding.SearchBarBinding.searchIcon get() = secondImage
