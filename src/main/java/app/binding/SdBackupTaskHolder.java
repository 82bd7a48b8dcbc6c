package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.SdBackupTaskModel;

/**
 * Generated binding of item_sd_task: the row model is variable m, an SD-backup task of the device.
 * The row shows its source, and while it runs (status 1 or 2) its progress and file count; a
 * finished one (3) reads done, a failed one its reason. In edit mode its tick shows the row's checked flag.
 */
public final class SdBackupTaskHolder extends androidx.databinding.ViewDataBinding {

    public Object m;
    private boolean dirty = true;
    private final TextView tvTitle;
    private final ProgressBar progress;
    private final TextView tvStatus;
    private final android.widget.CheckBox cbFile;

    public SdBackupTaskHolder(View view) {
        super((Object) null, view, 1);
        tvTitle = view.findViewById(R.id.tv_title);
        progress = view.findViewById(R.id.progress);
        tvStatus = view.findViewById(R.id.tv_status);
        cbFile = view.findViewById(R.id.cb_file);
        view.setTag(null);
        setRootTag(view);
    }

    @Override
    public void executeBindings() {
        dirty = false;
        if (!(m instanceof SdBackupTaskModel)) {
            return;
        }
        SdBackupTaskModel task = (SdBackupTaskModel) m;
        boolean running = task.getStatus() == 1 || task.getStatus() == 2;
        tvTitle.setText(task.getSourcePath());
        cbFile.setVisibility(task.getEdit() ? View.VISIBLE : View.GONE);
        cbFile.setChecked(task.getChecked());
        progress.setVisibility(running ? View.VISIBLE : View.GONE);
        progress.setProgress(task.getTotalFiles() > 0 ? task.getCompleted() * 100 / task.getTotalFiles() : 0);
        if (running) {
            tvStatus.setText(tvStatus.getResources().getString(R.string.task_count, task.getCompleted(), task.getTotalFiles()));
        } else if (task.getStatus() == 3) {
            tvStatus.setText(R.string.task_state_done);
        } else if (task.getFailReason().isEmpty()) {
            tvStatus.setText(R.string.task_state_error);
        } else {
            tvStatus.setText(task.getFailReason());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        dirty = true;
        return true;
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        if (1 != i) {
            return false;
        }
        updateRegistration(0, (androidx.databinding.Observable) obj);
        this.m = obj;
        dirty = true;
        return true;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
    }
}
