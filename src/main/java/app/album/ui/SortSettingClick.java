/*
 * Click listener for an album sort dialog whose kind depends on the constructor used. The
 * dialog-first constructor gives kind 0, which dismisses the dialog and hides the keyboard. The
 * fragment-first constructor gives kind 1, which saves the sort choices and reloads.
 */
package app.album.ui;

import android.view.View;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.tencent.mmkv.MMKV;

public final class SortSettingClick implements View.OnClickListener {
    public final int kind;
    public final CustomDialog dialog;
    public final AlbumFragment owner;

    public SortSettingClick(CustomDialog customDialog, AlbumFragment albumFragment) {
        this.kind = 0;
        this.dialog = customDialog;
        this.owner = albumFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                this.owner.hideKeyboard();
                break;
            default:
                // Persists the chosen sort settings per user, then reloads the list.
                AlbumFragment albumFragment = this.owner;
                // MMKV.mmkvWithID is looked up once for each of the two keys, both times with the
                // current user id. Both writes happen before the dialog closes and reload runs.
                MMKV mmkvs = MMKV.mmkvWithID(albumFragment.getMainViewModel().getUserId());
                mmkvs.encode("album_sort_field", albumFragment.sortField);
                MMKV mmkvs2 = MMKV.mmkvWithID(albumFragment.getMainViewModel().getUserId());
                mmkvs2.encode("album_sort_type", albumFragment.sortType);
                this.dialog.dismiss();
                albumFragment.reload();
                break;
        }
    }

    /**
     * Only the order of the arguments tells this constructor from the other one, so swapping them
     * at a call site changes which kind runs.
     */
    public SortSettingClick(AlbumFragment albumFragment, CustomDialog customDialog) {
        this.kind = 1;
        this.owner = albumFragment;
        this.dialog = customDialog;
    }
}
