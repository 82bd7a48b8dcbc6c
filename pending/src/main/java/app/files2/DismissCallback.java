package app.files2;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import app.coroutines.CatchScope;
import app.coroutines.CoroutineUtils;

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
                // Kind 0 hides the keyboard after the base dismiss handling.
                super.onDismiss(baseDialog);
                page.hideKeyboard();
                break;
            default:
                super.onDismiss(baseDialog);
                // Other kinds cancel the fragment's job if there is one. The field is left set, so
                // it still refers to the cancelled job.
                CatchScope job = page.job;
                if (job != null) {
                    CoroutineUtils.cancel(job, null);
                }
                break;
        }
    }

}
