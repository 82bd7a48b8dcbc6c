/*
 * Carries the confirm dialog's four views as final fields, each assigned once by the constructor.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

/** Binding of dialog_fragment_confirm_twice; ConfirmTwiceFragment looks its views up and builds it. */
public final class DialogFragmentConfirmTwiceBinding implements ViewBinding {
    public final LinearLayout root;
    /**
     * The cancel and OK buttons are separate fields, so each takes its own click handler.
     */
    public final AppCompatButton cancelButton;
    public final AppCompatButton okButton;
    public final TextView messageView;

    public DialogFragmentConfirmTwiceBinding(LinearLayout root, AppCompatButton cancelButton,
            AppCompatButton okButton, TextView messageView) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.messageView = messageView;
    }

    /**
     * The narrowed return type hands callers the LinearLayout without a cast.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
