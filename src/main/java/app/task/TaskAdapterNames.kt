package app.task

import com.drake.brv.BindingAdapter
import com.drake.brv.onClick
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

// The task pages' names for BRV's members: their "edit mode" is BRV's toggle mode, a row's
// check/toggle listeners are BRV's onChecked/onToggle handlers. (Package-level, so only the task
// pages see them.)

val BindingAdapter.editMode: Boolean get() = toggleMode

val BindingAdapter.isEdit: Boolean get() = toggleMode

fun BindingAdapter.setEditMode(edit: Boolean) = toggle(edit)

fun BindingAdapter.setAllChecked(checked: Boolean) = checkedAll(checked)

fun BindingAdapter.selectedModels() = getCheckedModels<Any?>()

fun BindingAdapter.onViewClick(id: Int, block: BindingAdapter.BindingViewHolder.(viewId: Int) -> Any?) = onClick(id, block = block)

fun BindingAdapter.onViewClick(ids: IntArray, block: BindingAdapter.BindingViewHolder.(viewId: Int) -> Any?) = onClick(ids, block)

var BindingAdapter.onCheckedChange: ((Int, Boolean, Boolean) -> Any?)?
    get() = k
    set(value) { k = value }

var BindingAdapter.checkedListener: ((Int, Boolean, Boolean) -> Any?)?
    get() = k
    set(value) { k = value }

var BindingAdapter.onToggleChange: ((Int, Boolean, Boolean) -> Any?)?
    get() = l
    set(value) { l = value }

var BindingAdapter.toggleListener: ((Int, Boolean, Boolean) -> Any?)?
    get() = l
    set(value) { l = value }

// A task row's check and edit flags as the row listeners set them.
fun com.dalmerix.cloud.bean.UdTaskModel.setChecked(checked: Boolean) {
    this.checked = checked
}

fun com.dalmerix.cloud.bean.UdTaskModel.setEdit(edit: Boolean) {
    this.edit = edit
}

fun com.dalmerix.cloud.bean.UdTaskModel.getStatus() = status

// SelectionChangeHandler's names: an SD-backup row's flags, the ticked rows, and leaving edit mode.
var com.dalmerix.cloud.bean.SdBackupTaskModel.isChecked: Boolean
    get() = checked
    set(value) { checked = value }

var com.dalmerix.cloud.bean.SdBackupTaskModel.isEdit: Boolean
    get() = edit
    set(value) { edit = value }

val BindingAdapter.checkedModels: List<Any?> get() = getCheckedModels()

fun BindingAdapter.exitEdit() = toggle(false)

/** A click handler for one row view id, passed positionally. */
fun BindingAdapter.onClick(id: Int, block: BindingAdapter.BindingViewHolder.(viewId: Int) -> Any?) = onClick(*intArrayOf(id), block = block)

/** A row's delete button (CancelAllTaskFragment): a click handler on that view id. */
fun BindingAdapter.onBind(id: Int, block: BindingAdapter.BindingViewHolder.(viewId: Int) -> Any?) = onClick(*intArrayOf(id), block = block)

/** VISIBLE when true, else GONE; a list is shown when it holds something. */
fun Boolean.visibleGone() = if (this) android.view.View.VISIBLE else android.view.View.GONE

fun List<*>?.visibleGone() = (!isNullOrEmpty()).visibleGone()

/** The cancel-all page hands the shared feed's list (typed loosely in FileViewModel) on as tasks. */
@Suppress("UNCHECKED_CAST")
fun CancelAllTaskFragment.startCancelAll(models: List<Any?>, finish: Boolean) =
    startCancelAll(models as List<com.dalmerix.cloud.bean.SdBackupTaskModel>, finish)

/**
 * Stops one running or deletes one finished SD-backup task on the device (the SD-backup pages'
 * row delete, Cancel all and Clear all): both are the device's plug/backup/delete of its id, as
 * the SD-backup list's cancel confirmation sends (DeleteBackupRequest).
 */
fun app.files.FileViewModel.onStopTask(model: com.dalmerix.cloud.bean.SdBackupTaskModel) = deletePlugBackup(model)

fun app.files.FileViewModel.onDeleteTask(model: com.dalmerix.cloud.bean.SdBackupTaskModel) = deletePlugBackup(model)

private fun app.files.FileViewModel.deletePlugBackup(model: com.dalmerix.cloud.bean.SdBackupTaskModel) {
    val onError = kotlinx.coroutines.CoroutineExceptionHandler { _, e -> app.log.LogHelper.logDebug("SD backup delete failed: $e") }
    viewModelScope.launch(kotlinx.coroutines.Dispatchers.IO + onError) {
        app.album.ui.ApiRequest().sendProxyCall(this) {
            addHeader("x-service", "air-cloud")
            addHeader("x-route", "/aircloud/v1/plug/backup/delete")
            urlBuilder.addQueryParameter("accessToken", loginToken)
            urlBuilder.addQueryParameter("deviceId", device!!.deviceId)
            app.mime.ViewUtils.setJsonBody(this, "kid" to deviceToken, "idList" to arrayListOf(model.id))
        }
    }
}
