/*
 * Holds the three views of the base permission dialog as public final fields and returns the frame
 * root as the ViewBinding root; it looks nothing up itself, so each field holds whatever view its
 * caller passes.
 */
package app.data;

import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/** Binding of dialog_fragment_base_permission; BasePermissionDialogFragment looks its views up and builds it. */
public final class PermissionDialogBinding implements ViewBinding {
    public final FrameLayout root;
    public final MaterialCardView describeCard;
    public final MaterialTextView descriptionText;

    public PermissionDialogBinding(FrameLayout root, MaterialCardView describeCard, MaterialTextView descriptionText) {
        this.root = root;
        this.describeCard = describeCard;
        this.descriptionText = descriptionText;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
