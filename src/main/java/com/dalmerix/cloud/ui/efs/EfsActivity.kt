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
            addFragment(EfsPages.rangeOf(0, 6))
        }
    }
}
