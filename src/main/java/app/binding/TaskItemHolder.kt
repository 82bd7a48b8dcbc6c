/*
 * Binds one McTaskModel to a task list row, filling icons, title, action text, a status label and
 * its color, a progress bar and counts from the task's fields. The views come from a 14-slot array
 * built from the row's view tree, and the private constructor hands most slots to
 * McTaskItemBaseBinding. Callers set the task through j() or report a change through g(). Both set
 * bit 0 of dirtyFlags under the object's lock. a() later takes and clears those flags, derives
 * every displayed value, and writes to the views only when bit 0 or 1 was set.
 */
package app.binding

import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.adapters.TextViewBindingAdapter

import android.graphics.drawable.Drawable
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.log.LogHelper
import app.mime.formatDateTime
import app.mime.formatFileSize
import app.mime.formatSpeed
import com.google.android.material.imageview.ShapeableImageView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.McTaskModel

/**
 * Each slot index is tied to one base-class view parameter. Slot 11 is kept in statusView, while
 * slots 12 and 13, placed by viewIdIndexes, are never passed on.
 */
class TaskItemHolder private constructor(
    root: View,
    bindings: Array<Any?>
) : McTaskItemBaseBinding(
    root,
    bindings[2] as ImageView?,
    bindings[0] as LinearLayout?,
    bindings[5] as ShapeableImageView?,
    bindings[4] as ImageView?,
    bindings[8] as ImageView?,
    bindings[7] as ProgressBar?,
    bindings[1] as RelativeLayout?,
    bindings[3] as RelativeLayout?,
    bindings[10] as TextView?,
    bindings[6] as TextView?,
    bindings[9] as TextView?,
) {
    /**
     * Starts at -1 (every bit set) and is replaced with 2 in init. Every method here that reads or
     * writes it does so under synchronized(this), and a() works on a local copy.
     */
    @JvmField
    var dirtyFlags: Long = -1L

    /**
     * Slot 11 is cast without a nullable type, so construction fails if the layout puts no view in
     * that slot.
     */
    @JvmField
    val statusView: TextView

    /**
     * Builds the 14-slot array from the view tree. Views found by id go to the slots listed in
     * viewIdIndexes, here 12 and 13.
     */
    constructor(view: View) : this(view, mapBindings(null, view, 14, null, viewIdIndexes))

    init {
        bindings[13] as RelativeLayout?
        bindings[12] as RelativeLayout?
        ivCheck.tag = null
        taskLayout.tag = null
        ivInfo.tag = null
        ivStatus.tag = null
        ivEfs.tag = null
        statusView = bindings[11] as TextView
        statusView.tag = null
        progressBar.tag = null
        rlProgress.tag = null
        rlInfoRow.tag = null
        tvStats.tag = null
        tvTitle.tag = null
        tvAction.tag = null
        this.i(root)
        synchronized(this) {
            // Bit 1 forces the first a() pass to write every view even before a task is set. With
            // a null task the row shows no title, the unchecked icon and status 0, which a()
            // treats like a running task.
            dirtyFlags = 2L
        }
        this.h()
    }

    /**
     * Reports pending work: true while any bit set by init, g() or j() has not yet been taken by
     * a().
     */
    override fun d(): Boolean {
        synchronized(this) {
            return this.dirtyFlags != 0L
        }
    }

    /**
     * Only change id 0 on local field 0 marks the row dirty, by setting bit 0 and returning true.
     * Every other combination returns false without touching the flags.
     */
    override fun g(localFieldId: Int, fieldId: Int, obj: Any?): Boolean {
        if (localFieldId == 0) {
            val task = obj as McTaskModel?
            if (fieldId == 0) {
                synchronized(this) {
                    this.dirtyFlags = this.dirtyFlags or 1L
                    return true
                }
            }
        }

        return false
    }

    /**
     * Variable index 1 carries the task. It is passed to k(0, …) before being stored, then bit 0
     * is set, property 1 is announced and h() is called. Any other index returns false and changes
     * nothing.
     */
    override fun j(variableIndex: Int, `val`: Any?): Boolean {
        if (1 == variableIndex) {
            val task = `val` as McTaskModel?
            this.k(0, task)
            this.task = task
            synchronized(this) {
                this.dirtyFlags = this.dirtyFlags or 1L
            }

            this.notifyPropertyChanged(1)
            this.h()
            return true
        } else {
            return false
        }
    }

    // Bit 0 marks a new task and bit 1 a full rebind; the other bits record
    // which derived values have to be evaluated in this pass.
    override fun a() {
        // Flags are copied and cleared in one locked step, so a change arriving while this pass
        // runs sets fresh bits for a later pass instead of being lost.
        var dirtyFlags: Long = synchronized(this) {
            val flags = this.dirtyFlags
            this.dirtyFlags = 0L
            flags
        }
        val task = this.task
        // Only when this is nonzero are task fields read here and views written at the end; a pass
        // with neither bit set changes nothing on screen.
        val taskDirty = dirtyFlags and 3L
        val isEditMode: Boolean
        val isEfs: Boolean
        val errCode: Int
        val editVisibility: Int
        val isPending: Boolean
        val isNotFinished: Boolean
        val isDone: Boolean
        val checkIcon: Drawable?
        val progressVisibility: Int
        val title: String?
        var status: Int
        if (taskDirty != 0L) {
            val isChecked: Boolean
            // A null task reads as an empty row: no title, status 0, unchecked, not in edit mode,
            // not EFS and error code 0.
            if (task != null) {
                isEditMode = task.edit
                title = task.title
                status = task.status
                isChecked = task.checked
                isEfs = task.isEfs
                errCode = task.err
            } else {
                title = null
                status = 0
                isChecked = false
                isEditMode = false
                isEfs = false
                errCode = 0
            }

            if (taskDirty != 0L) {
                if (isEditMode) {
                    dirtyFlags = dirtyFlags or 512L
                } else {
                    dirtyFlags = dirtyFlags or 256L
                }
            }

            if ((dirtyFlags and 0x10000000010000L) != 0L) {
                if (isEditMode) {
                    dirtyFlags = dirtyFlags or 549755813888L
                } else {
                    dirtyFlags = dirtyFlags or 274877906944L
                }
            }

            if ((dirtyFlags and 3L) != 0L) {
                if (isChecked) {
                    dirtyFlags = dirtyFlags or 536870912L
                } else {
                    dirtyFlags = dirtyFlags or 268435456L
                }
            }

            // EFS and non-EFS each set their own group of bits. The non-EFS group (bits 4, 24 and
            // 46) is what lets the move/copy icons and action text be built below; EFS tasks get
            // their own icon and text near the end instead.
            if ((dirtyFlags and 3L) != 0L) {
                if (isEfs) {
                    dirtyFlags = dirtyFlags or 0x800002000020L
                } else {
                    dirtyFlags = dirtyFlags or 0x400001000010L
                }
            }

            // 8 is View.GONE and 0 is View.VISIBLE, so rlProgress is shown only in edit mode.
            editVisibility = if (isEditMode) 0 else 8
            // Status drives every later branch. 0 shows speed and progress, 1 picks the wait icon
            // and text, 2 the stop text, 3 hides progress and shows completion time, 4 the error
            // text. Any other value falls through to the completed-bytes label.
            isPending = status == 0
            isNotFinished = status != 3
            isDone = status == 3
            if (isChecked) {
                checkIcon = AppCompatResources.getDrawable(ivCheck.context, R.drawable.ic_checked)
            } else {
                checkIcon = AppCompatResources.getDrawable(ivCheck.context, R.drawable.ic_uncheck)
            }

            // Pending and not-pending each set a group of bits: 13, 15, 31 and 51 versus 12, 14,
            // 30 and 50. Later branches test these; for example status 1 reaches the wait text
            // only through bit 14 of the not-pending group.
            if ((dirtyFlags and 3L) != 0L) {
                if (isPending) {
                    dirtyFlags = dirtyFlags or 2251801961209856L
                } else {
                    dirtyFlags = dirtyFlags or 1125900980604928L
                }
            }

            if ((dirtyFlags and 3L) != 0L) {
                if (isNotFinished) {
                    dirtyFlags = dirtyFlags or 131072L
                } else {
                    dirtyFlags = dirtyFlags or 65536L
                }
            }

            // Done sets bits 43, 45 and 53, and not-done sets 42, 44 and 52. Bit 43 selects the
            // completion-time stats text and bit 42 the file count.
            if ((dirtyFlags and 3L) != 0L) {
                if (isDone) {
                    dirtyFlags = dirtyFlags or 9051179719852032L
                } else {
                    dirtyFlags = dirtyFlags or 4525589859926016L
                }
            }

            // The progress bar is GONE only for status 3.
            progressVisibility = if (isDone) 8 else 0
        } else {
            checkIcon = null
            title = null
            status = 0
            progressVisibility = 0
            editVisibility = 0
            isEditMode = false
            isEfs = false
            errCode = 0
            isPending = false
            isNotFinished = false
            isDone = false
        }

        var completedDirs: Int
        var completedFiles: Int
        val speedText: String?
        val noTotalFiles: Boolean
        val countText: String?
        var infoIcon: Drawable?
        var statsText: String?
        var statusIcon: Drawable?
        var typeIcon: Drawable?
        var totalFiles: Int
        val isWaiting: Boolean
        var action: String?
        if ((dirtyFlags and 0x84c004100d010L) != 0L) {
            if ((0x400001000010L and dirtyFlags) != 0L) {
                // Type 3 selects the copy icon, copy action text and copy info icon. Every other
                // type, including a null task's 0, selects the move variants.
                val isMove = (task?.type ?: 0) != 3
                if ((dirtyFlags and 0x400000000000L) != 0L) {
                    if (isMove) {
                        dirtyFlags = dirtyFlags or 524288L
                    } else {
                        dirtyFlags = dirtyFlags or 262144L
                    }
                }

                if ((dirtyFlags and 0x1000000L) != 0L) {
                    if (isMove) {
                        dirtyFlags = dirtyFlags or 34359738368L
                    } else {
                        dirtyFlags = dirtyFlags or 17179869184L
                    }
                }

                if ((dirtyFlags and 0x10L) != 0L) {
                    if (isMove) {
                        dirtyFlags = dirtyFlags or 562949953421312L
                    } else {
                        dirtyFlags = dirtyFlags or 281474976710656L
                    }
                }

                typeIcon = if ((dirtyFlags and 0x400000000000L) != 0L)
                    AppCompatResources.getDrawable(ivEfs.context, if (isMove) R.drawable.ic_task_mv else R.drawable.ic_task_cp)
                else null
                action = if ((dirtyFlags and 0x1000000L) != 0L) {
                    if (isMove) {
                        tvAction.resources.getString(R.string.file_action_move)
                    } else {
                        tvAction.resources.getString(R.string.file_action_copy_to)
                    }
                } else null
                if ((dirtyFlags and 0x10L) != 0L) {
                    if (isMove) {
                        infoIcon = AppCompatResources.getDrawable(ivInfo.context, R.drawable.ic_task_info_mv)
                    } else {
                        infoIcon = AppCompatResources.getDrawable(ivInfo.context, R.drawable.ic_task_info_cp)
                    }
                } else {
                    infoIcon = null
                }
            } else {
                infoIcon = null
                typeIcon = null
                action = null
            }

            // Entered only for non-pending tasks (bits 12, 14 and 30). Here statusIcon is the wait
            // icon for status 1 and the stop icon otherwise; pending tasks skip this block and get
            // the run icon further down.
            if ((0x40005000L and dirtyFlags) != 0L) {
                if (task != null) {
                    status = task.status
                }

                isWaiting = status == 1
                if ((dirtyFlags and 0x40000000L) != 0L) {
                    if (isWaiting) {
                        dirtyFlags = dirtyFlags or 128L
                    } else {
                        dirtyFlags = dirtyFlags or 64L
                    }
                }

                // Bits 36 and 40, set here only when the task is neither pending nor waiting, gate
                // the stopped and error checks below.
                if ((dirtyFlags and 0x1000L) != 0L) {
                    if (isWaiting) {
                        dirtyFlags = dirtyFlags or 0x2000000000L
                    } else {
                        dirtyFlags = dirtyFlags or 0x1000000000L
                    }
                }

                if ((dirtyFlags and 0x4000L) != 0L) {
                    if (isWaiting) {
                        dirtyFlags = dirtyFlags or 0x20000000000L
                    } else {
                        dirtyFlags = dirtyFlags or 0x10000000000L
                    }
                }

                statusIcon = if ((dirtyFlags and 0x40000000L) != 0L)
                    AppCompatResources.getDrawable(ivStatus.context, if (isWaiting) R.drawable.ic_task_wait else R.drawable.ic_task_stop)
                else null
            } else {
                statusIcon = null
                isWaiting = false
            }

            val completedCount: Int
            // Completed files plus completed directories, read only for unfinished tasks (bit 42).
            if ((dirtyFlags and 0x40000000000L) != 0L) {
                if (task != null) {
                    completedDirs = task.completed_dirs
                    completedFiles = task.completedFiles
                } else {
                    completedDirs = 0
                    completedFiles = 0
                }

                completedCount = completedFiles + completedDirs
            } else {
                completedDirs = 0
                completedFiles = 0
                completedCount = 0
            }

            if ((dirtyFlags and 0x8000L) != 0L) {
                // Speed text is built only for pending tasks and becomes their status label.
                speedText = formatSpeed(task?.speed ?: 0L)
            } else {
                speedText = null
            }

            if ((dirtyFlags and 0x80000000000L) != 0L) {
                // completedTime is multiplied by 1000 before formatting, so 90 becomes 90000. The
                // stored value is treated as seconds and formatDateTime gets milliseconds.
                statsText = formatDateTime((task?.completedTime ?: 0L) * 1000L)
            } else {
                statsText = null
            }

            if ((dirtyFlags and 0x8040000000000L) != 0L) {
                if (task != null) {
                    totalFiles = task.totalFiles
                } else {
                    totalFiles = 0
                }

                // For pending tasks, a total of 0 sets bit 21 and any other total sets bit 20. Bit
                // 20 is what later allows a nonzero progress value at all.
                val totalDirty = dirtyFlags and 0x8000000000000L
                if (totalDirty != 0L) {
                    noTotalFiles = totalFiles == 0
                    if (totalDirty != 0L) {
                        if (noTotalFiles) {
                            dirtyFlags = dirtyFlags or 0x200000L
                        } else {
                            dirtyFlags = dirtyFlags or 0x100000L
                        }
                    }
                } else {
                    noTotalFiles = false
                }

                if ((dirtyFlags and 0x40000000000L) != 0L) {
                    // Fills the task_count string with the done count and the total; for example,
                    // 3 files and 1 directory out of 10 give the arguments 4 and 10.
                    countText = String.format(tvStats.resources.getString(R.string.task_count), completedCount, totalFiles)
                } else {
                    countText = null
                }
            } else {
                countText = null
                totalFiles = 0
                noTotalFiles = false
            }
        } else {
            countText = null
            infoIcon = null
            typeIcon = null
            action = null
            statusIcon = null
            speedText = null
            statsText = null
            isWaiting = false
            completedDirs = 0
            completedFiles = 0
            totalFiles = 0
            noTotalFiles = false
        }

        // One of bits 16 (status 3) and 52 (not status 3) is always set on a bound pass. In
        // practice this is GONE in edit mode and VISIBLE otherwise.
        val hiddenInEdit = if ((dirtyFlags and 0x10000000010000L) != 0L && isEditMode) 8 else 0
        val statusIconVisibility: Int
        val infoRowVisibility: Int
        if ((dirtyFlags and 3L) != 0L) {
            // EFS overrides the move/copy choices made above with the EFS info icon, the encrypt
            // action text and the EFS type icon.
            if (isEfs) {
                infoIcon = AppCompatResources.getDrawable(ivInfo.context, R.drawable.ic_task_info_efs)
            }

            // The info row shows only for finished tasks outside edit mode.
            infoRowVisibility = if (isNotFinished) 8 else hiddenInEdit
            if (isEfs) {
                action = tvAction.resources.getString(R.string.file_action_encrypt)
            }

            if (isPending) {
                statusIcon = AppCompatResources.getDrawable(ivStatus.context, R.drawable.ic_task_run)
            }

            // Unfinished tasks show the done/total count in tvStats; finished ones keep the
            // completion time.
            if (!isDone) {
                statsText = countText
            }

            if (isEfs) {
                typeIcon = AppCompatResources.getDrawable(ivEfs.context, R.drawable.ic_task_efs)
            }

            // The status icon hides for finished tasks and, for all other tasks, in edit mode.
            statusIconVisibility = if (isDone) 8 else hiddenInEdit
        } else {
            statsText = null
            infoIcon = null
            typeIcon = null
            action = null
            statusIcon = null
            infoRowVisibility = 0
            statusIconVisibility = 0
        }

        val hasMultipleFiles: Boolean
        val isStopped: Boolean
        // Bits 36 and 40 come only from non-pending, non-waiting tasks, and bit 20 only from
        // pending tasks with a nonzero total. The stopped check and the multi-file check therefore
        // never run for the same task.
        if ((dirtyFlags and 0x11000100000L) != 0L) {
            if ((dirtyFlags and 0x11000000000L) != 0L) {
                if (task != null) {
                    status = task.status
                }

                isStopped = status == 2
                if ((dirtyFlags and 0x10000000000L) != 0L) {
                    if (isStopped) {
                        dirtyFlags = dirtyFlags or 0x800000L
                    } else {
                        dirtyFlags = dirtyFlags or 0x400000L
                    }
                }

                if ((dirtyFlags and 0x1000000000L) != 0L) {
                    if (isStopped) {
                        dirtyFlags = dirtyFlags or 0x8000000L
                    } else {
                        dirtyFlags = dirtyFlags or 0x4000000L
                    }
                }
            } else {
                isStopped = false
            }

            val multiDirty = dirtyFlags and 0x100000L
            if (multiDirty != 0L) {
                if (task != null) {
                    totalFiles = task.totalFiles
                }

                // A total of exactly 1 sets bit 32, which takes progress from the current file's
                // bytes. More than 1 sets bit 33, which takes progress from the item count.
                hasMultipleFiles = totalFiles > 1
                if (multiDirty != 0L) {
                    if (hasMultipleFiles) {
                        dirtyFlags = dirtyFlags or 0x200000000L
                    } else {
                        dirtyFlags = dirtyFlags or 0x100000000L
                    }
                }
            } else {
                hasMultipleFiles = false
            }
        } else {
            isStopped = false
            hasMultipleFiles = false
        }

        var fileProgress: Int
        val countProgress: Int
        if ((dirtyFlags and 0x300000000L) != 0L) {
            if ((dirtyFlags and 0x100000000L) != 0L) {
                val curFileTotalBytes: Long
                val curFileCompletedBytes: Long
                if (task != null) {
                    curFileTotalBytes = task.curFileTotalBytes
                    curFileCompletedBytes = task.curFileCompletedBytes
                } else {
                    curFileTotalBytes = 0L
                    curFileCompletedBytes = 0L
                }

                // Integer percent of the current file, guarded against a zero total. For example,
                // 512 of 2048 bytes gives 51200 / 2048 = 25. The division is already integral, so
                // the rounding changes nothing.
                fileProgress = if (curFileTotalBytes != 0L) Math.round((curFileCompletedBytes * 100L / curFileTotalBytes).toFloat()) else 0
            } else {
                fileProgress = 0
            }

            if ((dirtyFlags and 0x200000000L) != 0L) {
                if (task != null) {
                    completedDirs = task.completed_dirs
                    completedFiles = task.completedFiles
                }

                // Bit 33 is set only when totalFiles > 1, so this division cannot be by zero. For
                // example, 3 files and 1 directory out of 8 give 400 / 8 = 50.
                countProgress = Math.round(((completedFiles + completedDirs) * 100 / totalFiles).toFloat())
            } else {
                countProgress = 0
            }
        } else {
            fileProgress = 0
            countProgress = 0
        }

        val isError: Boolean
        var statusColor: Int
        // Reached for tasks that are neither pending, waiting nor stopped. Status 4 picks red and,
        // below, the error text; other statuses keep the sub_text color and the completed-bytes
        // text from bit 10.
        if ((dirtyFlags and 0x4400000L) != 0L) {
            isError = status == 4
            if ((dirtyFlags and 0x4000000L) != 0L) {
                if (isError) {
                    dirtyFlags = dirtyFlags or 8L
                } else {
                    dirtyFlags = dirtyFlags or 4L
                }
            }

            if ((dirtyFlags and 0x400000L) != 0L) {
                if (isError) {
                    dirtyFlags = dirtyFlags or 0x800L
                } else {
                    dirtyFlags = dirtyFlags or 0x400L
                }
            }

            if ((dirtyFlags and 0x4000000L) != 0L) {
                statusColor = if (isError) {
                    getColorFromResource(statusView, R.color.red)
                } else {
                    getColorFromResource(statusView, R.color.sub_text)
                }
            } else {
                statusColor = 0
            }
        } else {
            statusColor = 0
            isError = false
        }

        // The color is rebuilt in priority order. Each step resets it to 0 when its gate bit is
        // absent, and a later step sets it again. The result is orange for stopped, black for
        // waiting and sub_text for pending.
        if ((dirtyFlags and 0x1000000000L) != 0L) {
            if (isStopped) {
                statusColor = getColorFromResource(statusView, R.color.orange)
            }
        } else {
            statusColor = 0
        }

        // Multi-file tasks replace the byte progress with the count progress, and without bit 20
        // there is no progress.
        if ((dirtyFlags and 0x100000L) != 0L) {
            if (hasMultipleFiles) {
                fileProgress = countProgress
            }
        } else {
            fileProgress = 0
        }

        // Anything other than a pending task with a nonzero total ends at 0.
        if ((dirtyFlags and 0x8000000000000L) == 0L || noTotalFiles) {
            fileProgress = 0
        }

        if ((dirtyFlags and 0x1000L) != 0L) {
            if (isWaiting) {
                statusColor = getColorFromResource(statusView, R.color.black)
            }
        } else {
            statusColor = 0
        }

        val bindDirty = dirtyFlags and 3L
        val progress: Int
        if (bindDirty != 0L) {
            if (isPending) {
                statusColor = getColorFromResource(statusView, R.color.sub_text)
            }

            // Only pending tasks (status 0) move the bar.
            progress = if (isPending) fileProgress else 0
        } else {
            progress = 0
            statusColor = 0
        }

        var statusText: String?
        if ((dirtyFlags and 0x400L) != 0L) {
            statusText = formatFileSize(task?.completedBytes ?: 0L)
        } else {
            statusText = null
        }

        if ((dirtyFlags and 0x400000L) != 0L) {
            if (isError) {
                statusText = statusView.resources.getString(R.string.task_error)
            }
        } else {
            statusText = null
        }

        if ((dirtyFlags and 0x10000000000L) != 0L) {
            if (isStopped) {
                statusText = statusView.resources.getString(R.string.task_stop)
            }
        } else {
            statusText = null
        }

        if ((dirtyFlags and 0x4000L) != 0L) {
            if (isWaiting) {
                statusText = statusView.resources.getString(R.string.task_wait)
            }
        } else {
            statusText = null
        }

        // Pending tasks show their speed; all others show the text chosen above.
        val statusLabel = if (bindDirty != 0L) (if (isPending) speedText else statusText) else null
        // All view writes happen in this block, and only on a bound pass.
        if (bindDirty != 0L) {
            ivCheck.setImageDrawable(checkIcon)
            ivInfo.setImageDrawable(infoIcon)
            ivStatus.visibility = statusIconVisibility
            ivStatus.setImageDrawable(statusIcon)
            ivEfs.setImageDrawable(typeIcon)
            statusView.setTextColor(statusColor)
            TextViewBindingAdapter.setText(statusView, statusLabel)
            // Known error codes have their own message, others get the generic text
            if (errCode != 0) {
                val message = (LogHelper.getApp().lock as Map<Any?, *>)[errCode] as String?
                statusView.text = message
                    ?: LogHelper.getApp().getString(R.string.unknow_error_code, errCode.toString())
            }

            progressBar.visibility = progressVisibility
            progressBar.progress = progress
            rlProgress.visibility = editVisibility
            rlInfoRow.visibility = infoRowVisibility
            TextViewBindingAdapter.setText(tvStats, statsText)
            TextViewBindingAdapter.setText(tvTitle, title)
            TextViewBindingAdapter.setText(tvAction, action)
        }
    }

    /**
     * Maps two view ids to slots 12 and 13 of the array built in the secondary constructor. The
     * table is shared by every holder and filled once, when the companion object is initialized.
     */
    companion object {
        @JvmField
        val viewIdIndexes = SparseIntArray()

        init {
            viewIdIndexes.put(R.id.rl_right, 12)
            viewIdIndexes.put(R.id.rl_info, 13)
        }
    }
}
