/*
 * Handles the task list screen's button clicks, one instance per button, with the behaviour chosen
 * by the type code given at construction. Delete passes the checked rows to a delete job behind a
 * loading dialog. Start-all checks the network and battery against the account's MMKV settings,
 * then either starts the tasks or opens the start-limit tip. That tip's enable button writes the
 * matching setting back and may start the tasks. Clear-done asks for confirmation, and any other
 * type toggles select-all; every branch except enable reads the fragment's binding and throws if
 * it is null.
 */
package app.task

import app.task.TaskDeleteJob as AsyncActionJob
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.view.View
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import app.mime.getAccountKey
import com.drake.brv.utils.bindingAdapter
import app.log.LogHelper.Companion.attachRefreshFragment as addRequest
import app.task.TaskListObserver2 as FileMoveTask
import app.widget.LoadingDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.drake.brv.utils.models
import com.drake.brv.utils.getBindingAdapter
import com.drake.brv.utils.getModels

class TaskClickListener(
    private val fragment: TaskListFragment,
    private val type: Int,
) : View.OnClickListener {
    /**
     * Set only by the secondary constructor; it stays null for the other buttons, so the dismiss
     * call in ENABLE is skipped for them.
     */
    private var tipDialog: CustomDialog? = null
    private var energyHint = false
    private var startAfter = false

    /**
     * The enable button of the start-limit tip (FileFilterDialog for a TaskListFragment): turns on
     * transfers over mobile data, or below 15% battery when the tip was about energy, closes the
     * tip and, when startAfter is set, starts the tasks the tip held back.
     */
    constructor(dialog: CustomDialog, showEnergyHint: Boolean, startAfter: Boolean, fragment: TaskListFragment) :
        this(fragment, ENABLE) {
        tipDialog = dialog
        energyHint = showEnergyHint
        this.startAfter = startAfter
    }

    override fun onClick(v: View) {
        val fragment = fragment
        when (type) {
            DELETE -> {
                // When no row is checked nothing happens and no loading dialog is shown.
                val selected = fragment.binding!!.rv.bindingAdapter.selectedModels()
                if (selected.isNotEmpty()) {
                    fragment.addRequest(
                        LoadingDialog(
                            fragment.requireActivity(), fragment.getString(R.string.dialog_tip_loading)
                        ),
                        AsyncActionJob(selected, fragment, 21)
                    )
                }
                return
            }

            START -> {
                // The button's label doubles as its state: the start-all text means start, and any
                // other text means stop.
                if (fragment.binding!!.deviceCallback.text == fragment.getString(R.string.task_start_all)) {
                    if (fragment.binding!!.rv.getModels() != null) {
                        val cm = fragment.requireAppContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val cap = cm.getNetworkCapabilities(cm.activeNetwork)
                        val isMobile =
                            cap != null && cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        val backupOnMobile =
                            MMKV.mmkvWithID(getAccountKey()).decodeBool(
                                "backup_mobile_data", false
                            )
                        val bm =
                            fragment.requireAppContext()
                                .getSystemService(Context.BATTERY_SERVICE) as BatteryManager
                        val level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                        val backupOnLowPower =
                            MMKV.mmkvWithID(getAccountKey()).decodeBool(
                                "backup_low_power", false
                            )
                        // Mobile data is checked before battery, so a cellular connection with a
                        // low battery gets the mobile-data tip; for example, level 14 on Wi-Fi
                        // without backup_low_power shows the energy tip, while level 15 starts the
                        // tasks.
                        if (isMobile && !backupOnMobile) {
                            fragment.showStartLimitTip(false, true)
                            return
                        } else if (level < 15 && !backupOnLowPower) {
                            fragment.showStartLimitTip(true, true)
                            return
                        } else {
                            fragment.startTasks(emptyList())
                        }
                    }
                } else {
                    if (fragment.binding!!.rv.getModels() != null) {
                        fragment.stopTasks(emptyList())
                    }
                }
            }

            CLEAR_DONE -> {
                // fragment.finish=true则清空finish=true的任务，否则清空finish=false的任务
                fragment.showLaterTipDialog(
                    if (fragment.finish) R.string.task_clear_done_tasks else R.string.task_clear_running_tasks,
                    action = FileMoveTask(fragment, 1)
                )
            }

            // The button built by the secondary constructor, so energyHint and startAfter come
            // from the tip that created it.
            ENABLE -> {
                // The key follows the tip's kind, so the matching check in START passes on the
                // next start-all.
                MMKV.mmkvWithID(getAccountKey())
                    .encode(if (energyHint) "backup_low_power" else "backup_mobile_data", true)
                tipDialog?.dismiss()
                if (startAfter) fragment.startTasks(emptyList())
            }

            else -> {
                // The label names the next action: when it reads select-all, every row is selected
                // and the label flips to select-nothing; otherwise every row is cleared and the
                // label flips back.
                if (fragment.binding!!.state.text == fragment.getString(R.string.file_select_all)) {
                    fragment.binding!!.state.setText(R.string.file_select_nothing)
                    fragment.binding!!.rv.getBindingAdapter()
                        .selectAll(true)
                } else {
                    fragment.binding!!.state.setText(R.string.file_select_all)
                    fragment.binding!!.rv.getBindingAdapter()
                        .selectAll(false)
                }
            }
        }
    }

    companion object {
        private const val DELETE = 0
        private const val START = 1
        private const val CLEAR_DONE = 2
        /**
         * Any type other than these four falls through to the select-all toggle, and ENABLE is
         * only reached through the secondary constructor.
         */
        private const val ENABLE = -1
    }
}
