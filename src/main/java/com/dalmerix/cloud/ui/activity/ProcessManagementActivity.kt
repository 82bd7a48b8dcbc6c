/*
 * Shows a list screen for processes, with a back button and a close-all action. onCreate inflates
 * the layout and looks up each required view by id in a fixed order. It builds the binding by hand
 * and throws if any view is absent. List items are bound through ProcessActionHandler in mode 1.
 * The back and close-all clicks go to ProcessClickListener 0 and 1. onResume reloads the list
 * every time the screen returns, through attachRefreshActivity, with a ProcessActionHandler in
 * mode 0 as error handler.
 */
package com.dalmerix.cloud.ui.activity

import app.ui.StatusBarUtils
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.files2.BaseCloudActivity
import app.binding.ActivityProcessManagementBinding
import com.drake.brv.DividerOrientation
import app.log.LogHelper.Companion.attachRefreshActivity
import com.drake.statelayout.StateLayout
import com.dalmerix.cloud.R
import app.log.LogHelper
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.web.loadAppListOnce
import app.web.ProcessActionHandler
import app.web.ProcessClickListener
import app.security.ViewFinder
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import app.log.LogHelper.Companion.attachRefreshActivity

class ProcessManagementActivity : BaseCloudActivity() {

    lateinit var binding: ActivityProcessManagementBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarMode(this, 1)
        super.onCreate(savedInstanceState)
        // The layout is inflated without a parent; it is attached only by setContentView below.
        val view = layoutInflater.inflate(R.layout.activity_process_management, null, false)
        // missingId is set before each lookup, so the exception below names the first view that
        // was not found.
        var missingId = R.id.fl
        val fl = ViewFinder.findChild(R.id.fl, view) as FrameLayout?
        if (fl != null) {
            missingId = R.id.fl_title
            val flTitle = ViewFinder.findChild(R.id.fl_title, view) as FrameLayout?
            if (flTitle != null) {
                missingId = R.id.ic_back
                val icBack = ViewFinder.findChild(R.id.ic_back, view) as AppCompatImageView?
                if (icBack != null) {
                    missingId = R.id.rv_process
                    val rvProcess = ViewFinder.findChild(R.id.rv_process, view) as RecyclerView?
                    if (rvProcess != null) {
                        missingId = R.id.state
                        val state = ViewFinder.findChild(R.id.state, view) as StateLayout?
                        if (state != null) {
                            missingId = R.id.toolbar_title
                            val toolbarTitle = ViewFinder.findChild(R.id.toolbar_title, view) as TextView?
                            if (toolbarTitle != null) {
                                missingId = R.id.tv_close_all
                                val tvCloseAll = ViewFinder.findChild(R.id.tv_close_all, view) as AppCompatTextView?
                                if (tvCloseAll != null) {
                                    // The layout root is cast to ConstraintLayout; any other root
                                    // type throws here.
                                    val root = view as ConstraintLayout
                                    binding = ActivityProcessManagementBinding(root, fl, flTitle, icBack, rvProcess, state,
                                        toolbarTitle, tvCloseAll)
                                    setContentView(root)
                                    StatusBarUtils.fitStatusBar(binding.flTitle as FrameLayout)
                                    (binding.toolbarTitle as TextView).setText(R.string.title_process_management)

                                    val recyclerView = binding.rvProcess as RecyclerView
                                    recyclerView.linear()
                                    val decoration = SpaceItemDecoration(recyclerView.context)
                                    // Items get a horizontal spacing decoration of 16 between
                                    // them.
                                    decoration.orientation = DividerOrientation.HORIZONTAL
                                    decoration.setSpace(16)
                                    recyclerView.addItemDecoration(decoration)
                                    // Inside setup, this is the adapter being configured and it is
                                    // the RecyclerView; both go to a ProcessActionHandler in mode
                                    // 1.
                                    recyclerView.setup { ProcessActionHandler(1, this@ProcessManagementActivity)(this, it) }

                                    (binding.icBack as AppCompatImageView).setOnClickListener(
                                        ProcessClickListener(0, this))
                                    (binding.tvCloseAll as AppCompatTextView).setOnClickListener(
                                        ProcessClickListener(1, this))
                                    // Reached only when every lookup succeeded; it skips the
                                    // exception below.
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The list reloads on every resume, not only on first creation.
     */
    override fun onResume() {
        super.onResume()
        loadProcesses()
    }

    fun loadProcesses() {
        // Reloads through attachRefreshActivity. The returned scope's error handler is a fresh
        // ProcessActionHandler on each call.
        attachRefreshActivity(null) { loadAppListOnce(this@ProcessManagementActivity) }.onError =
            { scope, e -> ProcessActionHandler(0, this)(scope, e) }
    }

    /**
     * Sets both flags on fl together; it relies on binding being assigned in onCreate, since the
     * lateinit access throws before that.
     */
    fun setLayoutInteractive(enabled: Boolean) {
        (binding.fl as FrameLayout).isClickable = enabled
        (binding.fl as FrameLayout).isFocusable = enabled
    }
}
