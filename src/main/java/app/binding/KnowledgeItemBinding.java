/*
 * Binds one selectable row to a KnowledgeModel: the icon shows a checked or unchecked drawable and
 * the text shows the model's name. setVariable and change notifications from the registered model
 * set bit 0x1 in dirtyFlags, while the constructor and invalidateAll set 0x2. executeBindings
 * copies and clears the flags under the object's lock and updates both views when either bit is
 * present. The bound item is held in the inherited model field.
 */
package app.binding;

import androidx.appcompat.content.res.AppCompatResources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.KnowledgeModel;


public final class KnowledgeItemBinding extends NameItemBindingBase {
    /**
     * Tells mapBindings to put the view with id iv_more into slot 3 of the bindings array.
     */
    public static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    static {
        VIEWS_WITH_IDS.put(R.id.iv_more, 3);
    }

    public long dirtyFlags = -1L;

    public final ImageView iconView;
    public final TextView nameView;

    public KnowledgeItemBinding(View root) {
        this(root, mapBindings(null, root, 4, null, VIEWS_WITH_IDS));
    }

    private KnowledgeItemBinding(View root, Object[] bindings) {
        super(root, (RelativeLayout) bindings[0]);
        ImageView moreView = (ImageView) bindings[3];
        ((RelativeLayout) rootView).setTag(null);

        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        this.nameView = (TextView) bindings[2];
        this.nameView.setTag(null);
        setRootTag(root);
        // 0x2 falls inside the 0x3 mask that executeBindings tests, so the first pass fills both
        // views before any model is set.
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        Drawable drawable = null;
        String knowledgeModel = null;
        boolean knowledgeChecked = false;

        long l0;
        synchronized (this) {
            l0 = dirtyFlags;
            dirtyFlags = 0L;
        }
        KnowledgeModel knowledge = (KnowledgeModel) model;
        // With a null model the name stays null and checked stays false, so the row shows no text
        // and the unchecked icon.
        if ((l0 & 0x3L) != 0) {
            if (knowledge != null) {
                knowledgeModel = knowledge.getName();
                knowledgeChecked = knowledge.getChecked();
            }
            if ((l0 & 0x3L) != 0) {
                l0 |= knowledgeChecked ? 0x8L : 0x4L;
            }
            drawable = knowledgeChecked ? (AppCompatResources.getDrawable(this.iconView.getContext(), R.drawable.ic_checked))
                    : (AppCompatResources.getDrawable(this.iconView.getContext(), R.drawable.ic_uncheck));
        }
        if ((l0 & 0x3L) != 0) {
            this.iconView.setImageDrawable(drawable);
            TextViewBindingAdapter.setText(this.nameView, knowledgeModel);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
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
        // Only field id 0, a change to the whole object, from the model in observer slot 0 marks
        // the row dirty. Any other id returns false and asks for no rebind.
        if (localFieldId == 0) {
            KnowledgeModel changed = (KnowledgeModel) object;
            if (fieldId == 0) {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean z = false;
        // Only variable id 1 is accepted. The model is registered in observer slot 0 before it is
        // stored, so its later changes reach onFieldChange. Other ids return false.
        if (1 == variableId) {
            KnowledgeModel knowledge = (KnowledgeModel) variable;
            updateRegistration(0, knowledge);
            model = knowledge;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(1);
            requestRebind();
            z = true;
        }
        return z;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
