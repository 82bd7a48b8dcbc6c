package app.account

import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.net.http.ServerConfig
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebActivity
import com.kongzue.dialogx.dialogs.MessageDialog
import com.tencent.mmkv.MMKV
import java.util.Locale

/*
 * What the account closing screen (CancellationFragment) uses: the signed-in cloud user, the
 * confirmation before the account web page, and that page.
 */

/** The signed-in cloud user as the closing screen reads and drops it. */
object UserConfig {
    /** Whether the app runs for mainland China (the only region where closing happens here). */
    fun isCN(): Boolean = Locale.getDefault().country == Locale.CHINA.country

    /** The cloud login token; null signs out. */
    var token: String?
        get() = MMKV.defaultMMKV().decodeString("login_token", "").takeUnless { it.isNullOrEmpty() }
        set(value) {
            MMKV.defaultMMKV().encode("login_token", value ?: "")
        }

    /** Forgets the signed-in user: its refresh token, account and remembered password. */
    fun releaseUser() {
        val kv = MMKV.defaultMMKV()
        kv.encode("refresh_token", "")
        kv.encode("login_phone", "")
        kv.encode("login_pwd", "")
    }
}

/** The closing screen's confirmation and the account web page it leads to. */
object YumBase {
    fun showSelectDialog(context: Context, @StringRes messageRes: Int, okAction: () -> Unit) {
        MessageDialog.show(null, context.getString(messageRes), context.getString(R.string.btn_ok), context.getString(R.string.btn_cancel))
            .setOkButton { _, _ ->
                okAction()
                false
            }
    }

    /** Opens the cloud account's web page, titled [titleRes]. */
    fun toH5(fragment: Fragment, @StringRes titleRes: Int) {
        fragment.startActivity(
            Intent(fragment.requireContext(), WebActivity::class.java)
                .putExtra("url", ServerConfig.baseUrl + "/h5/account")
                .putExtra("title", fragment.getString(titleRes)),
        )
    }
}
