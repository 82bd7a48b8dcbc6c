/*
 * Binds an AlbumSearchHistoryModel, stored in the inherited callback field, to a history row whose
 * only bound text is the keyword. setVariable and model notices raise bit 1, and the constructor
 * and invalidateAll set bit 2. executeBindings writes the keyword when either bit is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AlbumSearchHistoryModel;

public final class SearchHistoryItemBinding extends DualViewBaseBinding {

    /**
     * iv_delete has no binding expression, so it is found by id and placed in slot 2.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.iv_delete, 2);
    }

    public SearchHistoryItemBinding(View view) {
        // Three slots: the ConstraintLayout root at 0, the keyword text at 1 and the delete image
        // at 2.
        this(view, mapBindings(null, view, 3, null, sViewsWithIds));
    }

    private SearchHistoryItemBinding(View view, Object[] bindings) {
        super(view, (ConstraintLayout) bindings[0], (TextView) bindings[1]);
        // The delete image is cast but not kept in a field.
        ImageView deleteView = (ImageView) bindings[2];
        ((ConstraintLayout) this.firstView).setTag(null);
        ((TextView) this.secondView).setTag(null);
        setRootTag(view);
        synchronized (this) {
            // This is the full-refresh bit, so the first pass writes the text even when no model
            // is set.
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
        AlbumSearchHistoryModel albumSearchHistoryModel = (AlbumSearchHistoryModel) this.callback;
        long changed = dirtyFlags & 3L;
        // The keyword is read only when a bit is pending and the model is non-null; a null model
        // sets a null text.
        String keyword = changed != 0L && albumSearchHistoryModel != null ? albumSearchHistoryModel.getKeyword() : null;
        if (changed != 0L) {
            TextViewBindingAdapter.setText((TextView) this.secondView, keyword);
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
        // Only field id 0 on the model in slot 0 raises bit 1; returning true lets the framework
        // schedule a rebind.
        if (i == 0) {
            AlbumSearchHistoryModel albumSearchHistoryModel = (AlbumSearchHistoryModel) obj;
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
        // Any id other than 1 returns false and leaves the binding untouched.
        if (1 != i) {
            return false;
        }
        updateRegistration(0, (AlbumSearchHistoryModel) obj);
        this.callback = (AlbumSearchHistoryModel) obj;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        requestRebind();
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }
}
