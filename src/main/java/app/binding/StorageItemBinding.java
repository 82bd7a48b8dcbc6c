/*
 * Binds a SpaceModel to a storage row: an icon with an inset, the name, storage type text, a
 * used/total text with a percentage progress bar, and a system-disk label. Views go into
 * BaseItemBinding2's container, iconView, progressView and labelView plus this class's own fields,
 * and the model lives in the superclass field callback. As in the sibling bindings, setVariable or
 * a field change sets bit 1, and construction or invalidateAll sets bit 2. executeBindings adds
 * marker bits to its local copy, and some later steps are gated on those markers rather than on
 * mask 3.
 */
package app.binding;

import androidx.core.content.ContextCompat;
import com.tencent.mmkv.MMKV;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.SpaceModel;

import java.util.Locale;

import app.mime.AppUtilsKt;

public final class StorageItemBinding extends BaseItemBinding2 {
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public long mDirtyFlags = -1L;
   public final TextView tvName;
   public final RelativeLayout sizeLayout;
   public final TextView tvSize;
   public final TextView tvStorageType;

   static {
      // Slot 8 is the icon frame, read only into a local.
      sViewsWithIds.put(R.id.rl_iv, 8);
   }

   public StorageItemBinding(View view) {
      this(view, mapBindings(null, view, 9, null, sViewsWithIds));
   }

   private StorageItemBinding(View view, Object[] bindings) {
      // Slot 0 is the root container, 1 the icon, 4 the progress bar and 2 the label view whose
      // visibility follows the system-disk state.
      super(view, (RelativeLayout) bindings[0], (ImageView) bindings[1], (ProgressBar) bindings[4], (TextView) bindings[2]);
      RelativeLayout iconLayout = (RelativeLayout) bindings[8];
      ((RelativeLayout) this.container).setTag(null);
      ((ImageView) this.iconView).setTag(null);
      this.tvName = (TextView) bindings[3];
      this.tvName.setTag(null);
      this.sizeLayout = (RelativeLayout) bindings[5];
      this.sizeLayout.setTag(null);
      this.tvSize = (TextView) bindings[6];
      this.tvSize.setTag(null);
      this.tvStorageType = (TextView) bindings[7];
      this.tvStorageType.setTag(null);
      ((ProgressBar) this.progressView).setTag(null);
      ((TextView) this.labelView).setTag(null);
      setRootTag(view);
      // Mark everything dirty so the first pass binds all views
      synchronized (this) {
         this.mDirtyFlags = 2L;
      }
      requestRebind();
   }

   @Override
   public final void executeBindings() {
      long dirtyFlags;
      synchronized (this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }
      SpaceModel model = (SpaceModel) this.callback;
      long modelChanged = dirtyFlags & 3L;
      int systemDisk = 1;
      long totalSize;
      int hasLevel;
      int hasSize;
      String typeText;
      Drawable icon;
      int iconInset;
      int levelVisibility;
      String name;
      if (modelChanged != 0L) {
         String level;
         if (model != null) {
            level = model.getLevel();
            totalSize = model.getTotal_size();
            name = model.getName();
         } else {
            totalSize = 0L;
            level = null;
            name = null;
         }
         // Upper-cases with the default locale. A null level passes null into the storage_type
         // format.
         String upperLevel = level != null ? level.toUpperCase(Locale.getDefault()) : null;
         if (level != null) {
            hasLevel = 1;
         } else {
            hasLevel = 0;
         }
         if (totalSize > 0L) {
            hasSize = 1;
         } else {
            hasSize = 0;
         }
         if (modelChanged != 0L) {
            // 35360 is 0x8A20 and 17680 is 0x4510. So a present level sets marker 0x800, which
            // gates the system-disk check below, and a missing level sets 0x400 instead.
            dirtyFlags |= hasLevel != 0 ? 35360L : 17680L;
         }
         if ((dirtyFlags & 3L) != 0L) {
            if (hasSize != 0) {
               // 0x2080 sets 0x2000, which gates formatting the total, and 0x80, which gates the
               // percentage. A size of zero or less sets 0x1040, so both steps are skipped.
               dirtyFlags |= 0x2080L;
            } else {
               dirtyFlags |= 0x1040L;
            }
         }
         typeText = String.format(this.tvStorageType.getResources().getString(R.string.storage_type), upperLevel);
         icon = ContextCompat.getDrawable(((ImageView) this.iconView).getContext(),
               hasLevel != 0 ? R.drawable.ic_storage : R.drawable.ic_space_user);
         // An inset of 14 applies only to the fallback icon used when there is no level.
         iconInset = hasLevel != 0 ? 0 : 14;
         if (hasLevel != 0) {
            levelVisibility = 0;
         } else {
            levelVisibility = 8;
         }
      } else {
         totalSize = 0L;
         typeText = null;
         hasLevel = 0;
         icon = null;
         iconInset = 0;
         levelVisibility = 0;
         name = null;
         hasSize = 0;
      }
      // systemDisk stays 1 only when marker 0x800 is set and is_system_disk returns 1. With no
      // model, the value counts as 0.
      if ((dirtyFlags & 0x800L) == 0L || (model != null ? model.is_system_disk() : 0) != 1) {
         systemDisk = 0;
      }
      long sizeFlags = 0x2000L & dirtyFlags;
      String totalText;
      if (sizeFlags != 0L) {
         MMKV lazyValue = AppUtilsKt.getKvStore();
         // The total is formatted only when totalSize is positive.
         totalText = AppUtilsKt.formatSize(totalSize);
      } else {
         totalText = null;
      }
      String usageText;
      int progress;
      if ((dirtyFlags & 0x2080L) != 0L) {
         // Used space is total minus available. Marker 0x80 exists only when totalSize is above
         // zero, so the division never sees zero. Integer division happens before Math.round, so
         // the result is truncated. Example: total 1000 and available 255 give used 745 and
         // progress 74.
         long usedSize = totalSize - (model != null ? model.getAvailable_size() : 0L);
         progress = (dirtyFlags & 0x80L) != 0L ? Math.round(100L * usedSize / totalSize) : 0;
         if (sizeFlags != 0L) {
            MMKV lazyValue = AppUtilsKt.getKvStore();
            // Produces the formatted used size, a slash, then the formatted total.
            usageText = kotlin.jvm.internal.Intrinsics.stringPlus(AppUtilsKt.formatSize(usedSize).concat("/"), totalText);
         } else {
            usageText = null;
         }
      } else {
         usageText = null;
         progress = 0;
      }
      long refreshFlags = dirtyFlags & 3L;
      String sizeText;
      int systemVisibility;
      if (refreshFlags != 0L) {
         // Without a positive size, the progress is zeroed and the home_size_null string replaces
         // the usage text.
         if (hasSize == 0) {
            progress = 0;
         }
         // Without a level, the system-disk label is always hidden.
         if (hasLevel == 0) {
            systemDisk = 0;
         }
         sizeText = hasSize != 0 ? usageText : this.tvSize.getResources().getString(R.string.home_size_null);
         if (refreshFlags != 0L) {
            dirtyFlags |= systemDisk != 0 ? 8L : 4L;
         }
         systemVisibility = systemDisk != 0 ? 0 : 8;
      } else {
         systemVisibility = 0;
         sizeText = null;
         progress = 0;
      }
      if ((dirtyFlags & 3L) != 0L) {
         ImageView imageView = (ImageView) this.iconView;
         // The int inset is widened to float and given to both inset helpers.
         float inset = iconInset;
         AppUtilsKt.setHorizontalInset(imageView, inset);
         AppUtilsKt.setVerticalInset((ImageView) this.iconView, inset);
         ((ImageView) this.iconView).setImageDrawable(icon);
         TextViewBindingAdapter.setText(this.tvName, name);
         // The size layout and the progress bar share levelVisibility, so both show only when a
         // level exists.
         this.sizeLayout.setVisibility(levelVisibility);
         TextViewBindingAdapter.setText(this.tvSize, sizeText);
         TextViewBindingAdapter.setText(this.tvStorageType, typeText);
         ((ProgressBar) this.progressView).setVisibility(levelVisibility);
         ((ProgressBar) this.progressView).setProgress(progress);
         ((TextView) this.labelView).setVisibility(systemVisibility);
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
   public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
         updateRegistration(0, model);
         // callback is the superclass field that executeBindings reads as the model. Registration
         // moves observation to this model.
         this.callback = model;
         synchronized (this) {
            this.mDirtyFlags |= 1L;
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
            // This replaces any pending bits with the full-refresh bit, so the next pass rewrites
            // every view.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }
}
