package app.binding;

import android.view.View;
import android.widget.TextView;

import com.bhm.ble.device.BleDevice;
import com.dalmerix.cloud.R;

/**
 * Generated binding of item_ble_device: the row model is variable m, a device found by the Bluetooth scan, whose name
 * the row shows beside its connect button.
 */
public final class DeviceItemHolder extends androidx.databinding.ViewDataBinding {

    public Object m;

    /** The device was set and is not yet shown. */
    private boolean dirty;

    public DeviceItemHolder(View view) {
        super((Object) null, view, 0);
        view.setTag(null);
        setRootTag(view);
    }

    @Override
    public void executeBindings() {
        dirty = false;
        if (m != null) {
            ((TextView) getRoot().findViewById(R.id.tv_name)).setText(((BleDevice) m).getDeviceName());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        if (1 != i) {
            return false;
        }
        this.m = obj;
        dirty = true;
        requestRebind();
        return true;
    }

    @Override
    public void invalidateAll() {
    }
}
