package app.binding;

import android.view.View;

/**
 * Generated binding of the twelve plain selectable rows (item_album_smart, item_album_tag, item_avatar, item_file_protocol,
 * item_filter_with_arrow, item_merge_face, item_nvme_attribute, item_process, item_select_language, item_share_valid,
 * item_storage_disk_select, item_time_header): they declare the row model as variable m and bind no view expression
 * but the time header's date and the tag's name; the list's onBind fills the views.
 */
public final class ItemSelectableBinding extends androidx.databinding.ViewDataBinding {

    /** Which of the twelve layouts this binding holds, as the mapper numbers them (0 item_album_smart .. 11 item_time_header). */
    public final int variant;

    public Object m;

    public ItemSelectableBinding(View view, int variant) {
        super((Object) null, view, 0);
        this.variant = variant;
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
        // The gallery's day and month headers show their date (item_time_header), a tag its name (item_album_tag).
        if (obj instanceof com.dalmerix.cloud.bean.TimeHeaderModel) {
            com.dalmerix.cloud.bean.TimeHeaderModel header = (com.dalmerix.cloud.bean.TimeHeaderModel) obj;
            ((android.widget.TextView) getRoot().findViewById(com.dalmerix.cloud.R.id.tv_date))
                .setText(header.getDisplayDate().isEmpty() ? header.getDate() : header.getDisplayDate());
        } else if (obj instanceof com.dalmerix.cloud.bean.AlbumTagModel) {
            ((android.widget.TextView) getRoot().findViewById(com.dalmerix.cloud.R.id.tv_name))
                .setText(((com.dalmerix.cloud.bean.AlbumTagModel) obj).getTagName());
        }
        return true;
    }

    @Override
    public void invalidateAll() {
    }
}
