/*
 * Binds one row of a transfer task list to a UdTaskModel through Android data binding. A call to
 * setVariable, or a change notice from the observed model, sets dirty bits. The framework later
 * calls executeBindings, which snapshots those bits and derives visibilities, drawables and texts
 * from the task's edit, checked, type, status and size fields before writing them to the views.
 * The file icon comes through Glide from a local path, a remote path or a bundled drawable, chosen
 * by transfer direction and media type. For waiting tasks the status line also reads the network,
 * the battery level and two per-account backup settings.
 */
package app.binding

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import androidx.databinding.adapters.TextViewBindingAdapter
import com.google.android.material.imageview.ShapeableImageView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.UdTaskModel
import com.tencent.mmkv.MMKV
import app.log.LogHelper as AppProvider
import androidx.databinding.ViewDataBinding as DataBindingBase
import image.SignatureHolder as LoadOptions
import app.mime.FileTypes
import app.mime.getAccountKey
import app.mime.getFileName
import app.mime.formatDateTime
import app.mime.formatSpeed
import java.io.File
import java.util.Locale
import androidx.appcompat.content.res.AppCompatResources.getDrawable
import app.mime.formatSize

/**
 * Casts the 16 slots built by mapBindings into the typed views the superclass holds. The slot
 * order must match the layout's binding tags and sViewsWithIds, or a cast here throws
 * ClassCastException.
 */
class TaskItemHolder2 private constructor(view: View, bindings: Array<Any?>) : TaskItemBinding2(
    view,
    bindings[2] as ImageView,
    bindings[0] as LinearLayout,
    bindings[5] as ShapeableImageView,
    bindings[4] as ImageView,
    bindings[9] as ImageView,
    bindings[8] as ProgressBar,
    bindings[1] as RelativeLayout,
    bindings[3] as RelativeLayout,
    bindings[7] as TextView,
    bindings[10] as TextView
) {
    /**
     * Pending-change bits: 0x1 means the task was set or reported a change, and 0x2 means the
     * first full bind is still due. executeBindings treats either bit (mask 0x3) as a reason to
     * recompute everything. It ORs extra bits onto its local copy to record which side of each
     * condition was taken.
     */
    @JvmField
    var mDirtyFlags: Long = -1L
    /**
     * These three views live in this class rather than the superclass; init assigns them from
     * slots 11, 12 and 6 of the binding array.
     */
    @JvmField
    val dateView : TextView
    @JvmField
    val statusView : TextView
    @JvmField
    val iconView : ImageView

    /**
     * Any remaining dirty bit counts as pending work; the lock matches the one taken wherever the
     * flags are written.
     */
    public override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * Only field id 0, which data binding uses for a change of all properties, marks the task
     * dirty. Any other property id returns false, so no rebind follows from it.
     */
    private fun onChangeTask(Task: UdTaskModel?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x1
                }
                return true
            }
        }
        return false
    }

    /**
     * Local field id 0 is the slot registered by updateRegistration in setVariable, so only
     * notices from the current task reach onChangeTask.
     */
    public override fun onFieldChange(localFieldId: Int, fieldId: Int, `object`: Any?): Boolean {
        when (localFieldId) {
        0 -> {
            return onChangeTask(`object` as UdTaskModel?, fieldId)
        }
        }
        return false
    }

    /**
     * Only variable id 1 is accepted as the task; any other id leaves all state untouched and
     * returns false.
     */
    public override fun setVariable(variableId: Int, variable: Any?): Boolean  {
        var variableSet = true
        if (1 == variableId) {
            // Registering under local id 0 moves the observer to the new model, so its later
            // changes arrive through onFieldChange.
            val model = variable as UdTaskModel?
            updateRegistration(0, model)
            task = model

            // Bit 0x1 is set before requestRebind so that the scheduled executeBindings sees the
            // change.
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x1
            }
            notifyPropertyChanged(1)
            super.requestRebind()
        }
        else {
            variableSet = false
        }
            return variableSet
    }

    /**
     * All task-derived values are computed only when 0x1 or 0x2 is in the snapshot. The views are
     * written only in that case and only for a non-null task.
     */
    public override fun executeBindings() {
        var TaskCheckDrawable : Drawable? = null
        var status_drawable : Drawable? = null
        var TaskEdit : Boolean = false
        var TaskTypeDrawable : Drawable? = null
        var TaskTypeText: String? = null
        var TaskTotal_eq_0: Boolean = false
        var TaskName: String? = null
        var TaskStatus: Int = 0
        var TaskStatus_eq_0: Boolean = false
        var TaskStatus_not_eq_3: Boolean = false
        var TaskStatus_eq_3: Boolean = false
        var editVisibility: Int = 0
        var progressVisibility: Int = 0
        var playVisibility: Int = 0
        var total: Long = 0

        var _mDirtyFlags: Long = 0L
        // Snapshot and clear under the lock. A change reported while this pass runs then sets
        // fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            _mDirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }

        val _task: UdTaskModel? = task

        if ((_mDirtyFlags and 0x3L) != 0L) {
            var TaskChecked: Boolean = false
            var TaskSrc: String? = null
            var TaskType: Int = 0
            // With a null task these keep their defaults: not editing, unchecked, type 0, status 0
            // and total 0.
            if (_task != null) {
                TaskEdit = _task.edit
                TaskChecked = _task.checked
                TaskName = _task.task_name
                TaskSrc = _task.src
                total = _task.total_size
                TaskType = _task.type
                TaskStatus = _task.status
            }

            // Each pair of branch bits records which side of a condition was taken, and later
            // blocks test those bits instead of the condition.
            if ((_mDirtyFlags and 0x3L) != 0L) {
                if (TaskEdit) {
                    _mDirtyFlags = _mDirtyFlags or 0x8000L
                }
                else {
                    _mDirtyFlags = _mDirtyFlags or 0x4000L
                }
            }

            if ((_mDirtyFlags and 0x40010000L) != 0L) {
                if (TaskEdit) {
                    _mDirtyFlags = _mDirtyFlags or 0x200000L
                } else {
                    _mDirtyFlags = _mDirtyFlags or 0x100000L
                }
            }

            if ((_mDirtyFlags and 0x3L) != 0L) {
                if (TaskChecked) {
                    _mDirtyFlags = _mDirtyFlags or 0x20L
                } else {
                    _mDirtyFlags = _mDirtyFlags or 0x10L
                }
            }
            editVisibility = if (TaskEdit) View.VISIBLE else View.GONE
            TaskCheckDrawable = if (TaskChecked) getDrawable(checkView.context,R.drawable.ic_checked) else getDrawable(checkView.context,R.drawable.ic_uncheck)

            val TaskSrc_mediaType: Int = FileTypes.getMediaType(TaskSrc)

            TaskTotal_eq_0 = total == 0L
            val TaskType_eq_0: Boolean = TaskType == 0
            // Status codes as handled below: 0 shows the run icon and sizes, 1 is waiting, 2 is
            // stopped, 3 hides the progress bar, and 4 with a non-zero err_no shows an error.
            TaskStatus_eq_0 = TaskStatus == 0
            TaskStatus_not_eq_3 = TaskStatus != 3
            TaskStatus_eq_3 = TaskStatus == 3

            if ((_mDirtyFlags and 0x3L) != 0L) {
                // 0x10000000 is set only when total is non-zero, and it guards the division by
                // total in the progress step below.
                if (TaskTotal_eq_0) {
                    _mDirtyFlags = _mDirtyFlags or 0x20000000L
                } else {
                    _mDirtyFlags = _mDirtyFlags or 0x10000000L
                }
            }

            if ((_mDirtyFlags and 0x3L) != 0L) {
                if (TaskType_eq_0) {
                    _mDirtyFlags = _mDirtyFlags or 0x8800000L
                } else {
                    _mDirtyFlags = _mDirtyFlags or 0x4400000L
                }
            }

            if ((_mDirtyFlags and 0x3L) != 0L) {
                if (TaskStatus_eq_0) {
                    _mDirtyFlags = _mDirtyFlags or 0x200L
                } else {
                    _mDirtyFlags = _mDirtyFlags or 0x100L
                }
            }

            if ((_mDirtyFlags and 0x3L) != 0L) {
                if (TaskStatus_not_eq_3) {
                    _mDirtyFlags = _mDirtyFlags or 0x20000L
                } else {
                    _mDirtyFlags = _mDirtyFlags or 0x10000L
                }
            }

            // Status 3 sets 0x80000 (use the completion date) and 0x10000. Any other status sets
            // 0x40000 (use the speed) and 0x40000000, so one of 0x10000 and 0x40000000 is set on
            // every full pass.
            if ((_mDirtyFlags and 0x3L) != 0L) {
                if (TaskStatus_eq_3) {
                    _mDirtyFlags = _mDirtyFlags or 0x82080080L
                } else {
                    _mDirtyFlags = _mDirtyFlags or 0x41040040L
                }
            }

            // Media type 1 shows the play overlay. This test uses the raw src, while the icon
            // below uses the lower-cased file name.
            val TaskSrc_isVideo: Boolean = TaskSrc_mediaType == 1
            TaskTypeText = typeTextView.resources.getString(if (TaskType_eq_0) R.string.file_action_download else R.string.task_upload)
            TaskTypeDrawable = if (TaskType_eq_0) getDrawable(typeIconView.context,R.drawable.ic_task_dw) else getDrawable(typeIconView.context,R.drawable.ic_task_up)
            progressVisibility = if (TaskStatus_eq_3) View.GONE else View.VISIBLE

            if ((_mDirtyFlags and 0x3L) != 0L) {
                if (TaskSrc_isVideo) {
                    _mDirtyFlags = _mDirtyFlags or 0x800L
                } else {
                    _mDirtyFlags = _mDirtyFlags or 0x400L
                }
            }
            playVisibility = if (TaskSrc_isVideo) View.VISIBLE else View.GONE
        }

        // The date line shows the completion date for finished tasks and the speed otherwise.
        var dateText: String? = null
        // The stored date is in seconds and is scaled to milliseconds; for example, 1000 becomes
        // 1000000. A missing date becomes 0.
        if ((_mDirtyFlags and 0x80000L) != 0L) {
            dateText = formatDateTime((_task?.completed_date ?: 0L) * 1000L)
        }

        // Gives an integer percent: 512 of 2048 gives 51200 / 2048 = 25. Long division truncates,
        // so 1 of 3 gives 33. With total 0 the guard bit is clear and progress stays 0.
        var progress: Int = if ((_mDirtyFlags and 0x10000000L) != 0L) Math.round(((_task?.completed_size ?: 0L) * 100L / total).toFloat()) else 0

        var dateVisibility: Int = 0
        if ((_mDirtyFlags and 0x3L) != 0L) {
            // The date line is visible only for status 0 or 3; for status 0 it carries the speed
            // text, because of the override below.
            val showDate: Boolean = TaskStatus_eq_3 || TaskStatus_eq_0
            if ((_mDirtyFlags and 0x3L) != 0L) {
                if (showDate) {
                    _mDirtyFlags = _mDirtyFlags or 0x8L
                } else {
                    _mDirtyFlags = _mDirtyFlags or 0x4L
                }
            }
            dateVisibility = if (showDate) View.VISIBLE else View.GONE
        }

        var speedText: String? = null
        if ((_mDirtyFlags and 0x40000L) != 0L) {
            speedText = formatSpeed(_task?.speed ?: 0L)
        }

        var TaskWaitDrawable: Drawable? = null
        // Bit 0x100 means the status is not 0, so this drawable is built only when the run icon is
        // not used. Status 1 gets the wait icon, and any other non-zero status gets the stop icon.
        if ((_mDirtyFlags and 0x100L) != 0L) {
            val TaskStatus_eq_1: Boolean = TaskStatus == 1
            if ((_mDirtyFlags and 0x100L) != 0L) {
                if (TaskStatus_eq_1) {
                    _mDirtyFlags = _mDirtyFlags or 0x2000L
                } else {
                    _mDirtyFlags = _mDirtyFlags or 0x1000L
                }
            }
            TaskWaitDrawable = if (TaskStatus_eq_1) getDrawable(statusIconView.context,R.drawable.ic_task_wait) else getDrawable(statusIconView.context,R.drawable.ic_task_stop)
        }

        // On a full pass one of the two tested bits is always set, so this gives GONE while
        // editing and VISIBLE otherwise.
        val editHiddenVisibility: Int = if ((_mDirtyFlags and 0x40010000L) != 0L && TaskEdit) View.GONE else View.VISIBLE

        var actionVisibility: Int = 0
        var statusIconVisibility: Int = 0
        if ((_mDirtyFlags and 0x3L) != 0L) {
            status_drawable = if (TaskStatus_eq_0) getDrawable(statusIconView.context,R.drawable.ic_task_run) else TaskWaitDrawable
            // The action layout shows only for status 3 outside edit mode. The status icon is the
            // reverse: it shows for every other status unless editing.
            actionVisibility = if (TaskStatus_not_eq_3) View.GONE else editHiddenVisibility
            if (!TaskStatus_eq_3) {
                dateText = speedText
            }
            if (TaskTotal_eq_0) {
                progress = 0
            }
            statusIconVisibility = if (!TaskStatus_eq_3) editHiddenVisibility else View.GONE
        } else {
            // Without a full pass every output is reset, and the view updates below are skipped.
            status_drawable = null
            dateText = null
            actionVisibility = 0
            progress = 0
            statusIconVisibility = 0
        }

        // Views are written only on a full pass with a task present; a null task leaves the row
        // with its previous content.
        if ((_mDirtyFlags and 0x3L) != 0L && _task != null) {
            checkView.setImageDrawable(TaskCheckDrawable)

            val item: UdTaskModel = _task!!
            if (item.is_dir == 1) {
                Glide.with(fileIconView.context).load(R.drawable.ic_file_dir).centerCrop()
                    .placeholder(ColorDrawable(Color.parseColor("#ececec"))).into(fileIconView)
            } else {
                // The media type comes from the lower-cased file name. 0 loads a generic icon, 1
                // and 3 load a thumbnail with a video or picture fallback, 2 loads audio art with
                // a music fallback, and 4 loads an icon chosen by extension. Any other value loads
                // nothing.
                val fileName: String = getFileName(item.src).lowercase(Locale.ROOT)
                val mediaType: Int = FileTypes.getMediaType(fileName)
                when (mediaType) {
                    0 -> {
                        Glide.with(fileIconView.context).load(R.drawable.ic_file_other).centerCrop().into(fileIconView)
                    }
                    1, 3 -> {
                        // Downloads (type 0) prefer the remote consume_path with a fixed query
                        // suffix and otherwise use the local path des/task_name. Uploads prefer
                        // the same remote path and otherwise use src.
                        val uri: String? = if (item.type == 0) {
                            if (item.consume_path.length > 0) item.consume_path + "&type=1"
                            else item.des + File.separator + item.task_name
                        } else {
                            if (item.consume_path.length > 0) item.consume_path + "&type=1" else item.src
                        }
                        val fileTypeIconRes: Int = if (mediaType == 1) R.drawable.ic_file_video else R.drawable.ic_file_pic
                        // The request is capped at 200 by 200 pixels, and the type icon stands in
                        // while loading and on failure.
                        Glide.with(fileIconView.context).load(uri).centerCrop().placeholder(fileTypeIconRes).error(fileTypeIconRes)
                            .override(200, 200).into(fileIconView)
                    }
                    2 -> {
                        val uri: String? = if (item.type == 0) item.consume_path + "&type=1" else item.src
                        Glide.with(fileIconView.context).load(uri).centerCrop().placeholder(R.drawable.ic_file_music).error(R.drawable.ic_file_music)
                            .override(200, 200).apply(LoadOptions.create()).into(fileIconView)
                    }
                    4 -> {
                        // Extensions are matched on the lower-cased name, so REPORT.PDF gets the
                        // PDF icon; unknown extensions fall back to the generic icon.
                        val fileTypeIconRes: Int = when {
                            fileName.endsWith(".pdf") -> R.drawable.ic_file_pdf
                            fileName.endsWith(".ppt") || fileName.endsWith(".pptx") -> R.drawable.ic_file_ppt
                            fileName.endsWith(".xls") || fileName.endsWith(".xlsx") -> R.drawable.ic_file_excel
                            fileName.endsWith(".doc") || fileName.endsWith(".docx") -> R.drawable.ic_file_word
                            fileName.endsWith(".rar") || fileName.endsWith(".zip") -> R.drawable.ic_file_rar
                            fileName.endsWith(".txt") -> R.drawable.ic_file_txt
                            else -> R.drawable.ic_file_other
                        }
                        Glide.with(fileIconView.context).load(fileTypeIconRes).centerCrop().into(fileIconView)
                    }
                }
            }

            statusIconView.visibility = statusIconVisibility
            statusIconView.setImageDrawable(status_drawable)
            typeIconView.setImageDrawable(TaskTypeDrawable)
            dateView.visibility = dateVisibility
            TextViewBindingAdapter.setText(dateView, dateText)

            val textView: TextView = statusView
            println("ddd task0:" + item.status)
            // These values are read on every full pass, but only the waiting branch uses them.
            // Missing network capabilities count as not being on mobile data.
            val manager = textView.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities: NetworkCapabilities? = manager.getNetworkCapabilities(manager.activeNetwork)
            val onMobileData: Boolean = networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            val backupOnMobileData: Boolean = MMKV.mmkvWithID(getAccountKey()).decodeBool("backup_mobile_data", false)
            val batteryManager = textView.context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a percentage, which the
            // waiting branch compares against 15.
            val batteryLevel: Int = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            val backupOnLowPower: Boolean = MMKV.mmkvWithID(getAccountKey()).decodeBool("backup_low_power", false)
            when (item.status) {
                0 -> {
                    // Status 0 fills the task_size template with the formatted completed and total
                    // sizes.
                    val taskSize: String = textView.context.getString(R.string.task_size, formatSize(item.completed_size), formatSize(item.total_size))
                    textView.text = String.format(taskSize, *arrayOf<Any>())
                    textView.setTextColor(textView.context.getColor(R.color.sub_text))
                }
                1 -> {
                    // A waiting task tells why it is held back: mobile data or low battery.
                    val status_str: String
                    val statusColor: Int
                    // Mobile data is checked before battery. On cellular without
                    // backup_mobile_data, the row shows the not-on-Wi-Fi notice in orange.
                    // Otherwise, 15% or more, or backup_low_power on, gives the wait text in
                    // black. For example, Wi-Fi at 10% with the setting off shows the low-power
                    // notice.
                    if (onMobileData && !backupOnMobileData) {
                        status_str = textView.context.getString(R.string.task_stop_not_wifi)
                        statusColor = R.color.orange
                    } else if (batteryLevel >= 15 || backupOnLowPower) {
                        status_str = textView.context.getString(R.string.task_wait)
                        statusColor = R.color.black
                    } else {
                        status_str = textView.context.getString(R.string.task_stop_low_power)
                        statusColor = R.color.orange
                    }
                    textView.text = status_str
                    textView.setTextColor(textView.context.getColor(statusColor))
                }
                2 -> {
                    textView.text = textView.context.getString(R.string.task_stop)
                    textView.setTextColor(textView.context.getColor(R.color.orange))
                }
                // Status 4 with err_no 0 shows the completed size, as the other statuses do.
                4 if item.err_no != 0 -> {
                    // The error text is looked up by err_no in the app-wide table. A code missing
                    // from the table falls back to the unknown-code template, with the number
                    // passed as text.
                    var errorText: String? = (AppProvider.getApp().errorMessages as Map<*, *>)[item.err_no] as String?
                    if (errorText == null) {
                        errorText = AppProvider.getApp().getString(R.string.unknow_error_code, item.err_no.toString())
                    }
                    textView.text = errorText
                    textView.setTextColor(textView.context.getColor(R.color.red))
                }
                else -> {
                    // Status 3 and any code not listed above show only the completed size in the
                    // secondary text color.
                    textView.text = formatSize(item.completed_size)
                    textView.setTextColor(textView.context.getColor(R.color.sub_text))
                }
            }

            // The remaining views get the values computed earlier in this pass.
            iconView.visibility = playVisibility
            progressBar.visibility = progressVisibility
            progressBar.progress = progress
            editLayout.visibility = editVisibility
            actionLayout.visibility = actionVisibility
            TextViewBindingAdapter.setText(taskNameView, TaskName)
            TextViewBindingAdapter.setText(typeTextView, TaskTypeText)
        }
    }
    companion object {

        /**
         * These are views with ids but no binding expressions, mapped to slots 13 to 15 so that
         * mapBindings can place them in the array.
         */
        @JvmField
        val sViewsWithIds : SparseIntArray = SparseIntArray()
        init {
            sViewsWithIds.put(R.id.rl_right,13)
            sViewsWithIds.put(R.id.layout_icon,14)
            sViewsWithIds.put(R.id.rl_info,15)
        }
    }
    /**
     * mapBindings walks the view tree into 16 slots: tagged views go by their layout tags, and the
     * three id-only views go by sViewsWithIds.
     */
    public constructor(view: View) : this(view, DataBindingBase.mapBindings(null, view, 16, null, sViewsWithIds))

    /**
     * Clears the layout's binding tags on each bound view and attaches this binding to the root
     * view. Field initializers run first, so the -1 set at the field is replaced here by 0x2 alone
     * before the first full bind is requested.
     */
    init {
        this.checkView.setTag(null)
        this.rootLayout.setTag(null)
        this.fileIconView.setTag(null)
        this.statusIconView.setTag(null)
        this.typeIconView.setTag(null)
        this.dateView = bindings[11] as TextView
        this.dateView.setTag(null)
        this.statusView = bindings[12] as TextView
        this.statusView.setTag(null)
        this.iconView = bindings[6] as ImageView
        iconView.setTag(null)
        progressBar.setTag(null)
        this.editLayout.setTag(null)
        this.actionLayout.setTag(null)
        this.taskNameView.setTag(null)
        this.typeTextView.setTag(null)

        setRootTag(view)

        synchronized(this) {
            mDirtyFlags = 0x2L
        }
        requestRebind()
    }
}
