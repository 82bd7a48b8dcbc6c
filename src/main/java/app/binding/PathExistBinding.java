/*
 * Shows a path entry with its name and a display line that reflects whether the path exists.
 * setVariable stores and observes a PathExistModel, marks bit 1 dirty and requests a rebind.
 * executeBindings then writes the name. If the path exists it shows the model's display text in
 * sub_text color; otherwise it shows an invalid-directory message in red.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.PathExistModel;

import androidx.databinding.ViewDataBinding;

public final class PathExistBinding extends NameItemBindingBase {

    /**
     * Maps the unbound icon and remove images to slots 3 and 4 of the bindings array.
     */
    public static final SparseIntArray viewIdIndex = new SparseIntArray();

    // Pending changes: 1 = path model changed, 2 = initial full rebind.
    public long dirtyFlags = -1L;

    public final TextView nameText;

    public final TextView displayText;

    static {
        viewIdIndex.put(R.id.iv_icon, 3);
        viewIdIndex.put(R.id.iv_remove, 4);
    }

    public PathExistBinding(View view) {
        this(view, mapBindings(null, view, 5, null, viewIdIndex));
    }

    private PathExistBinding(View view, Object[] bindings) {
        super(view, (RelativeLayout) bindings[0]);
        ShapeableImageView shapeableImageView = (ShapeableImageView) bindings[3];
        ImageView imageView = (ImageView) bindings[4];
        ((RelativeLayout) this.rootView).setTag(null);
        TextView textView = (TextView) bindings[1];
        this.nameText = textView;
        textView.setTag(null);
        TextView textView2 = (TextView) bindings[2];
        this.displayText = textView2;
        textView2.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Bit 2 forces the first full rebind, and mask 3 in executeBindings matches it.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected final void executeBindings() {
        String str;
        long j;
        int color;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        PathExistModel pathExistModel = (PathExistModel) this.model;
        long modelFlags = j & 3L;
        // A null model counts as not existing, so the row shows a null name and the invalid
        // message in red.
        boolean exists = false;
        String displayString = null;
        if (modelFlags != 0L) {
            if (pathExistModel != null) {
                exists = pathExistModel.is_exist();
                str = pathExistModel.getName();
            } else {
                str = null;
            }
            if (modelFlags != 0L) {
                // An existing path sets bit 0x20, which is the only thing that allows reading the
                // model's display text below.
                j |= exists ? 40L : 20L;
            }
            color = getColorFromResource(this.displayText, exists ? R.color.sub_text : R.color.red);
        } else {
            color = 0;
            str = null;
        }
        String display = (0x20L & j) != 0L && pathExistModel != null ? pathExistModel.getDisplay() : null;
        long bindFlags = j & 3L;
        if (bindFlags != 0L) {
            // For example, is_exist true with a display value shows that text in sub_text color,
            // while false ignores display and shows the invalid-directory string.
            displayString = exists
                    ? display
                    : this.displayText.getResources().getString(R.string.dlna_access_dir_invalid);
        }
        if (bindFlags != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, str);
            this.displayText.setTextColor(color);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.displayText, displayString);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Only field id 0 from the model registered in slot 0 marks bit 1; other notifications
        // return false.
        if (localFieldId == 0) {
            PathExistModel changed = (PathExistModel) obj;
            if (fieldId == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // Id 1 is the only accepted variable; any other id returns false.
        if (1 != variableId) {
            return false;
        }
        PathExistModel pathExistModel = (PathExistModel) obj;
        // Registration in slot 0 routes the model's change notifications to onFieldChange.
        updateRegistration(0, pathExistModel);
        this.model = pathExistModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        requestRebind();
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with the full-rebind bit before requesting the rebind.
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }
}
