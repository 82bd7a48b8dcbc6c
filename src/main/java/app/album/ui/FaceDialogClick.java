/*
 * Click listener for dialogs on a person album screen; every kind dismisses its dialog before
 * acting. Kind 0 stores the fragment's sortType under gallery_sort_type and reloads. Kind 1 runs a
 * PersonAlbumAction with tag 6 behind the storage permission check, and kind 2 opens the mask
 * dialog. Kinds 3 and 4 show a confirmation with the hide or remove texts, which gets a
 * PersonAlbumAction with tag 8 or 7. Any other kind only hides the keyboard.
 */
package app.album.ui;

import android.view.View;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.dalmerix.cloud.R;

import app.files2.BaseFragment;

public final class FaceDialogClick implements View.OnClickListener {
    public final int kind;
    public final CustomDialog dialog;
    public final AlbumPersonFragment owner;

    public FaceDialogClick(CustomDialog customDialog, AlbumPersonFragment albumPersonFragment, int i) {
        this.kind = i;
        this.dialog = customDialog;
        this.owner = albumPersonFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                BaseAlbumFragment baseAlbumFragment = this.owner;
                // The owner is used through its BaseAlbumFragment type, where sortType, getKvStore
                // and reload are reached.
                baseAlbumFragment.getKvStore().m(baseAlbumFragment.sortType, "gallery_sort_type");
                baseAlbumFragment.reload();
                break;
            case 1:
                this.dialog.dismiss();
                AlbumPersonFragment albumPersonFragment = this.owner;
                albumPersonFragment.checkStoragePermission(new PersonAlbumAction(albumPersonFragment, 6));
                break;
            case 2:
                this.dialog.dismiss();
                this.owner.showMaskDialog();
                break;
            case 3:
                this.dialog.dismiss();
                // As in kind 4, the message id comes first and the boxed title id second.
                BaseFragment.showLaterTipDialog$default(this.owner, R.string.home_album_face_hide_message, Integer.valueOf(R.string.home_album_face_hide_title), null, new PersonAlbumAction(this.owner, 8), 28);
                break;
            case 4:
                this.dialog.dismiss();
                Integer numValueOf = Integer.valueOf(R.string.home_album_face_remove_title);
                AlbumPersonFragment albumPersonFragment2 = this.owner;
                BaseFragment.showLaterTipDialog$default(albumPersonFragment2, R.string.home_album_face_remove_message, numValueOf, null, new PersonAlbumAction(albumPersonFragment2, 7), 28);
                break;
            default:
                this.dialog.dismiss();
                this.owner.hideKeyboard();
                break;
        }
    }
}
