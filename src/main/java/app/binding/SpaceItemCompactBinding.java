/*
 * Data binding for a compact storage-space row. It shows a SpaceModel's name, used/total size text
 * and a usage progress bar, with no background switching. The dirty-flag protocol is the same as
 * the full row: setVariable with id 1 and onFieldChange set bit 1, and invalidateAll writes 2.
 * executeBindings recomputes the three view values only when bit 1 or 2 is pending.
 */
package app.binding;

import com.tencent.mmkv.MMKV;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.SpaceModel;

import app.mime.AppUtilsKt;

public final class SpaceItemCompactBinding extends SpaceItemBaseBinding {
    public static final SparseIntArray sViewsWithIds;
    public final TextView nameText;
    public final TextView sizeText;
    public long mDirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Untagged views are located by id; R.id.iv is mapped to slot 4.
        sparseIntArray.put(R.id.iv, 4);
    }

    public SpaceItemCompactBinding(View view) {
        // Slot order differs from the full row: 0 the root RelativeLayout, 1 name text, 2 progress
        // bar, 3 size text, 4 the iv ImageView.
        this(view, mapBindings(null, view, 5, null, sViewsWithIds));
    }

    private SpaceItemCompactBinding(View view, Object[] bindings) {
        super(view, (RelativeLayout) bindings[0], (ProgressBar) bindings[2]);
        ImageView iconView = (ImageView) bindings[4];
        this.layoutBar.setTag(null);
        TextView nameView = (TextView) bindings[1];
        this.nameText = nameView;
        nameView.setTag(null);
        TextView sizeView = (TextView) bindings[3];
        this.sizeText = sizeView;
        sizeView.setTag(null);
        this.pb.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Starts with the invalidate-all bit so the first pass writes all views.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        String usage;
        int progress;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        SpaceModel spaceModel = this.mData;
        // Bit 1 is a model change, bit 2 an invalidate-all; either triggers recomputation.
        long changedFlags = dirtyFlags & 3;
        // name stays null when no bit is set; the writes below are skipped in that case anyway.
        String name = null;
        if (changedFlags != 0) {
            long total_size = spaceModel != null ? spaceModel.getTotal_size() : 0L;
            name = spaceModel != null ? spaceModel.getName() : null;
            long available_size = spaceModel != null ? spaceModel.getAvailable_size() : 0L;
            long usedSize = total_size - available_size;
            MMKV delegate = AppUtilsKt.getKvStore();
            // Sizes are scaled by 1024 before formatFileSize, the formatter this row uses instead
            // of formatSize.
            String totalText = AppUtilsKt.formatFileSize(total_size * 1024);
            String usedText = AppUtilsKt.formatFileSize(usedSize * 1024);
            // For example total 4096 and available 1024 give used 3072 and percent 3072*100/4096 =
            // 75; a total of 0 yields 0 instead of dividing by zero.
            long percent = total_size != 0L ? (100 * usedSize) / total_size : 0L;
            progress = Math.round(percent);
            usage = kotlin.jvm.internal.Intrinsics.stringPlus(usedText.concat("/"), totalText);
        } else {
            progress = 0;
            usage = null;
        }
        // Uses changedFlags from before the reset, so views update only when bit 1 or 2 was
        // pending.
        if (changedFlags != 0) {
            TextViewBindingAdapter.setText(this.nameText, name);
            TextViewBindingAdapter.setText(this.sizeText, usage);
            this.pb.setProgress(progress);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            SpaceModel spaceModel = (SpaceModel) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (1 != variableId) {
            return false;
        }
        SpaceModel spaceModel = (SpaceModel) variable;
        // Re-points observable slot 0 to the new model so its property changes reach
        // onFieldChange.
        updateRegistration(0, spaceModel);
        this.mData = spaceModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Notifies listeners of this binding that variable 1 changed before scheduling the rebind.
        notifyPropertyChanged(1);
        requestRebind();
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }
}
