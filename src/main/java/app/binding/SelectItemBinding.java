/*
 * Binds one selectable row, whose look follows a checked flag, for two layouts. layoutType 0 casts
 * the card to RelativeLayout and the model to NameCheckModel; any other value casts them to
 * LinearLayout and StorageModel. Every overridden method switches on layoutType, and both branches
 * share one bit scheme: setVariable and onFieldChange set bit 1, the two-argument constructor and
 * invalidateAll set bit 2. When either bit is set, executeBindings swaps the card background and
 * name text, and in type 0 also the text colour.
 */
package app.binding;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.NameCheckModel;
import com.dalmerix.cloud.bean.StorageModel;

/**
 * Row binding; layoutType 1 binds a StorageModel row, any other value a NameCheckModel row.
 */
public final class SelectItemBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Typed BaseObservable so either model fits; setVariable casts it according to layoutType
     * before storing.
     */
    public androidx.databinding.BaseObservable model;
    /**
     * Read on every call to pick a branch. The two-argument constructor normalises it to 0 or 1,
     * while the three-argument one stores it unchanged, so there any non-zero value selects the
     * StorageModel branch.
     */
    public int layoutType;
    public final ViewGroup cardLayout;
    public long mDirtyFlags;
    /**
     * Filled from the mapped views by the private constructor; the public three-argument
     * constructor leaves it null.
     */
    public TextView nameView;

    public SelectItemBinding(int layoutType, View view, ViewGroup cardLayout) {
        // The last argument makes the base class reserve one observable slot, the slot 0 that
        // updateRegistration uses.
        super((Object) null, view, 1);
        this.layoutType = layoutType;
        this.cardLayout = cardLayout;
    }

    @Override
    protected final void executeBindings() {
        switch (layoutType) {
            case 0:
                {
                    long dirtyFlags;
                    synchronized (this) {
                        dirtyFlags = mDirtyFlags;
                        mDirtyFlags = 0L;
                    }
                    NameCheckModel model = (NameCheckModel) this.model;
                    long changed = dirtyFlags & 3L;
                    int color = 0;
                    String name = null;
                    Drawable drawable = null;
                    if (changed != 0L) {
                        if (model != null) {
                            name = model.getName();
                            // color first holds the checked state as 0 or 1 and is then
                            // overwritten with the resolved colour int. A null model counts as
                            // unchecked with a null name.
                            color = model.getChecked() ? 1 : 0;
                        }
                        if (changed != 0L) {
                            dirtyFlags |= color != 0 ? 40L : 20L;
                        }
                        // Checked rows get bg_dialog_item_selected and blue text; unchecked rows
                        // get bg_grey_16 and black.
                        drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(((RelativeLayout) cardLayout).getContext(),
                                color != 0 ? R.drawable.bg_dialog_item_selected : R.drawable.bg_grey_16);
                        color = getColorFromResource(nameView, color != 0 ? R.color.blue : R.color.black);
                    } else {
                        name = null;
                    }
                    if ((dirtyFlags & 3L) != 0L) {
                        ((RelativeLayout) cardLayout).setBackground(drawable);
                        androidx.databinding.adapters.TextViewBindingAdapter.setText(nameView, name);
                        nameView.setTextColor(color);
                    }
                    return;
                }
            default:
                {
                    long dirtyFlags;
                    synchronized (this) {
                        dirtyFlags = mDirtyFlags;
                        mDirtyFlags = 0L;
                    }
                    StorageModel model = (StorageModel) this.model;
                    long changed = dirtyFlags & 3L;
                    String name = null;
                    Drawable drawable = null;
                    if (changed != 0L) {
                        boolean checked;
                        if (model != null) {
                            // This branch sets only the background and the text, never the text
                            // colour.
                            name = model.getName();
                            checked = model.getChecked();
                        } else {
                            checked = false;
                        }
                        if (changed != 0L) {
                            dirtyFlags |= checked ? 8L : 4L;
                        }
                        Context context;
                        int drawableRes;
                        // Checked storage rows use bg_storage_switch and others bg_grey_16; both
                        // resolve the drawable against the card's context.
                        if (checked) {
                            context = ((LinearLayout) cardLayout).getContext();
                            drawableRes = R.drawable.bg_storage_switch;
                        } else {
                            context = ((LinearLayout) cardLayout).getContext();
                            drawableRes = R.drawable.bg_grey_16;
                        }
                        drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableRes);
                    } else {
                        name = null;
                    }
                    if ((dirtyFlags & 3L) != 0L) {
                        ((LinearLayout) cardLayout).setBackground(drawable);
                        androidx.databinding.adapters.TextViewBindingAdapter.setText(nameView, name);
                    }
                    return;
                }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // Both branches run the same test: true while any bit is set.
        switch (layoutType) {
            case 0:
                {
                    boolean pending;
                    synchronized (this) {
                        if (mDirtyFlags != 0L) {
                            pending = true;
                        } else {
                            pending = false;
                        }
                    }
                    return pending;
                }
            default:
                {
                    boolean pending;
                    synchronized (this) {
                        if (mDirtyFlags != 0L) {
                            pending = true;
                        } else {
                            pending = false;
                        }
                    }
                    return pending;
                }
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The branches differ only in the model type named. fieldId 0 on slot 0 sets bit 1 and
        // returns true so the base class schedules a rebind.
        switch (layoutType) {
            case 0:
                if (localFieldId == 0) {
                    NameCheckModel model = (NameCheckModel) object;
                    if (fieldId == 0) {
                        synchronized (this) {
                            mDirtyFlags |= 1L;
                            return true;
                        }
                    }
                }
                return false;
            default:
                if (localFieldId == 0) {
                    StorageModel model = (StorageModel) object;
                    if (fieldId == 0) {
                        synchronized (this) {
                            mDirtyFlags |= 1L;
                            return true;
                        }
                    }
                }
                return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Variable id 1 is the row model: it is registered in slot 0, stored, flagged with bit 1
        // and rebound. The caller must pass the model type that matches layoutType, since the cast
        // fails otherwise.
        switch (layoutType) {
            case 0:
                {
                    boolean variableSet = false;
                    if (1 == variableId) {
                        NameCheckModel model = (NameCheckModel) variable;
                        updateRegistration(0, model);
                        this.model = model;
                        synchronized (this) {
                            mDirtyFlags |= 1L;
                        }
                        notifyPropertyChanged(1);
                        requestRebind();
                        variableSet = true;
                    }
                    return variableSet;
                }
            default:
                {
                    boolean variableSet = false;
                    if (1 == variableId) {
                        StorageModel model = (StorageModel) variable;
                        updateRegistration(0, model);
                        this.model = model;
                        synchronized (this) {
                            mDirtyFlags |= 1L;
                        }
                        notifyPropertyChanged(1);
                        requestRebind();
                        variableSet = true;
                    }
                    return variableSet;
                }
        }
    }

    public SelectItemBinding(View view, int layoutType) {
        // mapBindings returns two tagged views, slot 0 the card root and slot 1 the name text, so
        // no id table is passed.
        this(view, layoutType, mapBindings(null, view, 2, null, null));
    }

    private SelectItemBinding(View view, int layoutType, Object[] bindings) {
        // Any layoutType other than 1 is stored as 0; for example, 5 selects the NameCheckModel
        // branch. Slot 0 is cast to LinearLayout for 1 and to RelativeLayout otherwise, so the
        // inflated root must match or a ClassCastException is thrown.
        this(layoutType == 1 ? 1 : 0, view,
                layoutType == 1 ? (ViewGroup) (LinearLayout) bindings[0] : (RelativeLayout) bindings[0]);
        // Only the later value 2 is seen by the first executeBindings.
        mDirtyFlags = -1L;
        cardLayout.setTag(null);
        nameView = (TextView) bindings[1];
        nameView.setTag(null);
        // Stores this binding on the root view so it can be recovered from that view later.
        setRootTag(view);
        synchronized (this) {
            // Bit 2 makes the first pass bind the unchecked look with no name, before any model is
            // set.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing a pending bit 1 with bit 2, which still passes
            // the 3 test in executeBindings.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }
}
