/*
 * Binds one file-list card to a FileModel by turning the model's flags into view visibilities. The
 * edit flag shows rootLayout, the checked flag picks the coverImage drawable, and is_favorites
 * shows divider. file_type 1 shows titleText with the formatted duration, and is_dir shows the two
 * icon views while it hides footer. setVariable registers the model, onFieldChange and
 * invalidateAll set dirty bits, and executeBindings checks bits 1 and 2 (mask 3) to decide whether
 * to rewrite every view at once.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.FileModel;

import app.mime.AppUtilsKt;

public final class FileItemBinding3 extends CardItemBinding {
    public static final SparseIntArray viewIndexes = new SparseIntArray();
    public final ImageView iconView;
    public final ImageView checkedIconView;
    public long dirtyFlags;

    static {
        viewIndexes.put(R.id.rl_icon, 9);
        viewIndexes.put(R.id.rl_right, 10);
    }

    public FileItemBinding3(View view) {
        // Maps eleven views: indexes 0 to 8 come from binding tags, and 9 and 10 come from the
        // rl_icon and rl_right ids.
        this(view, mapBindings(null, view, 11, null, viewIndexes));
    }

    // Receives the layout's views, mapped once.
    private FileItemBinding3(View view, Object[] bindings) {
        // The base class receives seven of the views; indexes 1 and 2 become this class's iconView
        // and checkedIconView below, and 9 and 10 are only read into locals.
        super(view, (ImageView) bindings[6], (ConstraintLayout) bindings[0], (ImageView) bindings[4], (ShapeableImageView) bindings[3], (RelativeLayout) bindings[5], (TextView) bindings[7], (TextView) bindings[8]);
        RelativeLayout iconLayout = (RelativeLayout) bindings[9];
        RelativeLayout rightLayout = (RelativeLayout) bindings[10];
        this.dirtyFlags = -1L;
        this.coverImage.setTag(null);
        this.container.setTag(null);
        this.divider.setTag(null);
        this.footer.setTag(null);
        ImageView imageView = (ImageView) bindings[1];
        this.iconView = imageView;
        imageView.setTag(null);
        ImageView imageView2 = (ImageView) bindings[2];
        this.checkedIconView = imageView2;
        imageView2.setTag(null);
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Starts with only the full-refresh bit so the scheduled first pass writes every view.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int fieldId, Object value, int changeId) {
        // Only a whole-object notification (change id 0) from the model in local field 0 sets bit
        // 1; anything else returns false and schedules nothing.
        if(fieldId == 0) {
            FileModel model = (FileModel) value;
            if(changeId == 0) {
                synchronized (this) {
                    this.dirtyFlags = this.dirtyFlags | 1L;
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the flags under the lock so changes made during the pass start a
            // new one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        FileModel item = (FileModel) this.item;
        long changed = dirtyFlags & 3L;
        Drawable checkedIcon = null;
        int favoritesVisibility = 0;
        String title;
        String subTitle;
        int editVisibility;
        int durationVisibility;
        int dirVisibility;
        int footerVisibility;
        if(changed != 0L) {
            int is_favorites;
            boolean edit;
            boolean checked;
            int duration;
            int file_type;
            int isDir;
            // A null model reads as all zeros: no name, not editing, unchecked, not a favorite,
            // file_type 0 and not a directory.
            if(item != null) {
                is_favorites = item.is_favorites();
                edit = item.getEdit();
                checked = item.getChecked();
                duration = item.getDuration();
                file_type = item.getFile_type();
                title = item.getName();
                isDir = item.is_dir();
            } else {
                title = null;
                isDir = 0;
                is_favorites = 0;
                edit = false;
                checked = false;
                duration = 0;
                file_type = 0;
            }

            if(changed != 0L) {
                dirtyFlags |= (!edit ? 1024L : 2048L);
            }

            if((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= (!checked ? 64L : 128L);
            }

            boolean isFavorites = is_favorites == 1;
            // 8 and 0 are View.GONE and View.VISIBLE; rootLayout is shown only while the row is in
            // edit mode.
            editVisibility = (!edit ? 8 : 0);
            checkedIcon = (!checked ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.coverImage.getContext(), R.drawable.ic_uncheck) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.coverImage.getContext(), R.drawable.ic_checked));

            MMKV kvStore = AppUtilsKt.getKvStore();
            // The duration is formatted for every item, but titleText is shown only when file_type
            // is 1.
            subTitle = AppUtilsKt.formatDuration(duration);
            boolean hasDuration = file_type == 1;
            boolean isDirectory = isDir == 1;

            if((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= (!isFavorites ? 4L : 8L);
            }

            if((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= (!hasDuration ? 4096L : 8192L);
            }

            if((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= (!isDirectory ? 272L : 544L);
            }

            favoritesVisibility = (!isFavorites ? 8 : 0);
            durationVisibility = (!hasDuration ? 8 : 0);
            dirVisibility = (!isDirectory ? 8 : 0);
            // Directory state drives two opposite visibilities: for is_dir 1 the icon views show
            // and footer hides, and for 0 it is the reverse. A favorite with file_type 1, is_dir 0
            // and edit false shows divider, titleText and footer, and hides rootLayout and both
            // icon views.
            footerVisibility = (isDirectory ? 8 : 0);
        } else {
            // These defaults are never applied, because the write block below checks the same mask
            // that sent control here.
            subTitle = null;
            title = null;
            footerVisibility = 0;
            durationVisibility = 0;
            editVisibility = 0;
            dirVisibility = 0;
        }

        if((dirtyFlags & 3L) != 0L) {
            this.coverImage.setImageDrawable(checkedIcon);
            this.divider.setVisibility(favoritesVisibility);
            this.footer.setVisibility(footerVisibility);

            // footer, cast to ShapeableImageView, receives the file icon even while it is hidden;
            // loadFileIcon gets the model, which may be null.
            AppUtilsKt.loadFileIcon((ShapeableImageView) this.footer, item);

            this.iconView.setVisibility(dirVisibility);
            this.checkedIconView.setVisibility(dirVisibility);
            this.rootLayout.setVisibility(editVisibility);

            this.titleText.setVisibility(durationVisibility);
            // titleText gets the formatted duration, and subtitleText gets the file name.
            TextViewBindingAdapter.setText(this.titleText, subTitle);
            TextViewBindingAdapter.setText(this.subtitleText, title);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if(this.dirtyFlags == 0L) {
                return false;
            }

            return true;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        if(1 == variableId) {
            FileModel model = (FileModel) value;
            // Ties the model's notifications to onFieldChange through local field 0; the cast
            // requires an Observable model.
            this.updateRegistration(0, (androidx.databinding.Observable) model);
            this.item = model;
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 1L;
            }

            this.notifyPropertyChanged(1);
            this.requestRebind();
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone replaces any pending bits and still falls inside mask 3, so the next
            // pass rewrites every view.
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }
}
