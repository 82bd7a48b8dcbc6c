/*
 * Dispatches the person-album screen's callbacks by caseId: hooking a PageRefreshLayout to its
 * load coroutine, calling showMaskDialog, building request bodies keyed on the owner's current
 * person, and starting coroutines when a Boolean callback reports true. Body branches include the
 * view model's kid and the person's id, either alone as personId or as a one-element personIds
 * list. Every branch returns Unit, and a caseId paired with the wrong argument type fails its
 * cast.
 */
package app.album.ui

import app.log.LogHelper.Companion.setupRefresh

import app.log.LogHelper.Companion.attachRefreshFragment

import app.fade.RequestBuilder
import app.log.LogHelper
import app.mime.ViewUtils
import app.backup.AlbumLoadCoroutine as RefreshCoroutine
import app.web.FileTransferCoroutine
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import app.util2.singletonListOf
import app.util2.CommonUtils

class PersonAlbumAction(
    private val owner: AlbumPersonFragment,
    private val caseId: Int
) : Function1<Any, Any> {
    override fun invoke(p0: Any): Any {
        when (caseId) {
            0 -> {
                val layout = p0 as PageRefreshLayout
                layout.setupRefresh(RefreshCoroutine(
                        owner, layout,
                        null, 4
                    ))
            }
            1 -> {
                owner.showMaskDialog()
            }
            2 -> {
                p0 as RequestBuilder
                // Lists the person's files with fileType 0, aggrType 3, sortField 1 and the
                // fragment's sortType; cursors 0 and 1 and a fixed pageSize of 100000 are sent
                // rather than a size taken from the fragment.
                val kid: String = owner.getMainViewModel().kid
                val person: AlbumRecognizeModel = owner.person
                ViewUtils.setJsonBody(
                    p0,
                    Pair("kid", kid),
                    Pair("personId", person.id),
                    Pair("fileType", 0),
                    Pair("aggrType", 3),
                    Pair("sortType", owner.sortType),
                    Pair("sortField", 1),
                    Pair("prevCursor", 0),
                    Pair("nextCursor", 1),
                    Pair("pageSize", 100000)
                )
            }
            3 -> {
                p0 as RequestBuilder
                val kid2: String = owner.getMainViewModel().kid
                val person2: AlbumRecognizeModel = owner.person
                // Cases 3 and 4 send the same personIds list; only case 3 adds hide set to true.
                ViewUtils.setJsonBody(
                    p0,
                    Pair("kid", kid2),
                    Pair(
                        "personIds",
                        singletonListOf(person2.id)
                    ),
                    Pair("hide", true)
                )
            }
            4 -> {
                p0 as RequestBuilder
                val kid3: String = owner.getMainViewModel().kid
                val person3: AlbumRecognizeModel = owner.person
                ViewUtils.setJsonBody(
                    p0,
                    Pair("kid", kid3),
                    Pair(
                        "personIds",
                        singletonListOf(person3.id)
                    )
                )
            }
            5 -> {
                p0 as RequestBuilder
                val kid4: String = owner.getMainViewModel().kid
                val person4: AlbumRecognizeModel = owner.person
                // Unlike cases 3 and 4, the id goes in singly as personId.
                ViewUtils.setJsonBody(
                    p0,
                    Pair("kid", kid4),
                    Pair("personId", person4.id)
                )
            }
            6 -> {
                // Cases 6, 7 and the default branch start a coroutine on the owner only when the
                // Boolean is true; false leaves the screen as is.
                val b2 = p0 as Boolean
                if (b2 == true) {
                    owner.attachRefreshFragment(block = FileTransferCoroutine(owner, null, 2))
                }
            }
            7 -> {
                val b = p0 as Boolean
                if (b == true) {
                    // Case 7 and the default branch start the same lambda type, differing only in
                    // its first argument, 1 here and 0 below.
                    owner.attachRefreshFragment(block = TaskActionSuspendLambda(1, owner))
                }
            }
            else -> {
                val b = p0 as Boolean
                if (b == true) {
                    owner.attachRefreshFragment(block = TaskActionSuspendLambda(0, owner))
                }
            }
        }
        return Unit
    }
}
