/*
 * Binds a SpaceModel to a space row: its name goes into statusText, and is_public picks a public
 * or user icon for iconView. The root layout, the icon view and the spaceModel field come from the
 * base class SpaceItemBinding. setVariable, onFieldChange and invalidateAll flag changes in
 * dirtyFlags, and executeBindings consumes them under the same lock.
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
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.SpaceModel;


public final class SpaceItemBinding3 extends SpaceItemBinding {
   /**
    * Maps the id tv_status to slot 3 of the four-slot array; slot 1 is the icon and slot 2 the
    * text stored as statusText.
    */
   public static final SparseIntArray viewIdIndex = new SparseIntArray();
   // Bit 0: bound model changed; bit 1: full rebind pending.
   public long dirtyFlags;
   /**
    * Receives the space name in executeBindings; it is read from slot 2, not from the tv_status
    * slot.
    */
   public final TextView statusText;

   static {
      viewIdIndex.put(R.id.tv_status, 3);
   }

   public SpaceItemBinding3(View view) {
      this(view, mapBindings(null, view, 4, null, viewIdIndex));
   }

   private SpaceItemBinding3(View view, Object[] bindings) {
      // Slot 0, the root, and slot 1, the icon, are passed to the base class, which holds them as
      // layoutRoot and iconView.
      super(view, (RelativeLayout) bindings[0], (ImageView) bindings[1]);
      this.dirtyFlags = -1L;
      TextView statusView = (TextView) bindings[3];
      this.layoutRoot.setTag(null);
      this.iconView.setTag(null);
      this.statusText = (TextView) bindings[2];
      this.statusText.setTag(null);
      this.setRootTag(view);
      synchronized (this) {
         // Bit 1 makes the first pass set the icon and text, even with no model yet.
         this.dirtyFlags = 2L;
      }

      requestRebind();
   }

   @Override
   public final void executeBindings() {
      long dirtyFlags;
      synchronized (this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }
      SpaceModel spaceModel = this.spaceModel;
      long modelDirty = dirtyFlags & 3L;
      String name = null;
      Drawable iconDrawable = null;
      if (modelDirty != 0L) {
         int publicFlag = 0;
         int isPublic;
         if (spaceModel != null) {
            name = spaceModel.getName();
            isPublic = spaceModel.is_public();
         } else {
            isPublic = 0;
         }
         // Only is_public equal to 1 counts as public. Example: 1 loads ic_space_public, while 0,
         // 2 or a null model load ic_space_user.
         if (isPublic == 1) {
            publicFlag = 1;
         }
         if (modelDirty != 0L) {
            // Bit 3 marks a public space and bit 2 a user space; the view update below tests only
            // bits 0 and 1.
            dirtyFlags |= publicFlag != 0 ? 8L : 4L;
         }
         iconDrawable = AppCompatResources.getDrawable(this.iconView.getContext(),
               publicFlag != 0 ? R.drawable.ic_space_public : R.drawable.ic_space_user);
      } else {
         name = null;
      }
      // Views change only when the model changed or a full rebind was asked for, so a pass with no
      // flags leaves them as they are.
      if ((dirtyFlags & 3L) != 0L) {
         this.iconView.setImageDrawable(iconDrawable);
         TextViewBindingAdapter.setText(this.statusText, name);
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized (this) {
         if (this.dirtyFlags == 0L) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      if (localFieldId == 0) {
         SpaceModel model = (SpaceModel) object;
         // Only field id 0 of the model at slot 0 sets bit 0 and returns true; all other changes
         // return false.
         if (fieldId == 0) {
            synchronized (this) {
               this.dirtyFlags |= 1L;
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
         this.updateRegistration(0, model);
         // The model is kept in the base class field that executeBindings reads.
         this.spaceModel = model;
         synchronized (this) {
            this.dirtyFlags |= 1L;
         }
         this.notifyPropertyChanged(1);
         requestRebind();
         return true;
      }
      return false;
   }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 is enough to refresh both views on the next pass.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
