/*
 * Turns one callback object into many request and paging callbacks, picked by kind. A kind either
 * fills a RequestBuilder's token, device query and JSON body from a fragment's mainViewModel,
 * opens a screen from the home warning (kind 2), or answers whether a list has more pages (kinds
 * 7, 10, 12 and any other unlisted kind). target, payload and param are cast to the types each
 * kind expects, so the caller must pair them correctly. A mismatch throws ClassCastException
 * inside invoke.
 */
package app.filebrowser

import android.os.Bundle
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.HumanListResult
import com.dalmerix.cloud.bean.KnowledgeFilePageResult
import com.dalmerix.cloud.bean.KnowledgeListResult
import com.dalmerix.cloud.bean.KnowledgeModel
import com.dalmerix.cloud.bean.RecordPageResult
import com.dalmerix.cloud.bean.TaskProgressResult
import app.fade.RequestBuilder
import app.fade.addParam
import app.mime.setJsonBody
import app.serializer.DiskErrorEvent
import app.home.HomeFragment
import app.files2.BaseFragment as AlbumFilterFragment
import app.home.ExternalFragment
import app.home.KnowledgeBaseFragment
import app.home.CategoryFragment
import app.home.MessageFragment
import app.home.RecordDetailFragment
import app.home.RecentFragment
import app.home.ErrorDetailFragment
import app.storage.StorageDiskFragment
import app.net.http.ResponseConverter
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import ui.Helpers

/**
 * Each instance is fixed to one kind when built; the same object is then passed on as a
 * one-argument function.
 */
class CloudApiRequestBlock(
    val target: Any?,
    val kind: Int,
    val payload: Any?,
) : (Any?) -> Any? {
    /** The folder a local listing reads (the payload), and the listing mode (1: folders only). */
    val path: FileModel get() = payload as FileModel
    /**
     * Both getters recompute on every read; path throws ClassCastException whenever payload is not
     * a FileModel.
     */
    val mode: Int get() = kind

    /**
     * Returns a Boolean for kinds 7, 10, 12 and any kind outside 0 to 16; every other kind falls
     * through to return Unit.
     */
    override fun invoke(param: Any?): Any? {
        when (kind) {
            // The destination is the folder currently shown; the safe call sends a null des_path
            // when none is set. The payload list goes in as task_list unchanged.
            0 -> (target as AlbumFilterFragment).run {
                (param as RequestBuilder).setJsonBody(
                    "task_type" to 1,
                    "des_path" to (mainViewModel.currentFolder.value as FileModel?)?.path,
                    "task_list" to (payload as List<*>)
                )
            }
            // The token goes in as a parameter and deviceId as a URL query; device!! throws
            // NullPointerException when no device is set.
            1 -> (target as ExternalFragment).run {
                val builder = param as RequestBuilder
                builder.addParam("accessToken", mainViewModel.accessToken)
                builder.urlBuilder.addQueryParameter("deviceId", mainViewModel.device!!.deviceId)
                builder.setJsonBody("taskId" to (payload as TaskProgressResult).taskId)
            }
            2 -> {
                (target as HomeFragment).run {
                    val event = payload as DiskErrorEvent
                    // The screen is chosen by comparing the warning title's text with a string
                    // resource: a match opens StorageDiskFragment with an empty bundle, any other
                    // text opens the error detail.
                    if (binding!!.warnTitleText.text.toString() == getString(R.string.storage_home_warn_create)) {
                        val bundle = Bundle()
                        navigator.navigate(StorageDiskFragment().apply { arguments = bundle })
                    } else {
                        // The error detail receives the bundle that Helpers.bundleWithInt builds
                        // from the event's value and the "errorType" key.
                        val bundle = Helpers.bundleWithInt(event.value, "errorType")
                        navigator.navigate(ErrorDetailFragment().apply { arguments = bundle })
                    }
                }
                // Returns at once, so this kind never reaches the Unit return at the end.
                return Unit
            }
            3 -> (target as HomeFragment).run {
                val builder = param as RequestBuilder
                builder.addParam("accessToken", mainViewModel.accessToken)
                // The value returned by Helpers.addQueryAndPair, which also receives the URL
                // builder, deviceId and the paths list, becomes the first body pair, with kid as
                // the second.
                builder.setJsonBody(
                    Helpers.addQueryAndPair(
                        builder.urlBuilder,
                        "deviceId",
                        mainViewModel.device!!.deviceId,
                        "paths",
                        payload as ArrayList<*>
                    ),
                    "kid" to mainViewModel.kid
                )
            }
            4 -> (target as KnowledgeBaseFragment).run {
                (param as RequestBuilder).setJsonBody("kid" to mainViewModel.kid, "name" to (payload as String))
            }
            // The knowledge base is sent by its id, not by its name as in kind 4.
            5 -> (target as KnowledgeBaseFragment).run {
                (param as RequestBuilder).setJsonBody("kid" to mainViewModel.kid, "kb_id" to (payload as KnowledgeModel).id)
            }
            6 -> (target as KnowledgeBaseFragment).run {
                val page = payload as PageRefreshLayout
                // The server counts pages from 1, the index from 0. Size 1000 here pairs with the
                // divisor in kind 7.
                (param as RequestBuilder).setJsonBody("kid" to mainViewModel.kid, "page" to page.index + 1, "size" to 1000)
            }
            // The index is that of the page just loaded (addData advances it). The limit uses integer
            // division: with total 2500 it is 2, so indexes 0 and 1 return true and 2 returns false.
            7 -> return (param as RecyclerSetupScope).run {
                val pageRefresh = target as PageRefreshLayout
                pageRefresh.index < (payload as KnowledgeListResult).total / 1000
            }
            // metahuman_id comes from the fragment's knowledgeId, and kb_ids is the payload list
            // as given.
            8 -> (target as KnowledgeBaseFragment).run {
                (param as RequestBuilder).setJsonBody(
                    "kid" to mainViewModel.kid,
                    "metahuman_id" to knowledgeId,
                    "kb_ids" to (payload as ArrayList<*>)
                )
            }
            // Example: with index 0, this asks for page 1 holding up to 100 items.
            9 -> (target as CategoryFragment).run {
                val page = payload as PageRefreshLayout
                val kidPair = "kid" to mainViewModel.kid
                val categoryPair = "kb_id" to categoryId
                // Pages count from 1 as in kind 6. Size 100 here pairs with the divisor of 100 in kind 10.
                (param as RequestBuilder).setJsonBody(kidPair, categoryPair, "page" to page.index + 1, "size" to 100)
            }
            // Example: total 250 gives 250 / 100 = 2, so indexes 0 and 1 return true and index 2
            // returns false; a total below 100 returns false already at index 0.
            10 -> return (param as RecyclerSetupScope).run {
                val pageRefresh = target as PageRefreshLayout
                pageRefresh.index < (payload as KnowledgeFilePageResult).total / 100
            }
            // Replacing the converter means this request's response is read by a new
            // ResponseConverter, not by the builder's previous one.
            11 -> (target as MessageFragment).run {
                val builder = param as RequestBuilder
                builder.addParam("accessToken", mainViewModel.accessToken)
                builder.setJsonBody("msgId" to (payload as List<*>))
                builder.converter = ResponseConverter()
            }
            12 -> return (param as RecyclerSetupScope).run {
                val pageRefresh = target as PageRefreshLayout
                val human = payload as HumanListResult
                // This check tests the page after the current one.
                pageRefresh.index + 1 < human.total / 1000
            }
            13 -> (target as RecordDetailFragment).run {
                val page = payload as PageRefreshLayout
                val builder = param as RequestBuilder
                builder.addParam("accessToken", mainViewModel.accessToken)
                builder.urlBuilder.addQueryParameter("deviceId", mainViewModel.device!!.deviceId)
                // Paging is by offset, not by page number: index 2 asks for items 2000 to 2999.
                // record_id and disk_id come from the fragment's record.
                builder.setJsonBody(
                    "record_id" to record.record_id,
                    "offset" to page.index * 1000,
                    "len" to 1000,
                    "kid" to mainViewModel.kid,
                    "disk_id" to record.disk_id
                )
            }
            // Builds the same request shape as kind 3, here read from RecordDetailFragment's
            // mainViewModel.
            14 -> (target as RecordDetailFragment).run {
                val builder = param as RequestBuilder
                builder.addParam("accessToken", mainViewModel.accessToken)
                builder.setJsonBody(
                    Helpers.addQueryAndPair(
                        builder.urlBuilder,
                        "deviceId",
                        mainViewModel.device!!.deviceId,
                        "paths",
                        payload as ArrayList<*>
                    ),
                    "kid" to mainViewModel.kid
                )
            }
            15 -> (target as RecentFragment).run {
                val page = payload as PageRefreshLayout
                val builder = param as RequestBuilder
                builder.addParam("accessToken", mainViewModel.accessToken)
                builder.urlBuilder.addQueryParameter("deviceId", mainViewModel.device!!.deviceId)
                // Offsets work as in kind 13, with an aggregation_count of 4 sent alongside.
                builder.setJsonBody(
                    "offset" to page.index * 1000,
                    "len" to 1000,
                    "aggregation_count" to 4,
                    "kid" to mainViewModel.kid
                )
            }
            16 -> (target as RecentFragment).run {
                val paths = payload as LinkedHashSet<*>
                val builder = param as RequestBuilder
                builder.addParam("accessToken", mainViewModel.accessToken)
                builder.urlBuilder.addQueryParameter("deviceId", mainViewModel.device!!.deviceId)
                // The set has already removed duplicate paths, and toList keeps their insertion
                // order.
                builder.setJsonBody("paths" to paths.toList(), "kid" to mainViewModel.kid)
            }
            else -> return (param as RecyclerSetupScope).run {
                // Every other kind, negative ones included, lands here. Example: total_count 999
                // gives 999 / 1000 = 0, so even index 0 returns false.
                val page = target as PageRefreshLayout
                page.index < (payload as RecordPageResult).total_count / 1000
            }
        }
        return Unit
    }
}
