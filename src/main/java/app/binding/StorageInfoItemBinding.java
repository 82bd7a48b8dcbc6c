/*
 * Binding for one storage-info row. executeBindings copies four strings from a StorageInfoModel
 * (mode, disks, available space and data loss) into four text views. setVariable stores and
 * observes the model, and onFieldChange re-marks it dirty on a change. Each pass takes and clears
 * the dirty bits under a lock before writing.
 */
package app.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.StorageInfoModel;

public final class StorageInfoItemBinding extends NameItemBindingBase {

    public final TextView availableView;
    public final TextView dataLossView;
    public final TextView disksView;
    public final TextView modeView;
    /**
     * Starts with every bit set; the constructor then sets 0x2, so the first pass writes all four
     * texts even before a model is set.
     */
    public long dirtyFlags = -1L;

    /**
     * Accepts only variable id 1. The model is stored in the inherited model field and registered
     * in observer slot 0; other ids return false.
     */
    @Override
    public final boolean setVariable(int id, Object object) {

        if (1 == id) {
            final StorageInfoModel value = (StorageInfoModel) object;
            updateRegistration(0, value);
            model = value;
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
     * Only slot 0 with property id 0 counts: it marks bit 0x1 and returns true so the framework
     * rebinds.
     */
    @Override
    public final boolean onFieldChange(int id, Object object, int i1) {

        if (id == 0) {
            final StorageInfoModel value = (StorageInfoModel) object;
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
    public final boolean hasPendingBindings() {

        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void executeBindings() {

        long dirtyFlag = 0;
        synchronized (this) {
            dirtyFlag = dirtyFlags;
            dirtyFlags = 0L;
        }

        String dataLoss = null;
        String availableDisk = null;
        String disks = null;
        String mode = null;
        StorageInfoModel data = (StorageInfoModel) model;

        // Either the data bit or the invalidate bit triggers the write; a null model clears all
        // four texts to null.
        final long dataDirtyFlags = dirtyFlag & 0x3L;
        if (dataDirtyFlags != 0) {
            if (data != null) {
                dataLoss = data.getDataLoss();
                availableDisk = data.getAvailableSpace();
                disks = data.getDisks();
                mode = data.getMode();
            }
        }

        // update bindings for StorageInfoModel
        if (dataDirtyFlags != 0) {
            TextViewBindingAdapter.setText(modeView, mode);
            TextViewBindingAdapter.setText(disksView, disks);
            TextViewBindingAdapter.setText(availableView, availableDisk);
            TextViewBindingAdapter.setText(dataLossView, dataLoss);
        }

    }

    public StorageInfoItemBinding(final View root) {
        this(root, mapBindings(null, root, 6, null, sViewsWithIds));
    }

    /**
     * Slots 0 to 4 come from binding tags (root layout, then mode, disks, available and data-loss
     * texts). Slot 5 is the R.id.iv image found through sViewsWithIds.
     */
    private StorageInfoItemBinding(final View root, final Object[] views) {
        super(root, (LinearLayout) views[0]);
        final ImageView imageView = (ImageView) views[5];
        ((LinearLayout) rootView).setTag(null);
        modeView = (TextView) views[1];
        modeView.setTag(null);
        disksView = (TextView) views[2];
        disksView.setTag(null);
        availableView = (TextView) views[3];
        availableView.setTag(null);
        dataLossView = (TextView) views[4];
        dataLossView.setTag(null);
        setRootTag(root);

        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv, 5);
    }

    /**
     * Resets the pending bits to 0x2 so the next pass rewrites all four texts.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
