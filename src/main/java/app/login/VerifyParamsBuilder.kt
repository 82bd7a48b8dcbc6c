/*
 * Adds the two-factor request fields from the owning fragment to a RequestBuilder as a JSON body;
 * version 0 sends the base fields, and other versions also send the code and device details.
 */
package app.login

import android.os.Build
import app.fade.RequestBuilder
import app.mime.ViewUtils

/** Builds the JSON body of the requests of [TwoFactorFragment]. */
class VerifyParamsBuilder(
	val owner: TwoFactorFragment,
	val clientId: String,
	val version: Int,
) : (RequestBuilder) -> Unit {
	override fun invoke(it: RequestBuilder) {
		when (version) {
			0 -> {
				val list = arrayListOf(
					Pair("temp_token", owner.tempToken),
					Pair("fx_client_id", clientId),
					Pair("contact", owner.contact),
				)
				// area is appended only for phone contacts with a non-empty area, so contactType
				// "email" sends no area.
				if (owner.contactType == "phone" && owner.area.length > 0) {
					list.add(Pair("area", owner.area))
				}
				ViewUtils.setJsonBody(it, *list.toTypedArray())
			}
			else -> {
				val list = arrayListOf(
					Pair("temp_token", owner.tempToken),
					Pair("fx_client_id", clientId),
					Pair("contact", owner.contact),
					Pair("code", owner.inputCode),
					Pair("device_type", "android"),
					Pair("device_name", Build.MANUFACTURER + " " + Build.MODEL),
				)
				if (owner.contactType == "phone" && owner.area.length > 0) {
					list.add(Pair("area", owner.area))
				}
				ViewUtils.setJsonBody(it, *list.toTypedArray())
			}
		}
	}
}
