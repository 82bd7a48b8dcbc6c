/*
 * Does one job, picked by the integer handler code given at construction. Codes 0 to 3 treat the
 * argument as a clicked View and navigate: back, to a StorageDiskFragment, or to a
 * DiskInfoFragment that receives the owner's disk list. Code 4 and every other code treat the
 * argument as a RequestBuilder and fill in the headers, query parameters and JSON body for an
 * air-storage request. The two request branches differ only in the x-route header. All request
 * values are read at call time from owner2's mainViewModel and the default MMKV store.
 */
package app.storage

import android.os.Bundle
import android.view.View
import app.fade.RequestBuilder
import app.mime.ViewUtils
import com.tencent.mmkv.MMKV

/**
 * The `as` casts in each branch throw ClassCastException if the argument is not of the type that
 * the handler code expects.
 */
class ActionClickListener(val owner2: StorageManagerFragment, val handler: Int) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        when (handler) {
            0 -> {
                // 返回
                v as View
                owner2.navigator.onBackPressed()
            }
            1 -> {
                v as View
                owner2.navigator.navigateTo(StorageDiskFragment().apply {
                    arguments = Bundle().apply {
                    }
                })
            }
            2 -> {
                v as View
                owner2.navigator.navigateTo(StorageDiskFragment().apply {
                    arguments = Bundle().apply {
                    }
                })
            }
            3 -> {
                v as View
                owner2.navigator.navigateTo(DiskInfoFragment().apply {
                    arguments = Bundle().apply {
                        // The disk list is copied into a new ArrayList because
                        // putParcelableArrayList takes only an ArrayList.
                        putParcelableArrayList("disk_list", ArrayList(owner2.diskList))
                    }
                })
            }
            4 -> {
                // 磁盘列表请求参数
                v as RequestBuilder
                v.addHeader("x-service", "air-storage")
                v.addHeader("x-route", "/aircloud/v1/storage/diskList")
                v.urlBuilder.addQueryParameter("accessToken", owner2.mainViewModel.accessToken)
                v.urlBuilder.addQueryParameter("deviceId", owner2.mainViewModel.device?.deviceId)
                // areaType is the stored app_language value, or "en" when nothing is stored.
                ViewUtils.setJsonBody(
                    v,
                    "areaType" to MMKV.defaultMMKV().decodeString("app_language", "en"),
                    "kid" to owner2.mainViewModel.kid
                )
            }
            else -> {
                // 存储列表请求参数
                v as RequestBuilder
                v.addHeader("x-service", "air-storage")
                v.addHeader("x-route", "/aircloud/v1/storage/list")
                v.urlBuilder.addQueryParameter("accessToken", owner2.mainViewModel.accessToken)
                v.urlBuilder.addQueryParameter("deviceId", owner2.mainViewModel.device?.deviceId)
                ViewUtils.setJsonBody(
                    v,
                    "areaType" to MMKV.defaultMMKV().decodeString("app_language", "en"),
                    "kid" to owner2.mainViewModel.kid
                )
            }
        }
    }
}
