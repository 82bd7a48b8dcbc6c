/*
 * Data binding for a storage-space row. It shows a SpaceModel's name, used/total size text and a
 * usage progress bar, and switches the background between selected and normal drawables by the
 * model's checked flag. setVariable with id 1 stores the model, registers it as observable slot 0
 * and sets dirty bit 1; onFieldChange sets the same bit when property 0 of that model changes;
 * invalidateAll writes 2. executeBindings takes and clears the flags under the lock, then
 * recomputes and writes all four view values when bit 1 or 2 is present.
 */
package app.binding;

import com.tencent.mmkv.MMKV;
import androidx.core.content.ContextCompat;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.SpaceModel;

import app.mime.AppUtilsKt;

public final class SpaceItemBinding6 extends SpaceItemBaseBinding {
    /**
     * Views without a binding tag are found through this id map; R.id.iv goes to slot 4 of the
     * bindings array.
     */
    public static final SparseIntArray sViewsWithIds;
    public final TextView nameText;
    public final TextView sizeText;
    public long mDirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.iv, 4);
    }

    public SpaceItemBinding6(View view) {
        // Five slots: 0 the root RelativeLayout, 1 the name text, 2 the size text, 3 the progress
        // bar, 4 the iv ImageView.
        this(view, mapBindings(null, view, 5, null, sViewsWithIds));
    }

    private SpaceItemBinding6(View view, Object[] bindings) {
        super(view, (RelativeLayout) bindings[0], (ProgressBar) bindings[3]);
        ImageView iconView = (ImageView) bindings[4];
        this.layoutBar.setTag(null);
        TextView nameView = (TextView) bindings[1];
        this.nameText = nameView;
        nameView.setTag(null);
        TextView sizeView = (TextView) bindings[2];
        this.sizeText = sizeView;
        sizeView.setTag(null);
        this.pb.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Value 2 is the invalidate-all bit, so the first pass fills every view even before
            // any model is set.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        String name;
        String usage;
        int progress;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        SpaceModel spaceModel = this.mData;
        // Mask 3 covers both the model bit 1 and the invalidate-all bit 2.
        long changedFlags = dirtyFlags & 3;
        Drawable drawable = null;
        if (changedFlags != 0) {
            // With a null model, checked is false, both sizes are 0 and name is null, so the row
            // shows the normal background, no name and progress 0.
            boolean checked = spaceModel != null ? spaceModel.getChecked() : false;
            if (changedFlags != 0) {
                dirtyFlags |= checked ? 8L : 4L;
            }
            drawable = ContextCompat.getDrawable(this.layoutBar.getContext(), checked ? R.drawable.bg_space_item_selected : R.drawable.bg_space_item_normal);
            long total_size = spaceModel != null ? spaceModel.getTotal_size() : 0L;
            name = spaceModel != null ? spaceModel.getName() : null;
            long available_size = spaceModel != null ? spaceModel.getAvailable_size() : 0L;
            // Sizes are multiplied by 1024 before formatSize. For example total 2048 and available
            // 512 give used 1536, percent 1536*100/2048 = 75, and text formatSize(1572864) + "/" +
            // formatSize(2097152).
            long usedSize = total_size - available_size;
            MMKV delegate = AppUtilsKt.getKvStore();
            String totalText = AppUtilsKt.formatSize(total_size * 1024L);
            String usedText = AppUtilsKt.formatSize(1024L * usedSize);
            // The zero check avoids dividing by zero; integer division truncates, so 2 used of 3
            // total gives 66.
            long percent = total_size != 0L ? usedSize * 100L / total_size : 0L;
            progress = Math.round(percent);
            // Builds "used/total" from the two formatted strings.
            usage = kotlin.jvm.internal.Intrinsics.stringPlus(usedText.concat("/"), totalText);
        } else {
            name = null;
            progress = 0;
            usage = null;
        }
        // The view writes happen outside the lock, using the local copy of the flags taken above.
        if ((dirtyFlags & 3) != 0) {
            this.layoutBar.setBackground(drawable);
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
        // Moves observable slot 0 to the new model, so property changes of a previously bound
        // model no longer reach onFieldChange.
        updateRegistration(0, spaceModel);
        this.mData = spaceModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Tells listeners on this binding that variable 1 changed before scheduling the rebind.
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
