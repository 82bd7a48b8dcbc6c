/*
 * Abstract binding for a space row that keeps the bound SpaceModel beside its root layout and icon
 * view, reserving one observer slot in the ViewDataBinding constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmerix.cloud.bean.SpaceModel;
import androidx.databinding.ViewDataBinding;

public abstract class SpaceItemBinding extends androidx.databinding.ViewDataBinding {

    public SpaceModel spaceModel;

    public final RelativeLayout layoutRoot;

    public final ImageView iconView;

    public SpaceItemBinding(View view, RelativeLayout layoutRoot, ImageView iconView) {
        super((Object) null, view, 1);
        this.layoutRoot = layoutRoot;
        this.iconView = iconView;
    }

}
