/*
 * Binds one album-recognition row from an AlbumRecognizeModel. executeBindings loads the cover
 * from the model's pubUrl, shows the name (or a prompt when the name is empty), formats the sample
 * count, and makes each text visible or gone by show type. dirtyFlags is the shared state:
 * setVariable and onFieldChange set bit 1, and the constructor and invalidateAll set bit 2.
 * executeBindings copies and clears the flags under the lock, and updates views only if either bit
 * was set.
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
import com.dalmerix.cloud.bean.AlbumRecognizeModel;
import androidx.databinding.ViewDataBinding;

public final class AlbumRecognizeBinding extends BaseItemBinding2 {
    /**
     * ll_info goes to slot 4 of the five slots mapBindings fills; slots 0 to 3 are the views cast
     * in the private constructor.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIdMap.put(R.id.ll_info, 4);
    }

    public AlbumRecognizeBinding(View view) {
        this(view, mapBindings(null, view, 5, null, viewIdMap));
    }

    private AlbumRecognizeBinding(View view, Object[] bindings) {
        // Slot 3 becomes the label and slot 2 the count text; swapping them would put the name and
        // the count in each other's view.
        super(view, (ConstraintLayout) bindings[0], (ShapeableImageView) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        ((ConstraintLayout) this.container).setTag(null);
        ((ShapeableImageView) this.iconView).setTag(null);
        ((TextView) this.labelView).setTag(null);
        ((TextView) this.progressView).setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Bit 2 makes the first pass run before any model is set, binding the null-model
            // defaults.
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
        if (1 != i) {
            return false;
        }
        AlbumRecognizeModel albumRecognizeModel = (AlbumRecognizeModel) obj;
        // Registering the model as local field 0 routes its change notices to onFieldChange with
        // that id.
        updateRegistration(0, albumRecognizeModel);
        this.callback = albumRecognizeModel;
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
        AlbumRecognizeModel albumRecognizeModel = (AlbumRecognizeModel) obj;
        // Only property id 0 marks the row dirty; other ids return false and schedule nothing.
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
        boolean z;
        boolean z2;
        int i;
        int color;
        String str3;
        long j;
        // Copying and clearing under the lock keeps a change that arrives mid-pass pending for the
        // next pass.
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        AlbumRecognizeModel albumRecognizeModel = (AlbumRecognizeModel) this.callback;
        long j2 = j & 3;
        int i2 = 0;
        if (j2 != 0) {
            // A null model gives show type 0, a count of 0 and a null name, so both texts are
            // visible and the label is empty and black.
            if (albumRecognizeModel != null) {
                int showType = albumRecognizeModel.getShowType();
                String name = albumRecognizeModel.getName();
                int samples = albumRecognizeModel.getSamples();
                str2 = albumRecognizeModel.getPubUrl();
                str3 = name;
                i2 = showType;
                i = samples;
            } else {
                i = 0;
                str2 = null;
                str3 = null;
            }
            z2 = i2 == 0;
            str = String.format(((TextView) this.progressView).getResources().getString(R.string.home_album_face_contain), Integer.valueOf(i));
            if (j2 != 0) {
                // Of these branch bits, only 16 and 4096 (both in 4112) are read back, so they are
                // set only when the show type is not 0.
                j |= z2 ? 8224 : 4112;
            }
            if (str3 != null) {
                // A null name counts as not empty; only an empty string switches the label to the
                // add-name prompt in sub_text color.
                z = str3.isEmpty();
            } else {
                z = false;
            }
            if ((j & 3) != 0) {
                j |= z ? 2056 : 1028;
            }
            color = getColorFromResource((TextView) this.labelView, z ? R.color.sub_text : R.color.black);
        } else {
            str = null;
            str2 = null;
            str3 = null;
            z = false;
            z2 = false;
            color = 0;
        }
        boolean z3 = (16 & j) != 0 && i2 == 1;
        boolean z4 = (4096 & j) != 0 && i2 == 2;
        long j3 = j & 3;
        if (j3 != 0) {
            if (z) {
                str3 = ((TextView) this.labelView).getResources().getString(R.string.home_album_face_add_name);
            }
        } else {
            str3 = null;
        }
        // The name shows for show types 0 and 1, the sample count for show types 0 and 2.
        if (j3 != 0) {
            if (z2) {
                z3 = true;
            }
            if (z2) {
                z4 = true;
            }
            if (j3 != 0) {
                j |= z3 ? 128 : 64;
            }
            if ((j & 3) != 0) {
                j |= z4 ? 512 : 256;
            }
            // 0 and 8 are View.VISIBLE and View.GONE; any show type other than 0, 1 or 2 hides
            // both texts.
            i2 = z3 ? 0 : 8;
            i = z4 ? 0 : 8;
        } else {
            i2 = 0;
            i = 0;
        }
        if ((j & 3) != 0) {
            AppUtilsKt.loadImageWithScale((ShapeableImageView) this.iconView, str2, null);
            ((TextView) this.progressView).setVisibility(i);
            TextViewBindingAdapter.setText((TextView) this.progressView, str);
            ((TextView) this.labelView).setVisibility(i2);
            ((TextView) this.labelView).setTextColor(color);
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
