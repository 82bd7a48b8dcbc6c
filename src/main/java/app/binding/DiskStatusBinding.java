/*
 * Binds a DiskModel to a compact disk status view: the name, a capacity line, and a status badge
 * with text, color and background. setVariable stores the model in the inherited callback field,
 * observes it and requests a rebind. executeBindings takes the pending bits, then chains extra
 * branch bits in its local copy so each string, color and drawable is resolved only for the case
 * that applies. A missing disk swaps the capacity for a missing label in orange and hides the
 * badge.
 */
package app.binding;

import androidx.appcompat.content.res.AppCompatResources;
import com.tencent.mmkv.MMKV;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.DiskModel;

import app.mime.AppUtilsKt;

public final class DiskStatusBinding extends DualViewBaseBinding {

    /**
     * Maps the unbound R.id.iv image to slot 4 of the five-slot bindings array.
     */
    public static final SparseIntArray viewIdIndex = new SparseIntArray();

    // Pending changes: 1 = disk model changed, 2 = initial full rebind.
    public long dirtyFlags = -1L;

    public final TextView capacityText;

    public final TextView statusText;

    static {
        viewIdIndex.put(R.id.iv, 4);
    }

    public DiskStatusBinding(View view) {
        this(view, mapBindings(null, view, 5, null, viewIdIndex));
    }

    private DiskStatusBinding(View view, Object[] bindings) {
        super(view, (RelativeLayout) bindings[0], (TextView) bindings[1]);
        ImageView imageView = (ImageView) bindings[4];
        ((RelativeLayout) this.firstView).setTag(null);
        TextView textView = (TextView) bindings[2];
        this.capacityText = textView;
        textView.setTag(null);
        TextView textView2 = (TextView) bindings[3];
        this.statusText = textView2;
        textView2.setTag(null);
        ((TextView) this.secondView).setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Bit 2 is the initial full rebind, and it alone satisfies mask 3 in executeBindings.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long j;
        // Takes and clears the pending bits as one step under the lock.
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        DiskModel diskModel = (DiskModel) this.callback;
        long modelFlags = j & 3L;
        // isBad starts true and is cleared below unless the status is 3.
        boolean isBad = true;
        String statusString = null;
        int statusColor = 0;
        boolean missing;
        int status;
        int capacityColor;
        int statusVisibility;
        boolean isOk;
        String name;
        if (modelFlags != 0L) {
            if (diskModel != null) {
                missing = diskModel.getMissing();
                name = diskModel.getName();
                status = diskModel.getStatus();
            } else {
                name = null;
                status = 0;
                missing = false;
            }
            if (modelFlags != 0L) {
                // A disk that is not missing sets bit 4, which is the only path that formats the
                // capacity.
                j |= missing ? 131112L : 65556L;
            }
            TextView capacityView = this.capacityText;
            capacityColor = missing
                    ? getColorFromResource(capacityView, R.color.orange)
                    : getColorFromResource(capacityView, R.color.sub_text);
            // A missing disk hides the badge (8 is View.GONE), although its text, color and
            // background are still computed and applied.
            statusVisibility = missing ? 8 : 0;
            isOk = status == 1;
            if ((j & 3L) != 0L) {
                // A non-OK status sets 0x40 (background), 0x4000 (color) and 0x40000 (text), and
                // each of these gates one abnormal-or-bad choice below.
                j |= isOk ? 0x88080L : 0x44040L;
            }
        } else {
            name = null;
            status = 0;
            capacityColor = 0;
            isOk = false;
            statusVisibility = 0;
            missing = false;
        }
        String strFormatFileSize;
        boolean isAbnormal;
        // Entered when the capacity must be formatted or the status is not OK; a null model
        // formats a capacity of 0.
        if ((j & 0x44044L) != 0L) {
            if ((j & 4L) != 0L) {
                long total_capacity = diskModel != null ? diskModel.getTotal_capacity() : 0L;
                MMKV lazyValue = AppUtilsKt.getKvStore();
                strFormatFileSize = AppUtilsKt.formatFileSize(total_capacity);
            } else {
                strFormatFileSize = null;
            }
            if ((0x44040L & j) != 0L) {
                if (diskModel != null) {
                    status = diskModel.getStatus();
                }
                // Status 2 is abnormal. Any other status sets the companion bits 0x400, 0x400000
                // and 0x1000000, which send the badge through the bad-or-empty step.
                isAbnormal = status == 2;
                if ((j & 0x40L) != 0L) {
                    j |= isAbnormal ? 0x800L : 0x400L;
                }
                if ((j & 0x4000L) != 0L) {
                    j |= isAbnormal ? 0x800000L : 0x400000L;
                }
                if ((j & 0x40000L) != 0L) {
                    j |= isAbnormal ? 0x2000000L : 0x1000000L;
                }
            } else {
                isAbnormal = false;
            }
        } else {
            strFormatFileSize = null;
            isAbnormal = false;
        }
        // For example, missing true gives the missing label in orange, and missing false gives the
        // formatted size in sub_text color.
        String capacityString = (j & 3L) != 0L
                ? missing ? this.capacityText.getResources().getString(R.string.storage_disk_status_missing)
                : strFormatFileSize : null;
        Drawable drawable;
        String badOrEmpty;
        int badOrEmptyColor;
        if ((0x1400400L & j) != 0L) {
            // Status 3 gives a red background, red text and the bad label; any other non-OK,
            // non-abnormal status gives blue and the empty label.
            if (status != 3) {
                isBad = false;
            }
            if ((j & 0x400L) != 0L) {
                j |= isBad ? 512L : 256L;
            }
            if ((j & 0x1000000L) != 0L) {
                j |= isBad ? 8192L : 4096L;
            }
            if ((j & 0x400000L) != 0L) {
                j |= isBad ? 2097152L : 1048576L;
            }
            drawable = (j & 0x400L) != 0L
                    ? AppCompatResources.getDrawable(this.statusText.getContext(),
                    isBad ? R.drawable.bg_light_red_6 : R.drawable.bg_light_blue_6)
                    : null;
            badOrEmpty = (j & 0x1000000L) != 0L
                    ? this.statusText.getResources()
                    .getString(isBad ? R.string.storage_status_bad : R.string.storage_status_empty) : null;
            if ((j & 0x400000L) != 0L) {
                badOrEmptyColor = getColorFromResource(this.statusText, isBad ? R.color.red : R.color.blue);
            } else {
                badOrEmptyColor = 0;
            }
        } else {
            drawable = null;
            badOrEmpty = null;
            badOrEmptyColor = 0;
        }
        // Abnormal status overrides all three badge parts with orange and the abnormal label. When
        // the gate bit is absent (status OK), the interim value is cleared because the OK branch
        // supplies its own.
        if ((j & 0x40L) != 0L) {
            if (isAbnormal) {
                drawable = AppCompatResources.getDrawable(this.statusText.getContext(), R.drawable.bg_light_orange_6);
            }
        } else {
            drawable = null;
        }
        if ((j & 0x4000L) != 0L) {
            if (isAbnormal) {
                badOrEmptyColor = getColorFromResource(this.statusText, R.color.orange);
            }
        } else {
            badOrEmptyColor = 0;
        }
        if ((j & 0x40000L) != 0L) {
            if (isAbnormal) {
                badOrEmpty = this.statusText.getResources().getString(R.string.storage_disk_status_abnormal);
            }
        } else {
            badOrEmpty = null;
        }
        long bindFlags = j & 3L;
        Drawable background;
        if (bindFlags != 0L) {
            // Status 1 wins over everything above with a green background, green color and OK
            // label. For example, status 2 on a disk that is not missing shows an orange abnormal
            // badge.
            background = isOk
                    ? AppCompatResources.getDrawable(this.statusText.getContext(), R.drawable.bg_light_green_6)
                    : drawable;
            statusColor = isOk ? getColorFromResource(this.statusText, R.color.green) : badOrEmptyColor;
            statusString = isOk
                    ? this.statusText.getResources().getString(R.string.storage_status_ok)
                    : badOrEmpty;
        } else {
            background = null;
        }
        if (bindFlags != 0L) {
            TextViewBindingAdapter.setText(this.capacityText, capacityString);
            this.capacityText.setTextColor(capacityColor);
            this.statusText.setVisibility(statusVisibility);
            TextViewBindingAdapter.setText(this.statusText, statusString);
            this.statusText.setTextColor(statusColor);
            this.statusText.setBackground(background);
            // secondView carries the disk name, and a null model leaves it empty.
            TextViewBindingAdapter.setText((TextView) this.secondView, name);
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
        // Only field id 0 from the model in slot 0 marks bit 1 dirty; others return false.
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
        // Id 1 is the only variable, and the model is kept in the callback field that
        // executeBindings reads back.
        if (1 != variableId) {
            return false;
        }
        DiskModel diskModel = (DiskModel) obj;
        updateRegistration(0, diskModel);
        this.callback = diskModel;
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
            // Overwrites any pending bits with the full-rebind bit.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
