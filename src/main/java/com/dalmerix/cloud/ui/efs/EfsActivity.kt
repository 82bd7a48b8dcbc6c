package com.dalmerix.cloud.ui.efs

import android.os.Bundle
import app.filebrowser.EfsPages
import app.files2.BaseCloudActivity

/**
 * The encrypted space's screen, as the "move to the encrypted space" actions open it (the image
 * viewer, the player's file menu, BaseCloudActivity.openFiles; the files to move wait in the
 * session's internalSpaces): the space's login page in encrypt mode, which moves them into the
 * space after the login.
 */
class EfsActivity : BaseCloudActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            viewModel.selectedFiles = viewModel.internalSpaces
            // A space not set up (the status read before this screen) opens its set-up page, which moves them in once set up
            addFragment(if (viewModel.syncing) EfsPages.rangeOf(0, 6) else EfsPages.buildAction(0, 7, true, false))
        }
    }
}
