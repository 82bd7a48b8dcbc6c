/*
 * Binds a StorageModel to a storage row: its name, a used and total size with a percent on a
 * progress bar, a type label built from the level, and a status badge whose text, colour and
 * background follow the status code. The status code and the system disk flag also switch the
 * visibility of iconView and labelView. executeBindings works on a local copy of dirtyFlags: bits
 * 0 and 1 mean the model changed, and the method then sets higher bits to record which branch each
 * value takes, which later steps test. Several values are overwritten by later steps, so the final
 * result depends on the order of those steps.
 */
package app.binding;

import com.tencent.mmkv.MMKV;
import androidx.appcompat.content.res.AppCompatResources;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.StorageModel;

import java.util.Locale;

import app.mime.AppUtilsKt;

public final class StorageItemBinding2 extends BaseItemBinding2 {
   /**
    * Maps the ids rl_iv and iv to slots 9 and 10 of the eleven-slot array; slots 0 to 8 are read
    * in the constructor.
    */
   public static final SparseIntArray viewIdIndex = new SparseIntArray();
   // Bits 0-1: model changed / full rebind; higher bits record which branch each bound value takes.
   public long dirtyFlags;
   public final TextView nameText;
   public final TextView sizeText;
   public final TextView statusText;
   public final TextView typeText;
   public final LinearLayout statusContainer;

   static {
      viewIdIndex.put(R.id.rl_iv, 9);
      viewIdIndex.put(R.id.iv, 10);
   }

   public StorageItemBinding2(View view) {
      this(view, mapBindings(null, view, 11, null, viewIdIndex));
   }

   private StorageItemBinding2(View view, Object[] bindings) {
      // The base class receives the root from slot 0, iconView from slot 7, progressView from slot
      // 3 and labelView from slot 1; labelView is later cast to TextView and progressView to
      // ProgressBar.
      super(view, (RelativeLayout) bindings[0], (ImageView) bindings[7], (ProgressBar) bindings[3], (TextView) bindings[1]);
      this.dirtyFlags = -1L;
      ImageView diskIcon = (ImageView) bindings[10];
      RelativeLayout iconLayout = (RelativeLayout) bindings[9];
      this.container.setTag(null);
      this.iconView.setTag(null);
      this.nameText = (TextView) bindings[2];
      this.nameText.setTag(null);
      this.sizeText = (TextView) bindings[4];
      this.sizeText.setTag(null);
      this.typeText = (TextView) bindings[5];
      this.typeText.setTag(null);
      this.statusContainer = (LinearLayout) bindings[6];
      this.statusContainer.setTag(null);
      this.statusText = (TextView) bindings[8];
      this.statusText.setTag(null);
      this.progressView.setTag(null);
      this.labelView.setTag(null);
      this.setRootTag(view);
      synchronized (this) {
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
      // The model is held in the base field callback, which only setVariable assigns here.
      StorageModel model = (StorageModel) this.callback;
      long modelDirty = dirtyFlags & 3L;
      int textColor = 0;
      long fssize;
      int status;
      int hasSize;
      int isOk;
      boolean iconVisible;
      int systemDiskVisibility;
      String typeLabel;
      String name;
      if (modelDirty != 0L) {
         int isSystemDisk;
         String level;
         if (model != null) {
            fssize = model.getFssize();
            isSystemDisk = model.is_system_disk();
            level = model.getLevel();
            name = model.getName();
            status = model.getStatus();
         } else {
            // A null model acts as size 0, status 0, not a system disk and no level or name, so
            // the row shows the no-size text and the blue sync badge.
            fssize = 0L;
            isSystemDisk = 0;
            status = 0;
            level = null;
            name = null;
         }
         if (fssize > 0L) {
            hasSize = 1;
         } else {
            hasSize = 0;
         }
         int systemDiskFlag;
         if (isSystemDisk == 1) {
            systemDiskFlag = 1;
         } else {
            systemDiskFlag = 0;
         }
         if (status == 1) {
            isOk = 1;
         } else {
            isOk = 0;
         }
         // Only status 2 shows iconView; every other status, and a null model, hides it through
         // setVisible.
         iconVisible = status == 2;
         if (modelDirty != 0L) {
            if (hasSize != 0) {
               // 0x200080 marks both the percent branch (0x200000) and the size text branch
               // (0x80); a size of 0 or less takes the 0x100040 pair instead.
               dirtyFlags |= 0x200080L;
            } else {
               dirtyFlags |= 0x100040L;
            }
         }
         if ((dirtyFlags & 3L) != 0L) {
            // 0x80000 or 0x40000 records the system disk branch; only labelView visibility depends
            // on it, through systemDiskFlag.
            dirtyFlags |= systemDiskFlag != 0 ? 524288L : 262144L;
         }
         if ((dirtyFlags & 3L) != 0L) {
            if (isOk != 0) {
               // 0xa020 marks status 1; 0x5010 sets 0x1000, 0x4000 and 0x10, which later pick the
               // background, the colour and the label for every other status.
               dirtyFlags |= 0xa020L;
            } else {
               dirtyFlags |= 0x5010L;
            }
         }
         String upperLevel = level != null ? level.toUpperCase(Locale.getDefault()) : null;
         // 0 and 8 are View.VISIBLE and View.GONE, so labelView shows only when is_system_disk is
         // 1.
         systemDiskVisibility = systemDiskFlag != 0 ? 0 : 8;
         // The level is upper-cased in the default locale and put into the storage_type string; a
         // null level is passed to format as null.
         typeLabel = String.format(this.typeText.getResources().getString(R.string.storage_type), upperLevel);
      } else {
         systemDiskVisibility = 0;
         status = 0;
         hasSize = 0;
         iconVisible = false;
         isOk = 0;
         fssize = 0L;
         typeLabel = null;
         name = null;
      }
      int usedPercent;
      String usedPrefix;
      int isDowngraded;
      // Mask 0x205090 is non-zero when the size is positive or the status is not 1.
      if ((dirtyFlags & 0x205090L) != 0L) {
         if ((dirtyFlags & 0x200080L) != 0L) {
            long used = fssize - (model != null ? model.getFrsize() : 0L);
            // This is reached only when fssize is above zero, so the division cannot be by zero.
            // Example: fssize 200 and frsize 50 give used 150 and 100 * 150 / 200 = 75; the long
            // division drops the remainder before Math.round, so 1 of 3 gives 33.
            usedPercent = (dirtyFlags & 0x200000L) != 0L ? Math.round(100L * used / fssize) : 0;
            if ((dirtyFlags & 0x80L) != 0L) {
               MMKV lazyValue = AppUtilsKt.getKvStore();
               usedPrefix = AppUtilsKt.formatSize(used).concat("/");
            } else {
               usedPrefix = null;
            }
         } else {
            usedPercent = 0;
            usedPrefix = null;
         }
         if ((dirtyFlags & 0x5010L) != 0L) {
            if (model != null) {
               // Status is read again from the model; with a null model it keeps the 0 set above.
               status = model.getStatus();
            }
            if (status == 3) {
               isDowngraded = 1;
            } else {
               isDowngraded = 0;
            }
            // Each of the three status bits splits on status 3: a downgraded status sets 8,
            // 0x800000 and 0x2000000, and any other status sets 4, 0x400000 and 0x1000000.
            if ((dirtyFlags & 0x1000L) != 0L) {
               if (isDowngraded != 0) {
                  dirtyFlags |= 8L;
               } else {
                  dirtyFlags |= 4L;
               }
            }
            if ((dirtyFlags & 0x4000L) != 0L) {
               if (isDowngraded != 0) {
                  dirtyFlags |= 0x800000L;
               } else {
                  dirtyFlags |= 0x400000L;
               }
            }
            if ((dirtyFlags & 0x10L) != 0L) {
               if (isDowngraded != 0) {
                  dirtyFlags |= 0x2000000L;
               } else {
                  dirtyFlags |= 0x1000000L;
               }
            }
         } else {
            isDowngraded = 0;
         }
      } else {
         isDowngraded = 0;
         usedPercent = 0;
         usedPrefix = null;
      }
      String sizeLabel;
      if ((dirtyFlags & 0x80L) != 0L) {
         MMKV lazyValue = AppUtilsKt.getKvStore();
         // Joins the used prefix, which ends in a slash, with the formatted total size.
         sizeLabel = kotlin.jvm.internal.Intrinsics.stringPlus(usedPrefix, AppUtilsKt.formatSize(fssize));
      } else {
         sizeLabel = null;
      }
      if ((dirtyFlags & 3L) != 0L) {
         // A size of zero or less replaces the size text with home_size_null and forces the
         // percent to 0.
         if (hasSize == 0) {
            sizeLabel = this.sizeText.getResources().getString(R.string.home_size_null);
         }
         if (hasSize == 0) {
            usedPercent = 0;
         }
      } else {
         usedPercent = 0;
         sizeLabel = null;
      }
      int isBad;
      Drawable statusBackground;
      int statusColor;
      // Mask 0x1400004 holds only when the status is neither 1 nor 3; status 4 then picks red, and
      // any other status picks blue.
      if ((dirtyFlags & 0x1400004L) != 0L) {
         if (status == 4) {
            isBad = 1;
         } else {
            isBad = 0;
         }
         if ((dirtyFlags & 4L) != 0L) {
            dirtyFlags |= isBad != 0 ? 512L : 256L;
         }
         if ((dirtyFlags & 0x400000L) != 0L) {
            dirtyFlags |= isBad != 0 ? 2048L : 1024L;
         }
         if ((dirtyFlags & 0x1000000L) != 0L) {
            if (isBad != 0) {
               dirtyFlags |= 0x20000L;
            } else {
               dirtyFlags |= 0x10000L;
            }
         }
         statusBackground = (dirtyFlags & 4L) != 0L
               ? AppCompatResources.getDrawable(this.statusContainer.getContext(), isBad != 0 ? R.drawable.bg_light_red_6 : R.drawable.bg_light_blue_6)
               : null;
         statusColor = (dirtyFlags & 0x400000L) != 0L
               ? getColorFromResource(this.statusText, isBad != 0 ? R.color.red : R.color.blue)
               : 0;
      } else {
         statusColor = 0;
         isBad = 0;
         statusBackground = null;
      }
      // Status 3 replaces the background with orange; when 0x1000 is clear, which means status 1,
      // the background is cleared here and set to green below.
      if ((dirtyFlags & 0x1000L) != 0L) {
         if (isDowngraded != 0) {
            statusBackground = AppCompatResources.getDrawable(this.statusContainer.getContext(), R.drawable.bg_light_orange_6);
         }
      } else {
         statusBackground = null;
      }
      if ((dirtyFlags & 0x4000L) != 0L) {
         if (isDowngraded != 0) {
            statusColor = getColorFromResource(this.statusText, R.color.orange);
         }
      } else {
         statusColor = 0;
      }
      long bindDirty = dirtyFlags & 3L;
      if (bindDirty != 0L) {
         if (isOk != 0) {
            statusBackground = AppCompatResources.getDrawable(this.statusContainer.getContext(), R.drawable.bg_light_green_6);
         }
         // Status 1 gives green text on a green background; any other status keeps the orange, red
         // or blue colour chosen above.
         textColor = isOk != 0 ? getColorFromResource(this.statusText, R.color.green) : statusColor;
      } else {
         statusBackground = null;
      }
      String statusLabel;
      // Bit 0x10000 is set only for statuses other than 1, 3 and 4, including a null model, and
      // formats storage_status_sync with sync_completed, which may be null.
      if ((dirtyFlags & 0x10000L) != 0L) {
         String syncCompleted = model != null ? model.getSync_completed() : null;
         Resources resources = this.statusText.getResources();
         Object[] formatArgs = {syncCompleted};
         statusLabel = String.format(resources.getString(R.string.storage_status_sync), formatArgs);
      } else {
         statusLabel = null;
      }
      // Each later step overrides the earlier ones. Example: status 4 skips the sync text, sets
      // the bad label here, keeps it at the downgrade step because the status is not 3, and keeps
      // it at the ok step because the status is not 1.
      if ((dirtyFlags & 0x1000000L) != 0L) {
         if (isBad != 0) {
            statusLabel = this.statusText.getResources().getString(R.string.storage_status_bad);
         }
      } else {
         statusLabel = null;
      }
      if ((dirtyFlags & 0x10L) != 0L) {
         if (isDowngraded != 0) {
            statusLabel = this.statusText.getResources().getString(R.string.storage_status_downgrade);
         }
      } else {
         statusLabel = null;
      }
      if (bindDirty != 0L) {
         if (isOk != 0) {
            statusLabel = this.statusText.getResources().getString(R.string.storage_status_ok);
         }
      } else {
         statusLabel = null;
      }
      // Every view is written only when bit 0 or bit 1 was set, so the values worked out above
      // take effect together.
      if (bindDirty != 0L) {
         AppUtilsKt.setVisible((ImageView) this.iconView, iconVisible);
         TextViewBindingAdapter.setText(this.nameText, name);
         TextViewBindingAdapter.setText(this.sizeText, sizeLabel);
         TextViewBindingAdapter.setText(this.typeText, typeLabel);
         this.statusContainer.setBackground(statusBackground);
         TextViewBindingAdapter.setText(this.statusText, statusLabel);
         this.statusText.setTextColor(textColor);
         ((ProgressBar) this.progressView).setProgress(usedPercent);
         ((TextView) this.labelView).setVisibility(systemDiskVisibility);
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
         StorageModel model = (StorageModel) object;
         // Only field id 0 of the model at slot 0 sets bit 0 and returns true; other changes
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
         StorageModel model = (StorageModel) value;
         // The model is registered at slot 0 before it is stored, so its field changes come back
         // through onFieldChange.
         this.updateRegistration(0, model);
         this.callback = model;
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
            // Assigning 2 clears the branch bits and leaves only the full-rebind bit for the next
            // pass.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
