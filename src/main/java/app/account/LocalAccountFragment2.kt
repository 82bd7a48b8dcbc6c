/*
 * Shows an avatar-picking screen as a three-column grid under a title bar. The back action, the OK
 * action and the page layout's k1 are each given a SetupCallback with a different type code.
 * binding is lateinit and is set only in onCreateView, so initView and initData throw if they run
 * before it.
 */
package app.account

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FragmentAvatarListBinding as FragmentBinding
import app.account.AccountActionHandler as SetupCallback
import app.login.LambdaDispatcher2
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.BaseFragment
import app.mime.onClick
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

class LocalAccountFragment2 : BaseFragment() {
    lateinit var binding: FragmentBinding

    override fun initView() {
        val c = binding.content

        StatusBarUtils.fitStatusBar(c)
        binding.titleBar.title.setText(R.string.local_account_select_avatar)
        // Type 1 handles back and type 2 handles the OK action. Type 0 is attached to the page
        // layout in initData.
        binding.titleBar.back.onClick(SetupCallback(this, 1))
        binding.topBar.root.visibility = View.GONE
        binding.titleBar.action.setText(R.string.btn_ok)
        binding.titleBar.action.onClick(SetupCallback(this, 2))
        val r = binding.recycler
        r.grid(3)
        // Two decorations are stacked with different orientation values. One draws a divider of 13
        // that includes the edges, and the other adds a spacing of 10.
        r.addItemDecoration(SpaceItemDecoration(r.context).apply { includeEdge = true; orientation = 2; setDivider(13, true) })
        r.addItemDecoration(SpaceItemDecoration(r.context).apply { orientation = 1; setSpacing(10) })
        r.setupBindingAdapter(LambdaDispatcher2(3, this))
    }

    override fun initData() {
        val page = binding.page
        page.k1 = SetupCallback(this, 0)
        // k1 is assigned before showLoading is called, so the handler is already in place when
        // loading starts.
        page.showLoading()
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        binding = FragmentBinding.inflate(inflater, group)
        return binding.root
    }
}
