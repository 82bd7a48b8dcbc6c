/*
 * Handles clicks on the two-factor screen: kinds 0 and 1 launch a DeviceTokenCoroutine for the
 * owner with the stored app_uuid, and any other kind opens a help page in WebActivity.
 */
package app.login

import android.content.Intent
import android.view.View
import app.log.LogHelper as CoroutineHelper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebActivity
import com.tencent.mmkv.MMKV
import ui.isMmkvValueEqual
class TwoFactorClickHandler(
	val owner: TwoFactorFragment, val kind: Int,
) : (View) -> Unit {
	override fun invoke(it: View) {
		when (kind) {
			0 -> {
				// A missing app_uuid becomes an empty string.
				val appKey = MMKV.defaultMMKV().decodeString("app_uuid") ?: ""
				// Kinds 0 and 1 differ only in the coroutine's last argument, 1 versus 0.
				CoroutineHelper.launch(
					owner,
					null,
					DeviceTokenCoroutine(owner, appKey, null, 1),
					7,
				)
			}
			1 -> {
				val appKey = MMKV.defaultMMKV().decodeString("app_uuid") ?: ""
				CoroutineHelper.launch(
					owner,
					null,
					DeviceTokenCoroutine(owner, appKey, null, 0),
					7,
				)
			}
			else -> {
				owner.startActivity(
					Intent(
						owner.requireAppContext(),
						WebActivity::class.java,
					).also {
						// Which of the two help pages loads depends on isMmkvValueEqual for
						// app_language.
						it.putExtra(
							"url",
							if (isMmkvValueEqual("app_language", "en", "zh-CN")
							) {
								"https://help.example/archives/2fashuang-chong-yan-zheng-zhi-nan"
							} else {
								"https://wiki.example/en/settings/Two_factor_authentication"
							}
						)
						it.putExtra("title", owner.getString(R.string.login_two_factor_view_help))
					}
				)
			}
		}
	}
}
