/*
 * Shows the letter from a LetterTagsModel above a RecyclerView. setVariable stores the model and
 * sets bit 1, and the constructor and invalidateAll set bit 2. executeBindings takes and clears
 * these bits under the lock and writes the letter text. The model is not observed, so a changed
 * letter shows only after the model is set again or the binding is invalidated. The RecyclerView
 * is exposed but never bound here.
 */
package app.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.LetterTagsModel;

public final class TagListItemBinding extends TagListBaseBinding {
    public long dirtyFlags;
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // The RecyclerView is matched by id into slot 2. Slots 0 and 1, the root layout and the
        // letter text, come from binding tags.
        viewIds.put(R.id.rv, 2);
    }

    public TagListItemBinding(View view) {
        this(view, mapBindings(null, view, 3, null, viewIds));
    }

    // Completes construction once the layout's views have been mapped.
    private TagListItemBinding(View view, Object[] bindings) {
        super(view, (RecyclerView) bindings[2], (TextView) bindings[1]);
        this.dirtyFlags = -1;
        ((LinearLayoutCompat) bindings[0]).setTag(null);
        this.letterView.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // The full-refresh bit takes the place of the -1 set just above.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return !(this.dirtyFlags == 0);
        }
    }

    @Override
    protected final boolean onFieldChange(int i, Object obj, int i10) {
        return false;
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        if (1 == i) {
            // No observable registration is made, which is why onFieldChange can always return
            // false.
            this.letterTags = (LetterTagsModel) obj;
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            notifyPropertyChanged(1);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LetterTagsModel letterTagsModel = this.letterTags;
        long changed = flags & 3;
        // A null model, or no pending bit, yields null, which blanks the letter text when it is
        // applied.
        String letter = changed != 0 && letterTagsModel != null ? letterTagsModel.getLetter() : null;
        if (changed != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.letterView, letter);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
