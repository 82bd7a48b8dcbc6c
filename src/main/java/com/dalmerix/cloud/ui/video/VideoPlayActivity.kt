package com.dalmerix.cloud.ui.video

import android.os.Bundle
import app.filebrowser.EfsPages
import app.files2.FileMoveTask
import app.log.LogHelper
import app.log.LogHelper.Companion.attachRefreshFragment
import app.player.VideoPlayerFragment
import app.support.BaseSupportActivity
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel

/**
 * Hosts VideoPlayerFragment. The callers put the files in FileViewModel.allSpaces and the
 * position of the one to play in the "index" extra.
 */
class VideoPlayActivity : BaseSupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (findFragment(VideoPlayerFragment::class.java) == null) {
            addFragment(VideoPlayerFragment())
        }
    }

    /**
     * The same move into the encrypted space as the file list's (EncryptionClickAction): through the space's login
     * page (the session holds the files), else into the folder the session has open or the space's home; with
     * neither, after the space's status is read as the tile reads it.
     */
    fun moveToEfs(files: List<FileModel>) {
        val page = findFragment(VideoPlayerFragment::class.java) ?: return
        val session = page.mainViewModel
        if (session.currentPath.isEmpty() && session.syncing) {
            session.selectedFiles = files
            start(EfsPages.rangeOf(0, 6))
        } else if (session.currentPath.ifEmpty { session.efsPath }.isEmpty()) {
            session.selectedFiles = files
            LogHelper.launchScope(page) { val setUp = session.openInnerEfs(true); if (session.syncing) moveToEfs(files) else start(setUp) }
        } else {
            page.attachRefreshFragment(null, FileMoveTask(files, page, null, null), 0x7)
        }
    }
}
