/*
 * Shows the permission manager screen: a title bar and one setup button. onCreateView finds
 * btn_setup and include_titlebar and builds the binding by hand, or throws NullPointerException
 * naming the first id it could not find. initView then fits the status bar, titles the toolbar and
 * sends button clicks to LambdaDispatcher 4 with this fragment. initData does nothing.
 */
package app.account

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.files2.BaseFragment
import app.security.ViewFinder
import app.login.LambdaDispatcher
import app.binding.FragmentPermissionManagerBinding as ConfirmTwiceBinding
import app.mime.setOnClickAction
import app.data.TitleBarBinding
import com.google.android.material.appbar.MaterialToolbar
import com.dalmerix.cloud.R

class PermissionManagerFragment : BaseFragment() {
    /**
     * Set only in onCreateView, which must run before initView reads it.
     */
    lateinit var binding: ConfirmTwiceBinding

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content as LinearLayout)
        setupToolbar((binding.titleBar as TitleBarBinding).toolbar as MaterialToolbar)
        ((binding.titleBar as TitleBarBinding).toolbar as MaterialToolbar).setTitle(R.string.me_permission_manager)
        (binding.button as TextView).setOnClickAction(LambdaDispatcher(4, this))
    }

    override fun initData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_permission_manager, container, false)
        // Holds the id being looked up, so the exception after a failed lookup names that view.
        var id = R.id.btn_setup
        val button = ViewFinder.findViewById(R.id.btn_setup, view) as TextView?
        if (button != null) {
            // The inflated root must be a LinearLayout, or this cast throws ClassCastException.
            val layout = view as LinearLayout
            id = R.id.include_titlebar
            val titleBarView = ViewFinder.findViewById(R.id.include_titlebar, view)
            if (titleBarView != null) {
                val titleBar = TitleBarBinding.bind(titleBarView)
                // The root layout fills both the root and the content slot, so fitStatusBar acts
                // on the whole screen.
                binding = ConfirmTwiceBinding(layout, button, layout, titleBar)
                return layout
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
