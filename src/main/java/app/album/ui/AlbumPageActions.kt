/*
 * Turns one callable into several album-page callbacks, chosen by the type number fixed at
 * construction. invoke casts its single argument to whatever that type expects and always returns
 * Unit. Types 2 to 5 fill a RequestBuilder's JSON body with the device token from
 * owner.mainViewModel plus the current album id. Type 0 attaches a refresh handler to a
 * PageRefreshLayout, type 1 opens AlbumFileFragment for a result, and the remaining types start a
 * block on owner only when passed true. Type 1 resets mainViewModel.internalSpaces, the list that
 * type 2 sends as "path".
 */
package app.album.ui

import ui.Helpers
import app.album.ui.AddAlbumTask as DeleteAlbumListener


import app.log.LogHelper.Companion.setupRefresh

import app.log.LogHelper.Companion.attachRefreshFragment

import app.backup.AlbumLoadCoroutine as RecoveryErrStub
import app.fade.RequestBuilder
import app.log.LogHelper
import app.mime.ViewUtils
import app.web.FileTransferCoroutine as AddAlbumBridge
import com.drake.brv.PageRefreshLayout
import app.util2.CommonUtils

class AlbumPageActions(val owner: AlbumDetailFragment2, val type: Int) : Function1<Any, Any> {

    override fun invoke(value: Any): Any {
        when(type){
            0->{
                // A value of any other class throws ClassCastException here, as do the casts in
                // the other branches.
                val recyclerView=value as PageRefreshLayout
                val recoveryErrStub = RecoveryErrStub(owner, recyclerView, null, 1)
                recyclerView.setupRefresh(recoveryErrStub)
            }
            1->{
                // Cleared first so the picker starts from an empty list instead of paths left from
                // an earlier use, which type 2 would otherwise send.
                owner.mainViewModel.internalSpaces = ArrayList()
                val bundle = Helpers.bundleWithInt(owner.album.id, "albumId")
                val albumFileFragment = AlbumFileFragment()
                albumFileFragment.setArguments(bundle)
                // 1000 is the request code under which the picked result comes back to owner.
                owner.startForResult(albumFileFragment, 1000)
            }
            2->{
                val operations = value as RequestBuilder
                // Even a single album id is sent as a one-element list under "albumIds".
                ViewUtils.setJsonBody(
                    operations,
                    "kid" to owner.mainViewModel.deviceToken,
                    "albumIds" to singletonListOf(owner.album.id),
                    "path" to owner.mainViewModel.internalSpaces,
                    "isUpload" to false
                )
            }
            3->{
                val operations = value as RequestBuilder
                // One call asks for the whole album at once: cursors 0 and 1 with a page size of
                // 100000, sorted by owner.sortType.
                ViewUtils.setJsonBody(
                    operations,
                    "kid" to owner.mainViewModel.deviceToken,
                    "albumId" to owner.album.id,
                    "fileType" to 0,
                    "aggrType" to 3,
                    "sortType" to owner.sortType,
                    "sortField" to 1,
                    "prevCursor" to 0,
                    "nextCursor" to 1,
                    "pageSize" to 100000,
                )
            }
            4->{
                val operations = value as RequestBuilder
                ViewUtils.setJsonBody(
                    operations,
                    "kid" to owner.mainViewModel.deviceToken,
                    "albumId" to singletonListOf(owner.album.id)
                )
            }
            5->{
                val operations = value as RequestBuilder
                ViewUtils.setJsonBody(
                    operations,
                    "kid" to owner.mainViewModel.deviceToken,
                    "id" to owner.album.id
                )
            }
            6->{
                // A false value does nothing, so only true starts the block.
                if(value as Boolean) owner.attachRefreshFragment(block = DeleteAlbumListener(owner, null, 1))
            }
            else->{
                // Reached for type 7 and every other number not listed above, with the same
                // true-only rule as type 6.
                if(value as Boolean) owner.attachRefreshFragment(block = AddAlbumBridge(owner, null, 1))
            }
        }
        return Unit
    }
}

/** A one-element list (the static form the decompiled request bodies call). */
internal fun <T> singletonListOf(element: T): List<T> = listOf(element)
