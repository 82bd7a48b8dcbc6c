/*
 * Binds one record row to a RecordModel: a formatted time, the name, an icon loaded from the
 * model, and a clear icon shown only for file_type 1. setVariable stores the model without
 * registering it for change notifications, and onFieldChange always returns false. Changes inside
 * the model therefore reach the views only after setVariable or invalidateAll schedules another
 * pass.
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

public final class RecordItemBinding3 extends RecordRowBaseBinding {
    public static final SparseIntArray viewIndexes = new SparseIntArray();
    public final TextView timeView;
    public final ImageView clearIconView;
    public final TextView nameView;
    public long dirtyFlags = -1L;

    public RecordItemBinding3(View view) {
        // Maps six views: indexes 0 to 4 come from binding tags, and 5 comes from the iv_clear id.
        this(view, mapBindings(null, view, 6, null, viewIndexes));
    }

    // Receives the layout's views, mapped once.
    private RecordItemBinding3(View view, Object[] bindings) {
        // The base class takes the root container (index 0) and the image (index 2); indexes 1, 3
        // and 4 become timeView, clearIconView and nameView here.
        super(view, (LinearLayout) bindings[0], (ShapeableImageView) bindings[2]);

        ImageView clearIcon = (ImageView) bindings[5];

        this.container.setTag(null);
        this.image.setTag(null);

        TextView timeView = (TextView) bindings[1];
        this.timeView = timeView;
        timeView.setTag(null);

        ImageView clearIconView = (ImageView) bindings[3];
        this.clearIconView = clearIconView;
        clearIconView.setTag(null);

        TextView nameView = (TextView) bindings[4];

        this.nameView = nameView;
        nameView.setTag(null);

        setRootTag(view);

        synchronized (this) {
            this.dirtyFlags = 2L;
        }

        requestRebind();
    }

    static {
        viewIndexes.put(R.id.iv_clear, 5);
    }

    @Override
    protected final boolean onFieldChange(int fieldId, Object value, int changeId) {
        // Nothing is registered as an observable local field, so no field change ever asks for a
        // pass.
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so bits set during the pass schedule a new one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        RecordModel recordModel = this.model;
        long changed = dirtyFlags & 3L;
        String name = null;
        String timeText = null;
        int clearIconVisibility = 0;
        if(changed != 0L) {
            long recordTime;
            int fileType;
            // A null model binds time 0, a null name and a hidden clear icon.
            if(recordModel != null) {
                recordTime = recordModel.getRecord_time();
                name = recordModel.getName();
                fileType = recordModel.getFile_type();
            } else {
                recordTime = 0L;
                fileType = 0;
            }

            // record_time is in seconds and formatDateTime takes milliseconds, so 90 becomes
            // 90000; the product is a long and overflows only past about 9.2e15 seconds.
            long recordMillis = recordTime * 1000L;
            boolean isFileTypeOne = fileType == 1;

            if(changed != 0L) {
                dirtyFlags |= (isFileTypeOne ? 8L : 4L);
            }

            MMKV kvStore = AppUtilsKt.getKvStore();
            timeText = AppUtilsKt.formatDateTime(recordMillis);

            // The visibility stays 0 (View.VISIBLE) only for file_type 1; every other type sets 8
            // (View.GONE).
            if(!isFileTypeOne) {
                clearIconVisibility = 8;
            }
        }

        if((dirtyFlags & 3L) != 0L) {
            // loadRecordIcon receives the model itself, which is null when none has been set.
            AppUtilsKt.loadRecordIcon(this.image, recordModel);
            TextViewBindingAdapter.setText(this.timeView, timeText);
            this.clearIconView.setVisibility(clearIconVisibility);
            TextViewBindingAdapter.setText(this.nameView, name);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if(this.dirtyFlags == 0L) {
                return false;
            }

            return true;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        if(1 == variableId) {
            // The model is stored without updateRegistration, so its own notifications never mark
            // this binding dirty.
            this.model = (RecordModel) value;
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
            // Bit 2 alone replaces any pending bits and falls inside mask 3, forcing a full pass.
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }
}
