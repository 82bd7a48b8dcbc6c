/*
 * Binds one backup-album row to a BackupAlbumModel: a check icon chosen by the checked flag, the
 * album cover, the size as text and the name. setVariable registers the model and sets bit 1,
 * onFieldChange sets bit 1 again on whole-object notifications, and executeBindings consumes the
 * bits and writes the views. Bit 1 means the model changed and bit 2 means a full refresh; the
 * constructor and invalidateAll both start from bit 2, so the first pass writes every view.
 */
package app.binding;

import androidx.appcompat.content.res.AppCompatResources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.BackupAlbumModel;

import app.mime.AppUtilsKt;

public final class BackupAlbumItemBinding extends BaseItemBinding {
    public static final SparseIntArray viewIndexes = new SparseIntArray();
    public long dirtyFlags;

    public BackupAlbumItemBinding(View view) {
        // Maps six views: indexes 0 to 4 come from the layout's binding tags, and index 5 comes
        // from the id lookup in viewIndexes.
        this(view, mapBindings(null, view, 6, null, viewIndexes));
    }

    // Receives the layout's views, mapped once.
    private BackupAlbumItemBinding(View view, Object[] bindings) {
        super(view, (ImageView) bindings[1], (RelativeLayout) bindings[0], (ShapeableImageView) bindings[2], (TextView) bindings[4], (TextView) bindings[3]);
        RelativeLayout iconLayout = (RelativeLayout) bindings[5];
        this.dirtyFlags = -1L;
        // Clears the binding tags that mapBindings read; setRootTag then ties this binding to the
        // root view so it can be found from that view.
        this.ivCheck.setTag(null);
        this.rlEdit.setTag(null);
        this.rlRoot.setTag(null);
        this.tvDefault.setTag(null);
        this.tvName.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Starts with only the full-refresh bit; requestRebind below schedules the first pass
            // rather than running it inline.
            this.dirtyFlags = 2L;
        }

        requestRebind();
    }

    static {
        // This runs at class load, so the id table is filled before any constructor hands it to
        // mapBindings.
        viewIndexes.put(R.id.layout_icon, 5);
    }

    @Override
    protected final boolean onFieldChange(int fieldId, Object value, int changeId) {
        // Local field 0 is the model registered in setVariable; only change id 0, a notification
        // for the whole object, marks it dirty, and any other change returns false and schedules
        // no pass.
        if(fieldId == 0) {
            BackupAlbumModel model = (BackupAlbumModel) value;
            if(changeId == 0) {
                synchronized (this) {
                    this.dirtyFlags = this.dirtyFlags | 1L;
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        // Takes and clears the flags under the lock, so a change arriving mid-pass sets fresh bits
        // and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        String coverUrl = null;
        Drawable checkedIcon = null;
        String sizeText = null;
        String name = null;
        BackupAlbumModel data = (BackupAlbumModel) this.mData;

        long changed = dirtyFlags & 3L;
        if(changed != 0L) {
            int size;
            boolean checked;
            // With no model the row binds size "0", the unchecked icon, and a null cover and name;
            // a model with size 12 and checked true binds "12" and ic_checked.
            if(data != null) {
                coverUrl = data.getCover();
                size = data.getSize();
                checked = data.getChecked();
                name = data.getName();
            } else {
                size = 0;
                checked = false;
            }

            if(changed != 0L) {
                dirtyFlags |= (!checked ? 4L : 8L);
            }

            sizeText = String.valueOf(size);
            checkedIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.ivCheck.getContext(), checked ? R.drawable.ic_checked : R.drawable.ic_uncheck);
        }

        if((dirtyFlags & 3L) != 0L) {
            ((ImageView) this.ivCheck).setImageDrawable(checkedIcon);
            AppUtilsKt.loadEmptyAlbum((ShapeableImageView) this.rlRoot, coverUrl);
            TextViewBindingAdapter.setText(this.tvDefault, sizeText);
            TextViewBindingAdapter.setText(this.tvName, name);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if(this.dirtyFlags == 0L) {
                return false;
            }

            return true;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        // Variable id 1 is the row data; any other id returns false so the caller knows this
        // binding has no such variable.
        if(1 == variableId) {
            BackupAlbumModel model = (BackupAlbumModel) value;
            // Registering under local field 0 routes the model's notifications to onFieldChange
            // and replaces any earlier registration; the cast requires the model to be Observable.
            this.updateRegistration(0, (androidx.databinding.Observable) model);
            this.mData = model;
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 1L;
            }

            this.notifyPropertyChanged(1);
            this.requestRebind();
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs; bit 2 alone falls inside mask 3, so the next pass still
            // rewrites every view.
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }
}
