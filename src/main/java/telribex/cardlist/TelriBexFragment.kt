/*
 * Abstract fragment that owns its child dialogs and sheets and wires up their results and
 * device-status events. Each show method first dismisses any earlier instance of the same kind and
 * keeps the new one in a field. onPause and the result handlers later use that field to close it.
 * Fragment results from four request keys reach ResultListener instances while the view exists.
 * DiskErrorEvent posts are handled only between onResume and onPause, while the fragment is
 * registered with EventBus.
 */
package telribex.cardlist

import android.os.Bundle
import android.view.View
import app.dialog.listener.TelriBexActionSheet
import app.dialog.listener.TelriBexCreateDialog
import app.dialog.listener.TelriBexErrorDialog
import app.dialog.listener.ConfirmTwiceFragment
import app.dialog.listener.UpgradeSheetFragment
import state.PhoneState
import app.backup.ErrorDetailAction
import app.log.LogHelper
import app.serializer.DiskErrorEvent
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.bean.model.UpgradeModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class TelriBexFragment : AboutFragment() {
        /**
         * Each dialog field holds the instance last shown so it can be dismissed later. It is set
         * to null after dismissal, and an instance that is no longer added is simply dropped.
         */
        var dialog: TelriBexActionSheet? = null
        var createDialog: TelriBexCreateDialog? = null
        var messageDialog: TelriBexErrorDialog? = null
        var upgradeSheet: UpgradeSheetFragment? = null
        var authDialog: ConfirmTwiceFragment? = null
        /**
         * App id of the card a confirm dialog was shown for; ResultListener's "error" branch reads
         * it to pick the card to select.
         */
        var pendingAppId: String? = null
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: DiskErrorEvent) {
            // The status is stored in the presenter even with no sheet open, so a sheet opened
            // later by showUpgradeSheet starts from the latest value.
            presenterLazy.value.deviceStatus = event.value
            val d = upgradeSheet
            if (d?.isAdded == true) {
                val deviceStatus = event.value
                d.deviceStatus = event.value
                // For status 1, the open sheet gets a toast, an error on its view model and
                // runningLive set to false.
                if (deviceStatus == 1) {
                    LogHelper.showToastRes(R.string.cloud_phone_upgrade_tip_device_offline)
                    d.viewModel
                        .setError(-1, ErrorDetailAction(7))
                    d.viewModel.runningLive.value = false
                }
            }
        }
    override fun onPause() {
        super.onPause()
        // Unregistering here pairs with register in onResume. EventBus rejects registering a
        // subscriber that is already registered, so the two calls must stay balanced.
        EventBus.getDefault().unregister(this)
        dialog?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        dialog = null
        dismissMessageDialog()
        upgradeSheet?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        upgradeSheet = null
        authDialog?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        authDialog = null
    }
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are tied to viewLifecycleOwner, so they are removed with the view and receive
        // results only while it is at least started. The index argument picks the branch in
        // ResultListener; "error" uses 3, which falls to its default branch.
        childFragmentManager.setFragmentResultListener(
            "action", viewLifecycleOwner, ResultListener(this,0)
        )
        childFragmentManager.setFragmentResultListener(
            "upgrade_sheet_key", viewLifecycleOwner, ResultListener(this,1)
        )
        childFragmentManager.setFragmentResultListener(
            "ConfirmTwice", viewLifecycleOwner, ResultListener(this,2)
        )
        childFragmentManager.setFragmentResultListener("error", viewLifecycleOwner, ResultListener(this,3))
    }
    fun dismissMessageDialog() {
        messageDialog?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        messageDialog = null
    }
    fun showErrorDialog(title: String, message: String) {
        dismissMessageDialog()
        Bundle().apply {
            val dialog = TelriBexErrorDialog()
            putInt("style", 1)
            putString("title", title)
            putString("message", message)
            dialog.arguments = this
            messageDialog = dialog
            // show commits asynchronously, whereas showConfirmDialog uses showNow so that its
            // dialog is attached before the method returns.
            dialog.show(childFragmentManager, TelriBexErrorDialog::class.java.name)
        }
    }
    fun showConfirmDialog(message: String, appId: String) {
            // pendingAppId is set before anything else, so a positive result from this dialog can
            // find the card it was shown for.
            pendingAppId = appId
            dismissMessageDialog()
            val bundle = Bundle()
            val dialog = TelriBexErrorDialog()
            bundle.putInt("style", 2)
            bundle.putString("title", "")
            bundle.putString("message", message)
            dialog.arguments = bundle
            messageDialog = dialog
            dialog.showNow(childFragmentManager, TelriBexErrorDialog::class.java.name)
    }
    fun showUpgradeSheet(
        upgradeModel: UpgradeModel,
        isFromActionDialog: Boolean
    ) {
            upgradeSheet?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
            upgradeSheet = null
            // isRunning is true only when a current card exists and its status is RUNNING; no
            // current card gives false.
            val status =
                cardListViewModel().currentCard()?.status == PhoneState.RUNNING
            val deviceStatus = presenterLazy.value.deviceStatus
            Bundle().apply {
                val sheet = UpgradeSheetFragment()
                putParcelable("data", upgradeModel)
                putBoolean("isRunning", status)
                putInt("deviceStatus", deviceStatus)
                putBoolean("isFromActionDialog", isFromActionDialog)
                sheet.arguments = this
                upgradeSheet = sheet
                sheet.show(childFragmentManager, UpgradeSheetFragment::class.java.name)
            }
    }
}
