/*
 * Handles item clicks for many BRV lists, choosing behavior by kind. Most branches follow one of
 * two patterns. The first reads the item's model, flips its checked flag and passes the result to
 * setChecked at the holder's layoutPosition. The second, outside selectMode, calls writeField(p1,
 * true), and inside selectMode either toggles like the first or ignores the tap. A few branches
 * add rules of their own: kind 4 keeps at least one disk checked, kinds 15 and 20 toggle only in
 * select mode, and kinds 26 and 27 skip FileModel items marked unSelectable.
 */
package app.account

import com.drake.brv.BindingAdapter as ItemAdapter
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import ui.Helpers.getValueChecked
import ui.writeField
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.AvatarModel
import com.dalmerix.cloud.bean.BackupAlbumModel
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.bean.McTaskModel
import com.dalmerix.cloud.bean.SdBackupTaskModel
import com.dalmerix.cloud.bean.ShareModel
import com.dalmerix.cloud.bean.StorageExceptionModel
import com.dalmerix.cloud.bean.StorageModel
import com.dalmerix.cloud.bean.TagModel
import com.dalmerix.cloud.bean.UdTaskModel

/**
 * kind must match the model type of the adapter's items. Every branch casts the model, so a
 * mismatch throws ClassCastException.
 */
class SelectionClickHandler(val host: ItemAdapter, val kind: Int) : Function2<ItemHolder, Int, Unit> {
    override fun invoke(p1: ItemHolder, p2: Int) {
        when (kind) {
            0 -> {
                // Plain toggle: the new state is the inverse of the model's current checked flag,
                // and the adapter is addressed by layoutPosition, not p2. Kinds 0–3, 11–13, 16 and
                // 21–23 behave this way whatever the selectMode.
                val checked = !(getValueChecked(p2, p1, "\$this\$onClick") as AvatarModel).checked
                host.setChecked(p1.layoutPosition, checked)
            }
            1 -> {
                val checked = !(getValueChecked(p2, p1, "\$this\$onClick") as StorageExceptionModel).checked
                host.setChecked(p1.layoutPosition, checked)
            }
            2 -> {
                val checked = !(getValueChecked(p2, p1, "\$this\$onClick") as StorageModel).checked
                host.setChecked(p1.layoutPosition, checked)
            }
            3 -> {
                val checked = !(getValueChecked(p2, p1, "\$this\$onClick") as StorageModel).checked
                host.setChecked(p1.layoutPosition, checked)
            }
            4 -> {
                val diskModel = getValueChecked(p2, p1, "\$this\$onClick") as DiskModel
                // the last selected disk cannot be unchecked
                if (host.checkedCount > 1) {
                    host.setChecked(p1.layoutPosition, !diskModel.checked)
                } else if (!diskModel.checked) {
                    host.setChecked(p1.layoutPosition, true)
                }
            }
            5 -> {
                // Mode-dependent toggle, shared by kinds 8, 10, 14, 18, 25 and the default branch,
                // each with its own model type.
                if (!host.selectMode) {
                    host.writeField(p1, true)
                } else {
                    val checked = !p1.getModel<McTaskModel>().checked
                    host.setChecked(p1.layoutPosition, checked)
                }
            }
            6 -> {
                // Kinds 6, 7, 9, 17, 19, 24 and 28 act only outside select mode. Inside it, a tap
                // is ignored.
                if (!host.selectMode) {
                    host.writeField(p1, true)
                }
            }
            7 -> {
                if (!host.selectMode) {
                    host.writeField(p1, true)
                }
            }
            8 -> {
                if (!host.selectMode) {
                    host.writeField(p1, true)
                } else {
                    val checked = !p1.getModel<SdBackupTaskModel>().checked
                    host.setChecked(p1.layoutPosition, checked)
                }
            }
            9 -> {
                if (!host.selectMode) {
                    host.writeField(p1, true)
                }
            }
            10 -> {
                if (!host.selectMode) {
                    host.writeField(p1, true)
                } else {
                    val checked = !p1.getModel<UdTaskModel>().checked
                    host.setChecked(p1.layoutPosition, checked)
                }
            }
            11 -> {
                val checked = !(getValueChecked(p2, p1, "\$this\$onClick") as AlbumModel).checked
                host.setChecked(p1.layoutPosition, checked)
            }
            12 -> {
                val checked = !(getValueChecked(p2, p1, "\$this\$onClick") as GalleyDirModel).checked
                host.setChecked(p1.layoutPosition, checked)
            }
            13 -> {
                val checked = !(getValueChecked(p2, p1, "\$this\$onClick") as AlbumFileModel).checked
                host.setChecked(p1.layoutPosition, checked)
            }
            14 -> {
                if (!host.selectMode) {
                    host.writeField(p1, true)
                } else {
                    val checked = !p1.getModel<GalleyDirModel>().checked
                    host.setChecked(p1.layoutPosition, checked)
                }
            }
            15 -> {
                // The model is fetched, and its type cast, even outside select mode, though it is
                // only used when selectMode is on.
                val model = getValueChecked(p2, p1, "\$this\$onClick") as GalleyDirModel
                if (host.selectMode) {
                    val checked = !model.checked
                    host.setChecked(p1.layoutPosition, checked)
                }
            }
            16 -> {
                val checked = !(getValueChecked(p2, p1, "\$this\$onClick") as AlbumFileModel).checked
                host.setChecked(p1.layoutPosition, checked)
            }
            17 -> {
                if (!host.selectMode) {
                    host.writeField(p1, true)
                }
            }
            18 -> {
                if (!host.selectMode) {
                    host.writeField(p1, true)
                } else {
                    val checked = !p1.getModel<FileModel>().checked
                    host.setChecked(p1.layoutPosition, checked)
                }
            }
            19 -> {
                if (!host.selectMode) {
                    host.writeField(p1, true)
                }
            }
            20 -> {
                // Only toggles in select mode. Outside it, the tap does nothing.
                if (host.selectMode) {
                    val checked = !p1.getModel<AlbumRecognizeModel>().checked
                    host.setChecked(p1.layoutPosition, checked)
                }
            }
            21 -> {
                val checked = !(getValueChecked(p2, p1, "\$this\$onClick") as AlbumRecognizeModel).checked
                host.setChecked(p1.layoutPosition, checked)
            }
            22 -> {
                val checked = !(getValueChecked(p2, p1, "\$this\$onClick") as BackupAlbumModel).checked
                host.setChecked(p1.layoutPosition, checked)
            }
            23 -> {
                val checked = !(getValueChecked(p2, p1, "\$this\$onClick") as TagModel).checked
                host.setChecked(p1.layoutPosition, checked)
            }
            24 -> {
                if (!host.selectMode) {
                    host.writeField(p1, true)
                }
            }
            25 -> {
                if (!host.selectMode) {
                    host.writeField(p1, true)
                } else {
                    val checked = !p1.getModel<FileModel>().checked
                    host.setChecked(p1.layoutPosition, checked)
                }
            }
            26 -> {
                // An unSelectable file ignores the tap in either mode.
                if (!(getValueChecked(p2, p1, "\$this\$onClick") as FileModel).unSelectable) {
                    if (!host.selectMode) {
                        host.writeField(p1, true)
                    } else {
                        val checked = !p1.getModel<FileModel>().checked
                        host.setChecked(p1.layoutPosition, checked)
                    }
                }
            }
            27 -> {
                // The model is read under the long-click key. This branch never toggles, so a long
                // press can only trigger writeField outside select mode.
                if (!(getValueChecked(p2, p1, "\$this\$onLongClick") as FileModel).unSelectable) {
                    if (!host.selectMode) {
                        host.writeField(p1, true)
                    }
                }
            }
            28 -> {
                if (!host.selectMode) {
                    host.writeField(p1, true)
                }
            }
            else -> {
                // Every kind above 28 lands here and treats items as ShareModel.
                if (!host.selectMode) {
                    host.writeField(p1, true)
                } else {
                    val checked = !p1.getModel<ShareModel>().checked
                    host.setChecked(p1.layoutPosition, checked)
                }
            }
        }
    }
}
