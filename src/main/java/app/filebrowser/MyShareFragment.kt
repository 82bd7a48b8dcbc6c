/*
 * Shows the user's shares in a pull-to-refresh list with a selection mode. Title bar clicks,
 * refresh and list setup go to ShareActionHandler and ListSetupAction instances picked by a code.
 * The binding exists only from onCreateView until onDestroyView, so every binding!! access must
 * fall inside that window. checkedShares feeds batch operations, and refreshList runs again after
 * an OK fragment result.
 */
package app.filebrowser

import app.ui.StatusBarUtils

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.files2.BaseFragment
import app.login.LambdaDispatcher2 as ListSetupAction
import app.binding.FragmentMyShareBinding
import app.mime.setOnClickAction
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.ShareModel
import com.drake.brv.DefaultDecoration
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup

class MyShareFragment : BaseFragment() {
    var binding: FragmentMyShareBinding? = null
    var dialog: CustomDialog? = null
    /**
     * Delegates to dialog, so reading or assigning shareDialog reads or assigns that same field.
     */
    var shareDialog by ::dialog

    fun dismissShareDialog() {
        dialog?.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMyShareBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(this.binding!!.content)
        this.binding!!.titleBar.titleText.setText(R.string.home_my_share)
        this.binding!!.titleBar.rightIcon.visibility = View.VISIBLE
        this.binding!!.titleBar.rightLayout.visibility = View.GONE
        // Each title bar control gets its own handler code, from 2 to 5, on this same fragment.
        this.binding!!.titleBar.leftLayout.setOnClickAction(ShareActionHandler(this, 2))
        this.binding!!.titleBar.actionIcon.setOnClickAction(ShareActionHandler(this, 3))
        this.binding!!.titleBar.startText.setOnClickAction(ShareActionHandler(this, 4))
        this.binding!!.titleBar.selectText.setOnClickAction(ShareActionHandler(this, 5))
        this.binding!!.pathBar.header.visibility = View.GONE
        val rv = this.binding!!.rv
        rv.linear()
        val itemDecoration = DefaultDecoration(rv.context)
        itemDecoration.b = true
        itemDecoration.j(16)
        rv.addItemDecoration(itemDecoration)
        // List item types and item bindings come from ListSetupAction with code 28.
        rv.setup(ListSetupAction(28, this))
    }

    override fun loadData() {
        binding!!.pageRefresh.r(true)
        val refreshLayout = binding!!.pageRefresh
        // The refresh handler, code 0, is attached before the loading state is shown.
        refreshLayout.onRefresh(ShareActionHandler(this, 0))
        refreshLayout.showLoading()
    }

    override fun onBackPressed(): Boolean {
        // Returning true tells the caller that Back was handled here. Toggle mode is left as the
        // adapter has it; only the checks are cleared. Outside toggle mode the call goes to
        // BaseFragment.
        return if (binding!!.rv.bindingAdapter.toggleMode) {
            binding!!.rv.bindingAdapter.checkedAll(false)
            true
        } else super.onBackPressed()
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Any result code other than RESULT_OK leaves the list as it is.
        if (resultCode == RESULT_OK) {
            refreshList()
        }
    }

    /** Leaves selection mode the way Back does on the file lists: toggle off, nothing checked. */
    fun exitSelectMode() {
        binding!!.rv.bindingAdapter.toggle(false)
        binding!!.rv.bindingAdapter.checkedAll(false)
    }

    /** The checked shares, as the selection handler reads them. */
    val selectedItems get() = checkedShares()

    /**
     * Copied into a new ArrayList, so callers get their own list rather than the collection the
     * adapter returned.
     */
    fun checkedShares(): ArrayList<ShareModel> = ArrayList(binding!!.rv.bindingAdapter.getCheckedModels<ShareModel>())

    fun refreshList() {
        binding!!.pageRefresh.showLoading()
        binding!!.pageRefresh.A()
    }

    override fun initData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view tree isn't held after the view is destroyed. Any binding!! after
        // this throws until onCreateView runs again.
        binding = null
    }
}
