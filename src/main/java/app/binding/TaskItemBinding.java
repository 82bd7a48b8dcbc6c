/*
 * Binds a TaskMangerModel, held in the inherited mData field, to a task row. The row has a name, a
 * status label coloured by state, and a detail line carrying the count. setVariable and model
 * notices raise bit 1, and the constructor and invalidateAll set bit 2. When either bit is
 * pending, executeBindings derives everything from status, count and type. Each condition ORs in a
 * bit for the branch it took, and later blocks test those bits so that only the strings and
 * colours for the chosen branches are fetched and formatted.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.TaskMangerModel;

public final class TaskItemBinding extends BaseItemBinding {

    /**
     * tv_detail has no binding expression, so it is found by id and placed in slot 6.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;

    public final TextView mboundView2;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.tv_detail, 6);
    }

    public TaskItemBinding(View view) {
        this(view, mapBindings(null, view, 7, null, sViewsWithIds));
    }

    private TaskItemBinding(View view, Object[] bindings) {
        super(view, (LinearLayout) bindings[0], (LinearLayout) bindings[3], (TextView) bindings[5], (TextView) bindings[2], (TextView) bindings[4]);
        TextView detailView = (TextView) bindings[6];
        ((LinearLayout) this.ivCheck).setTag(null);
        ((LinearLayout) this.rlRoot).setTag(null);
        // Slot 1 is kept here and receives the task name. Slot 6 is cast but not stored.
        this.mboundView2 = (TextView) bindings[1];
        this.mboundView2.setTag(null);
        this.tvDefault.setTag(null);
        this.tvName.setTag(null);
        ((TextView) this.rlEdit).setTag(null);
        setRootTag(view);
        synchronized (this) {
            // This is the full-refresh bit, so the first pass runs with no model. Count 0 hides
            // rlRoot, and status 0 shows the start label.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        TaskMangerModel taskMangerModel = (TaskMangerModel) this.mData;
        long changed = dirtyFlags & 3L;
        boolean done = true;
        String emptyText = null;
        int stateColor = 0;
        int status;
        boolean start;
        boolean notDone;
        int contentVisibility;
        int emptyVisibility;
        String name;
        int count;
        // Each pair of flag bits records which branch of a condition the next steps need.
        if (changed != 0L) {
            if (taskMangerModel != null) {
                count = taskMangerModel.getCount();
                name = taskMangerModel.getName();
                status = taskMangerModel.getStatus();
            } else {
                name = null;
                status = 0;
                count = 0;
            }
            // Count 0 hides rlRoot and shows tvName. Status 0 is the start state. Any status other
            // than 3 counts as not done.
            boolean empty = count == 0;
            start = status == 0;
            notDone = status != 3;
            if (changed != 0L) {
                dirtyFlags |= empty ? 8200L : 4100L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (start) {
                    // 0x8800 marks the start state. 0x4400 marks any other status, with 0x4000
                    // steering the label and 0x400 its colour below.
                    dirtyFlags |= 0x8800L;
                } else {
                    dirtyFlags |= 0x4400L;
                }
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (notDone) {
                    // 0x800000 marks a task that is not done, whose detail is the total line.
                    // 0x400000 marks status 3, whose detail depends on the type.
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            contentVisibility = 8;
            emptyVisibility = empty ? 0 : 8;
            if (!empty) {
                contentVisibility = 0;
            }
        } else {
            name = null;
            status = 0;
            emptyVisibility = 0;
            contentVisibility = 0;
            count = 0;
            start = false;
            notDone = false;
        }
        boolean tooMany;
        boolean backup;
        boolean stopped;
        if ((dirtyFlags & 0xc04400L) != 0L) {
            if ((dirtyFlags & 0x800000L) != 0L) {
                if (taskMangerModel != null) {
                    count = taskMangerModel.getCount();
                }
                // A count above 999 is replaced by the task_count_most string. 0x20 records that
                // case, and 0x10 records the case where getCountText is shown.
                tooMany = count > 999;
                if ((dirtyFlags & 0x810000L) != 0L) {
                    if (tooMany) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }
            } else {
                tooMany = false;
            }
            long backupFlags = dirtyFlags & 0x400000L;
            if (backupFlags != 0L) {
                // For a done task, only type 4 uses the backup total (0x20000); other types fall
                // back to the total line (0x10000).
                backup = (taskMangerModel != null ? taskMangerModel.getType() : 0) == 4;
                if (backupFlags != 0L) {
                    if (backup) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
            } else {
                backup = false;
            }
            if ((dirtyFlags & 0x4400L) != 0L) {
                if (taskMangerModel != null) {
                    status = taskMangerModel.getStatus();
                }
                // Among statuses other than 0, status 2 is the stopped state. 0x200 and 0x200000
                // record it; 0x100 and 0x100000 pass the status on to the done-or-error choice.
                stopped = status == 2;
                if ((dirtyFlags & 0x4000L) != 0L) {
                    if (stopped) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
                if ((dirtyFlags & 0x400L) != 0L) {
                    if (stopped) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }
            } else {
                stopped = false;
            }
        } else {
            stopped = false;
            tooMany = false;
            backup = false;
        }
        String backupText;
        if ((dirtyFlags & 0x30000L) != 0L) {
            int total = taskMangerModel != null ? taskMangerModel.getCount() : count;
            backupText = (dirtyFlags & 0x20000L) != 0L
                    ? String.format(this.tvDefault.getResources().getString(R.string.task_backup_total), Integer.valueOf(total)) : null;
            if ((dirtyFlags & 0x10000L) != 0L) {
                tooMany = total > 999;
                if ((dirtyFlags & 0x810000L) != 0L) {
                    if (tooMany) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }
            }
        } else {
            backupText = null;
        }
        String stateText;
        int color;
        if ((dirtyFlags & 0x100100L) != 0L) {
            // This is reached only for statuses other than 0 and 2. Status 3 is done and shown
            // blue; every other value, such as 1, is an error shown red.
            if (status != 3) {
                done = false;
            }
            if ((dirtyFlags & 0x100L) != 0L) {
                dirtyFlags |= done ? 128L : 64L;
            }
            if ((dirtyFlags & 0x100000L) != 0L) {
                dirtyFlags |= done ? 524288L : 262144L;
            }
            stateText = (dirtyFlags & 0x100L) != 0L
                    ? ((TextView) this.rlEdit).getResources()
                    .getString(done ? R.string.task_state_done : R.string.task_state_error) : null;
            if ((dirtyFlags & 0x100000L) != 0L) {
                color = getColorFromResource((TextView) this.rlEdit, done ? R.color.blue : R.color.red);
            } else {
                color = 0;
            }
        } else {
            stateText = null;
            color = 0;
        }
        // A stopped task overrides the label with task_state_stop. In the start state the text is
        // cleared here and set again below.
        if ((dirtyFlags & 0x4000L) != 0L) {
            if (stopped) {
                stateText = ((TextView) this.rlEdit).getResources().getString(R.string.task_state_stop);
            }
        } else {
            stateText = null;
        }
        // A stopped task uses orange. In the start state the colour is reset to 0 and replaced by
        // green below.
        if ((dirtyFlags & 0x400L) != 0L) {
            if (stopped) {
                color = getColorFromResource((TextView) this.rlEdit, R.color.orange);
            }
        } else {
            color = 0;
        }
        long bound = dirtyFlags & 3L;
        if (bound != 0L) {
            // Resulting label and colour: status 0 is start and green, 2 is stop and orange, 3 is
            // done and blue, and anything else is error and red.
            stateColor = start ? getColorFromResource((TextView) this.rlEdit, R.color.green) : color;
            if (start) {
                stateText = ((TextView) this.rlEdit).getResources().getString(R.string.task_state_start);
            }
        } else {
            stateText = null;
        }
        String countText = (dirtyFlags & 0x10L) != 0L && taskMangerModel != null ? taskMangerModel.getCountText() : null;
        String totalText;
        if ((dirtyFlags & 0x810000L) != 0L) {
            // For example, a task that is not done with count 1500 shows task_total formatted with
            // the task_count_most string; with count 20 it uses getCountText instead.
            String shownCount = tooMany ? this.tvDefault.getResources().getString(R.string.task_count_most) : countText;
            totalText = String.format(this.tvDefault.getResources().getString(R.string.task_total), shownCount);
        } else {
            totalText = null;
        }
        // A done task whose type is not 4 reuses the total line as its backup text; a task that is
        // not done has no backup text.
        if ((dirtyFlags & 0x400000L) != 0L) {
            if (!backup) {
                backupText = totalText;
            }
        } else {
            backupText = null;
        }
        // The detail line is the total line while the task is not done, and the backup text once
        // the status is 3.
        String detailText = bound != 0L ? notDone ? totalText : backupText : emptyText;
        // Views are written only when bit 1 or bit 2 was pending. rlEdit receives both the label
        // colour and the label text.
        if (bound != 0L) {
            ((LinearLayout) this.rlRoot).setVisibility(contentVisibility);
            TextViewBindingAdapter.setText(this.mboundView2, name);
            TextViewBindingAdapter.setText(this.tvDefault, detailText);
            this.tvName.setVisibility(emptyVisibility);
            ((TextView) this.rlEdit).setTextColor(stateColor);
            TextViewBindingAdapter.setText((TextView) this.rlEdit, stateText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // Only field id 0 on the model in slot 0 marks bit 1.
        if (i == 0) {
            TaskMangerModel taskMangerModel = (TaskMangerModel) obj;
            if (i2 == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // Only variable id 1 is accepted. The model is registered for notices, stored and marked
        // dirty before a rebind is requested.
        if (1 != i) {
            return false;
        }
        updateRegistration(0, (TaskMangerModel) obj);
        this.mData = (TaskMangerModel) obj;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        requestRebind();
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }
}
