/*
 * Reacts to a custom dialog closing. The library's own dismiss handling runs first. Then param 0
 * hides the page's keyboard, and any other param cancels the page's current job if one exists.
 */
package app.files2;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import com.drake.net.scope.AndroidScope;

public final class DismissCallback extends DialogLifecycleCallback<CustomDialog> {

    public final FileActionsFragment page;
    public final int param;

    public DismissCallback(FileActionsFragment fileActionsFragment, int i) {
        this.param = i;
        this.page = fileActionsFragment;
    }

    @Override
    public final void onDismiss(CustomDialog baseDialog) {
        switch (param) {
            case 0:
                super.onDismiss(baseDialog);
                page.hideKeyboard();
                break;
            default:
                super.onDismiss(baseDialog);
                AndroidScope job = page.getJob();
                // When the page has no job there is nothing to cancel, so the null case is
                // skipped.
                if (job != null) {
                    job.cancel(null);
                }
                break;
        }
    }

}
