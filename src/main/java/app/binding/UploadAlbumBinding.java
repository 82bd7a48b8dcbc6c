/*
 * Data binding for an album row backed by an UploadAlbumModel. It shows the name, the file count,
 * a cover image, a check icon when the album is checked and a badge when its video flag is set.
 * setVariable with id 1 stores the model in mData, registers it as observable slot 0 and sets
 * dirty bit 1; onFieldChange sets the same bit for property 0; invalidateAll writes 2.
 * executeBindings takes and clears the flags under the lock and, when bit 1 or 2 is pending,
 * recomputes and writes every view.
 */
package app.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.FileModel;
import com.dalmerix.cloud.bean.UploadAlbumModel;

import java.util.List;

import app.mime.AppUtilsKt;

public final class UploadAlbumBinding extends AlbumItemBaseBinding {

    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    public final ImageView badgeView;

    static {
        sViewsWithIds = new SparseIntArray();
        // R.id.layout_icon has no binding tag, so it is found by id and placed in slot 6.
        sViewsWithIds.put(R.id.layout_icon, 6);
    }

    private UploadAlbumBinding(View view, Object[] bindings) {
        // The superclass receives slots 1, 0, 2, 5 and 4 in its own parameter order; slot 3 is the
        // badge image and slot 6 the icon layout.
        super(view, (ImageView) bindings[1], (RelativeLayout) bindings[0], (ShapeableImageView) bindings[2], (TextView) bindings[5], (TextView) bindings[4]);
        // Immediately overwritten by 2 below, which is the value invalidateAll also writes.
        this.mDirtyFlags = -1L;
        RelativeLayout iconLayout = (RelativeLayout) bindings[6];
        this.checkIcon.setTag(null);
        this.layoutItem.setTag(null);
        this.coverImage.setTag(null);
        ImageView badgeView = (ImageView) bindings[3];
        this.badgeView = badgeView;
        badgeView.setTag(null);
        this.countText.setTag(null);
        this.nameText.setTag(null);
        setRootTag(view);
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    public UploadAlbumBinding(View view) {
        this(view, mapBindings(null, view, 7, null, sViewsWithIds));
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // mData is the model stored by setVariable, so the cast holds as long as only variable id
        // 1 sets it.
        UploadAlbumModel uploadAlbumModel = (UploadAlbumModel) mData;
        long changedFlags = dirtyFlags & 3L;
        List<FileModel> files = null;
        String cover = null;
        int checkVisibility = 0;
        String name;
        String count;
        int videoVisibility;
        if (changedFlags != 0) {
            boolean checked;
            boolean video;
            // A null model leaves cover, files and name null and both flags false.
            if (uploadAlbumModel != null) {
                cover = uploadAlbumModel.getCover();
                files = uploadAlbumModel.getFiles();
                checked = uploadAlbumModel.getChecked();
                name = uploadAlbumModel.getName();
                video = uploadAlbumModel.getVideo();
            } else {
                cover = null;
                name = null;
                video = false;
                checked = false;
            }
            if (changedFlags != 0) {
                dirtyFlags |= checked ? 32L : 16L;
            }
            if ((dirtyFlags & 3L) != 0) {
                dirtyFlags |= video ? 8L : 4L;
            }
            // The count shown is the file list size, for example 3 files give "3", and "0" when
            // the list or the model is null.
            int size = files != null ? files.size() : 0;
            count = String.valueOf(size);
            // 0 is View.VISIBLE and 8 is View.GONE, so the badge and the check icon appear only
            // when their flags are true.
            videoVisibility = video ? 0 : 8;
            checkVisibility = checked ? 0 : 8;
        } else {
            count = null;
            name = null;
            videoVisibility = 0;
        }
        // When any pending bit is present, all five views are written together, outside the lock.
        if ((dirtyFlags & 3L) != 0) {
            this.checkIcon.setVisibility(checkVisibility);
            // The cover string is passed even when null, and loadEmptyAlbum receives it unchanged.
            AppUtilsKt.loadEmptyAlbum((ShapeableImageView) this.coverImage, cover);
            this.badgeView.setVisibility(videoVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, count);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, name);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Only observable slot 0, which holds the model, is tracked, and only its property 0 marks
        // the row dirty.
        if (localFieldId != 0) {
            return false;
        }
        UploadAlbumModel uploadAlbumModel = (UploadAlbumModel) observable;
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x00000001L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            UploadAlbumModel uploadAlbumModel = (UploadAlbumModel) variable;
            // Moves observable slot 0 to the new model so its property changes reach
            // onFieldChange.
            updateRegistration(0, uploadAlbumModel);
            mData = uploadAlbumModel;
            synchronized (this) {
                mDirtyFlags |= 0x00000001L;
            }
            notifyPropertyChanged(1);
            requestRebind();
        } else {
            // Any id other than 1 is rejected without touching mData or the flags.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 forces the next executeBindings to rewrite every view from the current model.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }
}
