package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.BleWifiModel;

import j0.c_2;
import j0.h_2;

/**
 * Holds the root, icon and name views of one BLE Wi-Fi row.
 */
public abstract class BleWifiItemBinding extends h_2 {
    public final RelativeLayout rootLayout;
    public BleWifiModel wifiModel;
    public final AppCompatImageView iconView;
    public final TextView nameView;

    public BleWifiItemBinding(View view, RelativeLayout relativeLayout, AppCompatImageView appCompatImageView, TextView textView) {
        super(view, 1, null);
        this.rootLayout = relativeLayout;
        this.iconView = appCompatImageView;
        this.nameView = textView;
    }

    /**
     * Throws ClassCastException if the binding for item_ble_wifi is not this type.
     */
    public static BleWifiItemBinding inflate(View view) {
        return (BleWifiItemBinding) c_2.a.b(R.layout.item_ble_wifi, view);
    }
}
