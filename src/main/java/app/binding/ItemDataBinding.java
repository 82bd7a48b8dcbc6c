/*
 * One binding class for four single-view rows, chosen by variant. Most overrides switch on it:
 * setVariable stores the model and sets bit 1, executeBindings takes and clears dirtyFlags under
 * the lock and writes the model into boundView, and onFieldChange sets bit 1 again when a
 * registered model reports field 0. Variants 0 to 2 register their model as observable slot 0. The
 * NameModel variant is built with no observable slots and rebinds only when a new model is set or
 * the binding is invalidated.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AlbumRecognizeModel;
import com.dalmerix.cloud.bean.AudioCheckModel;
import com.dalmerix.cloud.bean.LocalDeviceUserModel;
import com.dalmerix.cloud.bean.NameModel;

import app.mime.AppUtilsKt;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemDataBinding extends androidx.databinding.ViewDataBinding {
    public long dirtyFlags;
    /**
     * Holds whichever model type the variant expects; each branch casts it back, so a wrong type
     * set here fails there with ClassCastException.
     */
    public Object model;
    /**
     * The single view every variant writes: a CircleImageView for variant 0 and a TextView for the
     * others.
     */
    public final View boundView;
    // 0: AlbumRecognizeModel avatar, 1: LocalDeviceUserModel, 2: AudioCheckModel, otherwise NameModel
    public int variant;

    /**
     * Does not set flags, tag the root or schedule a bind; the first pass happens once setVariable
     * sets bit 1 and calls requestRebind.
     */
    public ItemDataBinding(View rootView, View parent, int variant) {
        super((Object) null, rootView, 1);
        this.variant = variant;
        this.boundView = parent;
    }

    public ItemDataBinding(View rootView, int variant) {
        // Only variant 2 keeps its number and a TextView; any other value passed here is stored as
        // 0 and its view is cast to CircleImageView.
        this(
                rootView,
                variant == 2
                        ? (TextView) mapBindings(null, rootView, 1, null, null)[0]
                        : (CircleImageView) mapBindings(null, rootView, 1, null, null)[0],
                variant == 2 ? 2 : 0);
        this.dirtyFlags = -1L;
        this.boundView.setTag(null);
        setRootTag(rootView);
        synchronized (this) {
            // Bit 2 forces the first pass to write the view before a model exists.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    public ItemDataBinding(View rootView, TextView parent) {
        // Zero observable slots, matching the default branches that never register the NameModel.
        super((Object) null, rootView, 0);
        this.variant = 3;
        this.boundView = parent;
    }

    @Override // databind.BindingUtil
    public final void executeBindings() {
        switch (this.variant) {
            case 0: {
                long dirtyFlags;
                synchronized (this) {
                    dirtyFlags = this.dirtyFlags;
                    this.dirtyFlags = 0L;
                }
                // A null model yields a null URL, which is still passed to loadAvatar.
                AlbumRecognizeModel model = (AlbumRecognizeModel) this.model;
                long dirtyFlags1 = dirtyFlags & 3L;
                String pubUrl = null;
                if (dirtyFlags1 != 0L) {
                    if (model != null) {
                        pubUrl = model.getPubUrl();
                    }
                }
                if (dirtyFlags1 != 0L) {
                    AppUtilsKt.loadAvatar((CircleImageView) this.boundView, pubUrl);
                }
                return;
            }
            case 1: {
                long dirtyFlags2;
                synchronized (this) {
                    dirtyFlags2 = this.dirtyFlags;
                    this.dirtyFlags = 0L;
                }
                LocalDeviceUserModel model1 = (LocalDeviceUserModel) this.model;
                long dirtyFlags3 = dirtyFlags2 & 3L;
                String local_account = null;
                if (dirtyFlags3 != 0L) {
                    if (model1 != null) {
                        local_account = model1.getLocal_account();
                    }
                }
                if (dirtyFlags3 != 0L) {
                    TextViewBindingAdapter.setText((TextView) this.boundView, local_account);
                }
                return;
            }
            case 2: {
                long dirtyFlags4;
                synchronized (this) {
                    dirtyFlags4 = this.dirtyFlags;
                    this.dirtyFlags = 0L;
                }
                AudioCheckModel model2 = (AudioCheckModel) this.model;
                long dirtyFlags5 = dirtyFlags4 & 3L;
                String name = null;
                boolean checked = false;
                int color = 0;
                if (dirtyFlags5 != 0L) {
                    if (model2 != null) {
                        name = model2.getName();
                        checked = model2.getChecked();
                    }
                    // Only the local copy of the flags gets bit 4 or 8; the stored flags are
                    // already cleared.
                    if (dirtyFlags5 != 0L) {
                        dirtyFlags4 |= checked ? 8L : 4L;
                    }
                    // Checked rows use blue text and bold; unchecked rows use sub_text and normal
                    // weight. With no model, checked stays false.
                    color = getColorFromResource((TextView) this.boundView, checked ? R.color.blue : R.color.sub_text);
                }
                // Tests the local copy, so an unchecked pass (bit 4 added) still writes the view
                // when bit 1 or 2 was set.
                if ((dirtyFlags4 & 3L) != 0L) {
                    TextViewBindingAdapter.setText((TextView) this.boundView, name);
                    AppUtilsKt.setBold((TextView) this.boundView, checked);
                    ((TextView) this.boundView).setTextColor(color);
                }
                return;
            }
            default: {
                long dirtyFlags6;
                synchronized (this) {
                    dirtyFlags6 = this.dirtyFlags;
                    this.dirtyFlags = 0L;
                }
                NameModel model3 = (NameModel) this.model;
                long dirtyFlags7 = dirtyFlags6 & 3L;
                String name = null;
                if (dirtyFlags7 != 0L) {
                    if (model3 != null) {
                        name = model3.getName();
                    }
                }
                if (dirtyFlags7 != 0L) {
                    TextViewBindingAdapter.setText((TextView) this.boundView, name);
                }
                return;
            }
        }
    }

    @Override // databind.BindingUtil
    public final boolean hasPendingBindings() {
        switch (this.variant) {
            case 0: {
                synchronized (this) {
                    return this.dirtyFlags != 0;
                }
            }
            case 1: {
                synchronized (this) {
                    return this.dirtyFlags != 0;
                }
            }
            case 2: {
                synchronized (this) {
                    return this.dirtyFlags != 0;
                }
            }
            default: {
                synchronized (this) {
                    return this.dirtyFlags != 0;
                }
            }
        }
    }

    @Override // databind.BindingUtil
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Variants 0 to 2 mark bit 1 for field 0 on slot 0; the NameModel variant has no slot to
        // listen on and always returns false.
        switch (this.variant) {
            case 0: {
                if (localFieldId == 0) {
                    AlbumRecognizeModel model = (AlbumRecognizeModel) object;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.dirtyFlags |= 1L;
                            return true;
                        }
                    }
                }
                return false;
            }
            case 1: {
                if (localFieldId == 0) {
                    LocalDeviceUserModel model1 = (LocalDeviceUserModel) object;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.dirtyFlags |= 1L;
                            return true;
                        }
                    }
                }
                return false;
            }
            case 2: {
                if (localFieldId == 0) {
                    AudioCheckModel model2 = (AudioCheckModel) object;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.dirtyFlags |= 1L;
                            return true;
                        }
                    }
                }
                return false;
            }
            default: {
                return false;
            }
        }
    }

    @Override // databind.BindingUtil
    public final boolean setVariable(int variableId, Object object) {
        boolean flag = true;
        // Variable id 1 is the row's model for every variant; other ids return false.
        if (1 == variableId) {
            switch (this.variant) {
                case 0: {
                    boolean flag1 = false;
                    // Always true here because of the outer check.
                    if (1 == variableId) {
                        AlbumRecognizeModel model = (AlbumRecognizeModel) object;
                        // Attaches the model as observable slot 0; the previous model on that slot
                        // is dropped.
                        updateRegistration(0, model);
                        this.model = model;
                        synchronized (this) {
                            this.dirtyFlags |= 1L;
                        }
                        this.notifyPropertyChanged(1);
                        super.requestRebind();
                        flag1 = true;
                    }
                    return flag1;
                }
                case 1: {
                    boolean flag2 = false;
                    if (1 == variableId) {
                        LocalDeviceUserModel model1 = (LocalDeviceUserModel) object;
                        updateRegistration(0, model1);
                        this.model = model1;
                        synchronized (this) {
                            this.dirtyFlags |= 1L;
                        }
                        this.notifyPropertyChanged(1);
                        super.requestRebind();
                        flag2 = true;
                    }
                    return flag2;
                }
                case 2: {
                    boolean flag3 = false;
                    if (1 == variableId) {
                        AudioCheckModel model2 = (AudioCheckModel) object;
                        updateRegistration(0, model2);
                        this.model = model2;
                        synchronized (this) {
                            this.dirtyFlags |= 1L;
                        }
                        this.notifyPropertyChanged(1);
                        super.requestRebind();
                        flag3 = true;
                    }
                    return flag3;
                }
                default: {
                    // Stores the model without registration, so later changes inside the same
                    // NameModel object do not trigger a rebind.
                    this.model = (NameModel) object;
                    synchronized (this) {
                        this.dirtyFlags |= 1L;
                    }
                    notifyPropertyChanged(1);
                    super.requestRebind();
                    return flag;
                }
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with bit 2 alone, which still passes each branch's mask-3 test.
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    // Public for the app's binding mapper, which builds this row inline
    @Override
    public void setRootTag(View view) {
        super.setRootTag(view);
    }

    @Override
    public void requestRebind() {
        // Widened to public like setRootTag so outside code can schedule a pass; the work is still
        // done by the base class.
        super.requestRebind();
    }
}
