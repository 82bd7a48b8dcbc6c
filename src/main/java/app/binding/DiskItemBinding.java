/*
 * Fills one disk row from a DiskModel: name, model, serial, filesystem, capacity, disk type,
 * health status and usage. setVariable stores and observes the model, ORs bit 1 into dirtyFlags
 * and requests a rebind. executeBindings takes the bits and, on any pending change, recomputes
 * every text and color. Empty strings become placeholder labels while nulls pass through. Status
 * and usage set extra branch bits in the local copy of the flags to choose which strings and
 * colors to resolve.
 */
package app.binding;

import com.tencent.mmkv.MMKV;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.DiskModel;
import com.dalmerix.cloud.bean.StorageModel;

import app.mime.AppUtilsKt;

import java.util.List;

public final class DiskItemBinding extends BaseShareBinding {

    /**
     * Maps views that have an id but no binding expression to their slot in the bindings array;
     * R.id.iv takes slot 9 of the 10.
     */
    public static final SparseIntArray viewIdIndex = new SparseIntArray();

    // Pending changes: 1 = disk model changed, 2 = initial full rebind.
    public long dirtyFlags = -1L;

    static {
        viewIdIndex.put(R.id.iv, 9);
    }

    public DiskItemBinding(View view) {
        // Ten slots: the root layout at 0, eight text views at 1 through 8, and the image at 9.
        this(view, mapBindings(null, view, 10, null, viewIdIndex));
    }

    private DiskItemBinding(View view, Object[] bindings) {
        super(view, (TextView) bindings[4], (TextView) bindings[7], (TextView) bindings[2], (TextView) bindings[1],
                (TextView) bindings[8], (TextView) bindings[3], (TextView) bindings[6], (TextView) bindings[5]);
        ImageView imageView = (ImageView) bindings[9];
        ((LinearLayout) bindings[0]).setTag(null);
        this.capacityText.setTag(null);
        this.filesystemText.setTag(null);
        ((TextView) this.modelText).setTag(null);
        ((TextView) this.nameText).setTag(null);
        ((TextView) this.serialText).setTag(null);
        ((TextView) this.statusText).setTag(null);
        ((TextView) this.typeText).setTag(null);
        ((TextView) this.usageText).setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Bit 2 is the initial full rebind. executeBindings tests mask 3, so either this bit
            // or a model change refreshes all views.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long j;
        String serial;
        String fs_type;
        String model;
        int status;
        List<StorageModel> storage_list;
        boolean serialEmpty;
        boolean fsTypeEmpty;
        boolean isOk;
        boolean hasStorageList;
        boolean modelEmpty;
        boolean nameEmpty;
        String typeString;
        String strFormatFileSize;
        String name;
        synchronized (this) {
            // Reads and clears the pending bits under the lock, so bits set during this pass stay
            // for the following rebind.
            j = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        DiskModel diskModel = (DiskModel) this.diskModel;
        long modelFlags = j & 3L;
        // A null model leaves every string null, status 0 and disk type 0. The row then shows the
        // HDD label, a formatted zero capacity, the unused label in orange and the empty status in
        // blue.
        if (modelFlags != 0L) {
            long total_capacity;
            int disk_type;
            if (diskModel != null) {
                serial = diskModel.getSerial();
                fs_type = diskModel.getFs_type();
                disk_type = diskModel.getDisk_type();
                model = diskModel.getModel();
                name = diskModel.getName();
                total_capacity = diskModel.getTotal_capacity();
                status = diskModel.getStatus();
                storage_list = diskModel.getStorage_list();
            } else {
                total_capacity = 0L;
                disk_type = 0;
                model = null;
                status = 0;
                storage_list = null;
                serial = null;
                fs_type = null;
                name = null;
            }
            // Only an empty string counts as empty. A null keeps serialEmpty false, so a null
            // serial shows no text rather than the placeholder.
            if (serial != null) {
                serialEmpty = serial.isEmpty();
            } else {
                serialEmpty = false;
            }
            if (modelFlags != 0L) {
                j |= serialEmpty ? 524288L : 262144L;
            }
            if (fs_type != null) {
                fsTypeEmpty = fs_type.isEmpty();
            } else {
                fsTypeEmpty = false;
            }
            if ((j & 3L) != 0L) {
                j |= fsTypeEmpty ? 33554432L : 16777216L;
            }
            // Disk type 1 selects the SSD label; every other value, including 0 from a null model,
            // shows HDD.
            boolean isSsd = disk_type == 1;
            MMKV lazyValue = AppUtilsKt.getKvStore();
            strFormatFileSize = AppUtilsKt.formatFileSize(total_capacity);
            isOk = status == 1;
            hasStorageList = storage_list != null;
            if ((j & 3L) != 0L) {
                j |= isSsd ? 32L : 16L;
            }
            if ((j & 3L) != 0L) {
                // A non-OK status sets bits 0x4000 and 0x10000, which later gate the abnormal text
                // and abnormal color; the OK bits are not tested by those steps.
                j |= isOk ? 0x28000L : 0x14000L;
            }
            if ((j & 3L) != 0L) {
                // Bit 0x800 (list present) is what allows the emptiness check that decides inUse
                // below.
                j |= hasStorageList ? 0x800L : 0x400L;
            }
            if (model != null) {
                modelEmpty = model.isEmpty();
            } else {
                modelEmpty = false;
            }
            if ((j & 3L) != 0L) {
                j |= modelEmpty ? 8192L : 4096L;
            }
            if (name != null) {
                nameEmpty = name.isEmpty();
            } else {
                nameEmpty = false;
            }
            if ((j & 3L) != 0L) {
                j |= nameEmpty ? 8L : 4L;
            }
            if (isSsd) {
                typeString = ((TextView) this.typeText).getResources().getString(R.string.storage_disk_ssd);
            } else {
                typeString = ((TextView) this.typeText).getResources().getString(R.string.storage_disk_hdd);
            }
        } else {
            typeString = null;
            model = null;
            status = 0;
            storage_list = null;
            fsTypeEmpty = false;
            strFormatFileSize = null;
            serial = null;
            fs_type = null;
            name = null;
            isOk = false;
            serialEmpty = false;
            hasStorageList = false;
            modelEmpty = false;
            nameEmpty = false;
        }
        String serialValue;
        String fsTypeValue;
        if ((j & 3L) != 0L) {
            // An empty name, model or serial gets the label_empty placeholder, while an empty
            // filesystem shows label_no instead.
            if (nameEmpty) {
                name = ((TextView) this.nameText).getResources().getString(R.string.storage_disk_label_empty);
            }
            if (modelEmpty) {
                model = ((TextView) this.modelText).getResources().getString(R.string.storage_disk_label_empty);
            }
            serialValue = serialEmpty
                    ? ((TextView) this.serialText).getResources().getString(R.string.storage_disk_label_empty)
                    : serial;
            fsTypeValue = fsTypeEmpty
                    ? this.filesystemText.getResources().getString(R.string.storage_disk_label_no)
                    : fs_type;
        } else {
            model = null;
            serialValue = null;
            fsTypeValue = null;
            name = null;
        }
        boolean isAbnormal;
        // Runs only for a non-OK status, and status 2 counts as abnormal. A status that is not
        // abnormal sets bits 0x100 and 0x100000 for the bad-or-empty step.
        if ((j & 0x14000L) != 0L) {
            if (diskModel != null) {
                status = diskModel.getStatus();
            }
            isAbnormal = status == 2;
            if ((j & 0x4000L) != 0L) {
                j |= isAbnormal ? 0x200L : 0x100L;
            }
            if ((j & 0x10000L) != 0L) {
                j |= isAbnormal ? 0x200000L : 0x100000L;
            }
        } else {
            isAbnormal = false;
        }
        boolean inUse;
        if ((j & 0x800L) != 0L) {
            // inUse needs a storage list that is both non-null and non-empty. For example, an
            // empty list gives the unused label in orange, while a list with one entry gives the
            // in-use label in black.
            inUse = !(storage_list != null ? storage_list.isEmpty() : false);
        } else {
            inUse = false;
        }
        long usageFlags = j & 3L;
        int usageColor;
        String usageString;
        if (usageFlags != 0L) {
            if (!hasStorageList) {
                inUse = false;
            }
            if (usageFlags != 0L) {
                j |= inUse ? 536871040L : 268435520L;
            }
            TextView usageView = (TextView) this.usageText;
            usageColor = inUse
                    ? getColorFromResource(usageView, R.color.black)
                    : getColorFromResource(usageView, R.color.orange);
            if (inUse) {
                usageString = ((TextView) this.usageText).getResources()
                        .getString(R.string.storage_available_disk_using);
            } else {
                usageString = ((TextView) this.usageText).getResources()
                        .getString(R.string.storage_available_disk_unused);
            }
        } else {
            usageString = null;
            usageColor = 0;
        }
        String statusString;
        int statusColor;
        // Reached for a status that is neither OK nor abnormal: 3 gives the bad label in red, and
        // any other value gives the empty label in blue.
        if ((j & 0x100100L) != 0L) {
            boolean isBad = status == 3;
            if ((j & 0x100L) != 0L) {
                j |= isBad ? 8388608L : 4194304L;
            }
            if ((j & 0x100000L) != 0L) {
                j |= isBad ? 134217728L : 67108864L;
            }
            statusString = (j & 0x100L) != 0L
                    ? ((TextView) this.statusText).getResources()
                    .getString(isBad ? R.string.storage_status_bad : R.string.storage_status_empty) : null;
            if ((j & 0x100000L) != 0L) {
                statusColor = getColorFromResource((TextView) this.statusText, isBad ? R.color.red : R.color.blue);
            } else {
                statusColor = 0;
            }
        } else {
            statusString = null;
            statusColor = 0;
        }
        // Status 2 replaces the text with the abnormal label. When bit 0x4000 is absent (status
        // OK) the interim text is cleared, because the OK branch supplies its own.
        if ((j & 0x4000L) != 0L) {
            if (isAbnormal) {
                statusString = ((TextView) this.statusText).getResources()
                        .getString(R.string.storage_disk_status_abnormal);
            }
        } else {
            statusString = null;
        }
        // Same override for the color, which becomes orange for status 2 and is cleared when the
        // status is OK.
        if ((j & 0x10000L) != 0L) {
            if (isAbnormal) {
                statusColor = getColorFromResource((TextView) this.statusText, R.color.orange);
            }
        } else {
            statusColor = 0;
        }
        long bindFlags = j & 3L;
        int statusDisplayColor;
        String statusDisplay;
        if (bindFlags != 0L) {
            // Final status mapping: 1 is green OK, 2 is orange abnormal, 3 is red bad, and
            // anything else is blue empty. For example, status 3 sets bits 0x14000, then 0x100 and
            // 0x100000, so the bad text and red color arrive here.
            statusDisplay = isOk
                    ? ((TextView) this.statusText).getResources().getString(R.string.storage_status_ok)
                    : statusString;
            statusDisplayColor = isOk
                    ? getColorFromResource((TextView) this.statusText, R.color.green)
                    : statusColor;
        } else {
            statusDisplay = null;
            statusDisplayColor = 0;
        }
        // Every view in the row is written together whenever any bit in mask 3 is pending.
        if (bindFlags != 0L) {
            TextViewBindingAdapter.setText(this.capacityText, strFormatFileSize);
            TextViewBindingAdapter.setText(this.filesystemText, fsTypeValue);
            TextViewBindingAdapter.setText((TextView) this.modelText, model);
            TextViewBindingAdapter.setText((TextView) this.nameText, name);
            TextViewBindingAdapter.setText((TextView) this.serialText, serialValue);
            TextViewBindingAdapter.setText((TextView) this.statusText, statusDisplay);
            ((TextView) this.statusText).setTextColor(statusDisplayColor);
            TextViewBindingAdapter.setText((TextView) this.typeText, typeString);
            TextViewBindingAdapter.setText((TextView) this.usageText, usageString);
            ((TextView) this.usageText).setTextColor(usageColor);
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
        // Only field id 0 from the model in slot 0 marks bit 1 dirty; other notifications return
        // false and schedule nothing.
        if (localFieldId == 0) {
            DiskModel changed = (DiskModel) obj;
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
        // Variable id 1 is the disk model; any other id is rejected with false.
        if (1 != variableId) {
            return false;
        }
        DiskModel diskModel = (DiskModel) obj;
        // Registers the new model in slot 0 so its change notifications reach onFieldChange.
        updateRegistration(0, diskModel);
        this.diskModel = diskModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        requestRebind();
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resets to the full-rebind bit, which alone matches mask 3 and refreshes every view.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
