/*
 * Binds a date header above a list of records. setVariable stores a DateRecordsModel, marks bit 1
 * of dirtyFlags and schedules executeBindings, which writes the model's date into dateText. The
 * RecyclerView is only captured and exposed through the parent class, not filled here.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.DateRecordsModel;
import androidx.databinding.ViewDataBinding;

public final class RecentDateItemBinding extends RecentItemBinding {
    public final TextView dateText;
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags;

    static {
        // Maps the sub id to slot 2, the RecyclerView handed to the parent as recordList.
        viewIdMap.put(R.id.sub, 2);
    }

    public RecentDateItemBinding(View view) {
        // Three slots: 0 is the LinearLayout container, 1 the date TextView, 2 the list.
        this(view, mapBindings(null, view, 3, null, viewIdMap));
    }

    private RecentDateItemBinding(View view, Object[] bindings) {
        super(view, (LinearLayout) bindings[0], (RecyclerView) bindings[2]);
        this.dirtyFlags = -1L;
        this.container.setTag(null);
        // dateText is declared here, not in the parent, so it is assigned after super and its tag
        // cleared like the container's.
        this.dateText = (TextView) bindings[1];
        this.dateText.setTag(null);
        setRootTag(view);
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        if (1 != i) {
            return false;
        }
        // The model is not registered with updateRegistration, so changes inside it never reach
        // onFieldChange; only a new setVariable or invalidateAll refreshes the date.
        this.dateModel = (DateRecordsModel) obj;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        requestRebind();
        return true;
    }

    @Override
    protected final boolean onFieldChange(int i, Object obj, int i2) {
        // Always false, as no observable fields are registered.
        return false;
    }

    @Override
    public final void executeBindings() {
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DateRecordsModel dateRecordsModel = this.dateModel;
        String str = null;
        long j2 = j & 3;
        if (j2 != 0 && dateRecordsModel != null) {
            str = dateRecordsModel.getDate();
        }
        // A null model binds a null date text.
        if (j2 != 0) {
            TextViewBindingAdapter.setText(this.dateText, str);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }
}
