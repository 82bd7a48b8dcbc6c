/*
 * Binds four kinds of list row through one class: a device with online state and a switch button,
 * a message with read state and type, a SMART attribute with a colored result and four numeric
 * lines, and a remote or local device with an address and a login button. The integer variant
 * fixed at construction decides how many views mapBindings returns, which shared field holds which
 * view or item, and which branch each method takes. setVariable stores the item and sets
 * dirtyFlags bit 0x1, and onFieldChange adds a bit when a registered model reports a change.
 * executeBindings copies and clears the flags under the object's lock, then turns item values into
 * text, colors, drawables and click state. Bits above 0x7 exist only in executeBindings' local
 * copy and select which derived values are computed in that pass.
 */
package app.binding;

import app.mime.AppUtilsKt;
import com.tencent.mmkv.MMKV;
import androidx.appcompat.content.res.AppCompatResources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AttributeModel;
import com.dalmerix.cloud.bean.DeviceModel;
import com.dalmerix.cloud.bean.MessageModel;
import com.dalmerix.cloud.bean.RemLocalModel;


/**
 * Binding shared by several item layouts. {@link #variant} selects the layout:
 * 0 device, 1 message, 2 SMART attribute, 3 remote/local device.
 */
public final class MultiTypeItemBinding extends androidx.databinding.ViewDataBinding {

    /**
     * The constructor handles 1, 2 and 3 explicitly and builds every other value, including 0, as
     * the device row. executeBindings handles 0, 1 and 2 explicitly and treats every other value
     * as the remote/local row.
     */
    public int variant;

    /**
     * Pending-change bits, read and written inside synchronized blocks. 0x1 means the item was set
     * or reported a whole change. For variants 0 to 2, 0x2 requests a full rebind. For variant 3,
     * 0x2 means the nested DeviceModel changed and 0x4 requests a full rebind.
     */
    public long dirtyFlags;

    /**
     * Its role depends on the variant: the device name in 0 and 3, the view whose visibility
     * follows the repair flag in 1, and the attribute name colored by result in 2.
     */
    public TextView nicknameView;

    /**
     * Typed as View because it holds the online/offline ImageView in variant 0 and a TextView in
     * the others: the time in 1, the raw value in 2 and the button label in 3. Every use casts it.
     */
    public View iconView;

    /**
     * Holds the online status text in 0, the message body in 1, the current value in 2, and the IP
     * or remote id in 3.
     */
    public TextView subtitleView;

    /**
     * Holds the button label in 0, the message type in 1, the threshold in 2, and the account line
     * in 3.
     */
    public TextView statusView;

    /**
     * An AppCompatImageView in variants 0, 1 and 3. In variant 2 it holds the root LinearLayout,
     * which executeBindings does not touch.
     */
    public final View imageView;

    /**
     * Holds the bound item in variants 0, 1 and 3. In variant 2 it holds the worst-value TextView
     * instead, and the item goes in data.
     */
    public Object model;

    /**
     * Holds the clickable FrameLayout button in variants 0 and 3, the root LinearLayout in variant
     * 1, and the bound AttributeModel in variant 2.
     */
    public Object data;

    /**
     * Stores only imageView and data from views the caller already has. dirtyFlags stays 0 and no
     * rebind is requested. Two observer slots are reserved for variant 3 and one for any other
     * value.
     */
    public MultiTypeItemBinding(View root, AppCompatImageView imageView, FrameLayout layoutRoot, int variant) {
        super((Object) null, root, variant == 3 ? 2 : 1);
        this.variant = variant;
        this.imageView = imageView;
        this.data = layoutRoot;
    }

    public MultiTypeItemBinding(View root, int variant) {
        // Variants 1 and 2 map six views and the others map seven, which covers the highest slot
        // each constructor branch reads (5 or 6).
        this(root, variant, mapBindings(null, root, variant == 1 || variant == 2 ? 6 : 7, null, null));
    }

    private MultiTypeItemBinding(View root, int variant, Object[] bindings) {
        // Sets the observer slot count per variant: none for 2, whose item is never registered;
        // two for 3, covering the RemLocalModel and the DeviceModel built from it; one otherwise.
        super((Object) null, root, variant == 2 ? 0 : (variant == 3 ? 2 : 1));
        this.variant = variant;
        switch (variant) {
            case 1: {
                LinearLayout layoutRoot = (LinearLayout) bindings[0];
                AppCompatImageView imageView = (AppCompatImageView) bindings[1];
                TextView tvSubtitle = (TextView) bindings[3];
                this.data = layoutRoot;
                this.imageView = imageView;
                this.nicknameView = tvSubtitle;
                // The start value of -1 is replaced by 0x2 once every view has been assigned and
                // its tag reset to null.
                dirtyFlags = -1L;
                ((LinearLayout) this.data).setTag(null);
                ((AppCompatImageView) this.imageView).setTag(null);
                this.subtitleView = (TextView) bindings[2];
                this.subtitleView.setTag(null);
                this.statusView = (TextView) bindings[4];
                this.statusView.setTag(null);
                this.iconView = (TextView) bindings[5];
                this.iconView.setTag(null);
                this.nicknameView.setTag(null);
                setRootTag(root);
                // Worked: with no message set, the first pass shows the unread icon, the device
                // type label and a hidden repair view, because read is false, type is 0 and repair
                // is false.
                synchronized (this) {
                    dirtyFlags = 0x2L;
                }
                requestRebind();
                break;
            }
            case 2: {
                LinearLayout layoutRoot = (LinearLayout) bindings[0];
                this.imageView = layoutRoot;
                dirtyFlags = -1L;
                ((LinearLayout) this.imageView).setTag(null);
                this.nicknameView = (TextView) bindings[1];
                this.nicknameView.setTag(null);
                this.subtitleView = (TextView) bindings[2];
                this.subtitleView.setTag(null);
                this.statusView = (TextView) bindings[3];
                this.statusView.setTag(null);
                // Slot 4 is the worst-value text. It is stored in model, and executeBindings casts
                // it back to TextView.
                View worstView = (TextView) bindings[4];
                this.model = worstView;
                worstView.setTag(null);
                this.iconView = (TextView) bindings[5];
                this.iconView.setTag(null);
                setRootTag(root);
                synchronized (this) {
                    dirtyFlags = 0x2L;
                }
                requestRebind();
                break;
            }
            case 3: {
                this.imageView = (AppCompatImageView) bindings[1];
                this.data = (FrameLayout) bindings[5];
                dirtyFlags = -1L;
                ((AppCompatImageView) this.imageView).setTag(null);
                ((RelativeLayout) bindings[0]).setTag(null);
                this.nicknameView = (TextView) bindings[2];
                this.nicknameView.setTag(null);
                this.subtitleView = (TextView) bindings[3];
                this.subtitleView.setTag(null);
                this.statusView = (TextView) bindings[4];
                this.statusView.setTag(null);
                this.iconView = (TextView) bindings[6];
                this.iconView.setTag(null);
                ((FrameLayout) this.data).setTag(null);
                setRootTag(root);
                synchronized (this) {
                    // Variant 3 uses 0x4 for a full rebind because 0x1 and 0x2 belong to its two
                    // observed models. 0x4 still lies inside the 0x7 mask executeBindings tests.
                    dirtyFlags = 0x4L;
                }
                requestRebind();
                break;
            }
            default: {
                this.imageView = (AppCompatImageView) bindings[1];
                this.data = (FrameLayout) bindings[5];
                dirtyFlags = -1L;
                ((AppCompatImageView) this.imageView).setTag(null);
                ((RelativeLayout) bindings[0]).setTag(null);
                this.nicknameView = (TextView) bindings[2];
                this.nicknameView.setTag(null);
                // Unlike variant 3, slot 3 here is the status ImageView, slot 4 the subtitle and
                // slot 6 the button label.
                this.iconView = (ImageView) bindings[3];
                this.iconView.setTag(null);
                this.subtitleView = (TextView) bindings[4];
                this.subtitleView.setTag(null);
                this.statusView = (TextView) bindings[6];
                this.statusView.setTag(null);
                ((FrameLayout) this.data).setTag(null);
                setRootTag(root);
                synchronized (this) {
                    dirtyFlags = 0x2L;
                }
                requestRebind();
                break;
            }
        }
    }

    @Override
    public final void executeBindings() {
        // Each branch copies dirtyFlags and clears it in one synchronized block. Bits set by
        // setVariable or onFieldChange during the pass are therefore kept for the next pass.
        int variant = this.variant;
        switch (variant) {
            case 0: {
                long l0;
                synchronized (this) {
                    l0 = dirtyFlags;
                    dirtyFlags = 0L;
                }
                DeviceModel devItem = (DeviceModel) model;
                String devItemDeviceNickName = null;
                int devItemStatus = 0;
                boolean devItemCurDevice = false;
                int drawDeviceIcon = 0;
                boolean isOffline = false;
                String buttonString = null;
                boolean buttonEnable = false;
                // Everything is recomputed when 0x1 or 0x2 is present. A null item leaves the
                // nickname null, the status 0 and current-device false.
                if ((l0 & 0x3L) != 0L) {
                    if (devItem != null) {
                        devItemDeviceNickName = devItem.getDeviceNickName();
                        devItemStatus = devItem.getStatus();
                        devItemCurDevice = devItem.getCurDevice();
                    }
                    if ((l0 & 0x3L) != 0L) {
                        // A current device adds 0x22088 and any other device adds 0x11044. Only
                        // 0x11044 contains 0x1000 and 0x4, which later gate the status-based
                        // button text color and background.
                        if (devItemCurDevice) {
                            l0 |= 0x22088L;
                        } else {
                            l0 |= 0x11044L;
                        }
                    }
                    MMKV lazyValue = AppUtilsKt.getKvStore();
                    drawDeviceIcon = AppUtilsKt.getDeviceIcon(devItem);
                    // Status 2 alone sets isOffline. Status 3 is caught through bit 0x100 in the
                    // next step.
                    isOffline = (devItemStatus == 2);
                    buttonString = (devItemCurDevice) ? (this.statusView.getResources().getString(R.string.device_current)) : (this.statusView.getResources().getString(R.string.btn_switch_device));
                    buttonEnable = !devItemCurDevice;
                    // Inside this block 0x1007 always overlaps 0x3, so exactly one of 0x200
                    // (offline) or 0x100 (not yet offline) is set.
                    if ((l0 & 0x1007L) != 0L) {
                        if (isOffline) {
                            l0 |= 0x200L;
                        } else {
                            l0 |= 0x100L;
                        }
                    }
                }
                // Status 2 or 3 shows the device as offline.
                boolean ifOffline = (l0 & 0x100L) != 0L && (devItem != null ? devItem.getStatus() : devItemStatus) == 3;
                int colorTextWhite2 = 0;
                String stringAccountStatus = null;
                Drawable statusDrawable = null;
                Drawable buttonDrawable = null;
                // Worked: status 3 leaves isOffline false, so 0x100 is set and the status test
                // makes ifOffline true. Status 2 forces ifOffline true just below. Status 1 leaves
                // it false.
                if ((l0 & 0x1007L) != 0L) {
                    if (isOffline) {
                        ifOffline = true;
                    }
                    // Because 0x1000 and 0x4 come only from the non-current branch, the gray or
                    // white text color and the gray or blue background are computed only for
                    // devices that are not current.
                    if ((l0 & 0x1000L) != 0L) {
                        if (ifOffline) {
                            l0 |= 0x20L;
                        } else {
                            l0 |= 0x10L;
                        }
                    }
                    if ((l0 & 0x3L) != 0L) {
                        if (ifOffline) {
                            l0 |= 0x8800L;
                        } else {
                            l0 |= 0x4400L;
                        }
                    }
                    if ((l0 & 0x4L) != 0L) {
                        if (ifOffline) {
                            l0 |= 0x80000L;
                        } else {
                            l0 |= 0x40000L;
                        }
                    }
                    if ((l0 & 0x1000L) != 0L) {
                        colorTextWhite2 = ifOffline ? (getColorFromResource(this.statusView, R.color.sub_text)) : (getColorFromResource(this.statusView, R.color.white));
                    }
                    if ((l0 & 0x3L) != 0L) {
                        // The online/offline text and icon are chosen for every device, current or
                        // not.
                        stringAccountStatus = this.subtitleView.getResources().getString(ifOffline ? R.string.device_offline : R.string.device_online);
                        statusDrawable = ifOffline ? (AppCompatResources.getDrawable(((ImageView) this.iconView).getContext(), R.drawable.ic_offline)) : (AppCompatResources.getDrawable(((ImageView) this.iconView).getContext(), R.drawable.ic_online));
                    }
                    if ((l0 & 0x4L) != 0L) {
                        buttonDrawable = ifOffline ? (AppCompatResources.getDrawable(((FrameLayout) this.data).getContext(), R.drawable.bg_grey_16)) : (AppCompatResources.getDrawable(((FrameLayout) this.data).getContext(), R.drawable.bg_blue_16));
                    }
                }
                Drawable backgroundDrawable = null;
                int buttonTextColor = 0;
                if ((l0 & 0x3L) != 0L) {
                    // Worked: a current device gets the light blue background and blue text
                    // whatever its status. A non-current offline device gets the gray background
                    // and the sub_text color. A non-current online device gets the blue background
                    // and white text.
                    backgroundDrawable = devItemCurDevice ? AppCompatResources.getDrawable(((FrameLayout) this.data).getContext(), R.drawable.bg_light_blue_16) : buttonDrawable;
                    buttonTextColor = devItemCurDevice ? (getColorFromResource(this.statusView, R.color.blue)) : colorTextWhite2;
                }
                // The button frame is clickable only when the device is not current.
                if ((l0 & 0x3L) != 0L) {
                    AppUtilsKt.setImageResource((AppCompatImageView) this.imageView, drawDeviceIcon);
                    TextViewBindingAdapter.setText(this.nicknameView, devItemDeviceNickName);
                    ((ImageView) this.iconView).setImageDrawable(statusDrawable);
                    TextViewBindingAdapter.setText(this.subtitleView, stringAccountStatus);
                    TextViewBindingAdapter.setText(this.statusView, buttonString);
                    this.statusView.setTextColor(buttonTextColor);
                    ((FrameLayout) this.data).setClickable(buttonEnable);
                    ((FrameLayout) this.data).setBackground(backgroundDrawable);
                }
                return;
            }
            case 1: {
                long l0;
                synchronized (this) {
                    l0 = dirtyFlags;
                    dirtyFlags = 0L;
                }
                MessageModel messageItem = (MessageModel) model;
                String messageBody = null;
                Drawable isRead = null;
                String messageTime = null;
                String stringAccountStatus = null;
                int repairVisibility = 0;
                // With no message item, the read flag, type and repair flag stay false or 0.
                if ((l0 & 0x3L) != 0L) {
                    boolean messageRead = false;
                    int msgType = 0;
                    boolean repair = false;
                    if (messageItem != null) {
                        messageBody = messageItem.getMsgBody();
                        messageRead = messageItem.isRead();
                        messageTime = messageItem.getCreateTime();
                        msgType = messageItem.getMsgType();
                        repair = messageItem.getRepair();
                    }
                    if ((l0 & 0x3L) != 0L) {
                        if (messageRead) {
                            l0 |= 0x8L;
                        } else {
                            l0 |= 0x4L;
                        }
                    }
                    if ((l0 & 0x3L) != 0L) {
                        if (repair) {
                            l0 |= 0x20L;
                        } else {
                            l0 |= 0x10L;
                        }
                    }
                    isRead = messageRead ? AppCompatResources.getDrawable(((AppCompatImageView) this.imageView).getContext(), R.drawable.ic_message_readed)
                            : AppCompatResources.getDrawable(((AppCompatImageView) this.imageView).getContext(), R.drawable.ic_message_unread);
                    // Types from 200 up are account messages.
                    boolean buttonEnable = (msgType >= 200);
                    // 8 is View.GONE. Otherwise repairVisibility stays 0, View.VISIBLE, so the
                    // view is shown only when getRepair() is true.
                    if (!repair) {
                        repairVisibility = 8;
                    }
                    if ((l0 & 0x3L) != 0L) {
                        if (buttonEnable) {
                            l0 |= 0x80L;
                        } else {
                            l0 |= 0x40L;
                        }
                    }
                    // Worked: type 199 shows the device label and type 200 shows the account
                    // label.
                    stringAccountStatus = buttonEnable ? (this.statusView.getResources().getString(R.string.message_type_account))
                            : (this.statusView.getResources().getString(R.string.message_type_device));
                }
                if ((l0 & 0x3L) != 0L) {
                    ((AppCompatImageView) this.imageView).setImageDrawable(isRead);
                    TextViewBindingAdapter.setText(this.subtitleView, messageBody);
                    TextViewBindingAdapter.setText(this.statusView, stringAccountStatus);
                    TextViewBindingAdapter.setText((TextView) this.iconView, messageTime);
                    this.nicknameView.setVisibility(repairVisibility);
                }
                return;
            }
            case 2: {
                long l0;
                synchronized (this) {
                    l0 = dirtyFlags;
                    dirtyFlags = 0L;
                }
                // The attribute item is read from data, not model, and is never observed. Only a
                // new setVariable call refreshes this row.
                AttributeModel attributeItem = (AttributeModel) data;
                String smartName = null;
                String smartValue = null;
                String smartThreshold = null;
                String smartRaw = null;
                String smartWorst = null;
                boolean isSmartAdd = false;
                int smartResult = 0;
                if ((l0 & 0x3L) != 0L) {
                    String cname = null;
                    String name = null;
                    int value = 0;
                    int thresh = 0;
                    int rawValue = 0;
                    int worst = 0;
                    if (attributeItem != null) {
                        cname = attributeItem.getCname();
                        value = attributeItem.getValue();
                        thresh = attributeItem.getThresh();
                        smartResult = attributeItem.getResult();
                        rawValue = attributeItem.getRawValue();
                        worst = attributeItem.getWorst();
                        name = attributeItem.getName();
                    }
                    // Each number is inserted into a resource format string. With no item set, all
                    // four show 0.
                    smartValue = String.format(this.subtitleView.getResources().getString(R.string.smart_current_value), Integer.valueOf(value));
                    smartThreshold = String.format(this.statusView.getResources().getString(R.string.smart_threshold_value), Integer.valueOf(thresh));
                    // Result 0 is colored green. Any other result sets bit 0x4, which selects the
                    // warning or error color below.
                    isSmartAdd = (smartResult == 0);
                    smartRaw = String.format(((TextView) this.iconView).getResources().getString(R.string.smart_raw_value), Integer.valueOf(rawValue));
                    smartWorst = String.format(((TextView) this.model).getResources().getString(R.string.smart_worst_value), Integer.valueOf(worst));
                    // Concatenation turns a null cname or name into the text null, so an unset
                    // item reads null(null).
                    smartName = cname + "(" + name + ")";
                    if ((l0 & 0x3L) != 0L) {
                        if (isSmartAdd) {
                            l0 |= 0x8L;
                        } else {
                            l0 |= 0x4L;
                        }
                    }
                }
                int resultColor = 0;
                if ((l0 & 0x4L) != 0L) {
                    boolean isWarning = (smartResult == 1);
                    if ((l0 & 0x4L) != 0L) {
                        if (isWarning) {
                            l0 |= 0x20L;
                        } else {
                            l0 |= 0x10L;
                        }
                    }
                    // Worked: result 1 gives orange, and results such as 2 or -1 give red.
                    resultColor = isWarning ? (getColorFromResource(this.nicknameView, R.color.orange)) : (getColorFromResource(this.nicknameView, R.color.red));
                }
                int var_int = 0;
                if ((l0 & 0x3L) != 0L) {
                    var_int = isSmartAdd ? (getColorFromResource(this.nicknameView, R.color.green)) : resultColor;
                }
                if ((l0 & 0x3L) != 0L) {
                    TextViewBindingAdapter.setText(this.nicknameView, smartName);
                    this.nicknameView.setTextColor(var_int);
                    TextViewBindingAdapter.setText(this.subtitleView, smartValue);
                    TextViewBindingAdapter.setText(this.statusView, smartThreshold);
                    TextViewBindingAdapter.setText((TextView) this.model, smartWorst);
                    TextViewBindingAdapter.setText((TextView) this.iconView, smartRaw);
                }
                return;
            }
            default: {
                long l0;
                synchronized (this) {
                    l0 = dirtyFlags;
                    dirtyFlags = 0L;
                }
                RemLocalModel damItem = (RemLocalModel) model;
                int deviceIcon = 0;
                String ip = null;
                String deviceName = null;
                String accountText = null;
                String str_coded = null;
                int colorTextWhite = 0;
                Drawable buttonDrawable = null;
                boolean buttonEnable = false;
                boolean isIp = false;
                // 0x7 covers item set (0x1), nested DeviceModel change (0x2) and full rebind
                // (0x4).
                if ((l0 & 0x7L) != 0L) {
                    DeviceModel remLocalModel;
                    if (null == damItem) {
                        remLocalModel = null;
                    } else {
                        remLocalModel = damItem.buildDeviceModel();
                    }
                    // The DeviceModel built from the item is registered in observer slot 1, so its
                    // whole-object changes come back through onFieldChange as 0x2.
                    updateRegistration(1, remLocalModel);
                    MMKV lazyValue = AppUtilsKt.getKvStore();
                    deviceIcon = AppUtilsKt.getDeviceIcon(remLocalModel);
                    // Text, colors and button state need 0x1 or 0x4, so a nested-model change
                    // alone skips them.
                    if ((l0 & 0x5L) != 0L) {
                        String account = null;
                        boolean curDevice2 = false;
                        if (damItem != null) {
                            account = damItem.getAccount();
                            deviceName = damItem.getDeviceName();
                            curDevice2 = damItem.getCurDevice();
                            ip = damItem.getIp();
                        }
                        if ((l0 & 0x5L) != 0L) {
                            // A current device gets blue text on light blue and a button that
                            // cannot be clicked. Any other device gets white text on blue and a
                            // clickable button.
                            if (curDevice2) {
                                l0 |= 0x1150L;
                            } else {
                                l0 |= 0x8A8L;
                            }
                        }
                        accountText = String.format(this.statusView.getResources().getString(R.string.device_account), account);
                        str_coded = curDevice2 ? (((TextView) this.iconView).getResources().getString(R.string.device_current))
                                : (((TextView) this.iconView).getResources().getString(R.string.btn_login));
                        colorTextWhite = curDevice2 ? (getColorFromResource((TextView) this.iconView, R.color.blue))
                                : (getColorFromResource((TextView) this.iconView, R.color.white));
                        buttonDrawable = curDevice2 ? AppCompatResources.getDrawable(((FrameLayout) this.data).getContext(), R.drawable.bg_light_blue_16)
                                : AppCompatResources.getDrawable(((FrameLayout) this.data).getContext(), R.drawable.bg_blue_16);
                        buttonEnable = !curDevice2;
                        // An address containing '.' is shown as an IP, otherwise as a remote id.
                        if ((ip != null ? ip.indexOf(46) : 0) >= 0) {
                            // The test above maps a null ip to 0, so null is treated as an IP as
                            // well. Only a non-null value without '.' takes the remote id text.
                            isIp = true;
                        }
                        if ((l0 & 0x5L) != 0L) {
                            if (isIp) {
                                l0 |= 0x400L;
                            } else {
                                l0 |= 0x200L;
                            }
                        }
                    }
                }
                // Only the format string matching the chosen bit is built, and the other stays
                // null.
                String ipText = ((l0 & 0x400L) != 0L) ? (String.format(this.subtitleView.getResources().getString(R.string.device_ip), ip)) : null;
                String remoteIdText = ((l0 & 0x200L) != 0L) ? (String.format(this.subtitleView.getResources().getString(R.string.device_remote_id), ip)) : null;
                String xString = null;
                if ((l0 & 0x5L) != 0L) {
                    if (isIp) {
                        xString = ipText;
                    } else {
                        xString = remoteIdText;
                    }
                }
                // The icon is the only output that also updates when only the nested DeviceModel
                // changed (0x2).
                if ((l0 & 0x7L) != 0L) {
                    AppUtilsKt.setImageResource((AppCompatImageView) this.imageView, deviceIcon);
                }
                if ((l0 & 0x5L) != 0L) {
                    TextViewBindingAdapter.setText(this.nicknameView, deviceName);
                    TextViewBindingAdapter.setText(this.subtitleView, xString);
                    TextViewBindingAdapter.setText(this.statusView, accountText);
                    TextViewBindingAdapter.setText((TextView) this.iconView, str_coded);
                    ((TextView) this.iconView).setTextColor(colorTextWhite);
                    ((FrameLayout) this.data).setClickable(buttonEnable);
                    ((FrameLayout) this.data).setBackground(buttonDrawable);
                }
                return;
            }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // Reports pending work whenever any dirty bit is set.
        boolean hasPendingBindings = false;
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return hasPendingBindings;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field id 0, a change to the whole object, marks work. Variant 2 has no observers
        // and returns false at once. Variant 3 maps slot 0 (the item) to 0x1 and slot 1 (the
        // derived DeviceModel) to 0x2.
        switch (variant) {
            case 0:
                if (localFieldId == 0) {
                    DeviceModel changed = (DeviceModel) object;
                    if (fieldId == 0) {
                        synchronized (this) {
                            dirtyFlags |= 0x1L;
                            return true;
                        }
                    }
                }
                return false;
            case 1:
                if (localFieldId == 0) {
                    MessageModel changed = (MessageModel) object;
                    if (fieldId == 0) {
                        synchronized (this) {
                            dirtyFlags |= 0x1L;
                            return true;
                        }
                    }
                }
                return false;
            case 2:
                return false;
            default:
                if (localFieldId != 0) {
                    if (localFieldId == 1) {
                        DeviceModel changed = (DeviceModel) object;
                        if (fieldId == 0) {
                            synchronized (this) {
                                dirtyFlags |= 0x2L;
                                return true;
                            }
                        }
                    }
                } else {
                    RemLocalModel changed = (RemLocalModel) object;
                    if (fieldId == 0) {
                        synchronized (this) {
                            dirtyFlags |= 0x1L;
                            return true;
                        }
                    }
                }
                return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Variable id 1 is the only id accepted in every variant, and any other id returns false.
        // Variants 0, 1 and 3 register the item in slot 0 before storing it, so its later changes
        // call onFieldChange. Variant 2 only stores the item in data.
        switch (variant) {
            case 0: {
                boolean z = false;
                if (1 == variableId) {
                    DeviceModel devItem = (DeviceModel) variable;
                    updateRegistration(0, devItem);
                    model = devItem;
                    synchronized (this) {
                        dirtyFlags |= 1L;
                    }
                    notifyPropertyChanged(1);
                    requestRebind();
                    z = true;
                }
                return z;
            }
            case 1: {
                boolean z = false;
                if (1 == variableId) {
                    MessageModel messageItem = (MessageModel) variable;
                    updateRegistration(0, messageItem);
                    model = messageItem;
                    synchronized (this) {
                        dirtyFlags |= 1L;
                    }
                    notifyPropertyChanged(1);
                    requestRebind();
                    z = true;
                }
                return z;
            }
            case 2: {
                boolean z = true;
                if (1 == variableId) {
                    data = (AttributeModel) variable;
                    synchronized (this) {
                        dirtyFlags |= 1L;
                    }
                    notifyPropertyChanged(1);
                    requestRebind();
                } else {
                    z = false;
                }
                return z;
            }
            default: {
                boolean z = false;
                if (1 == variableId) {
                    RemLocalModel damItem = (RemLocalModel) variable;
                    updateRegistration(0, damItem);
                    model = damItem;
                    synchronized (this) {
                        dirtyFlags |= 1L;
                    }
                    notifyPropertyChanged(1);
                    requestRebind();
                    z = true;
                }
                return z;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Variant 3's full-rebind bit is 0x4 and the others use 0x2. Each bit selects every
            // output of its branch, and this assignment replaces any bits already pending.
            this.dirtyFlags = variant == 3 ? 0x4L : 0x2L;
        }
        requestRebind();
    }
}
