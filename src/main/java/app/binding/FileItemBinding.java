/*
 * Renders one file row from a FileModel: setVariable with id 1 registers the model in observable
 * slot 0 and marks bit 0x1, field changes on the model mark the same bit through onFieldChange,
 * invalidateAll marks 0x2, and executeBindings turns the model's favorites, edit, checked,
 * duration and file_type values into checkbox state, row background, view visibilities, duration
 * text and the thumbnail icon. Every view is rewritten together whenever either bit is set.
 */
package app.binding;

import androidx.core.content.ContextCompat;
import app.mime.AppUtilsKt;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.FileModel;


public final class FileItemBinding extends androidx.databinding.ViewDataBinding {
    public final AppCompatCheckBox checkbox;
    public final ConstraintLayout mboundView0;
    public final ImageView mboundView2;
    public final ShapeableImageView thumbnail;
    public final ImageView typeIcon;
    public final RelativeLayout editLayout;
    public final TextView durationText;
    public FileModel file;
    /**
     * Bit 0x1 means the file model was replaced or changed and 0x2 a full refresh; the -1 set
     * during construction is replaced by 0x2 so the first pass applies every view.
     */
    public long mDirtyFlags;

    public FileItemBinding(View root) {
        super((Object) null, root, 1);
        final Object[] bindings;
        // Slots: 0 row root, 1 thumbnail, 2 typeIcon, 3 mboundView2, 4 durationText, 5 editLayout,
        // 6 checkbox.
        bindings = mapBindings(null, root, 7, null, null);
        this.checkbox = ((AppCompatCheckBox) bindings[6]);
        this.mboundView0 = ((ConstraintLayout) bindings[0]);
        this.mboundView2 = ((ImageView) bindings[3]);
        this.thumbnail = ((ShapeableImageView) bindings[1]);
        this.editLayout = ((RelativeLayout) bindings[5]);
        this.durationText = ((TextView) bindings[4]);
        this.mDirtyFlags = -1L;
        checkbox.setTag(null);
        mboundView0.setTag(null);
        mboundView2.setTag(null);
        thumbnail.setTag(null);
        this.typeIcon = ((ImageView) bindings[2]);
        this.typeIcon.setTag(null);
        editLayout.setTag(null);
        durationText.setTag(null);
        setRootTag(root);
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            FileModel model = (FileModel) variable;
            // Slot 0 now watches only this model, so field changes of a previously bound file stop
            // reaching onFieldChange.
            updateRegistration(0, model);
            this.file = model;
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(1);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            return onChangeFile((FileModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFile(FileModel model, int fieldId) {
        // fieldId 0 reports a change of the whole file model; returning true lets the base binding
        // schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock lets a change that arrives during this pass set
            // fresh bits for another pass.
            mDirtyFlags = 0;
        }
        FileModel file = this.file;
        int favoritesView = 0;
        int durationInt = 0;
        boolean isEdit = false;
        String durationString = null;
        boolean favoritesVisible = false;
        boolean isChecked = false;
        int fileType = 0;
        int edit = 0;
        Drawable checkDrawable = null;
        boolean isTypeMovies = false;
        int typeIconVisibility = 0;
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null file every read keeps its default: favorites 0 and type 0 hide both
            // icons, edit false hides editLayout, checked false picks bg_file_item, and a duration
            // of 0 is still formatted and set.
            if (file != null) {
                // read file.favorites
                favoritesView = file.is_favorites();
                // read file.edit
                isEdit = file.getEdit();
                // read file.checked
                isChecked = file.getChecked();
                // read file.duration
                durationInt = file.getDuration();
                // read file.file_type
                fileType = file.getFile_type();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (isEdit) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (isChecked) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }

            // read file.favorites == 1
            favoritesVisible = (favoritesView) == (1);
            // read file.edit ? 0 : 8
            edit = isEdit ? View.VISIBLE : View.GONE;
            // read file.checked ? R.drawable.bg_file_item_selected : R.drawable.bg_file_item
            checkDrawable = ContextCompat.getDrawable(mboundView0.getContext(), isChecked ? R.drawable.bg_file_item_selected : R.drawable.bg_file_item);
            // read AppUtilsKt.formatDuration(file.duration)
            durationString = AppUtilsKt.formatDuration(durationInt);
            // read file.file_type == 1
            isTypeMovies = (fileType) == (1);
            if ((dirtyFlags & 0x3L) != 0) {
                if (favoritesVisible) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (isTypeMovies) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            // read file.favorites == 1 ? 0 : 8
            favoritesView = favoritesVisible ? View.VISIBLE : View.GONE;
            // read file.file_type == 1 ? 0 : 8
            typeIconVisibility = isTypeMovies ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // All seven views are rewritten whenever either bit is set; loadFileIcon receives the
            // whole model, which may be null.
            CompoundButtonBindingAdapter.setChecked(this.checkbox, isChecked);
            // The background drawable is looked up again from the row's context on every pass,
            // switching between bg_file_item_selected and bg_file_item as checked toggles.
            this.mboundView0.setBackground(checkDrawable);
            // favoritesView first held the raw favorites value and now holds a visibility:
            // favorites 1 gives VISIBLE (0), while 0 or 2 gives GONE (8).
            this.mboundView2.setVisibility(favoritesView);
            AppUtilsKt.loadFileIcon(this.thumbnail, file);
            // typeIcon shows only for file_type 1, and the edit layout only while edit is true.
            this.typeIcon.setVisibility(typeIconVisibility);
            this.editLayout.setVisibility(edit);
            TextViewBindingAdapter.setText(this.durationText, durationString);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x2 is kept, which still reapplies every view since executeBindings tests both
            // bits together.
            this.mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
