package com.dalmerix.cloud.ui.efs

import android.os.Bundle
import androidx.core.os.bundleOf
import app.efs.EfsLoginFragment
import app.files2.BaseCloudActivity

/**
 * The encrypted space's screen, as the "move to the encrypted space" actions open it (the image
 * viewer, the player's file menu, BaseCloudActivity.openFiles; the files to move wait in the
 * session): the space's login page in encrypt-and-pick mode, from which the EFS pages go on.
 */
class EfsActivity : BaseCloudActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            addFragment(EfsLoginFragment().apply { arguments = bundleOf("fromType" to 0, "encrypt" to true, "select" to true) })
        }
    }
}
