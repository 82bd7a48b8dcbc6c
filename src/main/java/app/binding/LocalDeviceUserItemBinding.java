/*
 * Binds a LocalDeviceUserModel to a user row. setVariable keeps the model in mTag and registers it
 * for change callbacks, and onFieldChange and invalidateAll set dirty bits. When bit 1 or 2 is
 * set, executeBindings loads the avatar and shows the local account name. The constructor only
 * hands the views to the base class and leaves mDirtyFlags at 0, so nothing is bound until a model
 * is set or invalidateAll runs.
 */
package app.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.LocalDeviceUserModel;

import app.mime.AppUtilsKt;

import de.hdodenhof.circleimageview.CircleImageView;

public final class LocalDeviceUserItemBinding extends BaseLocalDeviceUserItemBinding {

    /**
     * Consulted when views are matched by id rather than by binding tag; arrow, tv_permit and
     * rl_civ take slots 3 to 5.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /** The same table under the name the app's binding mapper reads. */
    public static final SparseIntArray idViewMap = sViewsWithIds;
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.arrow, 3);
        sViewsWithIds.put(R.id.tv_permit, 4);
        sViewsWithIds.put(R.id.rl_civ, 5);
    }

    @Override
    public final void executeBindings() {
        long i;
        synchronized (this) {
            i = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // With a null model both strings stay null and still reach the views: loadUserImage
        // receives a null avatar and the name text is cleared.
        LocalDeviceUserModel deviceUserModel = (LocalDeviceUserModel) mTag;
        String str_local_account = null;
        String str_avatar = null;

        if ((i & 0x3L) != 0) {
            if (deviceUserModel != null) {
                str_local_account = deviceUserModel.getLocal_account();
                str_avatar = deviceUserModel.getAvatar();
            }
        }
        if ((i & 0x3L) != 0) {
            AppUtilsKt.loadUserImage((CircleImageView) avatarView, str_avatar);
            TextViewBindingAdapter.setText(nameView, str_local_account);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean onFieldChange(int i, Object obj, int i2) {
        // Only slot 0, the registered model, with fieldId 0 for a whole-object change, sets bit 1
        // and asks for a rebind.
        if (i == 0) {
            LocalDeviceUserModel deviceUserModel = (LocalDeviceUserModel) obj;
            if (i2 == 0) {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        if (1 == i) {
            LocalDeviceUserModel deviceUserModel = (LocalDeviceUserModel) obj;
            updateRegistration(0, deviceUserModel);
            // The model lives in mTag rather than in a dedicated field, and executeBindings reads
            // it back from there.
            mTag = deviceUserModel;
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(1);
            requestRebind();
            return true;
        }
        return false;
    }

    public LocalDeviceUserItemBinding(View view, RelativeLayout relativeLayout, CircleImageView circleImageView,
            TextView textView) {
        super(view, relativeLayout, circleImageView, textView);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with bit 2, which passes the 0x3 test and rewrites both views.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    // Public for the app's binding mapper, which builds this row inline
    @Override
    public void setRootTag(View view) {
        super.setRootTag(view);
    }

    @Override
    public void requestRebind() {
        super.requestRebind();
    }
}
