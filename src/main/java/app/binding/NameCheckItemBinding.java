/*
 * Binds a NameCheckModel's name and checked flag to a single TextView, with the look chosen by a
 * variant number fixed at construction. setVariable stores and registers the model, and
 * onFieldChange reacts to whole-model changes. Both set bit 1 of dirtyFlags and lead to
 * executeBindings, which copies and clears the flags under the lock. Every variant shares the same
 * state handling and differs only in executeBindings: variant 0 also swaps a background drawable,
 * and variants other than 0 and 1 append a suffix to the name.
 */
package app.binding;

import androidx.appcompat.content.res.AppCompatResources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import app.mime.AppUtilsKt;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.NameCheckModel;

public final class NameCheckItemBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Set by setVariable; while null the row binds as unchecked.
     */
    public NameCheckModel model;
    public final TextView nameView;
    /**
     * Bit 1 marks a model change and bit 2 a full rebind; the three-argument constructor leaves it
     * 0, so nothing is pending until setVariable or invalidateAll.
     */
    public long dirtyFlags;
    /**
     * Selects the switch case in every overridden method; only the two-argument constructor maps a
     * layout id (to 1 or 2), so 0 and other values come only through the three-argument
     * constructor.
     */
    public int variant;

    /**
     * Assigns fields only: it neither clears tags, sets the root tag nor requests a rebind.
     */
    public NameCheckItemBinding(View rootView, TextView nameView, int variant) {
        super((Object) null, rootView, 1);
        this.variant = variant;
        this.nameView = nameView;
    }

    // Variant 2 appends "X" to the name; any other id binds as variant 1.
    public NameCheckItemBinding(View rootView, int layoutId) {
        // Slot 0 of a single mapped binding slot becomes nameView; a layout id of 5, for example,
        // gives variant 1.
        this(rootView, (TextView) mapBindings(null, rootView, 1, null, null)[0], layoutId == 2 ? 2 : 1);
        this.dirtyFlags = -1L;
        this.nameView.setTag(null);
        // The name view's tag is cleared once captured, then the root gets this binding as its tag
        // before bit 2 schedules the first pass.
        setRootTag(rootView);
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // All four cases return the same test; the variant makes no difference here.
        switch (this.variant) {
            case 0:
                synchronized (this) {
                    return this.dirtyFlags != 0;
                }
            case 1:
                synchronized (this) {
                    return this.dirtyFlags != 0;
                }
            case 2:
                synchronized (this) {
                    return this.dirtyFlags != 0;
                }
            default:
                synchronized (this) {
                    return this.dirtyFlags != 0;
                }
        }
    }

    @Override
    public final boolean setVariable(int id, Object obj) {
        boolean z = false;
        // Each case runs the same steps: accept only id 1, register the model as local field 0 so
        // onFieldChange hears it, mark bit 1, notify and rebind; any other id returns false.
        switch (this.variant) {
            case 0:
                if (1 == id) {
                    NameCheckModel nameCheckModel = (NameCheckModel) obj;
                    updateRegistration(0, nameCheckModel);
                    this.model = nameCheckModel;
                    synchronized (this) {
                        this.dirtyFlags |= 1;
                    }
                    notifyPropertyChanged(1);
                    requestRebind();
                    z = true;
                }
                return z;
            case 1:
                if (1 == id) {
                    NameCheckModel nameCheckModel = (NameCheckModel) obj;
                    updateRegistration(0, nameCheckModel);
                    this.model = nameCheckModel;
                    synchronized (this) {
                        this.dirtyFlags |= 1;
                    }
                    notifyPropertyChanged(1);
                    requestRebind();
                    z = true;
                }
                return z;
            case 2:
                if (1 == id) {
                    NameCheckModel nameCheckModel = (NameCheckModel) obj;
                    updateRegistration(0, nameCheckModel);
                    this.model = nameCheckModel;
                    synchronized (this) {
                        this.dirtyFlags |= 1;
                    }
                    notifyPropertyChanged(1);
                    requestRebind();
                    z = true;
                }
                return z;
            default:
                if (1 == id) {
                    NameCheckModel nameCheckModel = (NameCheckModel) obj;
                    updateRegistration(0, nameCheckModel);
                    this.model = nameCheckModel;
                    synchronized (this) {
                        this.dirtyFlags |= 1;
                    }
                    notifyPropertyChanged(1);
                    requestRebind();
                    z = true;
                }
                return z;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object obj, int bindingClass) {
        // Each case marks bit 1 and returns true only for local field 0 with property id 0;
        // anything else returns false and schedules nothing.
        switch (this.variant) {
            case 0:
                if (localFieldId == 0) {
                    NameCheckModel changed = (NameCheckModel) obj;
                    if (bindingClass == 0) {
                        synchronized (this) {
                            this.dirtyFlags |= 1;
                        }
                        return true;
                    }
                }
                return false;
            case 1:
                if (localFieldId == 0) {
                    NameCheckModel changed = (NameCheckModel) obj;
                    if (bindingClass == 0) {
                        synchronized (this) {
                            this.dirtyFlags |= 1;
                        }
                        return true;
                    }
                }
                return false;
            case 2:
                if (localFieldId == 0) {
                    NameCheckModel changed = (NameCheckModel) obj;
                    if (bindingClass == 0) {
                        synchronized (this) {
                            this.dirtyFlags |= 1;
                        }
                        return true;
                    }
                }
                return false;
            default:
                if (localFieldId == 0) {
                    NameCheckModel changed = (NameCheckModel) obj;
                    if (bindingClass == 0) {
                        synchronized (this) {
                            this.dirtyFlags |= 1;
                        }
                        return true;
                    }
                }
                return false;
        }
    }

    @Override
    public final void executeBindings() {
        switch (this.variant) {
            case 0:
                long j;
                boolean checked;
                int i;
                // Snapshot and clear under the lock so changes made during the pass stay pending.
                synchronized (this) {
                    j = this.dirtyFlags;
                    this.dirtyFlags = 0;
                }
                NameCheckModel nameCheckModel = this.model;
                String str = null;
                long j2 = j & 3;
                Drawable drawable = null;
                if (j2 != 0) {
                    if (nameCheckModel != null) {
                        str = nameCheckModel.getName();
                        checked = nameCheckModel.getChecked();
                    } else {
                        checked = false;
                    }
                    if (j2 != 0) {
                        // The OR'd branch bits stay in the local copy and are not read again; only
                        // j & 3 decides whether views update.
                        j |= checked ? 40 : 20;
                    }
                    // Checked rows get the light blue background and blue text, unchecked ones the
                    // grey background and black text; a null model counts as unchecked.
                    drawable = AppCompatResources.getDrawable(this.nameView.getContext(), checked ? R.drawable.bg_light_blue_28 : R.drawable.bg_grey_28);
                    i = getColorFromResource(this.nameView, checked ? R.color.blue : R.color.black);
                } else {
                    i = 0;
                    checked = false;
                }
                if ((j & 3) != 0) {
                    TextViewBindingAdapter.setText(this.nameView, str);
                    // setBold receives the checked flag, so the bold state follows it on every
                    // pass.
                    AppUtilsKt.setBold(this.nameView, checked);
                    this.nameView.setBackground(drawable);
                    this.nameView.setTextColor(i);
                    return;
                }
                return;
            case 1:
                boolean checked2;
                int i2;
                synchronized (this) {
                    j = this.dirtyFlags;
                    this.dirtyFlags = 0;
                }
                NameCheckModel nameCheckModelModel2 = this.model;
                String str2 = null;
                long j3 = j & 3;
                if (j3 != 0) {
                    if (nameCheckModelModel2 != null) {
                        str2 = nameCheckModelModel2.getName();
                        checked2 = nameCheckModelModel2.getChecked();
                    } else {
                        checked2 = false;
                    }
                    if (j3 != 0) {
                        j |= checked2 ? 8 : 4;
                    }
                    // Variant 1 leaves the background alone and colors unchecked names with
                    // sub_text instead of black.
                    i2 = getColorFromResource(this.nameView, checked2 ? R.color.blue : R.color.sub_text);
                } else {
                    checked2 = false;
                    i2 = 0;
                }
                if ((j & 3) != 0) {
                    TextViewBindingAdapter.setText(this.nameView, str2);
                    AppUtilsKt.setBold(this.nameView, checked2);
                    this.nameView.setTextColor(i2);
                    return;
                }
                return;
            case 2:
                boolean checked3;
                int i3;
                synchronized (this) {
                    j = this.dirtyFlags;
                    this.dirtyFlags = 0;
                }
                NameCheckModel nameCheckModelModel3 = this.model;
                String str3 = null;
                long j4 = j & 3;
                if (j4 != 0) {
                    if (nameCheckModelModel3 != null) {
                        str3 = nameCheckModelModel3.getName();
                        checked3 = nameCheckModelModel3.getChecked();
                    } else {
                        checked3 = false;
                    }
                    if (j4 != 0) {
                        j |= checked3 ? 8 : 4;
                    }
                    // stringPlus concatenates like Java +, so a name Home becomes HomeX, and a
                    // null name or model gives the text nullX.
                    str3 = kotlin.jvm.internal.Intrinsics.stringPlus(str3, "X");
                    i3 = getColorFromResource(this.nameView, checked3 ? R.color.blue : R.color.sub_text);
                } else {
                    checked3 = false;
                    i3 = 0;
                }
                if ((j & 3) != 0) {
                    TextViewBindingAdapter.setText(this.nameView, str3);
                    AppUtilsKt.setBold(this.nameView, checked3);
                    this.nameView.setTextColor(i3);
                    return;
                }
                return;
            default:
                boolean checked4;
                int i4;
                synchronized (this) {
                    j = this.dirtyFlags;
                    this.dirtyFlags = 0;
                }
                NameCheckModel nameCheckModelModel4 = this.model;
                String str4 = null;
                long j5 = j & 3;
                if (j5 != 0) {
                    if (nameCheckModelModel4 != null) {
                        str4 = nameCheckModelModel4.getName();
                        checked4 = nameCheckModelModel4.getChecked();
                    } else {
                        checked4 = false;
                    }
                    if (j5 != 0) {
                        j |= checked4 ? 8 : 4;
                    }
                    // The default case binds exactly like variant 2, suffix included.
                    str4 = kotlin.jvm.internal.Intrinsics.stringPlus(str4, "X");
                    i4 = getColorFromResource(this.nameView, checked4 ? R.color.blue : R.color.sub_text);
                } else {
                    checked4 = false;
                    i4 = 0;
                }
                if ((j & 3) != 0) {
                    TextViewBindingAdapter.setText(this.nameView, str4);
                    AppUtilsKt.setBold(this.nameView, checked4);
                    this.nameView.setTextColor(i4);
                    return;
                }
                return;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone passes the j & 3 test in executeBindings, so every view is rewritten.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    // Public for the app's binding mapper, which builds this row inline
    @Override
    public void setRootTag(View view) {
        super.setRootTag(view);
    }

    @Override
    public void requestRebind() {
        // Also made public, with the superclass behavior unchanged.
        super.requestRebind();
    }
}
