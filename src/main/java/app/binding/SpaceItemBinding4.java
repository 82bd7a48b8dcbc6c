/*
 * Binding for one storage-space row. It reads a SpaceModel's name, total and available sizes, disk
 * flag and disk type, and writes a name, a used/total size text, a usage percentage on a progress
 * bar, and an icon. setVariable stores the model in the inherited callback field and observes it,
 * while onFieldChange and invalidateAll mark it dirty. executeBindings takes and clears the dirty
 * bits under a lock and pushes the values into the views inherited from BaseItemBinding2.
 */
package app.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.tencent.mmkv.MMKV;
import androidx.appcompat.content.res.AppCompatResources;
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

public final class SpaceItemBinding4 extends BaseItemBinding2 {

    public final TextView nameView;
    public final TextView sizeView;
    /**
     * Starts with every bit set; the constructor narrows it to 0x2 (full rebind) before the first
     * pass. Bit 0x1 marks a new or changed model.
     */
    public long dirtyFlags = -1L;

    /**
     * Only variable id 1 is accepted. The SpaceModel goes into callback and is registered in
     * observer slot 0; other ids return false.
     */
    @Override
    public final boolean setVariable(int id, Object object) {

        if (1 == id) {
            final SpaceModel value = (SpaceModel) object;
            updateRegistration(0, value);
            callback = value;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(1);
            requestRebind();
            return true;
        }

        return false;
    }

    /**
     * A change of property id 0 on the model observed in slot 0 re-marks it dirty and returns true
     * to request a rebind.
     */
    @Override
    public final boolean onFieldChange(int id, Object object, int i1) {

        if (id == 0) {
            final SpaceModel value = (SpaceModel) object;
            if (i1 == 0) {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public final void executeBindings() {

        long dirtyFlag = 0;
        synchronized (this) {
            dirtyFlag = dirtyFlags;
            dirtyFlags = 0L;
        }

        boolean external = false;
        boolean disk = false;
        int local = 0;

        long available_size = 0L;
        long total_size = 0L;
        int progressValues = 0;
        int visibility = 0;
        long section = 0L;
        long size = 0L;

        Drawable iconDrawable = null;
        Drawable iconDrawable0 = null;

        String name = null;
        String sizeValues = null;
        SpaceModel data = (SpaceModel) callback;

        // Either the data bit or the invalidate bit runs this block. A null model binds a null
        // name, the formatted zero sizes, 0 percent, a visible progress container and, since
        // disk_type reads as 0, the ic_external_usb icon.
        final long dataDirtyFlags = dirtyFlag & 0x3L;
        if (dataDirtyFlags != 0) {
            if (data != null) {
                total_size = data.getTotal_size();
                name = data.getName();
                disk = data.is_disk();
                available_size = data.getAvailable_size();
            }

            if (dataDirtyFlags != 0) {
                dirtyFlag |= disk ? (0x80L | 0x8L) : (0x40L | 0x4L);
            }

            size = total_size * 1024L;

            // A disk model hides the progress container (8 is View.GONE); any other model shows it
            // (0 is View.VISIBLE).
            visibility = disk ? 8 : 0;

            // Used space. With total 2048 and available 512 it is 1536, giving
            // AppUtilsKt.formatSize(1572864) + "/" + AppUtilsKt.formatSize(2097152) and progress 1536*100/2048 =
            // 75. Long division truncates before rounding, so 1000 of 3000 gives 33.
            section = total_size - available_size;

            MMKV kvStore = AppUtilsKt.getKvStore();
            final String progress = AppUtilsKt.formatFileSize(size);
            final String values = AppUtilsKt.formatFileSize(section * 1024L);
            // an empty total size has no used percentage
            progressValues = Math.round(total_size == 0L ? 0L : section * (100L) / total_size);
            sizeValues = kotlin.jvm.internal.Intrinsics.stringPlus(values.concat("/"), progress);
        }

        // Bit 0x40 is set above only for non-disk models, so disk_type is read only for them. Type
        // 2 picks ic_external_sd; any other type picks ic_external_usb.
        if ((dirtyFlag & 0x40L) != 0) {
            local = data == null ? 0 : data.getDisk_type();
            external = local == 2;

            if ((dirtyFlag & 0x40L) != 0) {
                dirtyFlag |= external ? 0x20L : 0x10L;
            }

            iconDrawable0 = AppCompatResources.getDrawable(((ImageView) iconView).getContext(), external ? R.drawable.ic_external_sd : R.drawable.ic_external_usb);
        }

        final long dataDirtyFlags0 = dirtyFlag & 0x3L;
        if (dataDirtyFlags0 != 0) {
            // update bindings for SpaceModel icon -> disk ? ic_public_part : iconDrawable0
            iconDrawable = disk ? AppCompatResources.getDrawable(((ImageView) iconView).getContext(), R.drawable.ic_public_part) : iconDrawable0;
        }

        if (dataDirtyFlags != 0) {
            ((ImageView) iconView).setImageDrawable(iconDrawable);
            TextViewBindingAdapter.setText(nameView, name);
            TextViewBindingAdapter.setText(sizeView, sizeValues);
            ((ProgressBar) labelView).setProgress(progressValues);
            ((RelativeLayout) progressView).setVisibility(visibility);
        }

    }

    @Override
    public final boolean hasPendingBindings() {

        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    public SpaceItemBinding4(final View root) {
        this(root, mapBindings(null, root, 7, null, sViewsWithIds));
    }

    /**
     * Slots are 0 container, 1 icon, 2 name, 3 progress bar, 4 size text, 5 progress container and
     * 6 the rename icon. Their tags are cleared and 0x2 is set, so the first pass binds even
     * before a model exists.
     */
    private SpaceItemBinding4(final View root, final Object[] views) {
        super(root,
                (RelativeLayout) views[0],
                (ImageView) views[1],
                (ProgressBar) views[3],
                (RelativeLayout) views[5]);
        final ImageView renameView = (ImageView) views[6];
        ((RelativeLayout) container).setTag(null);
        ((ImageView) iconView).setTag(null);
        nameView = (TextView) views[2];
        nameView.setTag(null);
        sizeView = (TextView) views[4];
        sizeView.setTag(null);
        ((ProgressBar) labelView).setTag(null);
        ((RelativeLayout) progressView).setTag(null);
        setRootTag(root);

        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Maps a view id to a binding slot for views found by id rather than by binding tag; here only
     * the rename icon, at slot 6.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_rename, 6);
    }

    /**
     * Overwrites the pending bits with 0x2, which executeBindings treats the same as a data
     * change.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
