/*
 * Binds a SpaceModel to a space row: a background chosen by the checked state, an icon chosen by
 * whether the space is public, and the space name. Views go into SpaceItemBinding's layoutRoot and
 * iconView plus this class's tvStatus. setVariable or a model field change sets bit 1, and
 * construction or invalidateAll sets bit 2. executeBindings clears the flags under the lock and
 * writes the views when either bit is present.
 */
package app.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.SpaceModel;

public final class SpaceItemBinding2 extends SpaceItemBinding {
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public long mDirtyFlags = -1L;
   public final TextView tvStatus;

   static {
      // The status id maps to slot 3, which is read only into a local. tvStatus itself comes from
      // slot 2.
      sViewsWithIds.put(R.id.tv_status, 3);
   }

   public SpaceItemBinding2(View view) {
      // Four slots, indexed 0 to 3.
      this(view, mapBindings(null, view, 4, null, sViewsWithIds));
   }

   private SpaceItemBinding2(View view, Object[] bindings) {
      super(view, (RelativeLayout) bindings[0], (ImageView) bindings[1]);
      TextView statusText = (TextView) bindings[3];
      this.layoutRoot.setTag(null);
      this.iconView.setTag(null);
      // In executeBindings this view receives the model's name.
      this.tvStatus = (TextView) bindings[2];
      this.tvStatus.setTag(null);
      this.setRootTag(view);
      // Mark everything dirty so the first pass binds all views
      synchronized (this) {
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
      // spaceModel belongs to the superclass and is replaced by setVariable. It is null until a
      // model is set.
      SpaceModel model = this.spaceModel;
      long modelChanged = dirtyFlags & 3L;
      Drawable background = null;
      String name;
      Drawable icon;
      if (modelChanged != 0L) {
         int publicSpace = 0;
         boolean checked;
         int is_public;
         if (model != null) {
            checked = model.getChecked();
            name = model.getName();
            is_public = model.is_public();
         } else {
            name = null;
            is_public = 0;
            checked = false;
         }
         if (modelChanged != 0L) {
            // Local branch markers: 0x20 or 0x10 for checked, and 8 or 4 for public. Only the
            // local copy changes.
            dirtyFlags |= checked ? 32L : 16L;
         }
         background = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.layoutRoot.getContext(),
               checked ? R.drawable.bg_space_item_selected : R.drawable.bg_space_item_normal);
         // Only an is_public value of exactly 1 counts as public. Example: is_public 2 gives
         // publicSpace 0 and the ic_space_user icon.
         if (is_public == 1) {
            publicSpace = 1;
         }
         if ((dirtyFlags & 3L) != 0L) {
            dirtyFlags |= publicSpace != 0 ? 8L : 4L;
         }
         icon = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.iconView.getContext(), publicSpace != 0 ? R.drawable.ic_space_public : R.drawable.ic_space_user);
      } else {
         // These nulls are never applied, because the views are written only under mask 3.
         icon = null;
         name = null;
      }
      if ((dirtyFlags & 3L) != 0L) {
         this.layoutRoot.setBackground(background);
         this.iconView.setImageDrawable(icon);
         androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, name);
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
      if (localFieldId == 0) {
         SpaceModel model = (SpaceModel) object;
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
         SpaceModel model = (SpaceModel) value;
         // Moves observation to the new model, so its field changes arrive as local field 0.
         this.updateRegistration(0, (androidx.databinding.Observable) model);
         this.spaceModel = model;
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
            // This replaces any pending bits with the full-refresh bit.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }
}
