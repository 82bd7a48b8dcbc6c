/*
 * Binds a disk row from a DiskModel: name, model and serial text, a formatted total capacity and
 * an SSD or HDD label. The constructor fills nine slots, six by tag (the root and five text views)
 * and three by id through sViewsWithIds, and exposes some views under a second field name. Setting
 * variable 1 registers the model as observable slot 0, marks it dirty and requests a rebind.
 * executeBindings then reads and clears the bits and rewrites all five text views together,
 * showing empty strings as a placeholder while null stays null.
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

import app.mime.AppUtilsKt;

public final class ItemDiskBinding extends NameItemBindingBase {

    /**
     * A static lookup from resource id to slot in the bindings array, shared by every instance and
     * passed to mapBindings.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // Dirty bits: 1 = disk model, 2 = initial bind.
    public long dirtyFlags = -1L;
    public final TextView nameText;
    public final TextView modelText;
    public final TextView capacityText;
    public final TextView typeText;
    public final TextView serialText;
    // The names the storage mode page binds: the row, its size, vendor icon and health views.
    public final LinearLayout container;
    public final TextView sizeText;
    public final ImageView iconView;
    public final TextView healthText;
    public final ImageView healthImage;

    static {
        // Places the R.id.iv view at index 6, after the five text views, and the health views at
        // 7 and 8, which is why mapBindings is sized 9.
        sViewsWithIds.put(R.id.iv, 6);
        sViewsWithIds.put(R.id.tv_health, 7);
        sViewsWithIds.put(R.id.iv_health, 8);
    }

    public ItemDiskBinding(View view) {
        this(view, mapBindings(null, view, 9, null, sViewsWithIds));
    }

    private ItemDiskBinding(View view, Object[] bindings) {
        // Index 0 is the root LinearLayout, which the superclass keeps as rootView and which is
        // cast back below.
        super(view, (LinearLayout) bindings[0]);
        // The icon at index 6 is kept without clearing its tag, as are the health views at 7 and
        // 8.
        ImageView imageView = (ImageView) bindings[6];
        ((LinearLayout) this.rootView).setTag(null);
        TextView textView = (TextView) bindings[1];
        this.nameText = textView;
        textView.setTag(null);
        TextView textView2 = (TextView) bindings[2];
        this.modelText = textView2;
        textView2.setTag(null);
        TextView textView3 = (TextView) bindings[3];
        this.capacityText = textView3;
        textView3.setTag(null);
        TextView textView4 = (TextView) bindings[4];
        this.typeText = textView4;
        textView4.setTag(null);
        TextView textView5 = (TextView) bindings[5];
        this.serialText = textView5;
        textView5.setTag(null);
        // These are aliases: container is the root, and sizeText is the same TextView as
        // capacityText, so text set through one shows through the other.
        this.container = (LinearLayout) this.rootView;
        this.sizeText = textView3;
        this.iconView = imageView;
        this.healthText = (TextView) bindings[7];
        this.healthImage = (ImageView) bindings[8];
        setRootTag(view);
        synchronized (this) {
            // 2 is the initial-bind bit; it passes the 0x3 test, so the first pass fills every
            // text view even with a null model.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void executeBindings() {
        long flags;
        String serial;
        String model;
        String name;
        boolean serialEmpty;
        boolean modelEmpty;
        boolean nameEmpty;
        String typeLabel;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // this.model is cast, so it must hold a DiskModel or null.
        DiskModel diskModel = (DiskModel) this.model;
        // Either bit, model (1) or initial (2), recomputes every label; there is no partial
        // update.
        long changed = flags & 0x3L;
        String capacity = null;
        if (changed != 0L) {
            long totalCapacity;
            int diskType;
            if (diskModel != null) {
                serial = diskModel.getSerial();
                model = diskModel.getModel();
                name = diskModel.getName();
                totalCapacity = diskModel.getTotal_capacity();
                diskType = diskModel.getDisk_type();
            } else {
                // A null model yields capacity 0, disk type 0 (the HDD label) and null strings.
                totalCapacity = 0L;
                diskType = 0;
                serial = null;
                model = null;
                name = null;
            }
            // Only an empty string counts as empty. For example, serial "" sets serialEmpty and is
            // later shown as the placeholder, while a null serial stays null and is handed to
            // setText as null.
            serialEmpty = serial != null ? serial.isEmpty() : false;
            if (changed != 0L) {
                flags |= serialEmpty ? 512L : 256L;
            }
            modelEmpty = model != null ? model.isEmpty() : false;
            if ((flags & 0x3L) != 0L) {
                flags |= modelEmpty ? 8L : 4L;
            }
            nameEmpty = name != null ? name.isEmpty() : false;
            if ((flags & 0x3L) != 0L) {
                flags |= nameEmpty ? 128L : 64L;
            }
            MMKV kvStore = AppUtilsKt.getKvStore();
            // Formatted from totalCapacity, so a null model shows the size of 0; the result goes
            // to capacityText, which is also sizeText.
            capacity = AppUtilsKt.formatFileSize(totalCapacity);
            // Disk type 1 is an SSD, anything else an HDD.
            boolean ssd = diskType == 1;
            if ((flags & 0x3L) != 0L) {
                flags |= ssd ? 32L : 16L;
            }
            // The label is resolved from typeText's resources at bind time.
            typeLabel = this.typeText.getResources().getString(ssd ? R.string.storage_disk_ssd : R.string.storage_disk_hdd);
        } else {
            serialEmpty = false;
            modelEmpty = false;
            nameEmpty = false;
            typeLabel = null;
            serial = null;
            model = null;
            name = null;
        }
        // The bits OR'd in above all lie above 0x3, so changedAfter equals changed.
        long changedAfter = flags & 0x3L;
        String nameLabel = null;
        String modelLabel;
        String serialLabel;
        if (changedAfter != 0L) {
            // Each empty value is replaced by storage_disk_label_empty, looked up from its own
            // view's resources; non-empty and null values pass through unchanged.
            modelLabel = modelEmpty ? this.modelText.getResources().getString(R.string.storage_disk_label_empty) : model;
            nameLabel = nameEmpty ? this.nameText.getResources().getString(R.string.storage_disk_label_empty) : name;
            serialLabel = serialEmpty ? this.serialText.getResources().getString(R.string.storage_disk_label_empty) : serial;
        } else {
            modelLabel = null;
            serialLabel = null;
        }
        // All five views are written together, so nothing is set when neither bit was dirty.
        if (changedAfter != 0L) {
            TextViewBindingAdapter.setText(this.nameText, nameLabel);
            TextViewBindingAdapter.setText(this.modelText, modelLabel);
            TextViewBindingAdapter.setText(this.capacityText, capacity);
            TextViewBindingAdapter.setText(this.typeText, typeLabel);
            TextViewBindingAdapter.setText(this.serialText, serialLabel);
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the DiskModel registered in setVariable. Only field id 0 sets the model bit,
        // and true requests a rebind.
        if (localFieldId == 0) {
            DiskModel diskModel = (DiskModel) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object object) {
        // Only id 1 is handled. The object is cast without a check, and any other id returns false
        // with nothing stored.
        if (1 == variableId) {
            DiskModel diskModel = (DiskModel) object;
            // Registering first moves the observer from any previous model to this one before it
            // becomes the current model.
            updateRegistration(0, diskModel);
            this.model = diskModel;
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(1);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resets to the initial bit only, which still triggers a full rebind of every text
            // view.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
