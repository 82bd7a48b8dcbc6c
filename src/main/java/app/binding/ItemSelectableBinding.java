package app.binding;

import android.view.View;

/**
 * Generated binding of the twelve plain selectable rows (item_album_smart, item_album_tag, item_avatar, item_file_protocol,
 * item_filter_with_arrow, item_merge_face, item_nvme_attribute, item_process, item_select_language, item_share_valid,
 * item_storage_disk_select, item_time_header): they declare the row model as variable m and bind no view expression;
 * the list's onBind fills the views.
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
        return true;
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * The rows whose lists fill nothing themselves show their model once it is set (the list sets it, then runs the
     * pending bindings): item_album_smart (0) a smart album's cover, name and count, item_filter_with_arrow (4) the
     * choice's title, sort arrow and check, item_merge_face (5) a person's face, name, count and check,
     * item_nvme_attribute (6) an attribute's name and value, item_storage_disk_select (10) a disk's name, size and
     * check.
     */
    @Override
    public void executePendingBindings() {
        super.executePendingBindings();
        View root = getRoot();
        if ((variant == 0 || variant == 5) && m instanceof com.dalmerix.cloud.bean.AlbumRecognizeModel) {
            com.dalmerix.cloud.bean.AlbumRecognizeModel album = (com.dalmerix.cloud.bean.AlbumRecognizeModel) m;
            app.mime.AppUtilsKt.loadImageWithScale((android.widget.ImageView) root.findViewById(variant == 0
                    ? com.dalmerix.cloud.R.id.iv_cover : com.dalmerix.cloud.R.id.civ), album.getPubUrl(), null);
            ((android.widget.TextView) root.findViewById(com.dalmerix.cloud.R.id.tv_name)).setText(album.getName());
            ((android.widget.TextView) root.findViewById(com.dalmerix.cloud.R.id.tv_count)).setText(root.getResources()
                    .getString(com.dalmerix.cloud.R.string.home_album_face_contain, album.getSamples()));
            if (variant == 5) {
                showChecked(root, album.getChecked());
            }
        } else if (variant == 4 && m instanceof com.dalmerix.cloud.bean.NameArrowCheckModel) {
            com.dalmerix.cloud.bean.NameArrowCheckModel choice = (com.dalmerix.cloud.bean.NameArrowCheckModel) m;
            ((android.widget.TextView) root.findViewById(com.dalmerix.cloud.R.id.tv_name)).setText(choice.getTitle());
            ((android.widget.ImageView) root.findViewById(com.dalmerix.cloud.R.id.iv_arrow)).setImageResource(choice.getUp()
                    ? com.dalmerix.cloud.R.drawable.ic_arrow_up : com.dalmerix.cloud.R.drawable.ic_arrow_down);
            ((android.widget.CompoundButton) root.findViewById(com.dalmerix.cloud.R.id.cb_file)).setChecked(choice.getChecked());
        } else if (variant == 6 && m instanceof com.dalmerix.cloud.bean.NvmeAttributeModel) {
            com.dalmerix.cloud.bean.NvmeAttributeModel attribute = (com.dalmerix.cloud.bean.NvmeAttributeModel) m;
            ((android.widget.TextView) root.findViewById(com.dalmerix.cloud.R.id.tv_name))
                    .setText(attribute.getCname().isEmpty() ? attribute.getName() : attribute.getCname());
            ((android.widget.TextView) root.findViewById(com.dalmerix.cloud.R.id.tv_value)).setText(attribute.getValue());
        } else if (variant == 10 && m instanceof com.dalmerix.cloud.bean.DiskModel) {
            com.dalmerix.cloud.bean.DiskModel disk = (com.dalmerix.cloud.bean.DiskModel) m;
            ((android.widget.TextView) root.findViewById(com.dalmerix.cloud.R.id.tv_name))
                    .setText(disk.getNick_name().isEmpty() ? disk.getName() : disk.getNick_name());
            ((android.widget.TextView) root.findViewById(com.dalmerix.cloud.R.id.tv_size))
                    .setText(app.mime.AppUtilsKt.formatFileSize(disk.getTotal_capacity()));
            showChecked(root, disk.getChecked());
        }
    }

    private static void showChecked(View root, boolean checked) {
        ((android.widget.ImageView) root.findViewById(com.dalmerix.cloud.R.id.iv_check))
                .setImageResource(checked ? com.dalmerix.cloud.R.drawable.ic_checked : com.dalmerix.cloud.R.drawable.ic_uncheck);
    }
}
