/*
 * Binds a SearchTypeModel, kept in the inherited item field, to a row with an image, a label and
 * an indicator icon that is shown only for the checked type. setVariable and model notices raise
 * bit 1, and the constructor and invalidateAll set bit 2. executeBindings writes all three views
 * when either bit is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import app.mime.AppUtilsKt;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.SearchTypeModel;

public final class SearchTypeItemBinding extends BaseRowBinding {

    /**
     * layout_icon has no binding expression, so it is found by id and placed in slot 4.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    public final ImageView mboundView1;

    static {
        sViewsWithIds.put(R.id.layout_icon, 4);
    }

    public SearchTypeItemBinding(View view) {
        this(view, mapBindings(null, view, 5, null, sViewsWithIds));
    }

    private SearchTypeItemBinding(View view, Object[] bindings) {
        // Slot 2 holds the image that this class keeps as mboundView1. Slot 4 is cast but not
        // stored.
        super(view, (ImageView) bindings[1], (RelativeLayout) bindings[0], (TextView) bindings[3]);
        LinearLayout iconLayout = (LinearLayout) bindings[4];
        this.ivIcon.setTag(null);
        ((RelativeLayout) this.rowLayout).setTag(null);
        this.mboundView1 = (ImageView) bindings[2];
        this.mboundView1.setTag(null);
        this.tvLabel.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // This is the full-refresh bit, so the first pass runs before any model is set.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        SearchTypeModel searchTypeModel = (SearchTypeModel) this.item;
        long changed = dirtyFlags & 3L;
        int visibility = 0;
        String name = null;
        int img;
        if (changed != 0L) {
            boolean checked;
            if (searchTypeModel != null) {
                checked = searchTypeModel.getChecked();
                name = searchTypeModel.getName();
                img = searchTypeModel.getImg();
            } else {
                img = 0;
                name = null;
                checked = false;
            }
            if (changed != 0L) {
                dirtyFlags |= checked ? 8L : 4L;
            }
            // ivIcon is VISIBLE (0) only for a checked type; otherwise it is GONE (8).
            if (!checked) {
                visibility = 8;
            }
        } else {
            img = 0;
        }
        if ((dirtyFlags & 3L) != 0L) {
            this.ivIcon.setVisibility(visibility);
            // The resource id from getImg goes to setImageRes, including 0 when the model is null.
            AppUtilsKt.setImageRes(this.mboundView1, img);
            TextViewBindingAdapter.setText(this.tvLabel, name);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // Only field id 0 on the model in slot 0 marks bit 1.
        if (i == 0) {
            SearchTypeModel searchTypeModel = (SearchTypeModel) obj;
            if (i2 == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // Variable id 1 is the only one accepted; any other id returns false and leaves the
        // binding unchanged.
        if (1 != i) {
            return false;
        }
        updateRegistration(0, (SearchTypeModel) obj);
        this.item = (SearchTypeModel) obj;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        requestRebind();
        return true;
    }

    @Override
    public void invalidateAll() {
        // Overwriting with the full-refresh bit forces the icon, image and label to be rewritten.
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }
}
