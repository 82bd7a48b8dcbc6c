/*
 * Data binding for a device card that turns one DeviceModel into icon, name, card and icon
 * backgrounds, title colour, online/offline status and a wake badge. setVariable and onFieldChange
 * set bit 1 of dirtyFlags, while the constructor and invalidateAll set bit 2. executeBindings
 * takes and clears the flags under the lock and derives everything in three passes: raw model
 * fields, then offline and wake support, then badge visibility. It writes all nine views only when
 * bit 1 or 2 was set. The higher bits it ORs into its local copy record which branch each value
 * took and never gate a view update.
 */
package app.binding;

import com.tencent.mmkv.MMKV;
import androidx.appcompat.content.res.AppCompatResources;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.DeviceModel;

import app.mime.AppUtilsKt;

public final class DeviceItemBinding extends androidx.databinding.ViewDataBinding {
    public final TextView titleView;
    public final FrameLayout cardBackground;
    public final FrameLayout iconBackground;
    public final AppCompatImageView iconView;
    public final FrameLayout badgeContainer;
    public final ImageView statusIcon;
    public final TextView statusText;
    public final TextView statusLabel;
    public final TextView nameView;
    public long dirtyFlags;
    public DeviceModel device;


    public DeviceItemBinding(View view0) {
        // Ten slots, all filled by tagged views in the layout: the root at 0 and the nine view
        // fields at 1 to 9.
        this(view0, mapBindings(null, view0, 10, null, null));
    }

    private DeviceItemBinding(View view0, Object[] bindings) {
        super((Object) null, view0, 1);
        this.iconView = (AppCompatImageView) bindings[1];
        this.iconBackground = (FrameLayout) bindings[8];
        this.badgeContainer = (FrameLayout) bindings[3];
        this.dirtyFlags = -1L;
        this.iconView.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        this.nameView = (TextView) bindings[2];
        this.nameView.setTag(null);
        this.cardBackground = (FrameLayout) bindings[4];
        this.cardBackground.setTag(null);
        this.titleView = (TextView) bindings[5];
        this.titleView.setTag(null);
        this.statusIcon = (ImageView) bindings[6];
        this.statusIcon.setTag(null);
        this.statusText = (TextView) bindings[7];
        this.statusText.setTag(null);
        this.statusLabel = (TextView) bindings[9];
        this.statusLabel.setTag(null);
        this.iconBackground.setTag(null);
        this.badgeContainer.setTag(null);
        setRootTag(view0);
        synchronized (this) {
            // Bit 2 makes the first pass write every view even before a device is set.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override  // databind.BindingUtil
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override  // databind.BindingUtil
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the DeviceModel registered in setVariable, is tracked, and only field 0 on
        // it marks the model dirty.
        if (localFieldId == 0) {
            DeviceModel model = (DeviceModel) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 1L;
                    return true;
                }
            }
        }
        return false;
    }

    @Override  // databind.BindingUtil
    public final boolean setVariable(int variableId, Object variable) {
        boolean handled = false;
        if (1 == variableId) {
            handled = true;
            DeviceModel model = (DeviceModel) variable;
            // Registers the model as slot 0 so its change notifications reach onFieldChange.
            updateRegistration(0, model);
            this.device = model;
            synchronized (this) {
                this.dirtyFlags = (this.dirtyFlags | 1);
            }
            notifyPropertyChanged(1);
            super.requestRebind();
        }
        return handled;
    }

    @Override  // databind.BindingUtil
    public final void executeBindings() {
        long format;
        synchronized (this) {
            // Snapshot-and-clear under the lock; bits set while this method runs are kept for the
            // next pass.
            format = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        DeviceModel deviceModel = this.device;
        long dirtyModel = format & 3L;
        boolean showBadge = true;
        int badgeVisibility = 0;
        String deviceNickName;
        int status;
        String deviceType;
        Boolean wakeUpStatus;
        int iconRes;
        boolean isX3;
        boolean statusTwo;
        boolean nickNameEmpty;
        int titleColor;
        Drawable cardDrawable;
        if (dirtyModel != 0L) {
            // A null device leaves type, wake status and nickname null and status 0, which later
            // reads as online, not X3 and awake false.
            if (deviceModel != null) {
                deviceType = deviceModel.getDeviceType();
                wakeUpStatus = deviceModel.getWakeUpStatus();
                deviceNickName = deviceModel.getDeviceNickName();
                status = deviceModel.getStatus();
            } else {
                deviceType = null;
                wakeUpStatus = null;
                deviceNickName = null;
                status = 0;
            }
            MMKV lazyValue = AppUtilsKt.getKvStore();
            // The icon resource comes from the whole model, which is passed here even when it is
            // null.
            iconRes = AppUtilsKt.getDeviceIconRes(deviceModel);
            if (deviceType != null) {
                isX3 = deviceType.equals("X3");
            } else {
                isX3 = false;
            }
            if (dirtyModel != 0L) {
                if (isX3) {
                    format |= 0x80L;
                } else {
                    format |= 0x40L;
                }
            }
            boolean awake;
            // An unknown wake status counts as asleep, giving a grey card and a sub_text title,
            // but it still matters later for the badge.
            if (wakeUpStatus == null) {
                awake = false;
            } else {
                awake = wakeUpStatus;
            }
            // Status 2 is one of the two offline states; status 3 is tested further down.
            statusTwo = status == 2;
            if ((format & 3L) != 0L) {
                format |= awake ? 40L : 20L;
            }
            if ((format & 3L) != 0L) {
                if (statusTwo) {
                    format |= 0x200L;
                } else {
                    format |= 0x100L;
                }
            }
            // A null nickname leaves nickNameEmpty false, so the display name stays null instead
            // of falling back to the device name; only an empty string triggers the fallback.
            if (deviceNickName != null) {
                nickNameEmpty = deviceNickName.isEmpty();
            } else {
                nickNameEmpty = false;
            }
            if ((format & 3L) != 0L) {
                if (nickNameEmpty) {
                    format |= 0x8000L;
                } else {
                    format |= 0x4000L;
                }
            }
            // An awake device gets white title text on the blue card; otherwise sub_text on the
            // grey card.
            titleColor = awake
                    ? getColorFromResource(this.titleView, R.color.white)
                    : getColorFromResource(this.titleView, R.color.sub_text);
            Context context;
            int backgroundRes;
            if (awake) {
                context = this.cardBackground.getContext();
                backgroundRes = R.drawable.bg_blue_28;
            } else {
                context = this.cardBackground.getContext();
                backgroundRes = R.drawable.bg_grey_28;
            }
            cardDrawable = AppCompatResources.getDrawable(context, backgroundRes);
        } else {
            deviceType = null;
            wakeUpStatus = null;
            cardDrawable = null;
            deviceNickName = null;
            status = 0;
            iconRes = 0;
            isX3 = false;
            statusTwo = false;
            titleColor = 0;
            nickNameEmpty = false;
        }
        // X3 and P2 devices support remote wake-up
        boolean wakeSupported;
        // This first test only runs for non-X3 types, because bit 0x40 is set only when isX3 is
        // false. X3 is turned on further down.
        if ((format & 0x40L) != 0L && deviceType != null) {
            wakeSupported = deviceType.equals("P2");
        } else {
            wakeSupported = false;
        }
        // The device name is fetched only when the nickname is an empty string and a model exists.
        String deviceName = (format & 0x8000L) != 0L && deviceModel != null ? deviceModel.getDeviceName() : null;
        boolean offline;
        // Bit 0x100 means status is not 2, so this covers status 3; status 2 is added further
        // down, making offline true for 2 or 3.
        if ((format & 0x100L) != 0L && status == 3) {
            offline = true;
        } else {
            offline = false;
        }
        long dirtyModel2 = format & 3L;
        int labelColor;
        String statusString;
        Drawable statusDrawable;
        Drawable iconBackgroundDrawable;
        String displayName;
        if (dirtyModel2 != 0L) {
            // The final wake support is X3 or P2. For example, type "P2" with status 3 and
            // nickname "" gives wakeSupported true, offline true and the device name as the
            // display name.
            if (isX3) {
                wakeSupported = true;
            }
            if (statusTwo) {
                offline = true;
            }
            displayName = nickNameEmpty ? deviceName : deviceNickName;
            if (dirtyModel2 != 0L) {
                if (wakeSupported) {
                    format |= 0x2000L;
                } else {
                    format |= 0x1000L;
                }
            }
            if ((format & 3L) != 0L) {
                format |= offline ? 10618880L : 5309440L;
            }
            // The offline branch picks sub_text, the offline string, ic_offline and bg_grey_16;
            // the online branch picks white, the online string, ic_online and bg_blue_16.
            labelColor = offline
                    ? getColorFromResource(this.statusLabel, R.color.sub_text)
                    : getColorFromResource(this.statusLabel, R.color.white);
            statusString = this.statusText.getResources().getString(offline ? R.string.device_offline : R.string.device_online);
            statusDrawable = AppCompatResources.getDrawable(this.statusIcon.getContext(), offline ? R.drawable.ic_offline : R.drawable.ic_online);
            Context context;
            int backgroundRes;
            if (offline) {
                context = this.iconBackground.getContext();
                backgroundRes = R.drawable.bg_grey_16;
            } else {
                context = this.iconBackground.getContext();
                backgroundRes = R.drawable.bg_blue_16;
            }
            iconBackgroundDrawable = AppCompatResources.getDrawable(context, backgroundRes);
        } else {
            // With no dirty bits none of these values reach a view, so defaults are enough.
            displayName = null;
            statusString = null;
            statusDrawable = null;
            iconBackgroundDrawable = null;
            labelColor = 0;
            wakeSupported = false;
        }
        // The badge needs wake support (bit 0x2000) and a known wake status, true or false. A P2
        // reporting false shows it; an X3 reporting null hides it.
        if ((format & 0x2000L) == 0L || wakeUpStatus == null) {
            showBadge = false;
        }
        long dirtyModel3 = format & 3L;
        if (dirtyModel3 != 0L) {
            if (!wakeSupported) {
                showBadge = false;
            }
            if (dirtyModel3 != 0L) {
                format |= showBadge ? 524288L : 262144L;
            }
            if (!showBadge) {
                // 4 is View.INVISIBLE, so the badge keeps its space and the layout does not shift;
                // otherwise it stays 0, VISIBLE.
                badgeVisibility = 4;
            }
        }
        // Views are touched only when bit 1 or 2 was set, so a pass with no dirty bits changes
        // nothing on screen.
        if ((format & 3L) != 0L) {
            AppUtilsKt.setImageRes(this.iconView, iconRes);
            TextViewBindingAdapter.setText(this.nameView, displayName);
            this.cardBackground.setBackground(cardDrawable);
            this.titleView.setTextColor(titleColor);
            this.statusIcon.setImageDrawable(statusDrawable);
            TextViewBindingAdapter.setText(this.statusText, statusString);
            this.statusLabel.setTextColor(labelColor);
            this.iconBackground.setBackground(iconBackgroundDrawable);
            this.badgeContainer.setVisibility(badgeVisibility);
        }
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags with bit 2 alone; that still passes the mask-3 test, so every view is
        // rewritten.
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
