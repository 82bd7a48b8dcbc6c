package app.binding;

import android.view.View;

/**
 * Generated binding of item_sd_task: the row model is variable m, no view expression; the list's onBind fills the views.
 */
public final class SdBackupTaskHolder extends androidx.databinding.ViewDataBinding {

    public Object m;

    public SdBackupTaskHolder(View view) {
        super((Object) null, view, 0);
        view.setTag(null);
        setRootTag(view);
    }

    @Override
    public void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        if (1 != i) {
            return false;
        }
        this.m = obj;
        return true;
    }

    @Override
    public void invalidateAll() {
    }
}
