/*
 * Abstract data binding for a space row: it keeps the container layout, type icon and progress bar
 * a subclass passes in, plus a public SpaceModel field.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalmerix.cloud.bean.SpaceModel;

public abstract class SpaceItemBinding5 extends androidx.databinding.ViewDataBinding {
    public final RelativeLayout containerLayout;
    public final ProgressBar progressBar;
    public final ImageView typeIcon;
    public SpaceModel space;

    public SpaceItemBinding5(View root, RelativeLayout containerLayout, ImageView typeIcon, ProgressBar progressBar) {
        // The 1 reserves one observable-registration slot in the base binding.
        super((Object) null, root, 1);
        this.containerLayout = containerLayout;
        this.typeIcon = typeIcon;
        this.progressBar = progressBar;
    }
}
