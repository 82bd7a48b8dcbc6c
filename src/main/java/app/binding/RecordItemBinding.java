/*
 * Data binding for a recorded file row that fills a thumbnail, a formatted time, a play icon and a
 * name from the RecordModel in the base class's model field. setVariable and invalidateAll set the
 * dirty bits. executeBindings takes and clears them under the lock, works out the values and
 * writes the views when bit 1 or 2 was set. The model is never registered as observable, so
 * changes inside it show only after setVariable or invalidateAll.
 */
package app.binding;

import com.tencent.mmkv.MMKV;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.RecordModel;

import app.mime.AppUtilsKt;

public final class RecordItemBinding extends RecordRowBaseBinding {
    public long dirtyFlags = -1L;
    public final TextView nameView;
    public final ImageView playIcon;
    public final TextView timeView;

    /**
     * iv_clear has no binding expression and is reached through slot 5 of the bindings array.
     */
    public static final SparseIntArray idMap = new SparseIntArray();

    static {
        idMap.put(R.id.iv_clear, 5);
    }

    public RecordItemBinding(View root) {
        // Six slots: tagged views at 0 to 4 and iv_clear at 5.
        this(root, mapBindings(null, root, 6, null, idMap));
    }

    private RecordItemBinding(View root, Object[] bindings) {
        // Slot 0 becomes the base class's container and slot 2 its image, both used by
        // executeBindings.
        super(root, (LinearLayout) bindings[0], (ShapeableImageView) bindings[2]);
        ImageView iv_clear = (ImageView) bindings[5];
        this.container.setTag(null);
        this.image.setTag(null);
        this.timeView = (TextView) bindings[1];
        this.timeView.setTag(null);
        this.playIcon = (ImageView) bindings[3];
        this.playIcon.setTag(null);
        this.nameView = (TextView) bindings[4];
        this.nameView.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Bit 2 forces the first pass to write every view before a model is set.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // databind.BindingUtil
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // databind.BindingUtil
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slot is ever registered, so no field change can mark the row dirty.
        return false;
    }

    @Override // databind.BindingUtil
    public final boolean setVariable(int variableId, Object variable) {
        if (1 != variableId) {
            return false;
        }
        // Stores the model without updateRegistration; a different type throws ClassCastException
        // here.
        this.model = (RecordModel) variable;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
        return true;
    }

    @Override // databind.BindingUtil
    public final void executeBindings() {
        RecordModel recordModel;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        int playIconVisibility = 0;
        String name = null;
        String time = null;
        recordModel = this.model;
        long dirtyFlags2 = dirtyFlags & 3L;
        if (dirtyFlags2 != 0L) {
            long record_time = 0L;
            int fileType = 0;
            if (recordModel != null) {
                record_time = recordModel.getRecord_time();
                name = recordModel.getName();
                fileType = recordModel.getFile_type();
            }
            // The stored time is scaled by 1000 before formatting, so 90 becomes 90000. A null
            // model gives 0 and an empty name.
            record_time *= 1000L;
            boolean isVideo = fileType == 1;
            if (dirtyFlags2 != 0L) {
                dirtyFlags |= isVideo ? 8L : 4L;
            }
            MMKV lazyValue = AppUtilsKt.getKvStore();
            // Formats with the pattern string from resources, so the shown time follows the
            // current locale's resources.
            time = AppUtilsKt.formatDate(record_time, this.timeView.getResources().getString(R.string.file_share_time_pattern));
            // Only file type 1 shows the play icon; any other type, including 0 from a null model,
            // uses 8, View.GONE, and frees the space.
            playIconVisibility = isVideo ? 0 : 8;
        }
        if ((dirtyFlags & 3L) != 0L) {
            // Receives the model itself, which may be null, instead of a URL.
            AppUtilsKt.loadRecordIcon(this.image, recordModel);
            TextViewBindingAdapter.setText(this.timeView, time);
            this.playIcon.setVisibility(playIconVisibility);
            TextViewBindingAdapter.setText(this.nameView, name);
        }
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags with bit 2, which still passes the mask-3 test in executeBindings.
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
