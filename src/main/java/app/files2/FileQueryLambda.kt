package app.files2

import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.bean.FileModel
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.filebrowser.SearchFragment
import app.log.LogHelper
import app.mime.ViewUtils

/**
 * Type 1 (the search page's form) expects a RequestBuilder and fills in the search request. Any
 * other argument fails on the cast. Type 0 stands in FileQueryLambdaUncalled.kt.
 */
class FileQueryLambda : (Any?) -> Any {

    private val type: Int
    private val key: String?
    private val searchType: Int
    private val scope: Int
    private val fileActionsFragment: FileActionsFragment

    // the selected files for type 0, the searched folder for type 1
    private val files: Any?

    // the dialog for type 0, the refresh layout for type 1
    private val view: Any?

    constructor(
        searchFragment: SearchFragment,
        file: FileModel,
        key: String?,
        searchType: Int,
        pageRefreshLayout: PageRefreshLayout,
        scope: Int,
    ) {
        type = 1
        this.fileActionsFragment = searchFragment
        this.files = file
        this.key = key
        this.searchType = searchType
        this.view = pageRefreshLayout
        this.scope = scope
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any {
        // Type 0 (the album query of the checked files, no caller) stands in FileQueryLambdaUncalled.kt.
        run {
            val searchFragment = fileActionsFragment as SearchFragment
            val file = files as FileModel
            val pageRefreshLayout = view as PageRefreshLayout
            val builder = p1 as RequestBuilder
            RequestHelper.addParam(
                builder,
                "accessToken",
                searchFragment.session().accessToken,
            )
            // Throws when the session has no device.
            builder.httpUrl.addQueryParameter(
                "deviceId",
                searchFragment.session().device!!.deviceId,
            )

            // Results are paged 1000 at a time. The offset is the page index times 1000, so index
            // 2 sends offset 2000 with len 1000.
            ViewUtils.setJsonBody(
                builder,
                Pair("path", file.path),
                Pair("search_key", key),
                Pair("search_type", searchType),
                Pair("offset", pageRefreshLayout.index * 1000),
                Pair("len", 1000),
                Pair("kid", searchFragment.session().deviceToken),
                Pair("search_scope", scope),
            )
            return Unit
        }

    }
}
