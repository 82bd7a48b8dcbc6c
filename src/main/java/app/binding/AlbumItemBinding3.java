/*
 * Binds one album grid cell to an AlbumFileModel and a FileViewModel. The setters and setVariable
 * store a variable, OR a bit into dirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits to decide which views to refresh. A model change updates the visibility of the
 * favorite, video-type and selection icons. A change to either the model or the presenter reloads
 * the cover image from the model's public URL and the album setting's display value. The model's
 * own change notifications reach onFieldChange because setFileModel registers it in slot 0.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.bean.AlbumFileModel;
import com.dalmerix.cloud.bean.AlbumSettingResult;

import app.files.FileViewModel;
import app.mime.AppUtilsKt;

public final class AlbumItemBinding3 extends AlbumFileMonthBinding {

    // Pending changes: 1 = file model, 2 = presenter, 4 = initial full rebind.
    public long dirtyFlags = -1L;

    /**
     * Visible only for video files (file type 2), gone for any other type.
     */
    public final ImageView typeIcon;

    /**
     * Visible only while the bound model reports checked.
     */
    public final ImageView selectIcon;

    public AlbumItemBinding3(View view) {
        // mapBindings gathers the layout's five tagged views into an array, and the private
        // constructor casts its slots into typed fields.
        this(view, mapBindings(null, view, 5, null, null));
    }

    private AlbumItemBinding3(View view, Object[] bindings) {
        super(view, (ConstraintLayout) bindings[0], (ImageView) bindings[2], (ShapeableImageView) bindings[1]);
        this.itemRoot.setTag(null);
        this.thumbnailView.setTag(null);
        this.coverView.setTag(null);

        ImageView imageView2 = (ImageView) bindings[3];
        this.typeIcon = imageView2;
        imageView2.setTag(null);

        ImageView imageView3 = (ImageView) bindings[4];
        this.selectIcon = imageView3;
        imageView3.setTag(null);
        setRootTag(view);
        // Bit 4 is the full rebind, which passes both the model check (mask 5) and the image check
        // (mask 7) in executeBindings.
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long j;
        // The pending bits are read and cleared as one step, so bits set by a setter during this
        // pass stay pending for the next one.
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        FileViewModel fileViewModel = this.presenter;
        AlbumFileModel albumFileModel = this.fileModel;
        String pubUrl = null;
        int favoriteVisibility = 0;
        int selectVisibility;
        int display;
        int typeVisibility;
        // Mask 7 matches any pending change. A presenter-only change (j = 2) still reloads the
        // cover, but it skips the icon visibilities because j & 5 is zero.
        if ((j & 7L) != 0L) {
            AlbumSettingResult albumSettingResult;
            if (fileViewModel != null) {
                albumSettingResult = fileViewModel.getAlbumSetting();
            } else {
                albumSettingResult = null;
            }
            if (albumFileModel != null) {
                pubUrl = albumFileModel.getPubUrl();
            }
            if (albumSettingResult != null) {
                display = albumSettingResult.getDisplay();
            } else {
                display = 0;
            }
            long modelFlags = j & 5L;
            if (modelFlags != 0L) {
                boolean favorite;
                boolean checked;
                int fileType;
                if (albumFileModel != null) {
                    favorite = albumFileModel.isFavorite();
                    checked = albumFileModel.getChecked();
                    fileType = albumFileModel.getFileType();
                } else {
                    fileType = 0;
                    favorite = false;
                    checked = false;
                }
                if (modelFlags != 0L) {
                    j |= favorite ? 16L : 8L;
                }
                if ((j & 5L) != 0L) {
                    j |= checked ? 256L : 128L;
                }
                // Visibility 0 is View.VISIBLE and 8 is View.GONE. For example, favorite true,
                // checked false and fileType 2 give thumbnailView VISIBLE, selectIcon GONE and
                // typeIcon VISIBLE.
                int favoriteState = favorite ? 0 : 8;
                selectVisibility = checked ? 0 : 8;
                boolean isVideo = fileType == 2;
                if ((j & 5L) != 0L) {
                    j |= isVideo ? 64L : 32L;
                }
                // favoriteVisibility briefly holds the type icon's value (GONE for non-video),
                // then takes the favorite value two lines below.
                if (!isVideo) {
                    favoriteVisibility = 8;
                }
                typeVisibility = favoriteVisibility;
                favoriteVisibility = favoriteState;
            } else {
                typeVisibility = 0;
                selectVisibility = 0;
            }
        } else {
            typeVisibility = 0;
            display = 0;
            selectVisibility = 0;
        }
        if ((j & 5L) != 0L) {
            this.thumbnailView.setVisibility(favoriteVisibility);
            this.typeIcon.setVisibility(typeVisibility);
            this.selectIcon.setVisibility(selectVisibility);
        }
        if ((j & 7L) != 0L) {
            // A null presenter or missing album setting falls back to display 0, and a null model
            // passes a null URL.
            AppUtilsKt.loadImageWithScale(this.coverView, pubUrl, display);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Only a whole-object notification (field id 0) from the model in slot 0 marks bit 1;
        // anything else returns false and schedules nothing.
        if (localFieldId == 0) {
            AlbumFileModel changed = (AlbumFileModel) obj;
            if (fieldId == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // Id 2 sets the presenter and id 1 sets the file model; any other id is rejected with
        // false.
        if (2 == variableId) {
            setPresenter((FileViewModel) obj);
            return true;
        }
        if (1 != variableId) {
            return false;
        }
        setFileModel((AlbumFileModel) obj);
        return true;
    }

    @Override
    public final void setFileModel(AlbumFileModel albumFileModel) {
        // Points slot 0 at this model so that its change notifications reach onFieldChange.
        updateRegistration(0, albumFileModel);
        this.fileModel = albumFileModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public final void setPresenter(FileViewModel fileViewModel) {
        // The presenter is not observed, so its album setting is read again only when some bit is
        // already pending.
        this.presenter = fileViewModel;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, because bit 4 alone already forces every binding.
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }
}
