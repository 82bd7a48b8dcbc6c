package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmerix.cloud.bean.SpaceModel;
import j0.BindingUtil;

/**
 * Base for space item rows; passes one observed-object slot to BindingUtil.
 */
public abstract class SpaceItemBinding extends BindingUtil {

    public SpaceModel spaceModel;

    public final RelativeLayout layoutRoot;

    public final ImageView iconView;

    public SpaceItemBinding(View view, RelativeLayout layoutRoot, ImageView iconView) {
        super(view, 1, null);
        this.layoutRoot = layoutRoot;
        this.iconView = iconView;
    }

}
