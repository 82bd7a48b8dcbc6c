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
        // item_avatar and item_select_language observe their model (the checked row changes); the others observe nothing.
        super((Object) null, view, shows(variant) ? 1 : 0);
        this.variant = variant;
        view.setTag(null);
        setRootTag(view);
    }

    /** The variants whose rows show their model: item_avatar (2) and item_select_language (8). */
    private static boolean shows(int variant) {
        return variant == 2 || variant == 8;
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
        dirty = shows(variant);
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
        if (shows(variant)) {
            updateRegistration(0, (androidx.databinding.Observable) obj);
        }
        // item_process (7) binds its app's name and running state.
        if (shows(variant) || variant == 7) {
            dirty = true;
            requestRebind();
        }
        return true;
    }

    @Override
    public void invalidateAll() {
    }
}
