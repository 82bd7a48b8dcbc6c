/*
 * Binds a TagModel to a tag chip in one of two variants chosen at construction. Variant 0 styles
 * the chip by its checked state. When checked it shows blue, bold text on a selected background;
 * otherwise it shows black, normal-weight text on a grey background. Variant 1 sets only the name
 * and the bold state. In both variants, setVariable registers the model in observable slot 0 and
 * sets bit 1, and a whole-object notice from the model sets the same bit. Bit 2 forces a full
 * refresh, and executeBindings takes and clears these bits under the lock before touching any
 * view.
 */
package app.binding;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.mime.AppUtilsKt;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.TagModel;

public final class TagItemBinding2 extends androidx.databinding.ViewDataBinding {
    public long dirtyFlags;
    public final LinearLayoutCompat rootLayout;
    public TagModel tagModel;
    public TextView tagNameView;
    /**
     * Holds 0 or 1. Every switch on it below takes the styled branch for 0 and the plain branch
     * for any other value.
     */
    public int variant;

    public TagItemBinding2(View view, LinearLayoutCompat linearLayoutCompat, int variant) {
        // Reserves one observable slot, used for the tag model.
        super((Object) null, view, 1);
        this.variant = variant;
        // Sets only the root and the variant. tagNameView and the flags are filled by the mapping
        // constructor that calls this one.
        this.rootLayout = linearLayoutCompat;
    }

    @Override
    public final void executeBindings() {
        switch (this.variant) {
            case 0: {
                long dirtyFlags;
                synchronized (this) {
                    dirtyFlags = this.dirtyFlags;
                    this.dirtyFlags = 0L;
                }
                TagModel tagModel = this.tagModel;
                long changed = dirtyFlags & 3L;
                boolean isChecked = false;
                String tagName = null;
                Drawable background = null;
                int textColor;
                if (changed != 0L) {
                    if (tagModel != null) {
                        tagName = tagModel.getTag_name();
                        isChecked = tagModel.getChecked();
                    }
                    if (changed != 0L) {
                        dirtyFlags |= isChecked ? 40L : 20L;
                    }
                    // getColorFromResource resolves the color with the name view's context. For
                    // example, a checked tag gets blue text and bg_tag_selected, while an
                    // unchecked or null tag gets black text and bg_grey_8.
                    textColor = getColorFromResource(this.tagNameView, isChecked ? R.color.blue : R.color.black);
                    background = AppCompatResources.getDrawable(this.rootLayout.getContext(),
                            isChecked ? R.drawable.bg_tag_selected : R.drawable.bg_grey_8);
                } else {
                    // These placeholders are never applied, because the apply block below needs
                    // bit 1 or 2.
                    textColor = 0;
                    tagName = null;
                }
                // All four view properties change together, and only when bit 1 or 2 is set.
                if ((dirtyFlags & 3L) != 0L) {
                    this.rootLayout.setBackground(background);
                    TextViewBindingAdapter.setText(this.tagNameView, tagName);
                    // Bold follows the checked state, so only a checked tag is bold.
                    AppUtilsKt.setBold(this.tagNameView, isChecked);
                    this.tagNameView.setTextColor(textColor);
                }
                return;
            }
            default: {
                long dirtyFlags;
                synchronized (this) {
                    dirtyFlags = this.dirtyFlags;
                    this.dirtyFlags = 0L;
                }
                TagModel tagModel = this.tagModel;
                long changed = dirtyFlags & 3L;
                String tagName;
                boolean isChecked;
                // A null model or no pending bit leaves the name null and bold off. This variant
                // never changes the text color or the background.
                if (changed != 0L && tagModel != null) {
                    tagName = tagModel.getTag_name();
                    isChecked = tagModel.getChecked();
                } else {
                    tagName = null;
                    isChecked = false;
                }
                if (changed != 0L) {
                    TextViewBindingAdapter.setText(this.tagNameView, tagName);
                    AppUtilsKt.setBold(this.tagNameView, isChecked);
                }
                return;
            }
        }
    }

    public TagItemBinding2(View view, int i) {
        // Any value other than 1 selects variant 0; for example, 2 or -1 give the styled chip. Two
        // tagged slots are mapped: 0 is the root layout and 1 is the name text.
        this(view, mapBindings(null, view, 2, null, null), i == 1 ? 1 : 0);
    }

    // Completes construction once the layout's views have been mapped.
    private TagItemBinding2(View view, Object[] bindings, int variant) {
        this(view, (LinearLayoutCompat) bindings[0], variant);
        // The -1 is overwritten with the full-refresh bit before the first rebind.
        this.dirtyFlags = -1L;
        this.rootLayout.setTag(null);
        this.tagNameView = (TextView) bindings[1];
        this.tagNameView.setTag(null);
        // Ties the binding to the root view, so later lookups on that view find this instance.
        setRootTag(view);
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Both branches behave the same: bits are pending until executeBindings clears them.
        switch (this.variant) {
            case 0:
                boolean z10;
                synchronized (this) {
                    z10 = this.dirtyFlags != 0;
                }
                return z10;
            default:
                boolean z11;
                synchronized (this) {
                    z11 = this.dirtyFlags != 0;
                }
                return z11;
        }
    }

    @Override
    public final boolean onFieldChange(int i, Object obj, int i10) {
        switch (this.variant) {
            case 0:
                // The parameters are the observable slot, the sender and the field id. In both
                // variants, only slot 0 with field id 0 sets bit 1.
                if (i == 0) {
                    TagModel model = (TagModel) obj;
                    switch (i10) {
                        case 0:
                            synchronized (this) {
                                this.dirtyFlags |= 1L;
                            }
                            return true;
                        default:
                            return false;
                    }
                }
                return false;
            default:
                if (i == 0) {
                    TagModel model = (TagModel) obj;
                    switch (i10) {
                        case 0:
                            synchronized (this) {
                                this.dirtyFlags |= 1L;
                            }
                            return true;
                        default:
                            return false;
                    }
                }
                return false;
        }
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        switch (this.variant) {
            case 0: {
                boolean handled = false;
                // Only variable id 1 is accepted, in both variants; any other id returns false and
                // stores nothing.
                if (1 == i) {
                    TagModel model = (TagModel) obj;
                    // Registration replaces the listener on any previous tag model.
                    updateRegistration(0, model);
                    this.tagModel = model;
                    synchronized (this) {
                        this.dirtyFlags |= 1L;
                    }
                    notifyPropertyChanged(1);
                    requestRebind();
                    handled = true;
                }
                return handled;
            }
            default: {
                boolean handled = false;
                if (1 == i) {
                    TagModel model = (TagModel) obj;
                    updateRegistration(0, model);
                    this.tagModel = model;
                    synchronized (this) {
                        this.dirtyFlags |= 1L;
                    }
                    notifyPropertyChanged(1);
                    requestRebind();
                    handled = true;
                }
                return handled;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the pending bits with bit 2, which both variants' 3 mask treats as a full
            // refresh.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
