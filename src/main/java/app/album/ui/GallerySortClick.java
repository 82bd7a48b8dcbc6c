/*
 * Click listener for an album tag screen's dialog; both kinds dismiss the dialog first. Kind 0
 * stores the fragment's sortType under gallery_sort_type through the key-value store and reloads.
 * Any other kind runs an AlbumTagActions with tag 5 behind the storage permission check.
 */
package app.album.ui;

import android.view.View;

import com.kongzue.dialogx.dialogs.CustomDialog;

public final class GallerySortClick implements View.OnClickListener {
    public final int kind;
    public final CustomDialog dialog;
    public final AlbumTagFragment owner;

    public GallerySortClick(CustomDialog customDialog, AlbumTagFragment albumTagFragment, int i) {
        this.kind = i;
        this.dialog = customDialog;
        this.owner = albumTagFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                BaseAlbumFragment baseAlbumFragment = this.owner;
                // This writes the same key that FaceDialogClick kind 0 writes.
                baseAlbumFragment.getKvStore().m(baseAlbumFragment.sortType, "gallery_sort_type");
                baseAlbumFragment.reload();
                break;
            default:
                this.dialog.dismiss();
                AlbumTagFragment albumTagFragment = this.owner;
                albumTagFragment.checkStoragePermission(new AlbumTagActions(albumTagFragment, 5));
                break;
        }
    }
}
