/*
 * Holds the three views of a device-user row, passed in by a subclass, plus the model field mTag
 * for the bound data.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

/** The generated base of the device-user row (item_local_device_user): its views and its model. */
public abstract class BaseLocalDeviceUserItemBinding extends ViewDataBinding {
    /**
     * Not set by the constructor, so it is null until assigned from outside.
     */
    public BaseObservable mTag;
    public final RelativeLayout itemLayout;
    public final CircleImageView avatarView;
    public final TextView nameView;

    public BaseLocalDeviceUserItemBinding(View root, RelativeLayout itemLayout, CircleImageView avatarView,
            TextView nameView) {
        // Passes no binding component, the root and one observed local field to ViewDataBinding.
        super((Object) null, root, 1);
        this.itemLayout = itemLayout;
        this.avatarView = avatarView;
        this.nameView = nameView;
    }
}
