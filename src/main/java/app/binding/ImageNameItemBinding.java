/*
 * Binds a row made of an icon and a name to an ImageNameModel, writing the model's image resource
 * into iconView and its name into nameView. A kind of 0, 1 or 2 is fixed at construction and every
 * method switches on it, yet each branch runs the same steps, so the kind changes no behavior
 * here. Bit 1 marks a model change from setVariable or onFieldChange, and bit 2 marks a full
 * refresh from the constructor or invalidateAll. executeBindings writes both views when either bit
 * is set.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.bean.ImageNameModel;

import app.mime.AppUtilsKt;

public final class ImageNameItemBinding extends androidx.databinding.ViewDataBinding {
    /**
     * The current model, which setVariable replaces and registers for change notifications.
     */
    public ImageNameModel imageName;
    public long dirtyFlags = 0;
    /**
     * The two-argument constructor stores only 0, 1 or 2 here; the public three-argument one
     * stores the value as passed.
     */
    public int imageKind = 0;
    public final LinearLayout rootLayout;
    /**
     * These are not final because the private constructor fills them after delegating; if only the
     * public three-argument constructor runs, they stay null.
     */
    public ImageView iconView;
    public TextView nameView;

    @Override
    protected final void executeBindings() {
        // All three cases below are identical, so a change must be copied into each one to keep
        // the kinds in step.
        switch(this.imageKind) {
            case 0: {
                long dirtyFlags;
                // Snapshot and clear under the lock, so a change that arrives during the pass sets
                // new bits and gets its own pass.
                synchronized (this) {
                    dirtyFlags = this.dirtyFlags;
                    this.dirtyFlags = 0L;
                }

                ImageNameModel imageName = this.imageName;
                long changed = dirtyFlags & 3L;
                String name;
                int img;
                // Model fields are read only when a pass is due and a model exists; otherwise the
                // row binds a null name and image resource 0, for example after setVariable(1,
                // null).
                if(changed != 0L && imageName != null) {
                    name = imageName.getName();
                    img = imageName.getImg();
                } else {
                    name = null;
                    img = 0;
                }

                // With neither bit 1 nor bit 2 set, no view is touched.
                if(changed != 0L) {
                    AppUtilsKt.setImageRes(this.iconView, img);
                    TextViewBindingAdapter.setText(this.nameView, name);
                }

                return;
            }
            case 1: {
                long dirtyFlags;
                synchronized (this) {
                    dirtyFlags = this.dirtyFlags;
                    this.dirtyFlags = 0L;
                }

                ImageNameModel imageName = this.imageName;
                long changed = dirtyFlags & 3L;
                String name;
                int img;
                if(changed != 0L && imageName != null) {
                    name = imageName.getName();
                    img = imageName.getImg();
                } else {
                    name = null;
                    img = 0;
                }

                if(changed != 0L) {
                    AppUtilsKt.setImageRes(this.iconView, img);
                    TextViewBindingAdapter.setText(this.nameView, name);
                }

                return;
            }
            default: {
                long dirtyFlags;
                synchronized (this) {
                    dirtyFlags = this.dirtyFlags;
                    this.dirtyFlags = 0L;
                }

                ImageNameModel imageName = this.imageName;
                long changed = dirtyFlags & 3L;
                String name;
                int img;
                if(changed != 0L && imageName != null) {
                    name = imageName.getName();
                    img = imageName.getImg();
                } else {
                    name = null;
                    img = 0;
                }

                if(changed != 0L) {
                    AppUtilsKt.setImageRes(this.iconView, img);
                    TextViewBindingAdapter.setText(this.nameView, name);
                }

                return;
            }
        }
    }

    public ImageNameItemBinding(View view, LinearLayout rootLayout, int kind) {
        // Reserves one observable local field, the model that setVariable registers.
        super((Object) null, view, 1);
        this.imageKind = kind;
        this.rootLayout = rootLayout;
    }

    // Kinds other than 1 and 2 bind as kind 0.
    public ImageNameItemBinding(View view, int kind) {
        // Maps three views from binding tags alone, with no id table: index 0 is the root, 1 the
        // icon and 2 the name.
        this(view, mapBindings(null, view, 3, null, null), kind == 1 ? 1 : (kind == 2 ? 2 : 0));
    }

    // Receives the layout's views, mapped once.
    private ImageNameItemBinding(View view, Object[] bindings, int kind) {
        this(view, (LinearLayout) bindings[0], kind);
        // The -1 is replaced by 2 below before requestRebind, so the first pass sees only the
        // full-refresh bit.
        this.dirtyFlags = -1L;
        this.rootLayout.setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        this.nameView = (TextView) bindings[2];
        this.nameView.setTag(null);
        // Ties this binding to the root view so it can be found from that view later.
        this.setRootTag(view);
        synchronized (this) {
            this.dirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        boolean z1;
        // The binding is pending while any dirty bit remains; all three cases agree.
        switch(this.imageKind) {
            case 0: {
                synchronized (this) {
                    if(this.dirtyFlags == 0) {
                        z1 = false;
                    } else {
                        z1 = true;
                    }
                }

                return z1;
            }
            case 1: {
                synchronized (this) {
                    if(this.dirtyFlags == 0) {
                        z1 = false;
                    } else {
                        z1 = true;
                    }
                }

                return z1;
            }
            default: {
                synchronized (this) {
                    if(this.dirtyFlags == 0) {
                        z1 = false;
                    } else {
                        z1 = true;
                    }
                }

                return z1;
            }
        }
    }

    @Override
    protected final boolean onFieldChange(int fieldId, Object value, int changeId) {
        switch(this.imageKind) {
            case 0:
                // Reacts only to whole-object notifications (change id 0) from the model in local
                // field 0; anything else leaves the flags alone and returns false, so no pass is
                // scheduled.
                if(fieldId == 0) {
                    ImageNameModel model = (ImageNameModel) value;
                    if(changeId == 0) {
                        synchronized (this) {
                            this.dirtyFlags = this.dirtyFlags | 1L;
                            return true;
                        }
                    }
                }

                return false;
            case 1:
                if(fieldId == 0) {
                    ImageNameModel model = (ImageNameModel) value;
                    if(changeId == 0) {
                        synchronized (this) {
                            this.dirtyFlags = this.dirtyFlags | 1L;
                            return true;
                        }
                    }
                }

                return false;
            default:
                if(fieldId == 0) {
                    ImageNameModel model = (ImageNameModel) value;
                    if(changeId == 0) {
                        synchronized (this) {
                            this.dirtyFlags = this.dirtyFlags | 1L;
                            return true;
                        }
                    }
                }

                return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        // Any id other than 1 is rejected before the kind switch.
        if(1 != variableId) {
            return false;
        }

        switch(this.imageKind) {
            case 0: {
                ImageNameModel model = (ImageNameModel) value;
                // Registers the model under local field 0 so its notifications reach
                // onFieldChange; the cast requires an Observable model.
                this.updateRegistration(0, (androidx.databinding.Observable) model);
                this.imageName = model;
                synchronized (this) {
                    this.dirtyFlags = this.dirtyFlags | 1L;
                }

                // Notifies observers of this binding under id 1, then schedules the pass.
                this.notifyPropertyChanged(1);
                this.requestRebind();
                return true;
            }
            case 1: {
                ImageNameModel model = (ImageNameModel) value;
                this.updateRegistration(0, (androidx.databinding.Observable) model);
                this.imageName = model;
                synchronized (this) {
                    this.dirtyFlags = this.dirtyFlags | 1L;
                }

                this.notifyPropertyChanged(1);
                this.requestRebind();
                return true;
            }
            default: {
                ImageNameModel model = (ImageNameModel) value;
                this.updateRegistration(0, (androidx.databinding.Observable) model);
                this.imageName = model;
                synchronized (this) {
                    this.dirtyFlags = this.dirtyFlags | 1L;
                }

                this.notifyPropertyChanged(1);
                this.requestRebind();
                return true;
            }
        }
    }

    @Override
    public void invalidateAll() {
        // Bit 2 alone replaces any pending bits and still falls inside mask 3, so the next pass
        // rewrites both views.
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }
}
