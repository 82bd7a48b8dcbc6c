/*
 * Binds an AppModel to a row with an icon and a name. setVariable stores the app and sets bit 0x1,
 * while the constructor and invalidateAll set 0x2 for a full refresh. executeBindings takes and
 * clears these bits under the lock, then loads the icon and sets the name. No observable is
 * registered, so edits inside an AppModel show only after the app is set again or the binding is
 * invalidated.
 */
package app.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import app.mime.AppUtilsKt;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AppModel;

public final class AppItemBinding2 extends AppItemBaseBinding {
    public final ImageView iconView;
    public long dirtyFlags = -1;
    /**
     * Maps the item and icon layout ids to slots 3 and 4, so mapBindings finds those views by id.
     * Slots 0 to 2 come from binding tags.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.item, 3);
        viewIds.put(R.id.rl_icon, 4);
    }

    public final TextView nameView;

    public AppItemBinding2(View root) {
        // Passes zero observable slots, which matches onFieldChange always returning false.
        super(root, 0, null);
        Object[] bindings = mapBindings(null, root, 5, null, viewIds);
        LinearLayout itemLayout = (LinearLayout) bindings[3];
        RelativeLayout iconLayout = (RelativeLayout) bindings[4];
        ((RelativeLayout) bindings[0]).setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        this.nameView = (TextView) bindings[2];
        this.nameView.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Replaces the -1 from the field initializer with the full-refresh bit before the
            // first pass.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return !(dirtyFlags == 0);
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            this.app = (AppModel) variable;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(1);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        AppModel app = this.app;
        long changed = dirtyFlags & 0x3;
        String appName;
        String appIcon;
        // A null app clears both values, so loadEmptyAlbum receives a null icon and the name goes
        // blank.
        if (changed != 0 && app != null) {
            appName = app.getName();
            appIcon = app.getIcon();
        } else {
            appName = null;
            appIcon = null;
        }
        if (changed != 0) {
            AppUtilsKt.loadEmptyAlbum(iconView, appIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(nameView, appName);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
