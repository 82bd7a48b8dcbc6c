/*
 * Binds one album file row. An AlbumFileModel drives the checkbox, the visibility of three child
 * views and a duration label, and the cover image also uses the album setting of a FileViewModel.
 * Setters store a variable, set its dirty bit and request a rebind. executeBindings later takes
 * and clears all bits under the lock and updates only the views those bits affect. The model is
 * registered as observable slot 0, so its field changes reach onFieldChange, while the
 * FileViewModel is not registered.
 */
package app.binding;

import com.tencent.mmkv.MMKV;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.bean.AlbumFileModel;
import com.dalmerix.cloud.bean.AlbumSettingResult;

import app.mime.AppUtilsKt;
import app.files.FileViewModel;

public final class ItemAlbumFileBinding extends AlbumFileItemBinding {

    // Dirty bits: 1 = file model, 2 = selection state, 4 = initial bind.
    public long dirtyFlags = -1L;

    /**
     * Maps six views of the row into an array and hands it to the private constructor; index 0 is
     * a ConstraintLayout and index 5 the checkbox.
     */
    public ItemAlbumFileBinding(View view) {
        this(view, mapBindings(null, view, 6, null, null));
    }

    private ItemAlbumFileBinding(View view, Object[] bindings) {
        super(view, (AppCompatCheckBox) bindings[5], (ConstraintLayout) bindings[0], (ImageView) bindings[2],
                (ShapeableImageView) bindings[1], (RelativeLayout) bindings[4], (TextView) bindings[3]);
        // The child tags are reset to null only after mapBindings has read them.
        this.checkBox.setTag(null);
        this.itemContainer.setTag(null);
        this.thumbnailView.setTag(null);
        this.coverImage.setTag(null);
        this.detailLayout.setTag(null);
        this.nameText.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(view);
        synchronized (this) {
            // Starting at 4 makes the first executeBindings take every branch, since 4 passes both
            // the 0x5 and 0x7 tests.
            this.dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Both the initial -1 and any single set bit report pending work.
            if (this.dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            // Bits are copied and cleared under the lock, so a setter that runs during binding
            // sets fresh bits for the next pass instead of being lost.
            this.dirtyFlags = 0L;
        }
        AlbumFileModel albumFileModel = this.fileModel;
        FileViewModel fileViewModel = this.selectionState;
        String durationText = null;
        boolean checked = false;
        int editVisibility;
        int favoriteVisibility;
        int durationVisibility;
        String pubUrl;
        int display;
        // 0x7 matches any change, while 0x5 (model or initial) guards the checkbox, visibilities
        // and duration text.
        if ((flags & 0x7L) != 0L) {
            long modelFlags = flags & 0x5L;
            if (modelFlags != 0L) {
                boolean edit;
                boolean favorite;
                int duration;
                int fileType;
                // A null model falls back to false, false, 0 and 0, so every toggled view is
                // hidden, the box is unchecked and the label is formatted from a duration of 0.
                if (albumFileModel != null) {
                    edit = albumFileModel.getEdit();
                    favorite = albumFileModel.isFavorite();
                    checked = albumFileModel.getChecked();
                    duration = albumFileModel.getDuration();
                    fileType = albumFileModel.getFileType();
                } else {
                    edit = false;
                    favorite = false;
                    duration = 0;
                    fileType = 0;
                }
                if (modelFlags != 0L) {
                    flags |= edit ? 256L : 128L;
                }
                if ((flags & 0x5L) != 0L) {
                    flags |= favorite ? 16L : 8L;
                }
                // 0 and 8 are View.VISIBLE and View.GONE.
                editVisibility = edit ? 0 : 8;
                favoriteVisibility = favorite ? 0 : 8;
                MMKV kvStore = AppUtilsKt.getKvStore();
                durationText = AppUtilsKt.formatDuration(duration);
                // File type 2 is a video, which shows its duration.
                boolean video = fileType == 2;
                if ((flags & 0x5L) != 0L) {
                    flags |= video ? 64L : 32L;
                }
                // For example, fileType 2 gives durationVisibility 0, so nameText shows the
                // formatted duration; fileType 1 gives 8 and hides it.
                durationVisibility = video ? 0 : 8;
            } else {
                // When only the selection changed, these defaults are never applied, because the
                // 0x5 block below is skipped.
                editVisibility = 0;
                favoriteVisibility = 0;
                durationVisibility = 0;
            }
            // pubUrl and display are read for any dirty bit because the cover depends on both
            // variables; display is 0 when the view model or its setting is null.
            pubUrl = albumFileModel != null ? albumFileModel.getPubUrl() : null;
            AlbumSettingResult albumSettingResult = fileViewModel != null ? fileViewModel.getAlbumSetting() : null;
            display = albumSettingResult != null ? albumSettingResult.getDisplay() : 0;
        } else {
            pubUrl = null;
            display = 0;
            editVisibility = 0;
            favoriteVisibility = 0;
            durationVisibility = 0;
        }
        // thumbnailView follows favorite, detailLayout follows edit, and nameText both follows the
        // video check and shows the duration.
        if ((flags & 0x5L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, checked);
            this.thumbnailView.setVisibility(favoriteVisibility);
            this.detailLayout.setVisibility(editVisibility);
            this.nameText.setVisibility(durationVisibility);
            TextViewBindingAdapter.setText(this.nameText, durationText);
        }
        if ((flags & 0x7L) != 0L) {
            // A selection-only change (flags 2) reaches only this call, reloading the cover with
            // the new display value and the current pubUrl.
            AppUtilsKt.loadImageWithScale(this.coverImage, pubUrl, display);
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the model registered in bindFileModel. Only field id 0 marks it dirty, and
        // returning true asks for a rebind, while false leaves the change ignored.
        if (localFieldId == 0) {
            AlbumFileModel albumFileModel = (AlbumFileModel) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object object) {
        // Variable ids 1 and 2 are the model and the selection state. The object is cast without a
        // check, so a wrong type throws ClassCastException; other ids return false.
        if (1 == variableId) {
            bindFileModel((AlbumFileModel) object);
            return true;
        }
        if (2 == variableId) {
            bindSelectionState((FileViewModel) object);
            return true;
        }
        return false;
    }

    @Override
    public final void bindFileModel(AlbumFileModel albumFileModel) {
        // Registering under slot 0 replaces any earlier model's observer, so only the current
        // model's changes reach onFieldChange.
        updateRegistration(0, albumFileModel);
        this.fileModel = albumFileModel;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public final void bindSelectionState(FileViewModel fileViewModel) {
        // Not registered as observable, so changes inside the FileViewModel, such as a new album
        // setting, show only after this setter or invalidateAll runs again.
        this.selectionState = fileViewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, but 4 alone still drives every branch of executeBindings.
            this.dirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
