/*
 * Carries the error dialog's views as final fields, each set once by the constructor; the class
 * finds nothing by itself. Besides the title and message texts, it keeps the exit and retry
 * buttons, the llTelriBexMulti layout and a single OK button, each as its own field, so each can
 * be shown or hidden on its own.
 */
package app.binding;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

/** Binding of dialog_fragment_cloud_phone_error; TelriBexErrorDialog looks its views up and builds it. */
public final class DialogFragmentCloudPhoneErrorBinding implements ViewBinding {
    /**
     * The dialog's outer view, the one getRoot returns.
     */
    public final LinearLayoutCompat root;
    public final AppCompatButton btnTelriBexMultiExit;
    public final AppCompatButton btnTelriBexMultiRetry;
    public final AppCompatButton btnSingleOk;
    public final LinearLayoutCompat llTelriBexMulti;
    public final AppCompatTextView tvTelriBexMessage;
    public final AppCompatTextView tvTelriBexTitle;

    public DialogFragmentCloudPhoneErrorBinding(LinearLayoutCompat root, AppCompatButton btnTelriBexMultiExit,
            AppCompatButton btnTelriBexMultiRetry, AppCompatButton btnSingleOk, LinearLayoutCompat llTelriBexMulti,
            AppCompatTextView tvTelriBexMessage, AppCompatTextView tvTelriBexTitle) {
        this.root = root;
        this.btnTelriBexMultiExit = btnTelriBexMultiExit;
        this.btnTelriBexMultiRetry = btnTelriBexMultiRetry;
        this.btnSingleOk = btnSingleOk;
        this.llTelriBexMulti = llTelriBexMulti;
        this.tvTelriBexMessage = tvTelriBexMessage;
        this.tvTelriBexTitle = tvTelriBexTitle;
    }

    /**
     * The narrowed return type lets callers use the LinearLayoutCompat without a cast.
     */
    @Override
    public LinearLayoutCompat getRoot() {
        return root;
    }
}
