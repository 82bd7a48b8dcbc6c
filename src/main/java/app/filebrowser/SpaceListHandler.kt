/*
 * Sets up and answers the lists of a storage-space selection screen, with the mode chosen at
 * construction deciding which. Modes 0, 3, 4 and 6 configure a BindingAdapter: they register a
 * layout resolver for the item type and attach click listeners that are new SpaceListHandler
 * instances in modes 1, 5, 7 and 2. Those click modes turn the clicked model into a FileModel and
 * start a folder screen through the fragment's navigator. The screen gets the path, the operation
 * code under opr and an empty folder list. The operation code picks FolderSelectFragment3 or the
 * screen imported here as FileBrowserFragment.
 */
package app.filebrowser

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.filebrowser.EfsPages as CollectionUtils
import app.filebrowser.FolderSelectFragment as FileBrowserFragment
import app.device3.BranchedSuspendLambda
import app.log.LogHelper
import app.mime.FeatureFlags
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.bean.SpaceModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import app.filebrowser.LayoutTypeResolver as ItemLayoutResolver
import ui.Helpers
import app.log.LogHelper.Companion.attachRefreshFragment

internal class SpaceListHandler(val fragment: SpaceSelectFragment,
		val mode: Int) : Function2<Any?, Any?, Unit> {
	override fun invoke(p1: Any?, p2: Any?) {
		when (mode) {
			0 -> {
				val list = p1 as RecyclerSetupScope
				val recyclerView = p2 as RecyclerView
				val layout = ItemLayoutResolver(5)
				// Interface types are kept apart from concrete item types
				if (Modifier.isInterface(SpaceModel::class.java.modifiers)) {
					list.interfacePool[typeOf<SpaceModel>()] = layout as Any.(Int) -> Int
				} else {
					list.typePool[typeOf<SpaceModel>()] = layout as Any.(Int) -> Int
				}
				// Only R.id.item is clickable in this list, and its clicks go to mode 1.
				list.onClickIds(intArrayOf(R.id.item), SpaceListHandler(fragment, 1))
				return
			}

			1 -> {
				val e = p1 as ItemHolder
				val resId = p2 as Int?
				val spaceModel = Helpers.getValueChecked(resId, e, "\$this\$onClick") as SpaceModel
				val fileModel = FileModel(spaceModel.name, spaceModel.path)
				val t = fragment
				// Mode 1 sends operations 4 and 8 to FolderSelectFragment3, while every other
				// click mode does so only for 4.
				if (t.operation == 4 || t.operation == 8) {
					val navigator = t.navigator
					val operation = t.operation
					val folders = ArrayList<String>()
					// The folder list is always passed empty, so the next screen starts from just
					// the path and operation.
					val bundle = Helpers.newBundle("path", fileModel, "opr", operation)
					bundle.putStringArrayList("folder", folders)
					val target = FolderSelectFragment3()
					target.arguments = bundle
					navigator.start(target)
				} else {
					val navigator = t.navigator
					val operation = t.operation
					val folders = ArrayList<String>()
					val bundle = Helpers.newBundle("path", fileModel, "opr", operation)
					bundle.putStringArrayList("folder", folders)
					val target = FileBrowserFragment()
					target.arguments = bundle
					navigator.start(target)
				}
				return
			}

			2 -> {
				val e = p1 as ItemHolder
				val resId = p2 as Int?
				val nameModel = Helpers.getValueChecked(resId, e, "\$this\$onClick") as ImageNameModel
				// Rows are told apart only by their displayed name, compared with resource
				// strings. A name that matches neither the EFS label nor the public label does
				// nothing.
				val name = nameModel.name
				val t = fragment
				if (name == t.getString(R.string.file_space_efs)) {
					if (t.mainViewModel.efsEnabled) {
						// With EFS enabled but no EFS path known, the fragment's selectDelayed is
						// called instead and no screen opens.
						if (t.mainViewModel.efsPath.length == 0) {
							t.selectDelayed(CollectionUtils.pickRange(0, 5), 1000)
							return
						} else {
							// The EFS model passes the extra arguments 0L, 0L, 0L, 1, which the
							// two-argument FileModel used elsewhere leaves out.
							val efsModel = FileModel(
									t.getString(R.string.file_space_efs),
									t.mainViewModel.efsPath,
									0L, 0L, 0L, 1
							)
							if (t.operation == 4) {
								val navigator = t.navigator
								val operation = t.operation
								val folders = ArrayList<String>()
								val bundle = Helpers.newBundle("path", efsModel, "opr", operation)
								bundle.putStringArrayList("folder", folders)
								val target = FolderSelectFragment3()
								target.arguments = bundle
								navigator.start(target)
								return
							} else {
								val navigator = t.navigator
								val operation = t.operation
								val folders = ArrayList<String>()
								val bundle = Helpers.newBundle("path", efsModel, "opr", operation)
								bundle.putStringArrayList("folder", folders)
								val target = FileBrowserFragment()
								target.arguments = bundle
								navigator.start(target)
								return
							}
						}
					} else {
						// With EFS disabled, the work goes to a BranchedSuspendLambda in its mode
						// 20 instead of opening a folder.
						t.attachRefreshFragment(
								null,
								BranchedSuspendLambda(
										t, null, 20
								)
						)
						return
					}
				}
				name.let {
					if (it == t.getString(R.string.file_space_public)) {
						// An empty publicSpaces list stops here, but the branches after it count
						// getSpaceList(): more than one opens a space list for the operation,
						// exactly one opens that space directly, and zero does nothing.
						if (t.mainViewModel.publicSpaces.isEmpty()) {
							return
						} else if (t.mainViewModel.getSpaceList().size > 1) {
							t.hostActivity.start(CollectionUtils.newSpaceList(t.operation))
							return
						} else if (t.mainViewModel.getSpaceList().size == 1) {
							// The single space's own path is used under the public-space label.
							val newModel = FileModel(
									t.getString(R.string.file_space_public),
									t.mainViewModel.getSpaceList()[0].path
							)
							if (t.operation == 4) {
								val navigator = t.navigator
								val operation = t.operation
								val folders = ArrayList<String>()
								val bundle = Helpers.newBundle("path", newModel, "opr", operation)
								bundle.putStringArrayList("folder", folders)
								val target = FolderSelectFragment3()
								target.arguments = bundle
								navigator.start(target)
								return
							} else {
								val navigator = t.navigator
								val operation = t.operation
								val folders = ArrayList<String>()
								val bundle = Helpers.newBundle("path", newModel, "opr", operation)
								bundle.putStringArrayList("folder", folders)
								val target = FileBrowserFragment()
								target.arguments = bundle
								navigator.start(target)
								return
							}
						} else {
							return
						}
					}
					return
				}
			}

			3 -> {
				val e = p1 as RecyclerSetupScope
				val recyclerView = p2 as RecyclerView
				val layout = ItemLayoutResolver(3)
				if (Modifier.isInterface(SpaceModel::class.java.modifiers)) {
					e.interfacePool[typeOf<SpaceModel>()] = layout as Any.(Int) -> Int
				} else {
					e.typePool[typeOf<SpaceModel>()] = layout as Any.(Int) -> Int
				}
				// The checkbox and the row both react, and both lead to mode 5.
				e.onClickIds(intArrayOf(R.id.cb, R.id.item), SpaceListHandler(fragment, 5))
				return
			}

			4 -> {
				val itemHolder = p1 as RecyclerSetupScope
				val recyclerView = p2 as RecyclerView
				val layout = ItemLayoutResolver(4)
				if (Modifier.isInterface(SpaceModel::class.java.modifiers)) {
					itemHolder.interfacePool[typeOf<SpaceModel>()] = layout as Any.(Int) -> Int
				} else {
					itemHolder.typePool[typeOf<SpaceModel>()] = layout as Any.(Int) -> Int
				}
				// The clicks are the same as in mode 3 but go to mode 7, which opens the space
				// path without the feature-flag or partition checks.
				itemHolder.onClickIds(intArrayOf(R.id.cb, R.id.item), SpaceListHandler(fragment, 7))
				return
			}

			5 -> {
				val itemHolder = p1 as ItemHolder
				val resId = p2 as Int?
				val spaceModel = Helpers.getValueChecked(resId, itemHolder, "\$this\$onClick") as SpaceModel
				// With FeatureFlags off, the space path opens directly; with it on, the space's
				// partitions decide the target.
				if (!FeatureFlags.isEnabled()) {
					val fileModel = FileModel(spaceModel.name, spaceModel.path)
					val t = fragment
					if (t.operation == 4) {
						val navigator = t.navigator
						val operation = t.operation
						val folders = ArrayList<String>()
						val bundle = Helpers.newBundle("path", fileModel, "opr", operation)
						bundle.putStringArrayList("folder", folders)
						val target = FolderSelectFragment3()
						target.arguments = bundle
						navigator.start(target)
						return
					} else {
						val navigator = t.navigator
						val operation = t.operation
						val folders = ArrayList<String>()
						val bundle = Helpers.newBundle("path", fileModel, "opr", operation)
						bundle.putStringArrayList("folder", folders)
						val target = FileBrowserFragment()
						target.arguments = bundle
						navigator.start(target)
						return
					}
				} else {
					val roResource = spaceModel.partitions
					// With no partitions nothing happens. With one, it opens unless its
					// read_write_status is 2, which shows the read-only toast instead. With
					// several, FolderPickerFragment receives the whole SpaceModel under disk.
					if (roResource.isNullOrEmpty()) {
						return
					} else if (roResource.size == 1) {
						val volume = roResource[0]
						if (volume.read_write_status == 2) {
							LogHelper.showToastRes(R.string.external_disk_read_only)
							return
						} else {
							// The partition path replaces the space path, and the FileModel gets
							// the same 0L, 0L, 0L, 1 arguments as the EFS entry.
							val fileModel = FileModel(spaceModel.name, volume.path, 0L, 0L, 0L, 1)
							val t = fragment
							if (t.operation == 4) {
								val navigator = t.navigator
								val operation = t.operation
								val folders = ArrayList<String>()
								val bundle = Helpers.newBundle("path", fileModel, "opr", operation)
								bundle.putStringArrayList("folder", folders)
								val target = FolderSelectFragment3()
								target.arguments = bundle
								navigator.start(target)
								return
							} else {
								val navigator = t.navigator
								val operation = t.operation
								val folders = ArrayList<String>()
								val bundle = Helpers.newBundle("path", fileModel, "opr", operation)
								bundle.putStringArrayList("folder", folders)
								val target = FileBrowserFragment()
								target.arguments = bundle
								navigator.start(target)
								return
							}
						}
					} else {
						// Unlike the other branches, this bundle has no path entry; the serialized
						// SpaceModel takes its place.
						val t = fragment
						val navigator = t.navigator
						val operation = t.operation
						val folders = ArrayList<String>()
						val bundle = Bundle()
						bundle.putSerializable("disk", spaceModel)
						bundle.putInt("opr", operation)
						bundle.putStringArrayList("folder", folders)
						val picker = FolderPickerFragment()
						picker.arguments = bundle
						navigator.start(picker)
						return
					}
				}
			}

			6 -> {
				val item6 = p1 as RecyclerSetupScope
				val recyclerView = p2 as RecyclerView
				val layout = ItemLayoutResolver(2)
				// This list binds ImageNameModel rather than SpaceModel, and its row clicks go to
				// the name matching in mode 2.
				if (Modifier.isInterface(ImageNameModel::class.java.modifiers)) {
					item6.interfacePool[typeOf<ImageNameModel>()] = layout as Any.(Int) -> Int
				} else {
					item6.typePool[typeOf<ImageNameModel>()] = layout as Any.(Int) -> Int
				}
				item6.onClickId(R.id.item, SpaceListHandler(fragment, 2))
				return
			}

			else -> {
				// The else branch serves mode 7 and any other mode value not listed above.
				val itemHolder = p1 as ItemHolder
				val resId = p2 as Int?
				val spaceModel7 = Helpers.getValueChecked(resId, itemHolder, "\$this\$onClick") as SpaceModel
				val fileModel7 = FileModel(spaceModel7.name, spaceModel7.path)
				val t = fragment
				if (t.operation == 4) {
					val navigator = t.navigator
					val operation = t.operation
					val folders = ArrayList<String>()
					val bundle = Helpers.newBundle("path", fileModel7, "opr", operation)
					bundle.putStringArrayList("folder", folders)
					val target = FolderSelectFragment3()
					target.arguments = bundle
					navigator.start(target)
					return
				} else {
					val navigator = t.navigator
					val operation = t.operation
					val folders = ArrayList<String>()
					val bundle = Helpers.newBundle("path", fileModel7, "opr", operation)
					bundle.putStringArrayList("folder", folders)
					val target = FileBrowserFragment()
					target.arguments = bundle
					navigator.start(target)
					return
				}
			}
		}
	}
}
