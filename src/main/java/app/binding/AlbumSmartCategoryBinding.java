package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AlbumSmartModel;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the smart category item. The concrete subclass comes from the binding component.
 */
public abstract class AlbumSmartCategoryBinding extends androidx.databinding.ViewDataBinding {
    public final RecyclerView recyclerView;
    public final TextView titleView;
    /** The same list as recyclerView, under the name the album callers use. */
    public final RecyclerView rv;
    public AlbumSmartModel model;

    public AlbumSmartCategoryBinding(View root, RecyclerView recyclerView, TextView titleView) {
        super((Object) null, root, 1);
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.rv = recyclerView;
    }

    /**
     * The result is cast, so the layout must map to a subclass of this type.
     */
    public static AlbumSmartCategoryBinding bind(View root) {
        return (AlbumSmartCategoryBinding) bind(null, root, R.layout.item_album_category_smart);
    }

    /** The same as bind(View); the album rows look it up by this name. */
    public static AlbumSmartCategoryBinding l(View root) {
        return bind(root);
    }
}
