package com.dalmerix.cloud.ui.activity

import android.content.Intent
import android.os.Bundle
import app.support.BaseSupportActivity
import app.web.PolicyDialogBinder
import com.dalmerix.cloud.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.tencent.mmkv.MMKV

/**
 * The launcher. On first use it shows the policy dialog; once the user agrees (MMKV
 * "agree_policy") it opens MainActivity and finishes.
 */
class SplashActivity : BaseSupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (MMKV.defaultMMKV().decodeBool("agree_policy", false)) {
            openMain()
        } else {
            showPolicyDialog(1)
        }
    }

    /** Mode 0 is the confirmation after a refusal, any other mode the first-use dialog. */
    fun showPolicyDialog(mode: Int) {
        CustomDialog.build(PolicyDialogBinder(this, mode))
            .setCancelable(false)
            .setMaskColor(getColor(R.color.dialog_mask))
            .show()
    }

    fun agree() {
        MMKV.defaultMMKV().encode("agree_policy", true)
        openMain()
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
