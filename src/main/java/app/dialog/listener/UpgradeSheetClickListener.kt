/*
 * Handles clicks on the upgrade sheet's buttons, using the action number UpgradeSheetFragment
 * passes in: 0 for the close icon, 1 for cancel, 2 for update, and any other value (the fragment
 * passes 3) for the back-end text. Every branch reads the owner's model, flags and view model at
 * click time, so it sees what onViewCreated loaded. Closing in state 1 or 5, or restarting in
 * state 7 while running, goes through a ConfirmTwiceFragment that is stored on the owner and shown
 * on its child fragment manager. The remaining paths either dismiss the sheet, sometimes after
 * notifyUpgradeComplete, or start work in the owner's view model.
 */
package app.dialog.listener

import android.os.Bundle
import android.view.View
import app.security.SpanUtils as CoroutineUtils
import app.log.LogHelper
import app.login.MultiTaskCoroutine
import com.dalmerix.cloud.R

internal class UpgradeSheetClickListener(
    private val owner: UpgradeSheetFragment,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val model = owner.model

                // Both comparisons are false when model is null, so a sheet without a model is
                // dismissed directly.
                if ((model?.state == 1) || (model?.state == 5)) {
                    // Any earlier confirmation still attached is dismissed first, so repeated taps
                    // never stack two "giveUp" dialogs.
                    if (owner.giveUpDialog?.isAdded == true) {
                        owner.giveUpDialog?.dismissAllowingStateLoss()
                    }

                    owner.giveUpDialog = null
                    // These arguments use the keys ConfirmTwiceFragment reads in onViewCreated:
                    // the abandon wording goes to the message and positive button, and the
                    // continue wording to the negative button.
                    owner.giveUpDialog = ConfirmTwiceFragment().apply {
                        val arguments = Bundle().apply {
                            putString(
                                "content",
                                owner.getString(R.string.cloud_phone_upgrade_sheet_title_abandon)
                            )
                            putString(
                                "positive",
                                owner.getString(R.string.cloud_phone_upgrade_sheet_abandon)
                            )
                            putString(
                                "negative",
                                owner.getString(R.string.cloud_phone_upgrade_sheet_continue)
                            )
                        }
                        setArguments(arguments)
                    }

                    val fragment = owner.giveUpDialog
                    fragment?.show(owner.childFragmentManager, "giveUp")
                } else {
                    owner.dismissAllowingStateLoss()
                }
            }

            1 -> {
                val model = owner.model

                when {
                    // The null check lets model.state be read without ?. inside the branch.
                    model?.state != null -> {
                        // For example, state 3 with isForce 1, opened outside the action dialog,
                        // notifies the parent and then dismisses; with isForce 2 it only
                        // dismisses.
                        if (
                            (UpgradeSheetFragment.isUpgradable(model.state) || model.state == 7) &&
                            (model.isForce == 1) && !owner.fromActionDialog
                        ) {
                            owner.notifyUpgradeComplete()
                        }
                    }
                }

                owner.dismissAllowingStateLoss()
            }

            2 -> {
                // An offline device (status 1) gets a toast and nothing else happens.
                if (owner.deviceStatus == 1) {
                    LogHelper.showToastRes(R.string.cloud_phone_upgrade_tip_device_offline)
                }
                if (owner.deviceStatus == 1) return

                val model = owner.model ?: return

                if (UpgradeSheetFragment.isUpgradable(model.state)) {
                    // Restart the progress task for this upgrade.
                    val viewModel = owner.viewModel
                    val id = model.id
                    // The old job is cancelled before the new one is stored, so each restart
                    // leaves only one progress job on the view model.
                    viewModel.progressJob?.cancel()
                    viewModel.progressJob = CoroutineUtils.launch(
                        viewModel,
                        MultiTaskCoroutine(viewModel, id, null)
                    )
                } else if (model.state == 7) {
                    // isRunning comes from the "isRunning" argument. When it is set, a restart
                    // first asks for confirmation; otherwise the task starts at once.
                    if (owner.isRunning) {
                        if (owner.rebootDialog?.isAdded == true) {
                            owner.rebootDialog?.dismissAllowingStateLoss()
                        }

                        owner.rebootDialog = null
                        owner.rebootDialog = ConfirmTwiceFragment().apply {
                            val arguments = Bundle().apply {
                                putString(
                                    "content",
                                    owner.getString(R.string.cloud_phone_upgrade_sheet_title_restart)
                                )
                                putString(
                                    "positive",
                                    owner.getString(R.string.cloud_phone_upgrade_sheet_restart)
                                )
                                putString(
                                    "negative",
                                    owner.getString(R.string.btn_cancel)
                                )
                            }
                            setArguments(arguments)
                        }

                        val dialog = owner.rebootDialog
                        dialog?.show(owner.childFragmentManager, "UpgradeRebootTip")
                    } else {
                        // owner.model is re-read here, so it falls back to id 0 and an empty appId
                        // if the model is null.
                        owner.viewModel.startTask(owner.model?.id ?: 0, owner.model?.appId ?: "")
                    }
                }
            }

            else -> {
                // This branch also catches unexpected action values. Without a model the click is
                // ignored and the sheet stays open.
                val model = owner.model ?: return

                if ((model.isForce == 1) && !owner.fromActionDialog) {
                    owner.notifyUpgradeComplete()
                }

                owner.dismissAllowingStateLoss()
            }
        }
    }
}
