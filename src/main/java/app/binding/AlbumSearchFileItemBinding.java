/*
 * Concrete album search row binding. Each setter stores the file or the settings, sets a dirty bit
 * and requests a rebind. executeBindings later reads and clears the bits under the object lock and
 * pushes only the affected values into the views. Bit 0x1 marks the file, 0x2 the settings and 0x4
 * a full refresh. The file is registered as an observable, so a whole-object notice from it also
 * sets 0x1. File-derived views update on 0x1 or 0x4, while the cover reloads on any bit because
 * its scale comes from the settings.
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

import app.files.FileViewModel;
import app.mime.AppUtilsKt;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.bean.AlbumFileModel;
import com.dalmerix.cloud.bean.AlbumSettingResult;

public final class AlbumSearchFileItemBinding extends AlbumSearchFileBaseBinding {

    /**
     * Holds the pending-change bits. They are updated inside synchronized (this) blocks so that
     * executeBindings can take and clear them in one step.
     */
    public long dirtyFlags;

    public AlbumSearchFileItemBinding(View view) {
        // Maps six binding-tagged views; no view is found by id alone.
        this(view, mapBindings(null, view, 6, null, null));
    }

    // Completes construction once the layout's views have been mapped.
    private AlbumSearchFileItemBinding(View view, Object[] bindings) {
        // The casts give the slot order: 0 container, 1 cover image, 2 favorite icon, 3 duration
        // text, 4 edit layout and 5 checkbox.
        super(view, (AppCompatCheckBox) bindings[5], (ConstraintLayout) bindings[0], (ImageView) bindings[2], (ShapeableImageView) bindings[1], (RelativeLayout) bindings[4], (TextView) bindings[3]);
        // The -1 marks everything dirty only briefly; it is replaced with the full-refresh bit 4
        // before the first rebind.
        this.dirtyFlags = -1;
        // Clears the binding tags that mapBindings used to locate each view.
        this.checkBox.setTag(null);
        this.container.setTag(null);
        this.favoriteIcon.setTag(null);
        this.coverImage.setTag(null);
        this.editLayout.setTag(null);
        this.durationView.setTag(null);
        // Tags the root with this binding so that later bind calls on the same view return this
        // instance.
        setRootTag(view);
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        // Schedules the first executeBindings pass, which refreshes every view.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true while a setter, a field notice or invalidateAll has left a bit that
            // executeBindings has not yet consumed.
            return !(dirtyFlags == 0);
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Variable id 1 is the album file and id 2 is the settings. Any other id returns false and
        // changes nothing.
        switch (variableId) {
            case 1:
                setAlbumFile((AlbumFileModel) variable);
                return true;
            case 2:
                setAlbumSettings((FileViewModel) variable);
                return true;
        }
        return false;
    }

    @Override
    public final void setAlbumSettings(FileViewModel albumSettings) {
        // The settings object gets no observable registration, so later changes inside it do not
        // rebind until this setter runs again.
        this.albumSettings = albumSettings;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void setAlbumFile(AlbumFileModel albumFile) {
        // Registers the file in slot 0 before storing it. This moves the listener off any previous
        // file, so only the current one can mark the row dirty.
        updateRegistration(0, albumFile);
        this.albumFile = albumFile;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 with field id 0 sets the file bit. Notices with any other field id return
        // false and leave the flags unchanged.
        if (localFieldId == 0) {
            AlbumFileModel model = (AlbumFileModel) object;
            if (fieldId == 0) {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the bits together. A setter that runs while the views are updating
            // then leaves a new bit for the next pass instead of losing it.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        AlbumFileModel albumFile = this.albumFile;
        FileViewModel albumSettings = this.albumSettings;
        AlbumSettingResult settingResult = null;
        String durationText = null;
        int checked = 0;
        int editVisibility;
        int durationVisibility;
        int favoriteVisibility;
        String pubUrl;
        int display;
        // Any set bit means some value must be recomputed. With no bit set, the else branch leaves
        // every value empty and nothing is applied.
        if ((dirtyFlags & 0x7L) != 0) {
            long fileChanged = dirtyFlags & 0x5L;
            if (fileChanged != 0) {
                boolean edit;
                boolean favorite;
                int duration;
                int fileType;
                // A null file reads as false, zero and type 0 throughout. That hides the favorite
                // icon and the duration and makes the edit layout invisible.
                if (albumFile != null) {
                    edit = albumFile.getEdit();
                    favorite = albumFile.isFavorite();
                    checked = albumFile.getChecked() ? 1 : 0;
                    duration = albumFile.getDuration();
                    fileType = albumFile.getFileType();
                } else {
                    fileType = 0;
                    edit = false;
                    favorite = false;
                    checked = 0;
                    duration = 0;
                }
                if (fileChanged != 0) {
                    dirtyFlags |= edit ? 64L : 32L;
                }
                if ((dirtyFlags & 0x5L) != 0) {
                    dirtyFlags |= favorite ? 16L : 8L;
                }
                // INVISIBLE keeps the edit layout's space when the row is not editing, whereas the
                // favorite icon uses GONE and collapses.
                editVisibility = edit ? View.VISIBLE : View.INVISIBLE;
                durationVisibility = View.GONE;
                favoriteVisibility = favorite ? View.VISIBLE : View.GONE;
                MMKV lazyValue = AppUtilsKt.getKvStore();
                durationText = AppUtilsKt.formatDuration(duration);
                // Only file type 2 shows the duration. For example, type 2 makes the text visible;
                // any other type keeps it GONE, although the text is still set.
                boolean isVideo = fileType == 2;
                if ((dirtyFlags & 0x5L) != 0) {
                    dirtyFlags |= isVideo ? 256L : 128L;
                }
                if (isVideo) {
                    durationVisibility = View.VISIBLE;
                }
            } else {
                // This is the settings-only case. These placeholders are never applied, because
                // the apply block below needs bit 0x1 or 0x4.
                durationText = null;
                editVisibility = 0;
                durationVisibility = 0;
                favoriteVisibility = 0;
                checked = 0;
            }
            // The URL and display scale are read whenever any bit is set. A settings-only change,
            // flags 0x2, therefore skips the file views but still reloads the cover with the new
            // scale.
            pubUrl = albumFile != null ? albumFile.getPubUrl() : null;
            if (albumSettings != null) {
                settingResult = albumSettings.getAlbumSetting();
            }
            display = 0;
            // A null settings object or a null setting result leaves the scale at 0.
            if (settingResult != null) {
                display = settingResult.getDisplay();
            }
        } else {
            pubUrl = null;
            display = 0;
            editVisibility = 0;
            durationVisibility = 0;
            favoriteVisibility = 0;
        }
        // Only bit 0x1 or 0x4 touches the checkbox, the icons and the duration text.
        if ((dirtyFlags & 0x5L) != 0) {
            CompoundButtonBindingAdapter.setChecked(checkBox, checked != 0);
            favoriteIcon.setVisibility(favoriteVisibility);
            editLayout.setVisibility(editVisibility);
            durationView.setVisibility(durationVisibility);
            TextViewBindingAdapter.setText(durationView, durationText);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            AppUtilsKt.loadImageWithScale(coverImage, pubUrl, display);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the pending bits rather than adding to them. Bit 4 alone already satisfies
            // both the 0x5 and 0x7 masks.
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }
}
