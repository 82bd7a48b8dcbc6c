/*
 * Data binding for an album list item that shows the cover image, name and item count of an
 * AlbumModel. setVariable and onFieldChange set bit 0 of dirtyFlags, while construction and
 * invalidateAll set bit 1. Each call then requests a rebind. executeBindings takes and clears the
 * flags under the lock, then rebuilds all three displayed values whenever either bit was set.
 * Registering the model at local field 0 is what routes its later property changes back through
 * onFieldChange.
 */
package app.binding;

import app.mime.AppUtilsKt;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AlbumModel;


public final class AlbumItemBinding5 extends NameItemBindingBase {

    public static final SparseIntArray ID_INDEX_MAP;
    // Bit 0: the album model changed; bit 1: the first full rebind after construction.
    public long dirtyFlags;
    public final android.widget.TextView nameText;
    public final android.widget.TextView countText;

    static {
        // Views with no binding expression get fixed slots in the bindings array: item at 4 and
        // iv_more at 5.
        SparseIntArray map = new SparseIntArray();
        ID_INDEX_MAP = map;
        map.put(R.id.item, 4);
        map.put(R.id.iv_more, 5);
    }

    public AlbumItemBinding5(View view) {
        // mapBindings fills a 6-slot array. The private constructor then reads slot 0 as the
        // LinearLayout, 1 as the cover, 2 as the name and 3 as the count.
        this(view, mapBindings(null, view, 6, null, ID_INDEX_MAP));
    }

    // Receives the views mapped once from the layout, so the cover image can go to the base binding.
    private AlbumItemBinding5(View view, Object[] bindings) {
        super(view, (ShapeableImageView) bindings[1]);
        // Replaced by 0x2 under the lock once the views are stored, so the first pass after
        // requestRebind counts as a full rebind.
        this.dirtyFlags = -1L;

        androidx.constraintlayout.widget.ConstraintLayout constraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        android.widget.ImageView moreIcon = (android.widget.ImageView) bindings[5];
        ((ShapeableImageView) this.rootView).setTag(null);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        this.nameText = (android.widget.TextView) bindings[2];
        this.nameText.setTag(null);
        this.countText = (android.widget.TextView) bindings[3];
        this.countText.setTag(null);
        setRootTag(view);
        synchronized(this) {
                this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long j;
        synchronized(this) {
                // Reading and zeroing together under the lock means a change that arrives during
                // binding sets fresh bits and gets its own pass instead of being lost.
                j = this.dirtyFlags;
                this.dirtyFlags = 0L;
        }
        AlbumModel model = (AlbumModel) this.model;
        java.lang.String url = null;
        java.lang.String name = null;
        java.lang.String count = null;
        // Masking with 3 makes a model change (bit 0) and a full rebind (bit 1) do the same work.
        long j2 = j & 3L;
        if (j2 != 0L) {
            int imageCount = 0;
            int videoCount = 0;
            // With a null model both counts stay 0 and the name and url stay null. The count text
            // is then formatted with a total of 0, and the cover gets a null url along with the
            // ic_album_empty drawable.
            if (model != null) {
                imageCount = model.getImageCount();
                name = model.getName();
                videoCount = model.getVideoCount();
                url = model.getPubUrl();
            }
            // For example, 12 images and 3 videos give a total of 15, which String.format inserts
            // into the home_album_contain resource string.
            int total = imageCount + videoCount;
            java.lang.String contain = countText.getResources().getString(R.string.home_album_contain);
            count = String.format(contain, total);
        }
        // This is the same test as j2 != 0, so the views are written only in a pass that also
        // computed the values.
        if ((j2 & 3L) != 0L) {
            ShapeableImageView shapeableImageView = (ShapeableImageView) this.rootView;
            AppUtilsKt.loadImageWithFallback(shapeableImageView, url, AppCompatResources.getDrawable(shapeableImageView.getContext(), R.drawable.ic_album_empty));
            TextViewBindingAdapter.setText(this.nameText, name);
            TextViewBindingAdapter.setText(this.countText, count);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
                // True while any bit is set, including a change that arrived after the last
                // executeBindings.
                return (this.dirtyFlags != 0L);
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the registered AlbumModel, with fieldId 0 marks the binding dirty;
        // any other change returns false and triggers nothing.
        if ((localFieldId != 0)) {
            return false;
        }
        AlbumModel item = (AlbumModel) object;
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
                this.dirtyFlags |= 0x1L;
                return true;
        }
    }

    @Override
    public final boolean setVariable(int variableId, java.lang.Object other) {
        // Only variable id 1 is accepted; every other id returns false without touching the model
        // or flags.
        int i = 1;
        int propertyId = variableId;
        Object value = other;
        if (i == propertyId) {
            AlbumModel item = (AlbumModel) value;
            // Moves the change registration at local field 0 to the new model, so later changes on
            // it reach onFieldChange.
            updateRegistration(0, item);
            this.model = item;
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(i);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits instead of OR-ing them in; no work is lost, because
            // executeBindings treats both bits alike.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
