/*
 * Handles a click in the album detail sort dialog. The dialog is always dismissed first. Index 0
 * then stores the fragment's sortType with the key gallery_sort_type and reloads. Any other index
 * asks for storage permission and passes a FaceAlbumLoader.
 */
package app.album.ui;

import android.view.View;

import com.kongzue.dialogx.dialogs.CustomDialog;

public final class SortDialogClickListener implements View.OnClickListener {

    public final int index;
    public final CustomDialog dialog;
    public final AlbumDetailFragment page;

    public SortDialogClickListener(CustomDialog customDialog, AlbumDetailFragment albumDetailFragment, int index) {
        this.index = index;
        this.dialog = customDialog;
        this.page = albumDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        CustomDialog customDialog = this.dialog;
        AlbumDetailFragment albumDetailFragment = this.page;
        customDialog.dismiss();
        switch (this.index) {
            case 0:
                albumDetailFragment.getKvStore().put(albumDetailFragment.sortType, "gallery_sort_type");
                albumDetailFragment.reload();
                return;
            default:
                albumDetailFragment.checkStoragePermission(new FaceAlbumLoader(albumDetailFragment, 3));
                return;
        }
    }
}
