/*
 * Binds one album-tag row from an AlbumTagModel. executeBindings loads the cover from its pubUrl,
 * puts the tag name in the label, and formats the count through home_album_face_contain into the
 * second text. setVariable and onFieldChange set bit 1 of dirtyFlags, and the constructor and
 * invalidateAll set bit 2. executeBindings copies and clears the flags under the lock before
 * touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.mime.AppUtilsKt;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AlbumTagModel;
import androidx.databinding.ViewDataBinding;

public final class AlbumTagBinding extends BaseItemBinding2 {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIdMap.put(R.id.ll_info, 4);
    }

    public AlbumTagBinding(View view) {
        this(view, mapBindings(null, view, 5, null, viewIdMap));
    }

    private AlbumTagBinding(View view, Object[] bindings) {
        // As in the recognize row, slot 3 is the label and slot 2 the count text.
        super(view, (ConstraintLayout) bindings[0], (ShapeableImageView) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        ((ConstraintLayout) this.container).setTag(null);
        ((ShapeableImageView) this.iconView).setTag(null);
        ((TextView) this.labelView).setTag(null);
        ((TextView) this.progressView).setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Bit 2 makes the first pass run with no model, binding null texts, a count of 0 and a
            // null image url.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        // Any variable id other than 1 is refused with false.
        if (1 != i) {
            return false;
        }
        AlbumTagModel albumTagModel = (AlbumTagModel) obj;
        // Registering the model as local field 0 routes its change notices to onFieldChange.
        updateRegistration(0, albumTagModel);
        this.callback = albumTagModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        requestRebind();
        return true;
    }

    @Override
    protected final boolean onFieldChange(int i, Object obj, int i2) {
        if (i != 0) {
            return false;
        }
        AlbumTagModel albumTagModel = (AlbumTagModel) obj;
        // Only property id 0 marks the row dirty; other ids return false and cause no rebind.
        if (i2 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public final void executeBindings() {
        String str;
        String str2;
        String str3;
        long j;
        // Clearing the flags inside the lock keeps changes that arrive mid-pass pending for the
        // next pass.
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        AlbumTagModel albumTagModel = (AlbumTagModel) this.callback;
        long j2 = j & 3;
        int i = 0;
        if (j2 != 0) {
            if (albumTagModel != null) {
                int count = albumTagModel.getCount();
                str3 = albumTagModel.getTagName();
                str2 = albumTagModel.getPubUrl();
                i = count;
            } else {
                str3 = null;
                str2 = null;
            }
            // With a count of 3 the format string receives 3; a null model gives 0.
            str = String.format(((TextView) this.progressView).getResources().getString(R.string.home_album_face_contain), Integer.valueOf(i));
        } else {
            str = null;
            str2 = null;
            str3 = null;
        }
        // All three views are updated together whenever bit 1 or bit 2 was set.
        if ((j & 3) != 0) {
            AppUtilsKt.loadImageWithScale((ShapeableImageView) this.iconView, str2, null);
            TextViewBindingAdapter.setText((TextView) this.progressView, str);
            TextViewBindingAdapter.setText((TextView) this.labelView, str3);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }
}
