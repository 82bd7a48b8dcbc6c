/*
 * Packs three callbacks into one Function1, where kind, fixed by the public constructor used,
 * picks the branch in invoke. Each constructor stores its arguments in the shared owner, flag,
 * first and second slots, and invoke casts them back to the types that constructor took. Kind 0
 * confirms a remote-access dialog, kind 1 starts a firmware update from a dialog, and kind 2
 * applies or reverts a backup-setting switch. invoke returns Unit in every case.
 */
package app.account

import app.account.AuthFragment as RemoteAccessFragment
import android.view.View
import app.backup.DeviceSyncTask
import app.backup.MainFragment
import app.backup.UpgradeFailureHandler
import org.greenrobot.eventbus.EventBus as EventDispatcher
import app.log.LogHelper
import app.mime.FeatureFlags
import app.serializer.LoginStateEvent
import backup.BackupManager2
import backup.BackupSettingFragment
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FwVersionModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.tencent.mmkv.MMKV

internal class DialogActionHandler private constructor(
    private val kind: Int,
    private val owner: Any?,
    private val flag: Boolean,
    private val first: Any?,
    private val second: Any?,
) : Function1<Any?, Any?> {

    /**
     * Kind 0: owner is the dialog, flag is isWeb, first is the fragment, second is the edit field.
     */
    constructor(
        isWeb: Boolean,
        dialog: CustomDialog,
        fragment: RemoteAccessFragment,
        edit: ClearableEditText,
    ) : this(0, dialog, isWeb, fragment, edit) {
    }

    /**
     * Kind 1: owner is the dialog, flag is isWeb, first is the fragment, second is the firmware
     * version model.
     */
    constructor(
        dialog: CustomDialog,
        fragment: MainFragment,
        versionModel: FwVersionModel,
        isWeb: Boolean,
    ) : this(1, dialog, isWeb, fragment, versionModel) {
    }

    /**
     * Kind 2: owner is the settings fragment, flag is the value to store, first is the storage
     * key, second is the switch.
     */
    constructor(
        fragment: BackupSettingFragment,
        key: String?,
        flag: Boolean,
        switch: SwitchButton,
    ) : this(2, fragment, flag, key, switch) {
    }

    override fun invoke(value: Any?): Any? {
        when (this.kind) {
            0 -> {
                (owner as CustomDialog).apply {
                    val fragment = first as RemoteAccessFragment
                    val edit = second as ClearableEditText
                    (value as View).apply {
                        // With flag set, the dialog is dismissed first; if quickLinkV2 is present
                        // the confirm dialog opens with the typed text, otherwise a select dialog
                        // opens with SelectionAction of kind 1. With flag clear, the dialog stays
                        // open and is handed to showConfirmDialog with the text.
                        if (flag) {
                            dismiss()
                            if (FeatureFlags.functionCache.has("quickLinkV2")) {
                                fragment.showConfirmDialog(edit.text.toString())
                            } else {
                                fragment.showSelectDialog(R.string.me_authentication_message,
                                    R.string.me_authentication_title,
                                    SelectionAction(fragment, 1, edit)
                                )
                            }
                        } else {
                            fragment.showConfirmDialog(edit.text.toString(), owner as CustomDialog)
                        }
                    }
                }
            }

            1 -> {
                (owner as CustomDialog).apply {
                    val fragment = first as MainFragment
                    val versionModel = second as FwVersionModel
                    (value as View).apply {
                        dismiss()
                        // The update runs through LogHelper.launch with DeviceSyncTask on the
                        // clicked view, and onError is set on the returned object so a failure
                        // reaches UpgradeFailureHandler with the flag and version model.
                        LogHelper.launch(fragment, null, { DeviceSyncTask(fragment).updateFirmware(this) }).onError =
                            UpgradeFailureHandler(flag, versionModel, fragment)
                    }
                }
            }

            else -> {
                (owner as BackupSettingFragment).apply {
                    val key = first as String?
                    val switch = second as SwitchButton
                    // True stores flag under the key in the MMKV instance named by the view
                    // model's cache key, stops BackupManager2 and posts LoginStateEvent(true);
                    // false resets the switch to !flag without firing its listener.
                    if (value as Boolean) {
                        MMKV.mmkvWithID(mainViewModel.getCacheKey()).encode(key, flag)
                        BackupManager2.stop(requireAppContext())
                        EventDispatcher.getDefault().post(LoginStateEvent(true))
                    } else {
                        switch.setCheckedNoEvent(!flag)
                    }
                }
            }
        }
        return Unit
    }
}
