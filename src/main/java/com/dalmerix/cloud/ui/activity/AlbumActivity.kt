/*
 * Hosts the album screen in one root fragment. EventBus handlers on the main thread close the
 * activity for each of three events. An unusable local album path also shows a toast first; an
 * invalid album or an invalid token closes it silently.
 */
package com.dalmerix.cloud.ui.activity

import app.ui.StatusBarUtils
import android.os.Bundle
import app.album.ui.AlbumRootFragment
import app.files2.BaseCloudActivity
import app.log.LogHelper
import app.serializer.AlbumInvalidEvent
import app.serializer.LocalAlbumPathInvalidEvent
import app.serializer.TokenInvalidEvent
import com.dalmerix.cloud.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlbumActivity : BaseCloudActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        StatusBarUtils.setStatusBarMode(this, 1)
        // The root fragment is added only when none is present, so a repeated onCreate after
        // recreation does not stack a second one.
        if (findFragment(AlbumRootFragment::class.java) == null) {
            addFragment(AlbumRootFragment().apply {
                arguments = Bundle()
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LocalAlbumPathInvalidEvent) {
        LogHelper.showToastRes(R.string.home_album_default_path_invalid)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AlbumInvalidEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TokenInvalidEvent) {
        //token 过期
        finish()
    }
}
