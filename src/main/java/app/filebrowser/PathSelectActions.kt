/*
 * Handles the folder-filter screen's callbacks by branching on kind. The branches collect picked
 * folders into the owner's pathExistList without duplicates, go back, pass that list on to a
 * space-selection page or to a refresh task, or fill in the filter-directory request. Each branch
 * reads the owner's state at call time, so all of them share pathExistList.
 */
package app.filebrowser

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import ui.bundleWithInt
import app.fade.RequestBuilder
import app.mime.ViewUtils
import app.files2.ScopeCalls as FragmentHelper
import app.filebrowser.DirFilterSave as CloudTaskCoroutine
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.PathExistModel
import com.drake.brv.utils.models

// Click and request callbacks of DirFilterFragment; kind selects the action.
internal class PathSelectActions(private val kind: Int, private val owner: DirFilterFragment) : Function1<Any?, Unit> {
	/**
	 * Builds the same object as the primary constructor, with the arguments taken in the other
	 * order.
	 */
	constructor(owner: DirFilterFragment, kind: Int) : this(kind, owner)

	override fun invoke(arg: Any?) {
		when (kind) {
			0 -> {
				val item = arg as FileModel?
				if (item != null) {
					// Checks for duplicates by path, so picking /a twice leaves one entry; entries
					// must be non-null or the !! throws.
					val select = owner.pathExistList.firstOrNull { it!!.path == item!!.path }
					if (select == null) {
						(owner.binding!!.listView as View).visibility = View.VISIBLE
						val name = item!!.path
						owner.pathExistList.add(PathExistModel(name, true, owner.getMainViewModel().getDisplayPath(owner.requireContext(), FileModel(path = item!!.path))))
						(owner.binding!!.progressView as RecyclerView).models = owner.pathExistList
					}
				}
			}
			1 -> {
				owner.navigator.onBackPressed()
			}
			2 -> {
				val selected = ArrayList<FileModel>()
				for (path in owner.pathExistList) {
					// The entries are copied into FileModels and stored on the view model before
					// the next page opens.
					selected.add(FileModel(path!!.name, path.path))
				}
				owner.getMainViewModel().internalSpaceList = selected
				val bundle = bundleWithInt(7, "opr")
				val fragment = SpaceSelectFragment()
				fragment.arguments = bundle
				owner.navigateTo(fragment)
			}
			3 -> {
				val sub = ArrayList<String>()
				for (path in owner.pathExistList) {
					sub.add(path!!.path)
				}
				FragmentHelper.attachRefreshFragment(owner, null, CloudTaskCoroutine(owner, sub, null, 28), 7)
			}
			else -> {
				// Filter directory request: credentials in the query, key and type in the body
				val req = arg as RequestBuilder
				req.addHeader("x-service", "air-cloud")
				req.addHeader("x-route", "/aircloud/v1/condition/getFilterDir")
				req.urlBuilder.addQueryParameter("accessToken", owner.getMainViewModel().loginToken)
				// deviceId needs a non-null device; otherwise the !! throws before the body is
				// set.
				req.urlBuilder.addQueryParameter("deviceId", owner.getMainViewModel().device!!.deviceId)
				ViewUtils.setJsonBody(req, *arrayOf<Pair<String, Any?>>(
					Pair("kid", owner.getMainViewModel().deviceToken),
					Pair("type", owner.fileType)))
			}
		}
	}
}
