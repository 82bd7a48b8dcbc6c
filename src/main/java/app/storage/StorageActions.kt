/*
 * Groups the replace screen's callbacks by kind: back navigation, a capacity check before
 * confirming the chosen disk, the answer to that check's dialog, request builders for the disk
 * list and the storage detail, and a red span factory for text matches. Kind 1 passes a kind-2
 * instance as the dialog callback, so a confirmed warning reaches the same showConfirmDialog call
 * as the no-warning path.
 */
package app.storage

import app.fade.RequestBuilder
import app.mime.setJsonBody
import app.mime.formatFileSize
import app.span.ColoredClickableSpan
import com.drake.brv.utils.bindingAdapter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskModel
import com.tencent.mmkv.MMKV
import com.drake.brv.utils.getBindingAdapter

internal class StorageActions(
    private val owner: StorageReplaceFragment,
    private val kind: Int,
    ) : (Any?) -> Any? {

    override fun invoke(p0: Any?): Any? {
        when (kind) {

            0 -> {
                owner.navigator.onBackPressed()
            }

            1 -> {
                (owner.binding!!.recyclerView.getBindingAdapter().getCheckedModels<DiskModel>().takeIf { it.isNotEmpty() })?.let {
                    // 20L keeps the product in Long (21,474,836,480 bytes); e.g. a 500 GiB disk
                    // replacing a 400 GiB storage is 100 GiB larger, so the warning dialog is
                    // shown first.
                    if ((it[0] as DiskModel).total_capacity - owner.storage.fssize > 20L * 1024 * 1024 * 1024) {
                        val value = owner.getString(R.string.storage_raid_disk_tip, formatFileSize(((it[0] as DiskModel).total_capacity - owner.storage.fssize)))
                        owner.showDeleteConfirmDialog(value, null, callback = StorageActions(owner, 2))
                    } else {
                        owner.showConfirmDialog()
                    }
                }
            }

            2 -> {
                // p0 must be a Boolean here, and only true goes on to the confirm dialog.
                if (p0 as Boolean) {
                    owner.showConfirmDialog()
                }
            }

            3 -> {
                p0 as RequestBuilder
                p0.addHeader("x-service", "air-storage")
                p0.addHeader("x-route", "/aircloud/v1/storage/diskList")
                p0.url.addQueryParameter("accessToken", owner.mainViewModel.accessToken)
                p0.url.addQueryParameter("deviceId", owner.mainViewModel.deviceModel?.deviceId)
                p0.setJsonBody(
                    Pair("areaType", MMKV.defaultMMKV().decodeString("app_language", "en")),
                    Pair("kid", owner.mainViewModel.kid)
                )
            }

            4 -> {
                p0 as RequestBuilder
                p0.addHeader("x-service", "air-storage")
                // Same headers and body as kind 3 but on the detail route, with the replaced
                // storage's uuid added.
                p0.addHeader("x-route", "/aircloud/v1/storage/detail")
                p0.url.addQueryParameter("accessToken", owner.mainViewModel.accessToken)
                p0.url.addQueryParameter("deviceId", owner.mainViewModel.deviceModel?.deviceId)
                p0.setJsonBody(
                    Pair("areaType", MMKV.defaultMMKV().decodeString("app_language", "en")),
                    Pair("kid", owner.mainViewModel.kid),
                    Pair("uuid", owner.storage.uuid)
                )
            }

            else -> {
                // The match is only cast and never read, so every match gets the same red span.
                p0 as MatchResult
                val color = owner.requireAppContext().getColor(R.color.red)
                return ColoredClickableSpan(color)
            }
        }
        // Every kind except the span factory returns Unit.
        return Unit
    }
}
