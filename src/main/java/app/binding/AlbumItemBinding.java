/*
 * Data binding for an album row that shows the AlbumModel held in the base class's callback field
 * in a check box, a cover image, a name and an item count. setVariable stores the model, registers
 * it as observable slot 0 and sets bit 1 of dirtyFlags. onFieldChange sets the same bit when that
 * model reports field 0. executeBindings takes and clears the flags under the lock, works out the
 * values and writes them into the views. Bit 2 means "rebind everything" and is set by the
 * constructor and by invalidateAll.
 */
package app.binding;

import androidx.appcompat.content.res.AppCompatResources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AlbumModel;

import app.mime.AppUtilsKt;

public final class AlbumItemBinding extends DualViewBaseBinding {
    /**
     * -1 sets every bit until the constructor replaces it with 2. Bits 4 and 8 are only ever set
     * on the local copy in executeBindings.
     */
    public long dirtyFlags = -1L;
    public final TextView nameView;
    public final TextView countView;
    /**
     * Maps ids of views that carry no binding expression to their slot in the bindings array;
     * tagged views fill slots 0 to 4.
     */
    public static final SparseIntArray idMap = new SparseIntArray();

    static {
        idMap.put(R.id.item, 5);
        idMap.put(R.id.rl_check, 6);
    }

    public AlbumItemBinding(View view0) {
        // Asks for 7 slots: 0 to 4 for tagged views, 5 and 6 for the two ids in idMap.
        this(view0, mapBindings(null, view0, 7, null, idMap));
    }

    private AlbumItemBinding(View view0, Object[] aobj) {
        // Slot 2 (check box) becomes firstView and slot 1 (cover) becomes secondView;
        // executeBindings casts them back to these types.
        super(
                view0,
                (AppCompatCheckBox) aobj[2],
                (ShapeableImageView) aobj[1]);
        ConstraintLayout item = (ConstraintLayout) aobj[5];
        RelativeLayout rl_check = (RelativeLayout) aobj[6];
        ((AppCompatCheckBox) this.firstView).setTag(null);
        ((ShapeableImageView) this.secondView).setTag(null);
        ((LinearLayout) aobj[0]).setTag(null);
        this.nameView = (TextView) aobj[3];
        this.nameView.setTag(null);
        this.countView = (TextView) aobj[4];
        this.countView.setTag(null);
        // Bit 2 forces the first pass to write every view even before any model is set.
        setRootTag(view0);
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override  // databind.BindingUtil
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override  // databind.BindingUtil
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a change arriving mid-bind sets its bit
            // again and gets a later pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        AlbumModel album = (AlbumModel) this.callback;
        // Mask 3 matches both "model changed" (1) and "rebind all" (2); either one recomputes
        // every value.
        long dirtyModel = dirtyFlags & 3L;
        String pubUrl = null;
        boolean checked = false;
        String name;
        String countText;
        int textColor;
        if (dirtyModel != 0L) {
            int imageCount;
            int videoCount;
            boolean dark = false;
            name = null;
            // With no album, the count is 0, the name and URL are null, the box is unchecked and,
            // because dark stays false, the text is black.
            if (album != null) {
                imageCount = album.getImageCount();
                checked = album.getChecked();
                name = album.getName();
                dark = album.getDark();
                videoCount = album.getVideoCount();
                pubUrl = album.getPubUrl();
            } else {
                imageCount = 0;
                videoCount = 0;
            }
            if (dirtyModel != 0L) {
                dirtyFlags |= dark ? 8L : 4L;
            }
            textColor = getColorFromResource(this.nameView, dark ? R.color.white : R.color.black);
            Object[] arr = new Object[1];
            String format = this.countView.getResources().getString(R.string.home_album_contain);
            // The format string gets one argument, the sum of both counts: 3 images and 2 videos
            // give 5.
            arr[0] = imageCount + videoCount;
            countText = String.format(format, arr);
        } else {
            name = null;
            countText = null;
            textColor = 0;
        }
        if ((dirtyFlags & 3L) != 0L) {
            CompoundButtonBindingAdapter.setChecked((AppCompatCheckBox) this.firstView, checked);
            ShapeableImageView secondView = (ShapeableImageView) this.secondView;
            // Loads pubUrl into the cover; a null URL relies on the grey empty-album drawable
            // passed as fallback.
            AppUtilsKt.loadImageWithFallback(secondView, pubUrl,
                    AppCompatResources.getDrawable(secondView.getContext(), R.drawable.ic_album_empty_grey));
            TextViewBindingAdapter.setText(this.nameView, name);
            this.nameView.setTextColor(textColor);
            TextViewBindingAdapter.setText(this.countView, countText);
        }
    }

    @Override  // databind.BindingUtil
    public final boolean onFieldChange(int viewId, Object observable, int fieldId) {
        // Only observable slot 0, the album registered in setVariable, is tracked.
        if (viewId != 0) {
            return false;
        }
        AlbumModel model = (AlbumModel) observable;
        // Only field 0 marks the model dirty; any other field id returns false and schedules
        // nothing.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    @Override  // databind.BindingUtil
    public final boolean setVariable(int variableId, Object valueObj) {
        // Variable id 1 is the album; any other id returns false so the caller knows it was not
        // taken.
        if (1 == variableId) {
            AlbumModel dataObject = (AlbumModel) valueObj;
            // Ties slot 0 to the new model so its later changes arrive through onFieldChange.
            updateRegistration(0, dataObject);
            this.callback = dataObject;
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            notifyPropertyChanged(1);
            super.requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Overwrites rather than ORs the flags; bit 2 alone still passes the mask-3 test, so
        // nothing pending is skipped.
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
