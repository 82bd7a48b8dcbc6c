package com.dalmerix.cloud.ui.video

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.filebrowser.SpaceSelectFragment
import app.files.FileViewModel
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

    /** The same move into the encrypted space as the home screen's "move to EFS": pick the target there. */
    fun moveToEfs(files: List<FileModel>) {
        if (files.isEmpty()) return
        ViewModelProvider(com.dalmerix.cloud.App.instance)[FileViewModel::class.java].profileState.value = files[0]
        start(SpaceSelectFragment().apply {
            arguments = Bundle().apply { putInt("opr", 4) }
        })
    }
}
