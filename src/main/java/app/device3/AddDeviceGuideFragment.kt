/*
 * Shows the add-device guide screen. onCreateView inflates the layout, checks its required
 * children one by one and stores them in binding. initView then reads binding with !!: it fits the
 * status bar, sets the title, and hooks four GuideClick actions to the back arrow, a highlighted
 * part of the tip text and two buttons. onDestroyView drops the binding, so initView works only
 * between view creation and destruction.
 */
package app.device3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.b1_2
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.mime.ViewUtils
import app.security.SpanUtils
import app.security.ViewFinder
import android.text.method.LinkMovementMethod as LinkMovementHelper
import app.ui.StatusBarUtils
import com.dalmerix.cloud.R

class AddDeviceGuideFragment : BaseFragment() {
    var binding: b1_2? = null
    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.c as LinearLayout)
        ((binding!!.d as TitleBarBinding).tvTitle as TextView).setText(R.string.login_local_add_device)
        ViewUtils.setOnClickAction((binding!!.d as TitleBarBinding).ivBack as ImageView, GuideClick(this, 0))

        (binding!!.e as TextView).movementMethod = LinkMovementHelper.getInstance()

        (binding!!.e as TextView).text = SpanUtils.highlight(
            getString(R.string.login_local_add_device_udisk_detail),
            getString(R.string.login_local_add_device_udisk_detail_highlight),
            GuideClick(this, 1)
        )

        ViewUtils.setOnClickAction(binding!!.b as AppCompatButton, GuideClick(this, 2))
        ViewUtils.setOnClickAction(binding!!.a as AppCompatButton, GuideClick(this, 3))
    }

    /**
     * Does nothing: all content on this screen is set in initView from string resources.
     */
    override fun initData() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_add_device_guide, container, false)
        // id of the view being looked up, reported when it is missing
        var id = R.id.btn_config
        // Each lookup first stores its id, so when one returns null the exception at the end names
        // exactly that view. A view of the wrong type throws ClassCastException from the cast
        // instead.
        val configBtn = ViewFinder.findChildView(R.id.btn_config, root) as AppCompatButton?
        if (configBtn != null) {
            id = R.id.btn_search
            val searchBtn = ViewFinder.findChildView(R.id.btn_search, root) as AppCompatButton?
            if (searchBtn != null) {
                val layoutContainer = root as LinearLayout
                id = R.id.include_titlebar
                val titleBarView: View? = ViewFinder.findChildView(R.id.include_titlebar, root)
                if (titleBarView != null) {
                    val titleBarBind = TitleBarBinding.bind(titleBarView)
                    id = R.id.sv
                    // The scroll view must exist but is not passed to the binding.
                    if ((ViewFinder.findChildView(R.id.sv, root) as NestedScrollView?) != null) {
                        id = R.id.tv_add_udisk_tip
                        val tipView = ViewFinder.findChildView(R.id.tv_add_udisk_tip, root) as TextView?
                        if (tipView != null) {
                            this.binding = b1_2(
                                layoutContainer, configBtn, searchBtn, layoutContainer, titleBarBind,
                                tipView
                            )
                            return layoutContainer
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup. For example, a missing tv_add_udisk_tip leaves id at
        // R.id.tv_add_udisk_tip, and the message carries its resource name.
        val missingId = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views of the destroyed layout; initView would throw on binding!! after this
        // point.
        this.binding = null
    }
}
