/*
 * Binds an AlbumSmartModel to a row that holds a title text, a count text and a RecyclerView. The
 * constructor finds the views through mapBindings, setVariable stores the model and listens for
 * its changes, and executeBindings copies the title and list size into the views. Pending work is
 * kept as bits in mDirtyFlags. setVariable, onFieldChange and invalidateAll set those bits under a
 * lock, and executeBindings reads and clears them. Views are written only in executeBindings; the
 * other methods just mark flags and call requestRebind.
 */
package app.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AlbumRecognizeModel;
import com.dalmerix.cloud.bean.AlbumSmartModel;

import java.util.List;

import androidx.databinding.ViewDataBinding;

public final class AlbumItemBinding2 extends AlbumSmartCategoryBinding {

    /**
     * Maps the RecyclerView's id to slot 3 of the four-slot bindings array; slots 0 to 2 hold the
     * tagged views that the constructor reads and then untags.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rv, 3);
    }

    // 0x1: model changed, 0x2: full rebind
    public long mDirtyFlags = -1L;

    public final TextView mboundView1;

    public AlbumItemBinding2(View root) {
        this(root, mapBindings(null, root, 4, null, sViewsWithIds));
    }

    private AlbumItemBinding2(View root, Object[] bindings) {
        // Slot 3 is the RecyclerView and slot 2 is the text view that the superclass keeps as
        // titleView, which is untagged below.
        super(root, (RecyclerView) bindings[3], (TextView) bindings[2]);
        LinearLayout boundView0 = (LinearLayout) bindings[0];

        boundView0.setTag(null);

        mboundView1 = (TextView) bindings[1];
        mboundView1.setTag(null);

        titleView.setTag(null);

        setRootTag(root);
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Only variable id 1 is the model; any other id returns false to report that it was not
        // handled.
        if(1 == variableId) {
            AlbumSmartModel Model = (AlbumSmartModel) variable;
            // Registers the model under local field 0, so its later property changes reach
            // onFieldChange.
            updateRegistration(0, Model);
            this.model = Model;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(1);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int langIdx) {
        // Only field id 0 on the model in slot 0 marks the model dirty; returning true asks for a
        // rebind, and false ignores the change.
        if (localFieldId == 0) {
            AlbumSmartModel model = (AlbumSmartModel) object;
            if (langIdx == 0) {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a change that arrives while views are
        // being written sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelListSize = 0;
        String modelListSizeStr = null;
        String modelTitle = null;
        List<AlbumRecognizeModel> modelList = null;
        int modelEmptyVisible = 0;
        boolean modelListSizeNe0 = false;
        AlbumSmartModel Model = this.model;

        if ((dirtyFlags & 0x3L) != 0) {

        // A null model leaves the list and title null, so the count falls to 0 and the title text
        // is cleared.
        if (Model != null) {
            // read Model.list
            modelList = Model.getList();
            // read Model.title
            modelTitle = Model.getTitle();
        }
            // read (modelList == null ? 0 : modelList.size())
            modelListSize = (modelList == null ? 0 : modelList.size());
            // read (modelListSize > 0)
            modelListSizeNe0 = modelListSize > 0;

        // Of the bits added here, only 0x8 is tested later, and it marks that the count string is
        // needed; a five-item list sets it and yields "5".
        if((dirtyFlags & 0x3L) != 0) {
            if(modelListSizeNe0) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x4L;
            }
        }

            // read modelListSizeNe0 ? View.VISIBLE : View.GONE
            modelEmptyVisible = ((modelListSizeNe0) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x8L) != 0) {

                // read String.valueOf(modelListSize)
                modelListSizeStr = String.valueOf(modelListSize);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelTitle);
            // titleView carries the item count, not the title: with 5 items it is VISIBLE and
            // shows "5", and with an empty or null list it is GONE and its text is set to empty.
            this.titleView.setVisibility(modelEmptyVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, ((modelListSizeNe0) ? (modelListSizeStr) : ("")));
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with the full-rebind bit; both bits lie in the 0x3 mask,
            // so executeBindings does the same work either way.
            this.mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
