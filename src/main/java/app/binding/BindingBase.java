package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.dalmerix.cloud.bean.RecordModel;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * The generated base of the grouped record rows (item_home_record_aggregate and
 * item_record_aggregate): the root, the four item cells, the fourth thumbnail and the record.
 */
public abstract class BindingBase extends ViewDataBinding {
    public RecordModel model;
    public final LinearLayout root;
    public final ConstraintLayout firstItem;
    public final ConstraintLayout secondItem;
    public final ConstraintLayout thirdItem;
    public final ConstraintLayout fourthItem;
    public final ShapeableImageView fourthImage;

    public BindingBase(View view, LinearLayout root, ConstraintLayout firstItem, ConstraintLayout secondItem,
            ConstraintLayout thirdItem, ConstraintLayout fourthItem, ShapeableImageView fourthImage) {
        super((Object) null, view, 8);
        this.root = root;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.fourthItem = fourthItem;
        this.fourthImage = fourthImage;
    }

    /** ViewDataBinding.mapBindings, public for the app's binding mapper, which maps some rows inline. */
    public static Object[] mapBindings(androidx.databinding.DataBindingComponent component, View root, int numBindings,
            IncludedLayouts includes, android.util.SparseIntArray viewsWithIds) {
        return ViewDataBinding.mapBindings(component, root, numBindings, includes, viewsWithIds);
    }
}
