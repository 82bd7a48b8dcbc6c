/*
 * Binds a DeviceModel to a device row: the icon, the nickname, formatted IP and serial texts, and
 * a connect-or-sign-up label. Setting the variable or a model field change sets bit 1 of
 * mDirtyFlags and requests a rebind. Construction and invalidateAll set bit 2 for a full refresh.
 * executeBindings snapshots and clears the flags under the object lock, then writes the views.
 * Higher bits are added only to its local copy, as markers for the branches taken.
 */
package app.binding;

import com.tencent.mmkv.MMKV;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.DeviceModel;

import app.mime.AppUtilsKt;

public final class DeviceItemBinding2 extends NameItemBindingBase {
   /**
    * Maps the connect button id to slot 6 of the array that mapBindings builds.
    */
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   /**
    * Starts with every bit set. The constructor replaces this with 2 before the first binding
    * pass.
    */
   public long mDirtyFlags = -1L;
   public final TextView tvNickName;
   public final TextView tvIp;
   public final TextView tvSn;
   public final TextView tvConnect;

   static {
      sViewsWithIds.put(R.id.btn_connect, 6);
   }

   public DeviceItemBinding2(View view) {
      // mapBindings returns a seven-slot array of the layout's views, indexed 0 to 6.
      this(view, mapBindings(null, view, 7, null, sViewsWithIds));
   }

   private DeviceItemBinding2(View view, Object[] bindings) {
      // Slot 1 goes to the superclass. This class later casts rootView to AppCompatImageView and
      // sets the device icon on it.
      super(view, (AppCompatImageView) bindings[1]);
      FrameLayout connectButton = (FrameLayout) bindings[6];
      ((AppCompatImageView) this.rootView).setTag(null);
      ((RelativeLayout) bindings[0]).setTag(null);
      this.tvNickName = (TextView) bindings[2];
      this.tvNickName.setTag(null);
      this.tvIp = (TextView) bindings[3];
      this.tvIp.setTag(null);
      this.tvSn = (TextView) bindings[4];
      this.tvSn.setTag(null);
      this.tvConnect = (TextView) bindings[5];
      this.tvConnect.setTag(null);
      // Tags the root view with this binding so the binding can be found from the view.
      setRootTag(view);
      // Mark everything dirty so the first pass binds all views
      synchronized (this) {
         this.mDirtyFlags = 2L;
      }
      // Schedules executeBindings, which binds every view because bit 2 is set.
      requestRebind();
   }

   @Override
   public final void executeBindings() {
      long dirtyFlags;
      // The flags are copied and cleared under the lock. A change that arrives during binding then
      // sets fresh bits and causes another pass instead of being lost.
      synchronized (this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }
      DeviceModel device = (DeviceModel) this.model;
      // Mask 3 covers bit 1 (model changed) and bit 2 (full refresh). Model values are read only
      // when one of them is set.
      long modelChanged = dirtyFlags & 3L;
      boolean adminInit = false;
      String connectText = null;
      boolean oldFw;
      String deviceNickName;
      int iconRes;
      String snText;
      String ipText;
      if (modelChanged != 0L) {
         String sn;
         String ip;
         if (device != null) {
            oldFw = device.isOldFw();
            deviceNickName = device.getDeviceNickName();
            sn = device.getSn();
            ip = device.getIp();
         } else {
            oldFw = false;
            deviceNickName = null;
            sn = null;
            ip = null;
         }
         // 0x20 and 0x10 record which oldFw branch was taken. 0x10 later gates the isOldDevice
         // call.
         if (modelChanged != 0L) {
            if (oldFw) {
               dirtyFlags |= 0x20L;
            } else {
               dirtyFlags |= 0x10L;
            }
         }
         MMKV lazyValue = AppUtilsKt.getKvStore();
         iconRes = AppUtilsKt.getDeviceIcon(device);
         // The serial and IP fill resource format strings. With a null device, null is passed as
         // the format argument.
         snText = String.format(this.tvSn.getResources().getString(R.string.device_sn), sn);
         ipText = String.format(this.tvIp.getResources().getString(R.string.device_ip), ip);
      } else {
         iconRes = 0;
         oldFw = false;
         snText = null;
         ipText = null;
         deviceNickName = null;
      }
      boolean oldDevice;
      // isOldDevice is asked only for devices without old firmware. For old firmware, oldDevice is
      // forced true just below anyway.
      if ((0x10L & dirtyFlags) != 0L && device != null) {
         oldDevice = device.isOldDevice();
      } else {
         oldDevice = false;
      }
      long oldDeviceFlags = dirtyFlags & 3L;
      boolean showConnect = true;
      if (oldDeviceFlags != 0L) {
         // Old firmware counts as an old device whatever isOldDevice reports.
         if (oldFw) {
            oldDevice = true;
         }
         if (oldDeviceFlags != 0L) {
            if (oldDevice) {
               dirtyFlags |= 8L;
            } else {
               dirtyFlags |= 4L;
            }
         }
      } else {
         oldDevice = false;
      }
      // Bit 4 is set only when the device is not old, so isAdminInit is read only for newer
      // devices.
      if ((4L & dirtyFlags) != 0L && device != null) {
         adminInit = device.isAdminInit();
      }
      long connectFlags = dirtyFlags & 3L;
      if (connectFlags != 0L) {
         // Old devices always show the connect label. Newer ones show it only once admin init is
         // done. Example: oldFw false, isOldDevice false and isAdminInit false give showConnect
         // false, so the signup_tip string is shown.
         if (!oldDevice) {
            showConnect = adminInit;
         }
         if (connectFlags != 0L) {
            dirtyFlags |= showConnect ? 128L : 64L;
         }
         connectText = this.tvConnect.getResources().getString(showConnect ? R.string.btn_connect : R.string.signup_tip);
      }
      // Views are written only on a model change or a full refresh. Otherwise the null and zero
      // defaults above are never applied.
      if ((dirtyFlags & 3L) != 0L) {
         AppUtilsKt.setImageResource((AppCompatImageView) this.rootView, iconRes);
         TextViewBindingAdapter.setText(this.tvNickName, deviceNickName);
         TextViewBindingAdapter.setText(this.tvIp, ipText);
         TextViewBindingAdapter.setText(this.tvSn, snText);
         TextViewBindingAdapter.setText(this.tvConnect, connectText);
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized (this) {
         // Bindings are pending while any dirty bit remains, including the full-refresh bit set at
         // construction.
         if (this.mDirtyFlags == 0L) {
            return false;
         }
      }
      return true;
   }

   @Override
   public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Local field 0 is the registered DeviceModel. Field id 0 means all of its properties
      // changed, so the whole model is marked dirty. Any other id is ignored.
      if (localFieldId == 0) {
         DeviceModel model = (DeviceModel) object;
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
      // Only variable id 1, the device model, is accepted. Any other id returns false without
      // changing state.
      if (1 == variableId) {
         DeviceModel model = (DeviceModel) value;
         // Moves observation to the new model, so its later changes arrive through onFieldChange
         // as local field 0.
         updateRegistration(0, model);
         this.model = model;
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
            // This assigns rather than ORs, so any pending bits are replaced by the full-refresh
            // bit. Mask 3 in executeBindings still covers that bit.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }
}
