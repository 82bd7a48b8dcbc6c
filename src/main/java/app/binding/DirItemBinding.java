/*
 * Binds a SpaceModel to a directory location row, writing its name into a text view and choosing a
 * selected or plain background from its checked flag. setVariable, onFieldChange and invalidateAll
 * set bits in dirtyFlags under the object's lock and request a rebind. executeBindings then takes
 * and clears those bits under the same lock before it touches any view.
 */
package app.binding;

import androidx.appcompat.content.res.AppCompatResources;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.SpaceModel;


public final class DirItemBinding extends NameItemBindingBase {
   /**
    * Maps view ids found without a binding tag to their slot in the array from mapBindings; iv
    * goes to slot 2, while slot 0 is the root and slot 1 the name text.
    */
   public static final SparseIntArray viewIdIndex = new SparseIntArray();
   // Bit 0: bound model changed; bit 1: full rebind pending.
   public long dirtyFlags;
   public final TextView nameText;

   static {
      viewIdIndex.put(R.id.iv, 2);
   }

   public DirItemBinding(View view) {
      this(view, mapBindings(null, view, 3, null, viewIdIndex));
   }

   private DirItemBinding(View view, Object[] bindings) {
      super(view, (LinearLayout) bindings[0]);
      // Minus one sets every bit, and it is replaced by 2 below before any rebind runs.
      this.dirtyFlags = -1L;
      ImageView locationIcon = (ImageView) bindings[2];
      ((LinearLayout) this.rootView).setTag(null);
      this.nameText = (TextView) bindings[1];
      this.nameText.setTag(null);
      this.setRootTag(view);
      synchronized (this) {
         // Bit 1 forces the first executeBindings to fill every view, even while no model is set.
         this.dirtyFlags = 2L;
      }

      requestRebind();
   }

   @Override
   public final void executeBindings() {
      long dirtyFlags;
      // Copying and clearing in one locked block means a change flagged after this point stays in
      // the field for the next pass instead of being lost.
      synchronized (this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }
      SpaceModel model = (SpaceModel) this.model;
      // Mask 3 covers both the model-change bit and the full-rebind bit, so either one refreshes
      // the whole row.
      long modelDirty = dirtyFlags & 3L;
      String name = null;
      Drawable background = null;
      if (modelDirty != 0L) {
         boolean checked;
         if (model != null) {
            name = model.getName();
            checked = model.getChecked();
         } else {
            // With no model the name stays null and checked is false, so the row shows empty text
            // on the plain background.
            checked = false;
         }
         if (modelDirty != 0L) {
            dirtyFlags |= checked ? 8L : 4L;
         }
         Context context;
         int backgroundRes;
         if (checked) {
            context = ((LinearLayout) this.rootView).getContext();
            backgroundRes = R.drawable.bg_dir_location_selected;
         } else {
            context = ((LinearLayout) this.rootView).getContext();
            backgroundRes = R.drawable.bg_dir_location;
         }
         // Example: checked true loads bg_dir_location_selected, and false or a null model loads
         // bg_dir_location, both through the root's context.
         background = AppCompatResources.getDrawable(context, backgroundRes);
      } else {
         name = null;
      }
      if ((dirtyFlags & 3L) != 0L) {
         ((LinearLayout) this.rootView).setBackground(background);
         TextViewBindingAdapter.setText(this.nameText, name);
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
      // Only field id 0 of the model registered at slot 0 marks the row dirty; anything else
      // returns false, so no change is reported.
      if (localFieldId == 0) {
         SpaceModel model = (SpaceModel) object;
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
      // Variable id 1 is the only one accepted; any other id returns false and nothing is stored.
      if (1 == variableId) {
         SpaceModel model = (SpaceModel) value;
         // The model is registered at slot 0 before it is stored, so its later field changes come
         // back through onFieldChange.
         this.updateRegistration(0, model);
         this.model = model;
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
            // The value is assigned rather than ORed, since bit 1 alone already makes
            // executeBindings refresh every view.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
