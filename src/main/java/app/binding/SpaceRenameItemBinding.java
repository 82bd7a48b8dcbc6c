/*
 * Binds a SpaceModel to a storage-space row that has rename and eject controls, filling the type
 * icon, name, used/total text and percent progress. Unlike the eject row, it reads no checked
 * state and never sets the container background. setVariable registers the model in observable
 * slot 0 and sets bit 0x1. A whole-object notice from the model sets the same bit, and 0x2
 * requests a full refresh. executeBindings takes and clears the bits under the lock and applies
 * all four views in one step.
 */
package app.binding;

import com.tencent.mmkv.MMKV;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mime.AppUtilsKt;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.SpaceModel;

public final class SpaceRenameItemBinding extends SpaceItemBinding5 {
    public long dirtyFlags = -1;
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // The rename icon and the eject layout are matched by id into slots 5 and 6, after the
        // five tagged slots.
        viewIds.put(R.id.iv_rename, 5);
        viewIds.put(R.id.rl_eject, 6);
    }

    public final TextView nameView;

    public final TextView usageView;

    public SpaceRenameItemBinding(View root) {
        this(root, mapBindings(null, root, 7, null, viewIds));
    }

    // Completes construction once the layout's views have been mapped.
    private SpaceRenameItemBinding(View root, Object[] bindings) {
        // Slots are 0 containerLayout, 1 typeIcon, 2 name, 3 progress bar and 4 usage text, an order that
        // differs from the eject row.
        super(root, (RelativeLayout) bindings[0], (ImageView) bindings[1], (ProgressBar) bindings[3]);
        ImageView renameView = (ImageView) bindings[5];
        RelativeLayout ejectLayout = (RelativeLayout) bindings[6];
        this.containerLayout.setTag(null);
        this.typeIcon.setTag(null);
        this.nameView = (TextView) bindings[2];
        this.nameView.setTag(null);
        this.usageView = (TextView) bindings[4];
        this.usageView.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // The full-refresh bit replaces the initializer's -1.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return !(dirtyFlags == 0);
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            SpaceModel model = (SpaceModel) variable;
            // Slot 0 registration moves the change listener from any earlier model to this one.
            updateRegistration(0, model);
            this.space = model;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(1);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A notice counts only from slot 0 with field id 0. Anything else returns false and leaves
        // the flags unchanged.
        if (localFieldId == 0) {
            SpaceModel model = (SpaceModel) object;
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
            dirtyFlags = this.dirtyFlags;
            // Clears the bits while holding the lock, so a concurrent setter's bit survives into
            // the next pass.
            this.dirtyFlags = 0;
        }
        SpaceModel space = this.space;
        long changed = dirtyFlags & 0x3L;
        int progress = 0;
        Drawable iconDrawable = null;
        String spaceName;
        String usageText;
        if (changed != 0) {
            long spaceTotal_size;
            long spaceAvailable_size;
            int spaceDisk_type;
            // A null space shows zero sizes, no name, the USB typeIcon and 0 progress.
            if (space != null) {
                spaceTotal_size = space.getTotal_size();
                spaceName = space.getName();
                spaceAvailable_size = space.getAvailable_size();
                spaceDisk_type = space.getDisk_type();
            } else {
                spaceAvailable_size = 0L;
                spaceDisk_type = 0;
                spaceName = null;
                spaceTotal_size = 0L;
            }
            // Worked case: total 2048 and available 512 give used 1536, texts formatted from
            // 2,097,152 and 1,572,864, and progress 75.
            long totalBytes = spaceTotal_size * 1024L;
            long usedSize = spaceTotal_size - spaceAvailable_size;
            // Disk type 2 picks the SD card typeIcon; any other type picks the USB typeIcon.
            boolean isSdCard = spaceDisk_type == 2;
            if (changed != 0) {
                dirtyFlags |= isSdCard ? 8L : 4L;
            }
            MMKV lazyValue = AppUtilsKt.getKvStore();
            String totalText = AppUtilsKt.formatFileSize(totalBytes);
            long usedBytes = 1024L * usedSize;
            // Multiplying before dividing keeps whole percents. For example, total 6 and available
            // 5 give used 1 and 100 / 6 = 16.
            long usedTimes100 = usedSize * 100L;
            iconDrawable = AppCompatResources.getDrawable(typeIcon.getContext(),
                    isSdCard ? R.drawable.ic_external_sd : R.drawable.ic_external_usb);
            String usedText = AppUtilsKt.formatFileSize(usedBytes);
            // Used share in percent; an empty total counts as 0 %.
            long usedPercent = spaceTotal_size != 0L ? usedTimes100 / spaceTotal_size : 0L;
            String usedPrefix = usedText.concat("/");
            // The long quotient is already whole, so Math.round only narrows it to int for
            // setProgress.
            progress = Math.round(usedPercent);
            usageText = kotlin.jvm.internal.Intrinsics.stringPlus(usedPrefix, totalText);
        } else {
            usageText = null;
            spaceName = null;
        }
        // With neither bit set no view is touched, so the previous text and progress stay.
        if ((dirtyFlags & 0x3L) != 0) {
            typeIcon.setImageDrawable(iconDrawable);
            TextViewBindingAdapter.setText(nameView, spaceName);
            TextViewBindingAdapter.setText(usageView, usageText);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the pending bits with 0x2, which on its own satisfies the 0x3 mask.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
