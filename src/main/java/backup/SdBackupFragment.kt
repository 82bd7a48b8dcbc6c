/*
 * Shows the SD card backup settings screen. onCreateView inflates the layout, checks that each
 * required child exists and builds the binding from them. initView then wires the title bar, the
 * three setting rows, the location text and the backup switch to their click and check handlers.
 * initData subscribes two ClickAction callbacks to the shared view model's state and event data
 * and launches a DialogAction.
 */
package backup

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.account.CallbackObserver
import app.backup.ErrorDetailAction as ActionHandler
import app.binding.FragmentSdBackupBinding
import app.data.TitleBarBinding
import app.files2.DialogAction
import backup.BackupPageCallback2 as ClickAction
import app.files2.FileActionsFragment
import app.log.LogHelper
import app.mime.ViewUtils
import app.socket.CheckChangeDispatcher
import app.security.ViewFinder

import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R

class SdBackupFragment : FileActionsFragment() {

    /**
     * Assigned only in onCreateView. initView reads it, so initView must run after onCreateView or
     * it throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSdBackupBinding

    override fun initData() {
        mainViewModel.stateData.observe(
            this,
            CallbackObserver(
                10,
                ClickAction(this, 0)
            )
        )
        // Setting the value to null before observing means the new observer sees null rather than
        // an event left over from an earlier screen.
        mainViewModel.eventData.value = null
        mainViewModel.eventData.observe(
            this,
            CallbackObserver(
                10,
                ClickAction(this, 1)
            )
        )
        LogHelper.launchScope(this, null, DialogAction(this, null, 23), 7)
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        val titleBarBinding = binding.includeTitleBar
        titleBarBinding.tvTitle.setText(R.string.home_sd_backup)
        // The ClickAction handlers all take this fragment and differ only by the integer passed
        // with it.
        ViewUtils.setOnClickAction(titleBarBinding.ivBack, ClickAction(this, 2))
        titleBarBinding.ivRight.visibility = View.VISIBLE
        ViewUtils.setOnClickAction(titleBarBinding.ivRight, ClickAction(this, 3))
        titleBarBinding.rightAction.visibility = View.VISIBLE
        ViewUtils.setOnClickAction(titleBarBinding.ivTask, ClickAction(this, 4))
        // The three setting rows get ErrorDetailAction handlers that take only an integer and no
        // reference to this fragment.
        ViewUtils.setOnClickAction(binding.rlType, ActionHandler(14))
        ViewUtils.setOnClickAction(binding.rlEjection, ActionHandler(15))
        ViewUtils.setOnClickAction(binding.rlClear, ActionHandler(16))
        ViewUtils.setOnClickAction(binding.tvLocation, ClickAction(this, 5))
        binding.sbBackup.setOnCheckedChangeListener(CheckChangeDispatcher(4, this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = inflater.inflate(R.layout.fragment_sd_backup, container, false)
        val root = inflate as LinearLayout
        // i always holds the id of the view being looked up, so when a lookup returns null the
        // exception names that view. For example, if rl_type is missing, i is R.id.rl_type when
        // control falls through to the throw.
        var i = R.id.include_title_bar
        val include_title_bar = ViewFinder.findChildView(R.id.include_title_bar, inflate)
        if (include_title_bar != null) {
            val titleBar = TitleBarBinding.bind(include_title_bar)
            i = R.id.ll_location
            // ll_location must exist in the layout, but it is only checked and is not kept in the
            // binding.
            if ((ViewFinder.findChildView(R.id.ll_location, inflate) as LinearLayout?) != null) {
                i = R.id.rl_clear
                val rlClear = ViewFinder.findChildView(R.id.rl_clear, inflate) as RelativeLayout?
                if (rlClear != null) {
                    i = R.id.rl_ejection
                    val rlEjection = ViewFinder.findChildView(R.id.rl_ejection, inflate) as RelativeLayout?
                    if (rlEjection != null) {
                        i = R.id.rl_type
                        val rlType = ViewFinder.findChildView(R.id.rl_type, inflate) as RelativeLayout?
                        if (rlType != null) {
                            i = R.id.sb_backup
                            val sbBackup = ViewFinder.findChildView(R.id.sb_backup, inflate) as SwitchButton?
                            if (sbBackup != null) {
                                i = R.id.tv_location
                                val tvLocation = ViewFinder.findChildView(R.id.tv_location, inflate) as TextView?
                                if (tvLocation != null) {
                                    this.binding = FragmentSdBackupBinding(
                                        root,
                                        root,
                                        titleBar,
                                        rlClear,
                                        rlEjection,
                                        rlType,
                                        sbBackup,
                                        tvLocation
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                inflate.resources.getResourceName(
                    i
                )
            )
        )
    }

    /**
     * Empty, so a reload request leaves this screen as it is.
     */
    override fun reload() {}
}
