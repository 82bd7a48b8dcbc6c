/*
 * Shows the auth manage screen. onCreate inflates activity_auth_manage and looks up seven child
 * views in a fixed chain. Only when every one is found does it build the binding, set the content
 * view, read appId from the intent, set up the list and attach click listeners. A missing view
 * ends onCreate with a NullPointerException naming its id. onResume runs after onCreate and on
 * every later resume; it reapplies status bar mode 1 and launches StatusRequestInit in
 * lifecycleScope.
 */
package com.dalmerix.cloud.cloud_phone.activity

import app.ui.StatusBarUtils
import app.login.StatusRequestInit
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.security.ViewFinder as f_2
import com.dalmerix.cloud.R
import androidx.appcompat.app.AppCompatActivity as k_2
import app.log.LogHelper
import app.binding.ActivityAuthManageBinding as FragmentBinding
import app.telribex.screencopy.AuthManageClickListener
import app.telribex.screencopy.AuthManageHandler
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import app.coroutine.UpgradeClient
import app.permission2.TouchBlocker
import androidx.lifecycle.lifecycleScope
import com.drake.brv.BindingAdapter as AuthManageAdapter
import kotlinx.coroutines.launch

/**
 * 云机授权列表
 */
class AuthManageActivity : k_2() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Declared lazy, so the adapter is built on first access rather than with the activity.
     */
    val listController by lazy { AuthManageAdapter() }
    val pageLoader = UpgradeClient(5)
    /**
     * Assigned only on onCreate's success path; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentBinding
    /**
     * Null until onCreate runs, and it stays null when the intent has no app_id extra.
     */
    var appId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarMode(this, 1)
        super.onCreate(savedInstanceState)

        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.activity_auth_manage, null, false)

        // Id of the view being looked up, reported if it is missing
        var viewId = R.id.btn_auth_manage_invite
        // Each nested step sets viewId to the id it is about to look up, so on failure viewId
        // holds the first missing one. For example, with rv_auth_manage absent, the first four
        // lookups pass and the error names rv_auth_manage.
        val btnAuthManageInvite = f_2.d(R.id.btn_auth_manage_invite, view) as AppCompatButton?
        if (btnAuthManageInvite != null) {
            viewId = R.id.fl_auth_manage_title
            val flAuthManageTitle = f_2.d(R.id.fl_auth_manage_title, view) as FrameLayout?
            if (flAuthManageTitle != null) {
                viewId = R.id.iv_auth_manage_back
                val ivAuthManageBack = f_2.d(R.id.iv_auth_manage_back, view) as AppCompatImageView?
                if (ivAuthManageBack != null) {
                    viewId = R.id.ll_auth_manage_empty
                    val llAuthManageEmpty =
                        f_2.d(R.id.ll_auth_manage_empty, view) as LinearLayoutCompat?
                    if (llAuthManageEmpty != null) {
                        viewId = R.id.rv_auth_manage
                        val rvAuthManage = f_2.d(R.id.rv_auth_manage, view) as RecyclerView?
                        if (rvAuthManage != null) {
                            viewId = R.id.tv_auth_manage_invite
                            val tvAuthManageInvite =
                                f_2.d(R.id.tv_auth_manage_invite, view) as AppCompatTextView?
                            if (tvAuthManageInvite != null) {
                                viewId = R.id.tv_auth_manage_title
                                val tvAuthManageTitle =
                                    f_2.d(R.id.tv_auth_manage_title, view) as AppCompatTextView?
                                if (tvAuthManageTitle != null) {
                                    // Throws ClassCastException if the layout's root is not a
                                    // ConstraintLayout.
                                    val clRoot = view as ConstraintLayout
                                    binding = FragmentBinding(
                                        clRoot,
                                        btnAuthManageInvite,
                                        flAuthManageTitle,
                                        ivAuthManageBack,
                                        llAuthManageEmpty,
                                        rvAuthManage,
                                        tvAuthManageInvite
                                    )
                                    setContentView(clRoot)
                                    appId = intent?.getStringExtra("app_id")

                                    StatusBarUtils.fitStatusBar(binding.flTitle)
                                    TouchBlocker.disableTouch(binding.tvInvite)

                                    binding.rvAuthManage.apply {
                                        linear()
                                        setup(AuthManageHandler(this@AuthManageActivity, 0))
                                    }

                                    // One listener class serves the back icon, the invite button
                                    // and the invite text, created with 0, 1 and 2 respectively.
                                    binding.ivBack.setOnClickListener(AuthManageClickListener(this, 0))

                                    binding.btnInvite.setOnClickListener(AuthManageClickListener(this, 1))

                                    binding.tvInvite.setOnClickListener(AuthManageClickListener(this, 2))
                                    // Only the fully successful path returns here; every other
                                    // path falls through to the throw below.
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name, such as one ending in
        // id/rv_auth_manage.
        val missingId = view.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: $missingId")
    }


    override fun onResume() {
        super.onResume()
        StatusBarUtils.setStatusBarMode(this, 1)
        // lifecycleScope cancels the coroutine when the activity is destroyed. Because onResume
        // repeats, each resume launches a new one.
        lifecycleScope.launch(block = StatusRequestInit(this, null, 13))
    }


}
