package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.global.AppGlobals;
import com.bumptech.glide.Glide;
import com.dalmerix.cloud.bean.AvatarModel;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.LanguageModel;

/**
 * Generated binding of the twelve plain selectable rows (item_album_smart, item_album_tag, item_avatar, item_file_protocol,
 * item_filter_with_arrow, item_merge_face, item_nvme_attribute, item_process, item_select_language, item_share_valid,
 * item_storage_disk_select, item_time_header): they declare the row model as variable m; the list's onBind fills the
 * views, except in item_avatar and item_select_language, whose lists have none: they show their model themselves, and
 * the time header's date, the tag's name and item_process's app name and running state, which the layouts bind.
 */
public final class ItemSelectableBinding extends androidx.databinding.ViewDataBinding {

    /** Which of the twelve layouts this binding holds, as the mapper numbers them (0 item_album_smart .. 11 item_time_header). */
    public final int variant;

    public Object m;

    /** The row's model was set (or changed) and is not yet shown (item_avatar, item_process, item_select_language). */
    private boolean dirty;

    public ItemSelectableBinding(View view, int variant) {
        // item_avatar, item_select_language and item_time_header observe their model (the checked row, select mode); the others observe nothing.
        super((Object) null, view, observes(variant) ? 1 : 0);
        this.variant = variant;
        view.setTag(null);
        setRootTag(view);
    }

    /** The variants whose rows show their model: item_avatar (2) and item_select_language (8). */
    private static boolean shows(int variant) {
        return variant == 2 || variant == 8;
    }

    /** The variants that observe their model: those that show it, and the time header (11), whose "Select all" follows select mode. */
    private static boolean observes(int variant) {
        return shows(variant) || variant == 11;
    }

    /**
     * item_avatar: the device's picture, item_select_language: the language's name; each with its
     * check mark while it is the chosen one.
     */
    @Override
    public void executeBindings() {
        if (variant == 7 && dirty && m instanceof com.dalmerix.cloud.bean.AppModel) {
            com.dalmerix.cloud.bean.AppModel app = (com.dalmerix.cloud.bean.AppModel) m;
            ((TextView) getRoot().findViewById(R.id.tv_name)).setText(app.getName());
            ((android.widget.CompoundButton) getRoot().findViewById(R.id.sb_process)).setChecked(app.getStatus() == 1);
            dirty = false;
        }
        // A date header's "Select all" shows in select mode (its edit flag), and clears its day once all of it is ticked.
        if (variant == 11 && m instanceof com.dalmerix.cloud.bean.TimeHeaderModel) {
            com.dalmerix.cloud.bean.TimeHeaderModel header = (com.dalmerix.cloud.bean.TimeHeaderModel) m;
            TextView all = getRoot().findViewById(R.id.tv_all);
            all.setVisibility(header.getEdit() ? View.VISIBLE : View.GONE);
            all.setText(header.getAll() ? R.string.file_select_nothing : R.string.file_select_all);
            dirty = false;
        }
        if (!shows(variant) || m == null) {
            return;
        }
        dirty = false;
        View root = getRoot();
        boolean checked;
        if (variant == 2) {
            AvatarModel avatar = (AvatarModel) m;
            Glide.with(root).load(AppGlobals.baseUrl + avatar.getThumb_path()).into((ImageView) root.findViewById(R.id.iv_avatar));
            checked = avatar.getChecked();
        } else {
            LanguageModel language = (LanguageModel) m;
            ((TextView) root.findViewById(R.id.tv_name)).setText(language.getLang());
            checked = language.getChecked();
        }
        root.findViewById(R.id.iv_check).setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        dirty = observes(variant);
        return dirty;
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
        if (observes(variant)) {
            updateRegistration(0, (androidx.databinding.Observable) obj);
        }
        // item_process (7) binds its app's name and running state.
        if (observes(variant) || variant == 7) {
            dirty = true;
            requestRebind();
        }
        return true;
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * The rows whose lists fill nothing themselves show their model once it is set (the list sets it, then runs the
     * pending bindings): item_album_smart (0) a smart album's cover, name and count, item_filter_with_arrow (4) the
     * choice's title, sort arrow and check, item_merge_face (5) a person's face, name, count and check,
     * item_nvme_attribute (6) an attribute's name and value, item_file_protocol (3) a protocol's name and state, item_storage_disk_select (10) a disk's name, size and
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
        } else if (variant == 3 && m instanceof com.dalmerix.cloud.bean.FileProtocolModel) {
            com.dalmerix.cloud.bean.FileProtocolModel protocol = (com.dalmerix.cloud.bean.FileProtocolModel) m;
            ((android.widget.TextView) root.findViewById(com.dalmerix.cloud.R.id.tv_name)).setText(protocol.getServiceText());
            ((android.widget.TextView) root.findViewById(com.dalmerix.cloud.R.id.tv_status)).setText(protocol.getStatus() == 1
                    ? com.dalmerix.cloud.R.string.lot_socket_on : com.dalmerix.cloud.R.string.lot_socket_off);
        }
    }

    private static void showChecked(View root, boolean checked) {
        ((android.widget.ImageView) root.findViewById(com.dalmerix.cloud.R.id.iv_check))
                .setImageResource(checked ? com.dalmerix.cloud.R.drawable.ic_checked : com.dalmerix.cloud.R.drawable.ic_uncheck);
    }
}
