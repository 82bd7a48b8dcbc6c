/*
 * Keeps a Wi-Fi row's name view in step with its BleWifiModel through a dirty-flag mask.
 * setVariable and whole-model changes reported to onFieldChange add value 1, while the constructor
 * and invalidateAll set value 2 for a full rebind. executeBindings takes and clears the mask under
 * the lock, then writes the SSID when either value is set. The model is registered in observed
 * slot 0, so its change notifications come back through onFieldChange.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalmerix.cloud.bean.BleWifiModel;

/**
 * The generated binding of item_ble_wifi (a Wi-Fi network the device found, in the BLE Wi-Fi
 * setup list): the row shows the network's name (variable 1, the BleWifiModel).
 */
public final class BleWifiItemBindingImpl extends BleWifiItemBinding {
    /**
     * All bits set until the constructor replaces the mask with 2.
     */
    public long mDirtyFlags = -1L;

    public BleWifiItemBindingImpl(View view) {
        // Three views: index 0 is the root RelativeLayout, 1 the icon and 2 the name, matching the
        // casts below.
        this(view, mapBindings(null, view, 3, null, null));
    }

    private BleWifiItemBindingImpl(View view, Object[] bindings) {
        super(view, (RelativeLayout) bindings[0], (AppCompatImageView) bindings[1], (TextView) bindings[2]);
        this.rootLayout.setTag(null);
        this.iconView.setTag(null);
        this.nameView.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Value 2 forces the first executeBindings to write the name even before any model is
            // set; the text is then null.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 1 is handled; any other id returns false, so the caller knows this
        // layout has no such variable.
        if (variableId != 1) return false;
        BleWifiModel model = (BleWifiModel) variable;
        // Slot 0 ties the model's change events to onFieldChange with localFieldId 0; registering
        // a new model replaces the old one.
        updateRegistration(0, model);
        this.wifiModel = model;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(1);
        requestRebind();
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-object change (fieldId 0) on slot 0 marks the row dirty; any other property
        // id returns false and is ignored.
        if (localFieldId != 0 || fieldId != 0) return false;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Mask 3 covers both values. After invalidateAll the mask is 2, and 2 & 3 = 2, so the name
        // is written.
        if ((dirtyFlags & 3L) != 0L) {
            // With no model the text is set to null, which empties the view.
            TextViewBindingAdapter.setText(this.nameView, this.wifiModel != null ? this.wifiModel.getSsid() : null);
        }
    }
}
