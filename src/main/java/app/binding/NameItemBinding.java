/*
 * Binds one name row: the bound model's name is written into nameText, and the rest of the row is
 * fixed layout. Pending work is kept as bits in mDirtyFlags, and every read or write of it happens
 * under the binding's own lock. setVariable sets 0x1, while construction and invalidateAll set
 * 0x2. executeBindings takes and clears the bits, then writes the text if either bit was set. No
 * model field is observed, so a changed name on an already bound model shows only after
 * setVariable or invalidateAll.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.NameModel;

public final class NameItemBinding extends NameItemBindingBase {
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   @NonNull
   public final TextView nameText;
   public long mDirtyFlags;
   
   static {
      // The clear layout is the only view looked up by id; it lands in slot 2 of the array
      // mapBindings returns, after the root in slot 0 and the name text in slot 1.
      sViewsWithIds.put(R.id.rl_clear, 2);
   }
   
   public NameItemBinding(@NonNull View view) {
      this(view, mapBindings(null, view, 3, null, sViewsWithIds));
   }
   
   private NameItemBinding(@NonNull View view, @NonNull Object[] bindings) {
      super(view, (LinearLayout) bindings[0], false);
      RelativeLayout clearLayout = (RelativeLayout) bindings[2];
      mDirtyFlags = 0xFFFFFFFFFFFFFFFFL;
      ((LinearLayout) this.rootView).setTag(null);
      nameText = (TextView) bindings[1];
      nameText.setTag(null);
      setRootTag(view);
      // Replacing the all-ones value with 2 leaves only the invalidate bit pending, so the first
      // executeBindings writes the text even before any model is set, writing null in that case.
      synchronized (this) {
         this.mDirtyFlags = 2L;
      }
      requestRebind();
   }
   
   @Override
   protected void executeBindings() {
      String string;
      long l;
      synchronized (this) {
         l = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }
      NameModel nameModel = (NameModel) this.model;
      // Either pending bit leads to a write; with no model bound the text is set to null, which
      // empties the row.
      if ((l & 0x3L) != 0L) {
         string = (l & 0x3L) == 0L || nameModel == null ? null : nameModel.getName();
      } else {
         string = null;
      }
      if ((l & 0x3L) != 0L) {
         TextViewBindingAdapter.setText(this.nameText, string);
      }
   }
   
   @Override
   public void invalidateAll() {
      synchronized (this) {
         this.mDirtyFlags = 2L;
      }
      requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized (this) {
         return this.mDirtyFlags != 0L;
      }
   }
   
   @Override
   protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
      // No local field is ever registered here, so no change callback can mark this binding dirty.
      return false;
   }
   
   @Override
   public boolean setVariable(int variableId, @Nullable Object object) {
      // Only variable id 1 is accepted; any other id returns false and leaves the model and flags
      // untouched.
      if (1 != variableId) {
         return false;
      }
      this.model = (NameModel) object;
      synchronized (this) {
         this.mDirtyFlags |= 1L;
      }
      this.notifyPropertyChanged(1);
      this.requestRebind();
      return true;
   }
}
