/*
 * Binds a RemLocalModel to a row that shows its account and IP address in two text views.
 * setVariable and onFieldChange record changes in dirtyFlags, and executeBindings copies and
 * clears those flags under the object lock. It then writes both texts when bit 0 or bit 1 was set.
 * Unlike DirItemBinding, the constructor and setVariable end in invalidateAll, so every model
 * assignment leaves a full rebind pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.RemLocalModel;

import de.hdodenhof.circleimageview.CircleImageView;

public final class RemLocalItemBinding extends NameItemBindingBase {
   /**
    * Maps the ids civ and iv_delete to slots 3 and 4 of the five-slot array; slots 1 and 2 hold
    * the account and IP texts.
    */
   public static final SparseIntArray viewIdIndex = new SparseIntArray();
   public final TextView accountText;
   public final TextView ipText;
   // Bit 0: bound model changed; bit 1: full rebind pending.
   public long dirtyFlags;

   static {
      viewIdIndex.put(R.id.civ, 3);
      viewIdIndex.put(R.id.iv_delete, 4);
   }

   public RemLocalItemBinding(View view) {
      this(view, mapBindings(null, view, 5, null, viewIdIndex));
   }

   private RemLocalItemBinding(View view, Object[] bindings) {
      super(view, (RelativeLayout) bindings[0]);
      this.dirtyFlags = -1L;
      CircleImageView avatarView = (CircleImageView) bindings[3];
      ImageView deleteIcon = (ImageView) bindings[4];
      ((RelativeLayout) this.rootView).setTag(null);
      this.accountText = (TextView) bindings[1];
      this.accountText.setTag(null);
      this.ipText = (TextView) bindings[2];
      this.ipText.setTag(null);
      this.setRootTag(view);
      synchronized (this) {
         this.dirtyFlags = 2L;
      }

      // The constructor has already set 2, and invalidateAll sets it again and requests the
      // rebind, so the first pass fills both texts.
      this.invalidateAll();
   }

   @Override
   public final void executeBindings() {
      long dirtyFlags;
      synchronized (this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }
      RemLocalModel model = (RemLocalModel) this.model;
      long modelDirty = dirtyFlags & 3L;
      String account;
      String ip;
      // Clean flags or a null model leave both strings null, so a rebind with no model empties
      // both text views.
      if (modelDirty != 0L && model != null) {
         account = model.getAccount();
         ip = model.getIp();
      } else {
         account = null;
         ip = null;
      }
      if (modelDirty != 0L) {
         TextViewBindingAdapter.setText(this.accountText, account);
         TextViewBindingAdapter.setText(this.ipText, ip);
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
   protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Only field id 0 of the model at slot 0 sets bit 0 and reports a change; other ids return
      // false.
      if (localFieldId == 0) {
         RemLocalModel model = (RemLocalModel) object;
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
         RemLocalModel model = (RemLocalModel) value;
         // The model is registered at slot 0 before it is stored, so its field changes reach
         // onFieldChange.
         this.updateRegistration(0, model);
         this.model = model;
         synchronized (this) {
            this.dirtyFlags |= 1L;
         }
         this.notifyPropertyChanged(1);
         // invalidateAll overwrites dirtyFlags with 2, so bit 0 from just above is replaced;
         // either value makes executeBindings write both texts.
         this.invalidateAll();
         return true;
      }
      return false;
   }

   @Override
   public void invalidateAll() {
      synchronized (this) {
         this.dirtyFlags = 2L;
      }
      this.requestRebind();
   }
}
