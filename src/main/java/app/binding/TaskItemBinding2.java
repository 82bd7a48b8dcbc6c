package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalmerix.cloud.bean.UdTaskModel;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * The generated base of item_ud_task (an upload/download task row): its views under the names
 * TaskItemHolder2 binds, and the task it shows.
 */
public abstract class TaskItemBinding2 extends ViewDataBinding {
    public UdTaskModel task;
    public final ImageView checkView;
    public final LinearLayout rootLayout;
    public final ShapeableImageView fileIconView;
    public final ImageView statusIconView;
    public final ImageView typeIconView;
    public final ProgressBar progressBar;
    public final RelativeLayout editLayout;
    public final RelativeLayout actionLayout;
    public final TextView taskNameView;
    public final TextView typeTextView;

    public TaskItemBinding2(View root, ImageView checkView, LinearLayout rootLayout, ShapeableImageView fileIconView,
            ImageView statusIconView, ImageView typeIconView, ProgressBar progressBar, RelativeLayout editLayout,
            RelativeLayout actionLayout, TextView taskNameView, TextView typeTextView) {
        super((Object) null, root, 1);
        this.checkView = checkView;
        this.rootLayout = rootLayout;
        this.fileIconView = fileIconView;
        this.statusIconView = statusIconView;
        this.typeIconView = typeIconView;
        this.progressBar = progressBar;
        this.editLayout = editLayout;
        this.actionLayout = actionLayout;
        this.taskNameView = taskNameView;
        this.typeTextView = typeTextView;
    }

    /** The row's field-change callback in the argument order its binding declares. */
    protected abstract boolean onFieldChange(int localFieldId, int fieldId, Object sender);

    @Override
    protected boolean onFieldChange(int localFieldId, Object sender, int fieldId) {
        return onFieldChange(localFieldId, fieldId, sender);
    }

    /** Marks the row for a full pass: the next binding pass rewrites all views. */
    @Override
    public void invalidateAll() {
        requestRebind();
    }
}
