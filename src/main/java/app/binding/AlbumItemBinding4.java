/*
 * Binds one album thumbnail: a file model and a handler arrive through setVariable or the typed
 * bind methods, each marks a bit in mDirtyFlags and requests a rebind, and executeBindings clears
 * the flags and loads the model's pub_url into the inherited thumbnail, scaled by the handler's
 * album display setting. Only the file model is registered for change callbacks.
 */
package app.binding;

import app.mime.AppUtilsKt;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.bean.AlbumFileModel;
import com.dalmerix.cloud.bean.AlbumSettingResult;

import app.files.FileViewModel;

public final class AlbumItemBinding4 extends AlbumYearItem {
    /**
     * Bits: 0x1 file model, 0x2 handler, 0x4 full refresh; the constructor replaces this -1 with
     * 0x4 so the first pass loads the image.
     */
    public long mDirtyFlags = -1L;

    public AlbumItemBinding4(View root) {
        this(root, mapBindings(null, root, 2, null, null));
    }

    // views are mapped before the base binding is constructed
    private AlbumItemBinding4(View root, Object[] bindings) {
        super(root, (ConstraintLayout) bindings[0], (ShapeableImageView) bindings[1]);
        layout.setTag(null);
        thumbnail.setTag(null);
        setRootTag(root);
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        if (2 == variableId) {
            bindHandler((FileViewModel) variable);
            return true;
        }
        if (1 == variableId) {
            bindFile((AlbumFileModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public final void bindFile(AlbumFileModel model) {
        // Moving registration slot 0 to the new model means only its field changes reach
        // onFieldChange.
        updateRegistration(0, model);
        this.fileModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public final void bindHandler(FileViewModel handler) {
        // The handler is not registered, so a changed album setting shows only after a new handler
        // is bound or the binding is invalidated.
        this.handler = handler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            return onChangeFileModel((AlbumFileModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFileModel(AlbumFileModel fileModel, int fieldId) {
        // fieldId 0 reports a change of the whole model; returning true lets the base binding
        // schedule a rebind, other ids are ignored.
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
        FileViewModel handler = this.handler;
        AlbumFileModel fileModel = this.fileModel;
        AlbumSettingResult setting = null;
        int display = 0;
        String fileModelPubUrl = null;
        // Any of the three bits reloads the image; a null handler or a null album setting leaves
        // display at 0, and a null model passes a null url.
        if ((dirtyFlags & 0x7L) != 0) {

                if (handler != null) {
                    // read handler.getAlbumSetting()
                    setting = handler.getAlbumSetting();
                }

                if (fileModel != null) {
                    // read fileModel.pub_url
                    fileModelPubUrl = fileModel.getPubUrl();
                }

                if (setting != null) {
                    // read setting.display
                    display = setting.getDisplay();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            AppUtilsKt.loadImageWithScale(this.thumbnail, fileModelPubUrl, display);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
