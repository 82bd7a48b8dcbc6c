/*
 * One callable type carries every action of the album page, chosen by kind: 0 starts the
 * MediaStore loader, 1 goes back, 2 toggles select-all, 3 saves the choice, and any other kind
 * handles the confirm dialog's result. The fragment passes instances as click, refresh and dialog
 * callbacks, and each call returns Unit.
 */
package backup

import androidx.loader.app.LoaderManager
import app.serializer.AlbumBackupEvent
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import com.drake.brv.utils.bindingAdapter
import org.greenrobot.eventbus.EventBus

class BackupPageCallback(
    val fragment: BackupAlbumFragment,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // initLoader reuses an existing loader with id 0 and hands back its last data
                // instead of running a new query.
                LoaderManager.getInstance(fragment).initLoader(0, null, fragment)
            }

            1 -> {
                fragment.hostActivity.onBackPressed()
            }

            2 -> {
                // The label shows the next action, so reading it tells which mode is active before
                // it is flipped.
                if (fragment.binding.tvAll.text == fragment.getString(R.string.file_select_all)) {
                    fragment.binding.tvAll.setText(R.string.file_select_nothing)
                    fragment.binding.rv.bindingAdapter.q(true)
                } else {
                    fragment.binding.tvAll.setText(R.string.file_select_all)
                    fragment.binding.rv.bindingAdapter.q(false)
                }
            }

            3 -> {
                val list = MMKV.mmkvWithID(fragment.accountInfo().accountKey())
                    .decodeStringSet("backup_albums", setOf("/storage/emulated/0/DCIM/Camera"))?.let { set ->
                        ArrayList(set)
                    }
                // ArrayList equality is order-sensitive, so the same albums in a different order
                // count as a change.
                if (list!! == fragment.selectedAlbums) {
                    println("xxx list not change")
                    fragment.hostActivity.onBackPressed()
                } else {
                    println("xxx list change")
                    val enable = MMKV.mmkvWithID(fragment.accountInfo().accountKey())
                        .decodeBool("backup_enable", false)

                    // With backup on, saving waits for the dialog, whose result reaches kind 4;
                    // with backup off, the set is saved at once.
                    if (enable) {
                        fragment.showLaterTipDialog(
                            R.string.home_backup_album_change_tip,
                            null,
                            null,
                            BackupPageCallback(fragment, 4)
                        )
                    } else {
                        MMKV.mmkvWithID(fragment.accountInfo().accountKey())
                            .encode("backup_albums", fragment.selectedAlbums.toSet())
                        fragment.hostActivity.onBackPressed()
                    }
                }
            }

            else -> {
                // p1 is the dialog result; a value that is not a Boolean makes the cast throw.
                val confirmed = p1 as Boolean
                if (confirmed) {
                    MMKV.mmkvWithID(fragment.accountInfo().accountKey())
                        .encode("backup_albums", fragment.selectedAlbums.toSet())
                    fragment.hostActivity.onBackPressed()
                    // The album selection changed, so the running backup is stopped
                    BackupManager.stopBackup(fragment.requireAppContext())
                    EventBus.getDefault().post(AlbumBackupEvent(true))
                }
            }
        }
        return Unit
    }
}
