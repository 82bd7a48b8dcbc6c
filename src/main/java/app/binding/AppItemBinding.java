/*
 * Shows an AppModel as a row with an icon image and a name text. The constructor resolves the
 * views, clears their tags and queues a first full bind. setVariable stores a new model and queues
 * another bind, and executeBindings copies the model's name and icon into the views. The model is
 * never registered for change events, so edits made to the same model object appear only after
 * setVariable or invalidateAll.
 */
package app.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AppModel;

import androidx.databinding.ViewDataBinding;
import app.mime.AppUtilsKt;

public final class AppItemBinding extends NameItemBindingBase {

    /**
     * Slot 3 of the four-slot bindings array holds the icon's layout; slots 0 to 2 are the root,
     * the image and the text.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rl_icon, 3);
    }

    // 0x1: model changed, 0x2: full rebind
    public long mDirtyFlags = -1L;

    public final ImageView mboundView1;
    public final TextView mboundView2;

    public AppItemBinding(View root) {
        this(root, mapBindings(null, root, 4, null, sViewsWithIds));
    }

    private AppItemBinding(View root, Object[] bindings) {
        super(root, (RelativeLayout) bindings[0], false);
        RelativeLayout iconLayout = (RelativeLayout) bindings[3];

        ((RelativeLayout) rootView).setTag(null);

        mboundView1 = (ImageView) bindings[1];
        mboundView1.setTag(null);

        mboundView2 = (TextView) bindings[2];
        mboundView2.setTag(null);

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
        if(1 == variableId) {
            // The cast throws ClassCastException for a value that is not an AppModel; a null is
            // accepted and binds empty views.
            this.model = (AppModel) variable;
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
        // No field is ever registered, so there is no field change to handle.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String modelName = null;
        String modelIcon = null;
        AppModel Model = (AppModel) this.model;

        if ((dirtyFlags & 0x3L) != 0) {
        // With a null model, the name and icon stay null and are still passed on, so the text is
        // cleared and loadEmptyAlbum receives a null icon.
        if (Model != null) {
            // read Model.name
            modelName = Model.getName();
            // read Model.icon
            modelIcon = Model.getIcon();
        }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            AppUtilsKt.loadEmptyAlbum(this.mboundView1, modelIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelName);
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
