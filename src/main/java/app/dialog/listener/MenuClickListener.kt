/*
 * Handles taps on the screen-copy dialog's controls and picks the action from the index fixed at
 * construction. ScreenCopyDialog creates one instance per control, with indices 0 to 5. Every
 * action goes through the dialog's activityRef and ends by dismissing the dialog, so a null
 * activityRef leaves only the dismissal. Every action except exit first checks the activity's
 * settings.controlEnabled and shows a view-mode toast when control is off.
 */
package app.dialog.listener

import android.view.View
import app.telribex.screencopy.ScreenCopyClickListener
import app.log.LogHelper
import com.bumptech.glide.Glide
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity

/**
 * The dialog supplies activityRef and is dismissed after each tap. The index is fixed per
 * instance, so one listener serves exactly one button.
 */
class MenuClickListener(
    val dialog: ScreenCopyDialog,
    val index: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (index) {
            0 -> {//reboot
                dialog.activityRef?.let {
                    (it).apply {
                        // Reboot is not sent from here. This shows the activity's confirm layout
                        // with a reboot tip and icon, and wires the confirm icon to
                        // ScreenCopyClickListener, so the reboot takes a second tap on that icon.
                        if (settings.controlEnabled) {
                            binding.confirmLayout.visibility = View.VISIBLE
                            binding.confirmTip.setText(R.string.cloud_phone_tip_reboot_again)
                            Glide.with(this).load(R.drawable.ic_cloud_phone_action_reboot)
                                .into(binding.confirmIcon)
                            binding.confirmIcon.setOnClickListener(
                                ScreenCopyClickListener(this, 3)
                            )
                        } else {
                            LogHelper.showToastRes(R.string.cloud_phone_tip_view_mode)
                        }
                    }
                }
                // Dismissal runs whether or not activityRef was set and whether or not control was
                // enabled.
                dialog.dismissAllowingStateLoss()
            }

            1 -> {//shutdown
                dialog.activityRef?.let {
                    (it).apply {
                        // Uses the same two-step confirm flow as reboot, but with shutdown text
                        // and icon and ScreenCopyClickListener index 2 instead of 3.
                        if (settings.controlEnabled) {
                            binding.confirmLayout.visibility = View.VISIBLE
                            binding.confirmTip.setText(R.string.cloud_phone_tip_shutdown_again)
                            Glide.with(this).load(R.drawable.ic_cloud_phone_action_shutdown)
                                .into(binding.confirmIcon)
                            binding.confirmIcon.setOnClickListener(
                                ScreenCopyClickListener(
                                    this,
                                    2
                                )
                            )
                        } else {
                            LogHelper.showToastRes(R.string.cloud_phone_tip_view_mode)
                        }
                    }
                }
                dialog.dismissAllowingStateLoss()
            }


            2 -> {//exit
                // Exit skips the controlEnabled check, so it also works in view mode.
                dialog.activityRef?.let { (it).finish() }
                dialog.dismissAllowingStateLoss()
            }

            3 -> {//back
                dialog.activityRef?.let {
                    (it).run {
                        if (settings.controlEnabled) {
                            // Back, home and menu send a key code straight through settings, with
                            // no confirmation step.
                            settings.sendKeyEvent(4)
                        } else {
                            LogHelper.showToastRes(R.string.cloud_phone_tip_view_mode)
                        }
                    }
                }
                dialog.dismissAllowingStateLoss()
            }

            4 -> {//home
                dialog.activityRef?.let {
                    (it).run {
                        if (settings.controlEnabled) {
                            settings.sendKeyEvent(3)
                        } else {
                            LogHelper.showToastRes(R.string.cloud_phone_tip_view_mode)
                        }
                    }
                }
                dialog.dismissAllowingStateLoss()
            }

            else -> {//menu
                // The else branch catches index 5 from the dialog and also any other value, so an
                // unexpected index sends key code 187.
                dialog.activityRef?.let {
                    (it).run {
                        if (settings.controlEnabled) {
                            settings.sendKeyEvent(187)
                        } else {
                            LogHelper.showToastRes(R.string.cloud_phone_tip_view_mode)
                        }
                    }
                }
                dialog.dismissAllowingStateLoss()
            }
        }
    }
}
