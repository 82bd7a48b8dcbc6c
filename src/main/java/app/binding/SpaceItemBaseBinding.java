/*
 * Abstract data-binding base that holds a SpaceModel variable, a progress bar and its layout. It
 * asks ViewDataBinding to reserve one observable slot for the model.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import com.dalmerix.cloud.bean.SpaceModel;

public abstract class SpaceItemBaseBinding extends androidx.databinding.ViewDataBinding {
    public SpaceModel mData;
    public final RelativeLayout layoutBar;
    public final ProgressBar pb;

    public SpaceItemBaseBinding(View view, RelativeLayout relativeLayout, ProgressBar progressBar) {
        super((Object) null, view, 1);
        this.layoutBar = relativeLayout;
        this.pb = progressBar;
    }
}
