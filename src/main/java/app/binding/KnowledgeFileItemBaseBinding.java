package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalmerix.cloud.bean.KnowledgeFileModel;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * The generated base of item_knowledge_file (a knowledge base's file row): its views under the
 * names KnowledgeFileItemBinding binds, and under the names the mapper clears their tags by.
 */
public abstract class KnowledgeFileItemBaseBinding extends ViewDataBinding {
    public KnowledgeFileModel model;
    public final ImageView checkIcon;
    public final RelativeLayout layout;
    public final ShapeableImageView fileIcon;
    public final RelativeLayout editLayout;
    public final RelativeLayout normalLayout;
    public final TextView statusText;
    public final TextView nameText;
    public final TextView sizeText;
    // The mapper's names for the same views
    public final ImageView iconView;
    public final RelativeLayout itemLayout;
    public final ShapeableImageView avatarView;
    public final RelativeLayout checkLayout;
    public final RelativeLayout moreLayout;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView descView;

    public KnowledgeFileItemBaseBinding(View root, ImageView checkIcon, RelativeLayout layout, ShapeableImageView fileIcon,
            RelativeLayout editLayout, RelativeLayout normalLayout, TextView statusText, TextView nameText, TextView sizeText) {
        super((Object) null, root, 1);
        this.checkIcon = this.iconView = checkIcon;
        this.layout = this.itemLayout = layout;
        this.fileIcon = this.avatarView = fileIcon;
        this.editLayout = this.checkLayout = editLayout;
        this.normalLayout = this.moreLayout = normalLayout;
        this.statusText = this.titleView = statusText;
        this.nameText = this.subtitleView = nameText;
        this.sizeText = this.descView = sizeText;
    }

    /** The row's field-change callback in the argument order its binding declares. */
    protected abstract boolean onFieldChange(int localFieldId, int fieldId, Object sender);

    @Override
    protected boolean onFieldChange(int localFieldId, Object sender, int fieldId) {
        return onFieldChange(localFieldId, fieldId, sender);
    }

    /** Marks the row for a full pass: the next binding pass rewrites all views. */
    @Override
    public void invalidateAll() {
        requestRebind();
    }

    // Public for the app's binding mapper, which builds this row inline
    @Override
    public void setRootTag(View view) {
        super.setRootTag(view);
    }

    @Override
    public void requestRebind() {
        super.requestRebind();
    }
}
