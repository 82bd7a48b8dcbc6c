/*
 * Fills a person row from a HumanModel: setVariable with id 1 stores it in the inherited item
 * field and marks bit 0x1, invalidateAll marks 0x2, and executeBindings loads the cover into
 * ivIcon, the name into nameText and the description into tvLabel. The model is never registered
 * as an observable and onFieldChange always returns false, so edits inside a model appear only
 * after it is set again or the binding is invalidated.
 */
package app.binding;

import app.mime.AppUtilsKt;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.HumanModel;


public final class HumanItemBinding extends BaseRowBinding {
    public static final SparseIntArray sViewsWithIds;
    public final TextView nameText;
    /**
     * Bit 0x1 means a new item and 0x2 a full refresh; the constructor replaces this -1 with 0x2
     * so the first pass fills every view.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // The view with id iv_more is located by id and placed in binding slot 4, one of the five
        // slots mapBindings fills.
        sViewsWithIds.put(R.id.iv_more, 4);
    }

    public HumanItemBinding(View root) {
        this(root, mapBindings(null, root, 5, null, sViewsWithIds));
    }

    // views are mapped before the base binding is constructed
    private HumanItemBinding(View root, Object[] bindings) {
        // slots 0, 1 and 3 go to the base as rowLayout, ivIcon and tvLabel; slot 2 is nameText.
        super(root, (ConstraintLayout) bindings[0], (ImageView) bindings[1], (TextView) bindings[3]);
        ((ConstraintLayout) rowLayout).setTag(null);
        ivIcon.setTag(null);
        this.nameText = ((TextView) bindings[2]);
        nameText.setTag(null);
        tvLabel.setTag(null);
        setRootTag(root);
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            // A value that is not a HumanModel fails this cast with a ClassCastException before
            // any flag changes.
            item = (HumanModel) variable;
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(1);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock lets a new item set during this pass mark fresh
            // bits for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HumanModel human = (HumanModel) this.item;
        String cover = null;
        String name = null;
        String description = null;
        boolean isDescription = false;
        int isInt2 = 0;
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null model, cover, name and description stay null: loadCover and both
                // text views receive null, and tvLabel stays visible because the empty check needs
                // a non-null description.
                if (human != null) {
                    // read human.cover
                    cover = human.getCover();
                    // read human.description
                    description = human.getDescription();
                    // read human.name
                    name = human.getName();
                }

                // read human.description != null && human.description.empty
                isDescription = (description != null) && (description.isEmpty());
                if ((dirtyFlags & 0x3L) != 0) {
                    if (isDescription) {
                        dirtyFlags |= 0x8L;
                    } else {
                        dirtyFlags |= 0x4L;
                    }
                }

            // read human.description != null && human.description.empty ? 8 : 0
            isInt2 = (isDescription) ? 8 : 0;
        }
        // tvLabel is GONE (8) only for an empty description; a null or non-empty one keeps it VISIBLE
        // (0).
        if ((dirtyFlags & 0x3L) != 0) {
            AppUtilsKt.loadCover(this.ivIcon, cover);
            TextViewBindingAdapter.setText(this.nameText, name);
            TextViewBindingAdapter.setText(this.tvLabel, description);
            this.tvLabel.setVisibility(isInt2);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
