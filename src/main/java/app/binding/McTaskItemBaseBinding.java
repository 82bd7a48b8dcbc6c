package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

import com.dalmerix.cloud.bean.McTaskModel;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * The generated base of item_mc_task (a move/copy/encrypt task row): its views under the names
 * TaskItemHolder binds, the task it shows, and ViewDataBinding's members under the short names
 * that binding was written with (d, g, j, a: pending check, field change, variable, binding pass;
 * k, i, h: registration, root tag, rebind).
 */
public abstract class McTaskItemBaseBinding extends ViewDataBinding {
    public McTaskModel task;
    public final ImageView ivCheck;
    public final LinearLayout taskLayout;
    public final ShapeableImageView ivInfo;
    public final ImageView ivStatus;
    public final ImageView ivEfs;
    public final ProgressBar progressBar;
    public final RelativeLayout rlProgress;
    public final RelativeLayout rlInfoRow;
    public final TextView tvStats;
    public final TextView tvTitle;
    public final TextView tvAction;

    public McTaskItemBaseBinding(View root, ImageView ivCheck, LinearLayout taskLayout, ShapeableImageView ivInfo,
            ImageView ivStatus, ImageView ivEfs, ProgressBar progressBar, RelativeLayout rlProgress,
            RelativeLayout rlInfoRow, TextView tvStats, TextView tvTitle, TextView tvAction) {
        super((Object) null, root, 1);
        this.ivCheck = ivCheck;
        this.taskLayout = taskLayout;
        this.ivInfo = ivInfo;
        this.ivStatus = ivStatus;
        this.ivEfs = ivEfs;
        this.progressBar = progressBar;
        this.rlProgress = rlProgress;
        this.rlInfoRow = rlInfoRow;
        this.tvStats = tvStats;
        this.tvTitle = tvTitle;
        this.tvAction = tvAction;
    }

    public abstract boolean d();

    protected abstract boolean g(int localFieldId, int fieldId, Object sender);

    public abstract boolean j(int variableId, Object value);

    protected abstract void a();

    @Override
    public boolean hasPendingBindings() {
        return d();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object sender, int fieldId) {
        return g(localFieldId, fieldId, sender);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return j(variableId, value);
    }

    @Override
    protected void executeBindings() {
        a();
    }

    protected boolean k(int localFieldId, Observable observable) {
        return updateRegistration(localFieldId, observable);
    }

    protected void i(View root) {
        setRootTag(root);
    }

    protected void h() {
        requestRebind();
    }

    /** Marks the row for a full pass: the next binding pass rewrites all views. */
    @Override
    public void invalidateAll() {
        requestRebind();
    }
}
