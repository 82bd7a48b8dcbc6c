/*
 * Fills a RequestBuilder's JSON body for cloud list and OTA requests, choosing the payload by
 * kind. Kinds 0 to 2 cast target to CategoryTabFragment, use its view model's device token as
 * "kid", and send the constructor's sortType and sortField. Any other kind treats target as
 * UpgradeClient, adds the pullUpPkg route, reads the device token from MMKV, and reuses sortType
 * and sortField as otaId and action.
 */
package app.album.ui

import app.coroutine.UpgradeClient
import app.fade.RequestBuilder
import app.mime.setJsonBody
import com.tencent.mmkv.MMKV

class CloudRequestBuilder(
    private val target: Any,
    private val sortType: Int,
    private val sortField: Int,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // For kinds 0 to 2, target must be a CategoryTabFragment, or the cast throws.
                val vm = (target as CategoryTabFragment).mainViewModel
                val ext = p1 as RequestBuilder
                val kid = vm.deviceToken
                val data = Pair("kid",kid)
                // The cursors are fixed at 0 and 1, and the page size is 300, so each call asks
                // for the same first page.
                val prev = Pair("prevCursor", 0)
                val next = Pair("nextCursor", 1)
                val page = Pair("pageSize", 300)
                val type = Pair("sortType", sortType)
                val field = Pair("sortField", sortField)
                // The status field is sent only by kind 0.
                val status = Pair("status", 0)
                ext.setJsonBody(data, prev, next, page, type, field, status)
            }
            1 -> {
                val ext = p1 as RequestBuilder
                val vm = (target as CategoryTabFragment).mainViewModel
                val kid = vm.deviceToken
                val data = Pair("kid",kid)
                val type = Pair("sortType", sortType)
                val field = Pair("sortField", sortField)
                // Uses the stored "app_language" value as areaType, falling back to "en" when none
                // is stored.
                val language = MMKV.defaultMMKV().decodeString("app_language", "en")
                val area = Pair("areaType", language)
                ext.setJsonBody(data, type, field, area)
            }
            2 -> {
                val ext = p1 as RequestBuilder
                val vm = (target as CategoryTabFragment).mainViewModel
                val kid = vm.deviceToken
                val data = Pair("kid",kid)
                val prev = Pair("prevCursor", 0)
                val next = Pair("nextCursor", 1)
                // Kind 2 pages like kind 0 but asks for 12 items and sends no status.
                val page = Pair("pageSize", 12)
                val type = Pair("sortType", sortType)
                val field = Pair("sortField", sortField)
                ext.setJsonBody(data, prev, next, page, type, field)
            }
            else -> {
                val ext = p1 as RequestBuilder
                val client = target as UpgradeClient
                // Runs before the route header and body are added.
                client.e(ext)
                ext.addHeader("x-route", "/aircloud/v1/cloudphone/ota/pullUpPkg")
                // This branch reads the token from the default MMKV store rather than from a view
                // model.
                val kid = MMKV.defaultMMKV().decodeString("device_token", "")
                val data = Pair("kid",kid)
                // Here sortType carries the OTA id and sortField carries the action.
                val id = Pair("otaId", sortType)
                val action = Pair("action", sortField)
                ext.setJsonBody(data, id, action)
            }
        }
    }
}
