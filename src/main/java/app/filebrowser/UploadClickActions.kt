/*
 * Routes the search page's back, select-all and refresh callbacks by kind, storing the load job
 * started on refresh in the owner's searchJob.
 */
package app.filebrowser

import app.files2.TaskCoroutine
import app.files2.ScopeCalls as FragmentHelper
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.drake.brv.utils.getBindingAdapter

// Click and refresh callbacks of SearchFragment; kind selects the action.
internal class UploadClickActions(private val owner: SearchFragment, private val kind: Int) : Function1<Any?, Unit> {
	override fun invoke(arg: Any?) {
		when (kind) {
			0 -> owner.navigator.onBackPressed()
			1 -> {
				val b = owner.binding!!
				val adapter = b.list.getBindingAdapter()
				// In selection mode, back goes to the fragment's own handler; otherwise the
				// navigator pops the page.
				if (adapter.selectionMode) {
					owner.onBackPressed()
				} else owner.navigator.onBackPressed()
			}
			2 -> {
					owner.onBackPressed()
			}
			3 -> {
				val b = owner.binding!!
				val adapter = b.list.getBindingAdapter()
				val btn = b.cancelButton.actionText
				// The button label holds the state: while it shows select-all, everything is
				// checked and the label changes, and any other text unchecks all.
				if (btn.text == owner.getString(R.string.file_select_all)) {
					btn.setText(R.string.file_select_nothing)
					adapter.checkAll(true)
				} else {
					btn.setText(R.string.file_select_all)
					adapter.checkAll(false)
				}
			}
			else -> {
				val refreshLayout = arg as PageRefreshLayout?
				owner.searchJob = FragmentHelper.doOnLoad(refreshLayout!!, TaskCoroutine(owner, refreshLayout, null))
			}
		}
	}
}
