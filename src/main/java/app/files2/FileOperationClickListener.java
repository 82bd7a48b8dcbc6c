/*
 * Handles dialog buttons whose behavior is chosen by kind. Kind 0 cancels the page's transfer job,
 * closes the dialog and shows a cancel toast. Kind 1 closes the dialog and hides the keyboard. Any
 * other kind records an encryption event and opens a follow-up tip dialog.
 */
package app.files2;

import android.view.View;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.dalmerix.cloud.R;

import com.drake.net.scope.AndroidScope;
import app.log.LogHelper;

public final class FileOperationClickListener implements View.OnClickListener {
    public final CustomDialog dialog;
    public final FileActionsFragment page;
    public final int kind;

    public FileOperationClickListener(int kind, FileActionsFragment fileActionsFragment, CustomDialog customDialog) {
        this.kind = kind;
        this.page = fileActionsFragment;
        this.dialog = customDialog;
    }

    public FileOperationClickListener(CustomDialog dialog, FileActionsFragment page) {
        // The two-argument form always produces the close-and-hide-keyboard behavior.
        this.kind = 1;
        this.dialog = dialog;
        this.page = page;
    }

    @Override
    public final void onClick(View it) {
        switch (kind) {
            case 0:
                FileActionsFragment fileActionsFragment = page;
                AndroidScope transferJob = fileActionsFragment.transferJob;
                if (transferJob != null) {
                    kotlinx.coroutines.CoroutineScopeKt.cancel(transferJob, null);
                }
                // The field is cleared after cancelling, so later code finds no job rather than a
                // cancelled one. This step runs even when no job existed.
                fileActionsFragment.transferJob = null;
                dialog.dismiss();
                LogHelper.showToastRes(R.string.operation_canceled);
                break;
            case 1:
                dialog.dismiss();
                page.hideKeyboard();
                break;
            default:
                FileActionsFragment fileActionsFragment2 = page;
                fileActionsFragment2.trackEvent("event_file_encryption", null);
                // The current dialog is not dismissed here; it is handed to EncryptionClickAction
                // instead.
                BaseFragment.showLaterTipDialog(fileActionsFragment2, R.string.efs_move_tip, null, null, new EncryptionClickAction(1, fileActionsFragment2, dialog), 30);
                break;
        }
    }
}
