/*
 * A data-binding class whose behaviour is chosen by the int variant. Variant 2 registers one
 * observable field and marks bit 1 of mDirtyFlags when property 0 of that field changes. Variants
 * 0 and 1 ignore field changes and accept any variable id. The constructors that take a bindings
 * array seed mDirtyFlags and request a rebind. executeBindings then only zeroes the flags without
 * touching any view, so hasPendingBindings reports false after each pass.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmerix.cloud.bean.AlbumSearchPage;

public final class AlbumSearchBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Bitmask of pending work: bit 1 is set by a property-0 change of the variant-2 observable,
     * and invalidateAll writes 2 for variant 2 or 1 otherwise; zero means nothing pending.
     */
    public long mDirtyFlags;
    public final ViewGroup rootView;
    public int variant;

    /**
     * Stores the given root directly and passes zero observed fields to the superclass, so
     * onFieldChange is never driven by a registration made here; mDirtyFlags keeps its default 0.
     */
    public AlbumSearchBinding(View view, ConstraintLayout constraintLayout, int variant) {
        super((Object) null, view, 0);
        this.variant = variant;
        this.rootView = constraintLayout;
    }

    @Override
    protected final void executeBindings() {
        // Every branch performs the same reset, so the flags are cleared whatever the variant, and
        // no view is updated.
        synchronized (this) {
            switch (this.variant) {
                case 0:
                case 1:
                case 2:
                    this.mDirtyFlags = 0L;
                    break;
                default:
                    this.mDirtyFlags = 0L;
                    break;
            }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        switch (this.variant) {
            case 0:
                synchronized (this) {
                    return this.mDirtyFlags != 0;
                }
            case 1:
                synchronized (this) {
                    return this.mDirtyFlags != 0;
                }
            default:
                synchronized (this) {
                    return this.mDirtyFlags != 0;
                }
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (this.variant) {
            case 0:
            case 1:
                return false;
            default:
                // Only local slot 0 with property id 0 sets bit 1, for example localFieldId 0 and
                // fieldId 0 give flags |= 1 and return true; any other pair returns false and
                // requests nothing.
                if (localFieldId == 0) {
                    AlbumSearchPage albumSearchPage = (AlbumSearchPage) object;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 1;
                        }
                        return true;
                    }
                    return false;
                }
                return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        switch (this.variant) {
            case 0:
            case 1:
                return true;
            default:
                // Only variable id 1 is accepted in variant 2; the cast throws ClassCastException
                // if the value is not an AlbumSearchPage.
                if (1 != variableId) {
                    return false;
                }
                AlbumSearchPage albumSearchPage = (AlbumSearchPage) variable;
                return true;
        }
    }

    public AlbumSearchBinding(View view, int variant) {
        // mapBindings with a count of 1 fills a one-element array whose slot 0 becomes the root
        // view cast in the private constructor.
        this(view, mapBindings(null, view, 1, null, null), variant);
    }

    // Variant 2 binds a RecyclerView root with one observed field; every other variant binds a ConstraintLayout as variant 0 or 1.
    private AlbumSearchBinding(View view, Object[] bindings, int variant) {
        // The observed-field count is 1 only for variant 2, matching the only variant whose
        // onFieldChange reacts to slot 0.
        super((Object) null, view, variant == 2 ? 1 : 0);
        switch (variant) {
            case 1:
                this.variant = 1;
                this.rootView = (ConstraintLayout) bindings[0];
                break;
            case 2:
                this.variant = 2;
                this.rootView = (RecyclerView) bindings[0];
                break;
            default:
                this.variant = 0;
                this.rootView = (ConstraintLayout) bindings[0];
                break;
        }
        this.mDirtyFlags = -1L;
        // Clearing the root's tag and then calling setRootTag ties this binding to the view for
        // later lookups by the framework.
        this.rootView.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Seeds the same value that invalidateAll writes, so the first scheduled
            // executeBindings sees pending work.
            this.mDirtyFlags = variant == 2 ? 2L : 1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = this.variant == 2 ? 2L : 1L;
        }
        requestRebind();
    }
}
