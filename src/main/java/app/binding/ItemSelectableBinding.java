package app.binding;

import android.view.View;

/**
 * Generated binding of the twelve plain selectable rows (item_album_smart, item_album_tag, item_avatar, item_file_protocol,
 * item_filter_with_arrow, item_merge_face, item_nvme_attribute, item_process, item_select_language, item_share_valid,
 * item_storage_disk_select, item_time_header): they declare the row model as variable m; item_process binds its app's
 * name and running state, the others bind no view expression (the list's onBind fills their views).
 */
public final class ItemSelectableBinding extends androidx.databinding.ViewDataBinding {

    /** Which of the twelve layouts this binding holds, as the mapper numbers them (0 item_album_smart .. 11 item_time_header). */
    public final int variant;

    public Object m;

    /** Set when item_process got its app: the row shows the app's name and whether it runs. */
    private boolean dirty;

    public ItemSelectableBinding(View view, int variant) {
        super((Object) null, view, 0);
        this.variant = variant;
        view.setTag(null);
        setRootTag(view);
    }

    @Override
    public void executeBindings() {
        if (dirty && m instanceof com.dalmerix.cloud.bean.AppModel) {
            com.dalmerix.cloud.bean.AppModel app = (com.dalmerix.cloud.bean.AppModel) m;
            ((android.widget.TextView) getRoot().findViewById(com.dalmerix.cloud.R.id.tv_name)).setText(app.getName());
            ((android.widget.CompoundButton) getRoot().findViewById(com.dalmerix.cloud.R.id.sb_process)).setChecked(app.getStatus() == 1);
        }
        dirty = false;
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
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
        // Only item_process binds its row (the others' lists fill their views themselves)
        if (variant == 7) {
            dirty = true;
            requestRebind();
        }
        return true;
    }

    @Override
    public void invalidateAll() {
    }
}
