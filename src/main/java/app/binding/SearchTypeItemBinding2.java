/*
 * Binds one search-type chip in one of two layouts chosen by layoutVariant. Both layouts show the
 * name and switch background, text colour, boldness and icon on the model's checked state, and
 * variant 1 also hides the icon when showIcon is false. setVariable registers the model under
 * local field 0, so its change notifications return through onFieldChange and set bit 0x1, the
 * same bit setVariable sets; construction and invalidateAll set 0x2. executeBindings takes and
 * clears the bits under the lock and rewrites every view when either is set. Variant 0 uses the
 * bg_*_8 drawables and variant 1 the bg_*_28 ones.
 */
package app.binding;

import androidx.appcompat.content.res.AppCompatResources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.SearchTypeModel;

import app.mime.AppUtilsKt;

public final class SearchTypeItemBinding2 extends androidx.databinding.ViewDataBinding {
   // 0 binds the plain item layout, 1 the layout with an optional icon.
   public int layoutVariant;
   @NonNull
   public final LinearLayout root;
   public ImageView icon;
   public TextView label;
   public long mDirtyFlags;
   public SearchTypeModel model;
   
   /**
    * This constructor stores only the variant and the root; icon, label and the dirty bits are
    * assigned only on the path through the view-only constructor.
    */
   public SearchTypeItemBinding2(View view, LinearLayout root, int layoutVariant) {
      super((Object) null, view, 1);
      this.layoutVariant = layoutVariant;
      this.root = root;
   }
   
   public SearchTypeItemBinding2(View view, int layoutVariant) {
      // Any variant other than 1 is stored as 0. Three views are mapped with no id lookups: root,
      // icon and label.
      this(view, mapBindings(null, view, 3, null, null), layoutVariant == 1 ? 1 : 0);
   }
   
   private SearchTypeItemBinding2(View view, Object[] bindings, int layoutVariant) {
      this(view, (LinearLayout) bindings[0], layoutVariant);
      this.mDirtyFlags = -1L;
      this.root.setTag(null);
      this.icon = (ImageView) bindings[1];
      this.icon.setTag(null);
      this.label = (TextView) bindings[2];
      this.label.setTag(null);
      setRootTag(view);
      // Only the invalidate bit 0x2 stays pending, so the first pass binds every view, using
      // defaults if no model has been set yet.
      synchronized (this) {
         this.mDirtyFlags = 2L;
      }
      requestRebind();
   }
   
   @Override
   public void executeBindings() {
      switch (this.layoutVariant) {
         case 0: {
            long l;
            synchronized (this) {
               l = this.mDirtyFlags;
               this.mDirtyFlags = 0L;
            }
            SearchTypeModel searchTypeModel = this.model;
            int imageRes = 0;
            boolean checked;
            String name;
            Drawable drawable;
            int textColor;
            if ((l & 0x3L) != 0L) {
               if (searchTypeModel != null) {
                  checked = searchTypeModel.getChecked();
                  name = searchTypeModel.getName();
               } else {
                  name = null;
                  checked = false;
               }
               // Checked adds 0xA8, which contains 0x80, so getImgSelect is read; unchecked adds
               // 0x54, which contains 0x40, so getImg is read instead, and at most one image
               // getter runs per pass.
               l |= checked ? 0xA8L : 0x54L;
               drawable = AppCompatResources.getDrawable(this.root.getContext(), checked ? R.drawable.bg_light_blue_8 : R.drawable.bg_grey_8);
               textColor = getColorFromResource(this.label, checked ? R.color.blue : R.color.black);
            } else {
               drawable = null;
               name = null;
               checked = false;
               textColor = 0;
            }
            int selectedImage = (l & 0x80L) != 0L && searchTypeModel != null ? searchTypeModel.getImgSelect() : 0;
            int image = (l & 0x40L) != 0L && searchTypeModel != null ? searchTypeModel.getImg() : 0;
            if ((l & 0x3L) != 0L) {
               // For example, a checked model whose getImgSelect returns 5 passes 5 to
               // setImageRes, while a null model passes 0.
               imageRes = checked ? selectedImage : image;
            }
            if ((l & 0x3L) != 0L) {
               this.root.setBackground(drawable);
               AppUtilsKt.setImageRes(this.icon, imageRes);
               TextViewBindingAdapter.setText(this.label, name);
               AppUtilsKt.setBold(this.label, checked);
               this.label.setTextColor(textColor);
            }
            return;
         }
         default: {
            long l;
            synchronized (this) {
               l = this.mDirtyFlags;
               this.mDirtyFlags = 0L;
            }
            SearchTypeModel searchTypeModel = this.model;
            int imageRes = 0;
            boolean checked;
            String name;
            int textColor;
            Drawable drawable;
            int iconVisibility;
            if ((l & 0x3L) != 0L) {
               boolean showIcon;
               if (searchTypeModel != null) {
                  checked = searchTypeModel.getChecked();
                  showIcon = searchTypeModel.getShowIcon();
                  name = searchTypeModel.getName();
               } else {
                  name = null;
                  checked = false;
                  showIcon = false;
               }
               // In this layout the image getters are gated by 0x20 and 0x10, both inside the same
               // 0xA8 and 0x54 sets, so image choice follows checked exactly as in variant 0.
               l |= checked ? 0xA8L : 0x54L;
               if ((l & 0x3L) != 0L) {
                  l |= showIcon ? 0x200L : 0x100L;
               }
               textColor = getColorFromResource(this.label, checked ? R.color.blue : R.color.black);
               drawable = AppCompatResources.getDrawable(this.root.getContext(), checked ? R.drawable.bg_light_blue_28 : R.drawable.bg_grey_28);
               // When showIcon is false the icon is GONE (8) rather than INVISIBLE; a null model
               // counts as false and hides it too.
               iconVisibility = showIcon ? 0 : 8;
            } else {
               name = null;
               drawable = null;
               textColor = 0;
               checked = false;
               iconVisibility = 0;
            }
            int selectedImage = (l & 0x20L) != 0L && searchTypeModel != null ? searchTypeModel.getImgSelect() : 0;
            int image = (l & 0x10L) != 0L && searchTypeModel != null ? searchTypeModel.getImg() : 0;
            if ((l & 0x3L) != 0L) {
               imageRes = checked ? selectedImage : image;
            }
            if ((l & 0x3L) != 0L) {
               this.root.setBackground(drawable);
               this.icon.setVisibility(iconVisibility);
               AppUtilsKt.setImageRes(this.icon, imageRes);
               TextViewBindingAdapter.setText(this.label, name);
               AppUtilsKt.setBold(this.label, checked);
               this.label.setTextColor(textColor);
            }
            return;
         }
      }
   }
   
   @Override
   public boolean hasPendingBindings() {
      // Both variants share one flag word, so the pending check is the same in each branch.
      switch (this.layoutVariant) {
         case 0: {
            synchronized (this) {
               return this.mDirtyFlags != 0L;
            }
         }
         default: {
            synchronized (this) {
               return this.mDirtyFlags != 0L;
            }
         }
      }
   }
   
   @Override
   public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      switch (this.layoutVariant) {
         case 0: {
            // Only the model registered at local field 0, and only fieldId 0, marks the binding
            // dirty; every other id returns false.
            if (localFieldId != 0) return false;
            SearchTypeModel searchTypeModel = (SearchTypeModel) object;
            if (fieldId != 0) return false;
            synchronized (this) {
               this.mDirtyFlags |= 1L;
               return true;
            }
         }
         default: {
            if (localFieldId != 0) return false;
            SearchTypeModel searchTypeModel = (SearchTypeModel) object;
            if (fieldId != 0) return false;
            synchronized (this) {
               this.mDirtyFlags |= 1L;
               return true;
            }
         }
      }
   }
   
   @Override
   public boolean setVariable(int variableId, @Nullable Object object) {
      switch (this.layoutVariant) {
         case 0: {
            if (1 != variableId) return false;
            SearchTypeModel searchTypeModel = (SearchTypeModel) object;
            // Registering before storing moves the change listener to the new model, and passing
            // null drops it.
            this.updateRegistration(0, searchTypeModel);
            this.model = searchTypeModel;
            synchronized (this) {
               this.mDirtyFlags |= 1L;
            }
            this.notifyPropertyChanged(1);
            this.requestRebind();
            return true;
         }
         default: {
            if (1 != variableId) return false;
            SearchTypeModel searchTypeModel = (SearchTypeModel) object;
            this.updateRegistration(0, searchTypeModel);
            this.model = searchTypeModel;
            synchronized (this) {
               this.mDirtyFlags |= 1L;
            }
            this.notifyPropertyChanged(1);
            this.requestRebind();
            return true;
         }
      }
   }

    @Override
    public void invalidateAll() {
        // This sets the flags rather than OR-ing into them, so a pending model bit is dropped, but
        // bit 0x2 alone still rewrites every view.
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }
}
