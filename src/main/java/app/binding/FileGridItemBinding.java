/*
 * Binds one FileModel to a grid cell. setVariable stores the model in the inherited data field and
 * raises bit 1 of mDirtyFlags, as do model change notices through onFieldChange; the constructor
 * and invalidateAll set bit 2. executeBindings turns those bits into view writes. The extra bits
 * it ORs in record which branch each condition took, so only the text that is needed gets
 * formatted. mDirtyFlags is read and written only under the instance lock.
 */
package app.binding;

import com.tencent.mmkv.MMKV;
import androidx.appcompat.content.res.AppCompatResources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mime.AppUtilsKt;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.FileModel;

public final class FileGridItemBinding extends BaseShareBinding {

    /**
     * Views without binding expressions, which are found by id rather than by binding tag, mapped
     * to the array slots 9 to 11 that mapBindings fills.
     */
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags = -1L;

    public final ImageView check;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.rl_right, 9);
        sViewsWithIds.put(R.id.layout_icon, 10);
        sViewsWithIds.put(R.id.iv_livephoto, 11);
    }

    public FileGridItemBinding(View view) {
        // Twelve slots: 0 to 8 come from binding tags and 9 to 11 from sViewsWithIds.
        this(view, mapBindings(null, view, 12, null, sViewsWithIds));
    }

    private FileGridItemBinding(View view, Object[] bindings) {
        // Each cast must match the view type in its slot, because the superclass stores the views
        // in its constructor's parameter order.
        super(view, (ImageView) bindings[2], (RelativeLayout) bindings[0], (ImageView) bindings[7], (ShapeableImageView) bindings[4],
                (RelativeLayout) bindings[1], (RelativeLayout) bindings[3], (TextView) bindings[8], (TextView) bindings[6]);
        ImageView livePhoto = (ImageView) bindings[11];
        RelativeLayout iconLayout = (RelativeLayout) bindings[10];
        RelativeLayout rightLayout = (RelativeLayout) bindings[9];
        ((ImageView) this.checkbox).setTag(null);
        ((RelativeLayout) this.touch).setTag(null);
        ((ImageView) this.star).setTag(null);
        ((ShapeableImageView) this.th).setTag(null);
        // Slot 5 is not passed to the superclass, so this class keeps it as check. The tags the
        // layout used to mark bound views are cleared once mapping has found them.
        this.check = (ImageView) bindings[5];
        this.check.setTag(null);
        ((RelativeLayout) this.apkBackground).setTag(null);
        ((RelativeLayout) this.container).setTag(null);
        this.txt.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Bit 2 is the full-refresh bit, so the first executeBindings writes every view even
            // before a model is set.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags under the lock means a change that arrives mid-bind sets
        // fresh bits and triggers another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        FileModel fileModel = (FileModel) this.data;
        long changed = dirtyFlags & 3L;
        String info = null;
        boolean isDirectory = false;
        String name;
        Drawable checkDrawable;
        int favoriteVisibility;
        int videoVisibility;
        int editVisibility;
        int normalVisibility;
        if (changed != 0L) {
            int favorites;
            boolean edit;
            boolean checked;
            int dir;
            int fileType;
            // A null model binds as an unnamed, unchecked, non-favourite file that is not a
            // directory and is outside edit mode.
            if (fileModel != null) {
                favorites = fileModel.is_favorites();
                edit = fileModel.getEdit();
                checked = fileModel.getChecked();
                fileType = fileModel.getFile_type();
                name = fileModel.getName();
                dir = fileModel.is_dir();
            } else {
                name = null;
                fileType = 0;
                dir = 0;
                favorites = 0;
                edit = false;
                checked = false;
            }
            if (changed != 0L) {
                dirtyFlags |= edit ? 2176L : 1088L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= checked ? 512L : 256L;
            }
            boolean directory = true;
            boolean favorite = favorites == 1;
            // When edit is true the container is hidden (8, GONE) and apkBackground is shown (0,
            // VISIBLE); when edit is false the reverse holds.
            normalVisibility = edit ? 8 : 0;
            editVisibility = edit ? 0 : 8;
            checkDrawable = AppCompatResources.getDrawable(((ImageView) this.checkbox).getContext(), checked ? R.drawable.ic_checked : R.drawable.ic_uncheck);
            // Only file_type 1 shows the check image, and only is_favorites 1 shows the star.
            boolean video = fileType == 1;
            if (dir != 1) {
                directory = false;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= favorite ? 8L : 4L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= video ? 8192L : 4096L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                // Bit 0x20 marks a directory and 0x10 a file; below, only the matching date text
                // or size text is formatted.
                if (directory) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            favoriteVisibility = favorite ? 0 : 8;
            videoVisibility = video ? 0 : 8;
            isDirectory = directory;
        } else {
            name = null;
            checkDrawable = null;
            editVisibility = 0;
            favoriteVisibility = 0;
            videoVisibility = 0;
            normalVisibility = 0;
        }
        String size;
        if ((dirtyFlags & 0x10L) != 0L) {
            long bytes = fileModel != null ? fileModel.getSize() : 0L;
            MMKV lazyValue = AppUtilsKt.getKvStore();
            size = AppUtilsKt.formatFileSize(bytes);
        } else {
            size = null;
        }
        String date;
        if ((0x20L & dirtyFlags) != 0L) {
            // mtime is read as seconds: an mtime of 90 becomes 90000 milliseconds before it is
            // formatted.
            long millis = (fileModel != null ? fileModel.getMtime() : 0L) * 1000L;
            MMKV lazyValue = AppUtilsKt.getKvStore();
            date = AppUtilsKt.formatDateTime(millis);
        } else {
            date = null;
        }
        long bound = dirtyFlags & 3L;
        if (bound != 0L) {
            info = isDirectory ? date : size;
        }
        if (bound != 0L) {
            ((ImageView) this.checkbox).setImageDrawable(checkDrawable);
            ((ImageView) this.star).setVisibility(favoriteVisibility);
            AppUtilsKt.loadFileIcon((ShapeableImageView) this.th, fileModel);
            this.check.setVisibility(videoVisibility);
            ((RelativeLayout) this.apkBackground).setVisibility(editVisibility);
            ((RelativeLayout) this.container).setVisibility(normalVisibility);
            TextViewBindingAdapter.setText(this.txt, info);
            TextViewBindingAdapter.setText(this.tvTitle, name);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Only a whole-object notice (field id 0) on the model in local slot 0 raises bit 1. Returning
     * true makes the framework schedule a rebind.
     */
    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        if (i == 0) {
            FileModel fileModel = (FileModel) obj;
            if (i2 == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only variable id 1 is accepted. Registering the model at local slot 0 routes its later
     * notices to onFieldChange; the model is then stored, bit 1 is raised and a rebind is
     * requested.
     */
    @Override
    public boolean setVariable(int i, Object obj) {
        if (1 != i) {
            return false;
        }
        updateRegistration(0, (FileModel) obj);
        this.data = (FileModel) obj;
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
            // This overwrites the flags rather than ORing into them. It leaves only the
            // full-refresh bit, which still forces every view to be written.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }
}
