// Mode 0 of app/account/DialogDismissListener.java: nothing constructs it (its callers pass modes 1,
// 8, 9, 10, 11, 17, 18 ...) and it casts to AccountHostFragment, in no file. Its body stands here
// unchanged and stays out of the build.
package app.account;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import app.files2.BaseFragment;

public final class DialogDismissListenerUncalled extends DialogLifecycleCallback<CustomDialog> {
    public final int mode;
    public final BaseFragment owner;

    public DialogDismissListenerUncalled(BaseFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(CustomDialog dialog) {
        switch (mode) {
            case 0:
                // The dialog is cast to CustomDialog, so this callback only suits dialogs of that
                // type.
                super.onDismiss((CustomDialog) dialog);
                ((AccountHostFragment) owner).onDialogDismissed();
                return;
        }
    }
}
