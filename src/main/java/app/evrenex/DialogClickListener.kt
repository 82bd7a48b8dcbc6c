/*
 * Routes the confirm button of several app dialogs through one click listener: the type picks a
 * branch, and the five untyped slots are cast to whatever that branch expects, so callers must
 * pass objects matching the type or the click throws ClassCastException. Text-entry branches trim
 * the field and run their checks in order. The first failing check shows its message in the error
 * view and returns, leaving the dialog open. When every check passes, the work goes to a coroutine
 * job, launched directly or through attachRefreshFragment. Only the Wi-Fi password branch and the
 * knowledge rename branch dismiss the dialog themselves before launching.
 */
package app.evrenex

import app.log.LogHelper.Companion.attachRefreshFragment
import ui.Helpers
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.lifecycleScope
import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.coroutines.ScreenJobs as n0_2
import app.action.AsyncActionJob
import app.album.ui.AlbumFragment
import app.album.ui.FaceAlbumFragment
import app.home.KnowledgeJobs as FileActionCoroutine
import app.files2.BaseFragment
import app.files2.BatchPathCoroutine
import app.files2.FileActionsFragment
import app.filebrowser.SpaceFragment
import app.home.ExternalFragment
import app.home.KnowledgeBaseFragment
import app.log.LogHelper
import app.login.SuspendTask2
import base.BaseBean
import app.socket2.Device
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.KnowledgeModel
import com.dalmerix.cloud.bean.SpaceModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import ui.getTrimmedText
import app.util2.isValidFileName
import app.log.LogHelper.Companion.attachRefreshFragment
import app.util2.CommonUtils

/**
 * Slot meaning depends on type: branch 1 stores the Dialog in input, the fragment in errorView,
 * the file list in dialog and the checkbox layout in model, while the other branches keep input,
 * errorView and dialog as their names say.
 */
class DialogClickListener(
    val input: KeyEvent.Callback?,
    val errorView: Any?,
    val dialog: Any?,
    val model: Any?,
    val target: Any?,
    val type: Int
) : View.OnClickListener {

    /**
     * Fixes type 6, which no branch names, so it lands in the else branch for knowledge-base
     * renames; note that model here is the KnowledgeModel and target the fragment.
     */
    constructor(
        input: ClearableEditText,
        errorView: TextView,
        model: KnowledgeModel,
        dialog: CustomDialog,
        target: KnowledgeBaseFragment
    ) : this(input, errorView, dialog, model, target, 6)

    /**
     * Reorders its arguments before delegating, moving dialog into the third slot of the primary
     * constructor, so the fragment ends up in model and the bean in target for whatever type the
     * caller gives.
     */
    constructor(
        input: ClearableEditText,
        errorView: TextView,
        model: BaseFragment,
        target: BaseBean,
        dialog: CustomDialog,
        type: Int
    ) : this(input, errorView, dialog, model, target, type)

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val pwdInput = input as ClearableEditText
                val errorViewPwd = errorView as TextView
                val dialogPwd = dialog as CustomDialog
                val wifiConfigFragment = model as WifiConfigFragment
                val device = target as Device

                // Trimming first means surrounding spaces never count toward the length limits
                // below.
                val pwd = Helpers.getTrimmedText(pwdInput)
                // Accepted passwords are 8 to 16 characters after trimming, so "abc1234" (7) and a
                // 17-character string are both rejected with their own message.
                if (pwd.length < 8) {
                    errorViewPwd.visibility = View.VISIBLE
                    errorViewPwd.setText(R.string.ble_wifi_pwd_too_short)
                    return
                }
                if (pwd.length > 16) {
                    errorViewPwd.visibility = View.VISIBLE
                    errorViewPwd.setText(R.string.ble_wifi_pwd_too_long)
                    return
                }
                // Dismissal happens only after validation passes, so an error message stays
                // visible in the still-open dialog.
                dialogPwd.dismiss()
                val wifiViewModel = wifiConfigFragment.getWifiViewModel()
                // Launched in the view model's scope rather than the dialog's or the fragment's
                // view, so the connect job's lifetime follows the view model.
                wifiViewModel.viewModelScope.launch(block = WifiConnectJob(wifiViewModel, device, pwd, null, 28))
            }

            1 -> {
                val view2 = input as Dialog
                val fileActionsFragment = errorView as FileActionsFragment
                val list = dialog as List<FileModel>
                val checkbox = model as LinearLayout
                // A null target is replaced by a no-op lambda so the callback can be handed on and
                // invoked without null checks.
                val areaDispatcher = (target ?: { _: Any? -> }) as Function1<FileModel, *>

                view2.dismiss()
                // The checkbox state comes from isSelected, not a checked property, and it is only
                // used on the remote path below.
                val isChecked = checkbox.isSelected

                // Only the first file decides local versus remote for the whole list, so the list
                // must be non-empty or get(0) throws.
                if (list.get(0).isLocal) {
                    fileActionsFragment.lifecycleScope.launch(block = SuspendTask2(
                        fileActionsFragment,
                        areaDispatcher,
                        list,
                        null,
                        11
                    ))
                } else {
                    // Remote files go through BatchPathCoroutine, which also receives the checkbox
                    // state.
                    fileActionsFragment.attachRefreshFragment(null) { BatchPathCoroutine(
                        list,
                        fileActionsFragment,
                        areaDispatcher as (Any?) -> Unit,
                        isChecked
                    ).run(this) }
                }
            }

            2 -> {
                val input2 = input as ClearableEditText
                val errorView2 = errorView as TextView
                val albumFragment = model as AlbumFragment
                val albumModel = target as AlbumModel
                val dialog2 = dialog as CustomDialog

                val name2 = Helpers.getTrimmedText(input2)
                // Album names get only the isValidFileName check here, with no blank or length
                // check in this branch.
                if (!isValidFileName(name2)) {
                    errorView2.visibility = View.VISIBLE
                    errorView2.setText(R.string.home_album_create_name_error)
                    return
                }
                // The dialog is not dismissed here; it is handed to the job together with the
                // fragment, album and name.
                albumFragment.attachRefreshFragment(null, n0_2(
                    dialog2,
                    albumFragment,
                    albumModel,
                    name2,
                    null,
                    12
                ))
            }

            3 -> {
                val input3 = input as ClearableEditText
                val errorView3 = errorView as TextView
                val albumFragment2 = model as FaceAlbumFragment
                val model2 = target as AlbumRecognizeModel
                val dialog3 = dialog as CustomDialog

                val name3 = Helpers.getTrimmedText(input3)
                if (!isValidFileName(name3)) {
                    errorView3.visibility = View.VISIBLE
                    errorView3.setText(R.string.home_album_face_add_name_error)
                    return
                }
                // Same shape as branch 2 but for a face album, and the job receives its arguments
                // in a different order, with the name before the fragment.
                albumFragment2.attachRefreshFragment(null, n0_2(
                    dialog3,
                    model2,
                    name3,
                    albumFragment2,
                    null,
                    15
                ))
            }

            4 -> {
                val input4 = input as ClearableEditText
                val errorView4 = errorView as TextView
                val spaceFragment = model as SpaceFragment
                val externalDisk = target as SpaceModel
                val dialog4 = dialog as CustomDialog

                val name4 = Helpers.getTrimmedText(input4)
                // The checks run in this order and stop at the first failure: blank, over 8
                // characters, invalid name, leading dot. For example, "MyDisk123" (9 characters)
                // fails on length before validity is even checked.
                if (name4.isBlank()) {
                    errorView4.visibility = View.VISIBLE
                    errorView4.setText(R.string.external_rename_blank)
                    return
                }
                if (name4.length > 8) {
                    errorView4.visibility = View.VISIBLE
                    errorView4.setText(R.string.external_rename_too_long)
                    return
                }
                if (!isValidFileName(name4)) {
                    errorView4.visibility = View.VISIBLE
                    errorView4.setText(R.string.file_rename_name_error)
                    return
                }
                // A leading dot is rejected separately, so ".disk" still fails here even if
                // isValidFileName accepts it.
                if (name4.startsWith(".")) {
                    errorView4.visibility = View.VISIBLE
                    errorView4.setText(R.string.file_rename_start_error)
                    return
                }
                spaceFragment.attachRefreshFragment(null, n0_2(
                    dialog4,
                    spaceFragment,
                    externalDisk,
                    name4,
                    null,
                    19
                ))
            }

            // Repeats branch 4's rename checks unchanged, but for a disk shown in
            // ExternalFragment, and launches a job with a different final code.
            5 -> {
                val input5 = input as ClearableEditText
                val errorView5 = errorView as TextView
                val externalFragment = model as ExternalFragment
                val externalDisk2 = target as SpaceModel
                val dialog5 = dialog as CustomDialog

                val name5 = Helpers.getTrimmedText(input5)
                if (name5.isBlank()) {
                    errorView5.visibility = View.VISIBLE
                    errorView5.setText(R.string.external_rename_blank)
                    return
                }
                if (name5.length > 8) {
                    errorView5.visibility = View.VISIBLE
                    errorView5.setText(R.string.external_rename_too_long)
                    return
                }
                if (!isValidFileName(name5)) {
                    errorView5.visibility = View.VISIBLE
                    errorView5.setText(R.string.file_rename_name_error)
                    return
                }
                if (name5.startsWith(".")) {
                    errorView5.visibility = View.VISIBLE
                    errorView5.setText(R.string.file_rename_start_error)
                    return
                }
                externalFragment.attachRefreshFragment(null, n0_2(
                    dialog5,
                    externalFragment,
                    externalDisk2,
                    name5,
                    null,
                    21
                ))
            }

            else -> {
                // Handles type 6 from the KnowledgeBaseFragment constructor, and also any other
                // type not matched above.
                val input6 = input as ClearableEditText
                val errorView6 = errorView as TextView
                val kaRenameModel = model as KnowledgeModel
                val dialog6 = dialog as CustomDialog
                val target2 = target as KnowledgeBaseFragment

                val name6 = Helpers.getTrimmedText(input6)
                if (name6.isBlank()) {
                    errorView6.visibility = View.VISIBLE
                    errorView6.setText(R.string.file_rename_blank)
                    return
                }
                // Submitting the current name unchanged is an error; the comparison is exact and
                // case-sensitive against the trimmed input.
                if (name6 == kaRenameModel.name) {
                    errorView6.visibility = View.VISIBLE
                    errorView6.setText(R.string.file_rename_existed)
                    return
                }
                // Knowledge names may be up to 64 characters, far longer than the 8 allowed for
                // disk names.
                if (name6.length > 64) {
                    errorView6.visibility = View.VISIBLE
                    errorView6.setText(R.string.file_rename_too_long)
                    return
                }

                if (!isValidFileName(name6)) {
                    errorView6.visibility = View.VISIBLE
                    errorView6.setText(R.string.file_rename_name_error)
                    return
                }
                // Dismissed before the rename job starts, matching branch 0 and unlike the album
                // and disk branches.
                dialog6.dismiss()
                target2.attachRefreshFragment(null, FileActionCoroutine(
                    kaRenameModel,
                    name6,
                    target2,
                    null,
                    12
                ))
            }
        }
    }
}
