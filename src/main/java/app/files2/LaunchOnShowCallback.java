/*
 * Starts a DeviceScanTask in a lifecycle scope each time a custom dialog is shown, after the
 * library's own show handling. The two kinds differ only in the third value passed to the task: 0
 * for kind 0 and 10 for any other kind.
 */
package app.files2;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import app.coroutines.CoroutineLauncher;

public final class LaunchOnShowCallback extends DialogLifecycleCallback<CustomDialog> {
    public final int kind;

    public LaunchOnShowCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onShow(CustomDialog baseDialog) {
        switch (kind) {
            case 0:
                super.onShow(baseDialog);
                CoroutineLauncher.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), null, new DeviceScanTask(2, null, 0), 3);
                break;
            default:
                super.onShow(baseDialog);
                CoroutineLauncher.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), null, new DeviceScanTask(2, null, 10), 3);
                break;
        }
    }
}
