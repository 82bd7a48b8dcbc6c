package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.DateRecordsModel;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract base for the item_recent layout. It holds the list container and the inner record list,
 * and subclasses fill dateModel.
 */
public abstract class RecentItemBinding extends androidx.databinding.ViewDataBinding {
    public final LinearLayout container;
    public final RecyclerView recordList;
    public DateRecordsModel dateModel;

    public RecentItemBinding(View view, LinearLayout linearLayout, RecyclerView recyclerView) {
        super((Object) null, view, 0);
        this.container = linearLayout;
        this.recordList = recyclerView;
    }

    /** The record list under the name the row setup (RecordClickHandler) reads. */
    public RecyclerView getSub() {
        return recordList;
    }

    /** The bind method under the name the row setup looks up by reflection. */
    public static RecentItemBinding l(View view) {
        return bind(view);
    }

    public static RecentItemBinding bind(View view) {
        // The cast assumes the layout mapper returns a RecentItemBinding for item_recent.
        return (RecentItemBinding) bind(null, view, R.layout.item_recent);
    }
}
