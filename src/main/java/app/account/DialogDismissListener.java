/*
 * Forwards a CustomDialog's dismiss event to the fragment that opened it, choosing the fragment
 * type by an integer mode. In each case the DialogX base onDismiss runs first; then owner is cast
 * to the class for that mode and its onDialogDismissed hook is called. The mode must match the
 * owner's class, because that cast is the only check.
 */
package app.account;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import app.album.ui.AlbumDetailFragment2;
import app.album.ui.AlbumFragment;
import app.album.ui.AlbumPersonFragment;
import app.album.ui.FaceAlbumFragment;
import app.device3.DeviceInfoFragment;
import app.device3.PcnasInfoFragment;
import app.device3.UserInfoFragment;
import app.device3.WifiSetupFragment;
import app.files2.BaseFragment;
import app.filebrowser.FileTagFragment;
import app.filebrowser.SpaceFragment;
import app.home.ExternalFragment;
import app.evrenex.WifiConfigFragment;
import app.storage.StorageConfirmFragment;
import app.storage.StorageExceptionFragment;
import app.storage.StorageInfoFragment;
import app.storage.StorageReplaceFragment;
import telribex.cardlist.TelriBexFragment;

public final class DialogDismissListener extends DialogLifecycleCallback<CustomDialog> {
    /**
     * Picks the cast in onDismiss. Modes 7 and 19 both reach ExternalFragment, so either value
     * works for that owner.
     */
    public final int mode;
    /**
     * Stored as BaseFragment and narrowed only in onDismiss, so the constructor accepts any
     * fragment with any mode.
     */
    public final BaseFragment owner;
    /**
     * Does not check the mode against the owner; a mismatch shows up only when the dialog is
     * dismissed.
     */
    public DialogDismissListener(BaseFragment owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Called by DialogX when the dialog closes. If the mode and owner don't match, the
     * ClassCastException comes only after super.onDismiss has run, so the base handling completes
     * but the fragment hook is skipped.
     */
    @Override
    public final void onDismiss(CustomDialog dialog) {
        // Mode 0 and negative modes have no case of their own and reach the default branch, as
        // does every value above 19.
        switch (mode) {
            // Modes 0 to 2 map to fragments in this package, 3 to 6 to app.storage, 7 to app.home,
            // 8 to 11 to app.album, 12 to app.evrenex, 13 to 16 to app.device3, and 17 and 18 to
            // app.filebrowser.
            case 1:
                // The base callback runs first and the fragment's hook second, and every case
                // keeps this order.
                super.onDismiss((CustomDialog) dialog);
                ((LocalUserFragment) owner).onDialogDismissed();
                return;
            case 2:
                super.onDismiss((CustomDialog) dialog);
                ((AuthFragment) owner).onDialogDismissed();
                return;
            case 3:
                super.onDismiss((CustomDialog) dialog);
                ((StorageConfirmFragment) owner).onDialogDismissed();
                return;
            case 4:
                super.onDismiss((CustomDialog) dialog);
                ((StorageExceptionFragment) owner).onDialogDismissed();
                return;
            case 5:
                super.onDismiss((CustomDialog) dialog);
                ((StorageInfoFragment) owner).onDialogDismissed();
                return;
            case 6:
                super.onDismiss((CustomDialog) dialog);
                ((StorageReplaceFragment) owner).onDialogDismissed();
                return;
            case 7:
                super.onDismiss((CustomDialog) dialog);
                ((ExternalFragment) owner).onDialogDismissed();
                return;
            case 8:
                super.onDismiss((CustomDialog) dialog);
                ((AlbumDetailFragment2) owner).onDialogDismissed();
                return;
            case 9:
                super.onDismiss((CustomDialog) dialog);
                ((AlbumFragment) owner).onDialogDismissed();
                return;
            case 10:
                super.onDismiss((CustomDialog) dialog);
                ((AlbumPersonFragment) owner).onDialogDismissed();
                return;
            case 11:
                super.onDismiss((CustomDialog) dialog);
                ((FaceAlbumFragment) owner).onDialogDismissed();
                return;
            case 12:
                super.onDismiss((CustomDialog) dialog);
                ((WifiConfigFragment) owner).onDialogDismissed();
                return;
            case 13:
                super.onDismiss((CustomDialog) dialog);
                ((DeviceInfoFragment) owner).onDialogDismissed();
                return;
            case 14:
                super.onDismiss((CustomDialog) dialog);
                ((PcnasInfoFragment) owner).onDialogDismissed();
                return;
            case 15:
                super.onDismiss((CustomDialog) dialog);
                ((UserInfoFragment) owner).onDialogDismissed();
                return;
            case 16:
                super.onDismiss((CustomDialog) dialog);
                ((WifiSetupFragment) owner).onDialogDismissed();
                return;
            case 17:
                super.onDismiss((CustomDialog) dialog);
                ((FileTagFragment) owner).onDialogDismissed();
                return;
            case 18:
                super.onDismiss((CustomDialog) dialog);
                ((SpaceFragment) owner).onDialogDismissed();
                return;
            // The external disks page's rename dialog (SpaceListSetup)
            case 19:
                // This case casts to the same class as case 7, named here by its fully qualified
                // name.
                super.onDismiss((CustomDialog) dialog);
                ((app.home.ExternalFragment) owner).onDialogDismissed();
                return;
            // Every mode above 19 is treated as TelriBexFragment. A wrong mode therefore fails
            // here with a cast error rather than reaching another fragment.
            default:
                // This branch has no range check, so it is where any unplanned mode ends up, and
                // the failure appears as a ClassCastException naming TelriBexFragment.
                super.onDismiss((CustomDialog) dialog);
                ((TelriBexFragment) owner).onDialogDismissed();
                return;
        }
    }

}
