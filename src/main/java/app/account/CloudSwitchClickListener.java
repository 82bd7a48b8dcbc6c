/*
 * Stores the selected state of the switch view as the boolean "switch_cloud_never_ask" in the MMKV
 * store named by the host's main view model, then dismisses the dialog. Mode 0 stops there. Any
 * other mode then calls goLoginCloud on the host with a null second argument and
 * PrimaryLoginAction.INSTANCE.
 */
package app.account;

import android.view.View;
import android.widget.LinearLayout;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.tencent.mmkv.MMKV;

import app.files2.BaseFragment;
import app.serializer.PrimaryLoginAction;

public final class CloudSwitchClickListener implements View.OnClickListener {
    public final int mode;
    public final LocalAccountFragment host;
    public final LinearLayout switchView;
    public final CustomDialog dialog;
    public CloudSwitchClickListener(LocalAccountFragment host, LinearLayout switchView, CustomDialog dialog, int mode) {
        this.mode = mode;
        this.host = host;
        this.switchView = switchView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // The flag is written before the dialog is dismissed, so it is stored on both
                // paths even if the login navigation that follows throws.
                MMKV.mmkvWithID(this.host.getMainViewModel().mmkvId()).encode("switch_cloud_never_ask", this.switchView.isSelected());
                this.dialog.dismiss();
                return;
            default:
                {
                    BaseFragment fragment = this.host;
                    MMKV.mmkvWithID(fragment.getMainViewModel().mmkvId()).encode("switch_cloud_never_ask", this.switchView.isSelected());
                    this.dialog.dismiss();
                    LoginNavigationKt.goLoginCloud(fragment, null, PrimaryLoginAction.INSTANCE);
                    return;
                }
        }
    }

}
