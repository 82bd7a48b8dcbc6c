package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.BleWifiModel;

import androidx.databinding.DataBindingUtil;

/**
 * Holds the root, icon and name views of one BLE Wi-Fi row.
 */
public abstract class BleWifiItemBinding extends androidx.databinding.ViewDataBinding {
    public final RelativeLayout rootLayout;
    public BleWifiModel wifiModel;
    public final AppCompatImageView iconView;
    public final TextView nameView;
    /** The row root (R.id.item), under the name the Wi-Fi list's long-press handler reads. */
    public final RelativeLayout item;

    public BleWifiItemBinding(View view, RelativeLayout relativeLayout, AppCompatImageView appCompatImageView, TextView textView) {
        super((Object) null, view, 1);
        this.rootLayout = relativeLayout;
        this.item = relativeLayout;
        this.iconView = appCompatImageView;
        this.nameView = textView;
    }

    /**
     * Throws ClassCastException if the binding for item_ble_wifi is not this type.
     */
    public static BleWifiItemBinding inflate(View view) {
        return (BleWifiItemBinding) DataBindingUtil.bind(view);
    }

    /** The generated binding's bind(View) under its shrunk name, which the Wi-Fi list looks up by reflection. */
    public static BleWifiItemBinding l(View view) {
        return inflate(view);
    }
}
