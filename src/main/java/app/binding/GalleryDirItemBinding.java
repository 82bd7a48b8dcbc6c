/*
 * Binds a GalleyDirModel to a gallery folder row: the check icon, the visibility of the edit area,
 * a default badge and the folder name. The views are stored in BaseItemBinding's shared fields.
 * The usual dirty-flag cycle applies: setVariable or an observed model change sets bit 1, and
 * construction or invalidateAll sets bit 2. executeBindings consumes the flags under the lock and
 * updates the views only when one of those two bits is present. The other bits are local branch
 * markers.
 */
package app.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.GalleyDirModel;

public final class GalleryDirItemBinding extends BaseItemBinding {
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public long mDirtyFlags = -1L;

   static {
      // These ids put three layout views into slots 5 to 7. The constructor reads them into locals
      // but binds nothing to them.
      sViewsWithIds.put(R.id.rl_icon, 5);
      sViewsWithIds.put(R.id.iv, 6);
      sViewsWithIds.put(R.id.rl_right, 7);
   }

   public GalleryDirItemBinding(View view) {
      // Eight slots, indexed 0 to 7.
      this(view, mapBindings(null, view, 8, null, sViewsWithIds));
   }

   private GalleryDirItemBinding(View view, Object[] bindings) {
      // The slot order does not follow the field order. Slot 3 is the check image, 0 the root, 2
      // the edit area, 1 becomes tvDefault and 4 becomes tvName.
      super(view, (ImageView) bindings[3], (ConstraintLayout) bindings[0], (RelativeLayout) bindings[2], (TextView) bindings[1], (TextView) bindings[4]);
      ImageView iconImage = (ImageView) bindings[6];
      RelativeLayout iconLayout = (RelativeLayout) bindings[5];
      RelativeLayout rightLayout = (RelativeLayout) bindings[7];
      ((ImageView) this.ivCheck).setTag(null);
      ((ConstraintLayout) this.rlRoot).setTag(null);
      ((RelativeLayout) this.rlEdit).setTag(null);
      this.tvDefault.setTag(null);
      this.tvName.setTag(null);
      this.setRootTag(view);
      // Mark everything dirty so the first pass binds all views
      synchronized (this) {
         // The full-refresh bit makes the first pass bind every view even before a model is set.
         // In that case the null-model defaults apply.
         this.mDirtyFlags = 2L;
      }
      this.requestRebind();
   }

   @Override
   protected final void executeBindings() {
      long dirtyFlags;
      synchronized (this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }
      // mData holds the model as a BaseObservable, so it is cast back here. It can be null before
      // setVariable runs.
      GalleyDirModel model = (GalleyDirModel) this.mData;
      long modelChanged = dirtyFlags & 3L;
      Drawable checkDrawable = null;
      int visibility = 0;
      String name;
      int defaultVisibility;
      if (modelChanged != 0L) {
         boolean edit;
         boolean checked;
         boolean isDefault;
         if (model != null) {
            edit = model.getEdit();
            checked = model.getChecked();
            name = model.getName();
            isDefault = model.isDefault();
         } else {
            name = null;
            isDefault = false;
            edit = false;
            checked = false;
         }
         if (modelChanged != 0L) {
            // Branch markers on the local copy: 0x80 or 0x40 for edit, 8 or 4 for checked, 0x20 or
            // 0x10 for default. They never reach mDirtyFlags.
            dirtyFlags |= edit ? 128L : 64L;
         }
         if ((dirtyFlags & 3L) != 0L) {
            dirtyFlags |= checked ? 8L : 4L;
         }
         if ((dirtyFlags & 3L) != 0L) {
            dirtyFlags |= isDefault ? 32L : 16L;
         }
         // 0 is View.VISIBLE and 8 is View.GONE, so the edit area shows only in edit mode.
         int editVisibility = edit ? 0 : 8;
         Context context;
         int drawableId;
         // Both branches take the same context. Only the drawable id differs.
         if (checked) {
            context = ((ImageView) this.ivCheck).getContext();
            drawableId = R.drawable.ic_checked;
         } else {
            context = ((ImageView) this.ivCheck).getContext();
            drawableId = R.drawable.ic_uncheck;
         }
         checkDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableId);
         // visibility first holds the default badge value, 0 or 8, and is then reused for the edit
         // area. Example: edit false and isDefault true give defaultVisibility 0 and an edit
         // visibility of 8.
         if (!isDefault) {
            visibility = 8;
         }
         defaultVisibility = visibility;
         visibility = editVisibility;
      } else {
         name = null;
         // These defaults are never applied, because the views below are written only under mask
         // 3.
         defaultVisibility = 0;
      }
      if ((dirtyFlags & 3L) != 0L) {
         ((ImageView) this.ivCheck).setImageDrawable(checkDrawable);
         ((RelativeLayout) this.rlEdit).setVisibility(visibility);
         this.tvDefault.setVisibility(defaultVisibility);
         androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, name);
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized (this) {
         if (this.mDirtyFlags == 0L) {
            return false;
         }
      }
      return true;
   }

   @Override
   protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Field id 0 of the registered model marks it dirty. Other ids and other local fields return
      // false.
      if (localFieldId == 0) {
         GalleyDirModel model = (GalleyDirModel) object;
         if (fieldId == 0) {
            synchronized (this) {
               this.mDirtyFlags |= 1L;
               return true;
            }
         }
      }
      return false;
   }

   @Override
   public final boolean setVariable(int variableId, Object value) {
      if (1 == variableId) {
         GalleyDirModel model = (GalleyDirModel) value;
         // Switches observation to the new model, so its field changes reach onFieldChange as
         // local field 0.
         this.updateRegistration(0, (androidx.databinding.Observable) model);
         this.mData = model;
         synchronized (this) {
            this.mDirtyFlags |= 1L;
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
            // This replaces any pending bits with the full-refresh bit and does not OR into them.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }
}
