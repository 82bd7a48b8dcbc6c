/*
 * Click listener for the entries of an album menu dialog. Each kind first dismisses the dialog,
 * then acts on the album model for the owning fragment. Kind 0 runs an AlbumRequestAction with tag
 * 2 behind the fragment's storage permission check. Kind 1 opens a further CustomDialog bound
 * through DialogBinder3. Any other kind shows a confirmation with the delete message, and an
 * AlbumRequestAction with tag 3 is handed to that dialog.
 */
package app.album.ui;

import android.view.View;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AlbumModel;

import app.account.DialogDismissListener;
import app.files2.BaseFragment;
import app.login.DialogBinder3;

public final class AlbumMenuClick implements View.OnClickListener {
    public final int kind;
    public final CustomDialog dialog;
    public final AlbumFragment owner;
    public final AlbumModel model;

    public AlbumMenuClick(CustomDialog customDialog, AlbumFragment albumFragment, AlbumModel albumModel, int i) {
        this.kind = i;
        this.dialog = customDialog;
        this.owner = albumFragment;
        this.model = albumModel;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                AlbumFragment albumFragment = this.owner;
                AlbumModel albumModel = this.model;
                albumFragment.checkStoragePermission(new AlbumRequestAction(albumFragment, albumModel, 2));
                break;
            case 1:
                this.dialog.dismiss();
                AlbumModel albumModel2 = this.model;
                AlbumFragment albumFragment2 = this.owner;
                // The new dialog gets a DialogDismissListener for the same fragment and a mask
                // colour read through requireContext, which throws if the fragment is no longer
                // attached.
                CustomDialog.show(new DialogBinder3(10, albumModel2, albumFragment2, false)).setDialogLifecycleCallback(new DialogDismissListener(albumFragment2, 9)).setMaskColor(albumFragment2.requireContext().getColor(R.color.dialog_mask));
                break;
            default:
                this.dialog.dismiss();
                // The title id goes in as an Integer object, while the message id is passed as a
                // plain int.
                Integer numValueOf = Integer.valueOf(R.string.home_album_delete);
                AlbumFragment albumFragment3 = this.owner;
                AlbumModel albumModel3 = this.model;
                BaseFragment.showLaterTipDialog$default(albumFragment3, R.string.home_album_delete_message, numValueOf, null, new AlbumRequestAction(albumFragment3, albumModel3, 3), 28);
                break;
        }
    }
}
