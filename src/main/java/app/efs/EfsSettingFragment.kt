/*
 * Shows the EFS settings screen. onCreateView inflates the layout and builds a b1_2 binding, and
 * onDestroyView drops it. In between, initView fits the status bar, sets the title, hides the
 * menu, and attaches EfsSettingClickListener with indices 0 to 3 to the back icon, two rows and
 * the button. The listeners act through this fragment's baseActivity and mainViewModel.
 */
package app.efs

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.b1_2
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.mime.ViewUtils
import app.security.ViewFinder
import com.dalmerix.cloud.R
import android.widget.ImageView

class EfsSettingFragment : BaseFragment() {
    var binding: b1_2? = null
    /**
     * No arguments are read, so unlike EfsPwdFragment no bundle is required.
     */
    public override fun initData() {
    }

    public override fun initView() {
        // binding!! throws if initView runs before onCreateView has set the binding or after
        // onDestroyView.
        val constraintLayout = binding!!.b as ConstraintLayout
        StatusBarUtils.fitStatusBar(constraintLayout)
        ((binding!!.c as TitleBarBinding).titleText as TextView).setText(R.string.file_space_setting)
        ViewUtils.setOnClickAction((binding!!.c as TitleBarBinding).backButton as ImageView, EfsSettingClickListener(this, 0))
        ((binding!!.c as TitleBarBinding).menuLayout as LinearLayout).setVisibility(View.GONE)
        // Indices 1, 2 and 3 select the ModifyEfsPwdFragment, createFragment and refresh branches
        // of EfsSettingClickListener.
        ViewUtils.setOnClickAction(binding!!.d as RelativeLayout, EfsSettingClickListener(this, 1))
        ViewUtils.setOnClickAction(binding!!.e as RelativeLayout, EfsSettingClickListener(this, 2))
        ViewUtils.setOnClickAction(binding!!.a as AppCompatButton, EfsSettingClickListener(this, 3))
    }

    override fun onBackPressed(): Boolean {
        hideKeyboard()
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_efs_setting, container, false)
        // id tracks the view being looked up, so when a lookup returns null the exception names
        // it; for example, a missing rl_reset reports R.id.rl_reset.
        var id = R.id.btn_ok
        val btn_ok = ViewFinder.findChildViewById(R.id.btn_ok, view) as AppCompatButton?
        if (btn_ok != null) {
            val root = view as ConstraintLayout
            id = R.id.include_title_bar
            val includeView = ViewFinder.findView(R.id.include_title_bar, view)
            if (includeView != null) {
                val iClude_title_bar = TitleBarBinding.bind(includeView)
                // ll and tv_warn must be present for binding to succeed but are not passed to
                // b1_2; root is passed twice.
                id = R.id.ll
                val ll = ViewFinder.findChildViewById(R.id.ll, view) as LinearLayout?
                if (ll != null) {
                    id = R.id.rl_modify_pwd
                    val rl_modify_pwd = ViewFinder.findChildViewById(R.id.rl_modify_pwd, view) as RelativeLayout?
                    if (rl_modify_pwd != null) {
                        id = R.id.rl_reset
                        val rl_reset = ViewFinder.findChildViewById(R.id.rl_reset, view) as RelativeLayout?
                        if (rl_reset != null) {
                            id = R.id.tv_warn
                            val tv_warn = ViewFinder.findChildViewById(R.id.tv_warn, view) as TextView?
                            if (tv_warn != null) {
                                binding = b1_2(
                                    root,
                                    btn_ok,
                                    root,
                                    iClude_title_bar,
                                    rl_modify_pwd,
                                    rl_reset,
                                )

                                return root
                            }
                        }
                    }
                }
            }
        }
        val missingId = view.getResources().getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references; initView would need a fresh binding from a new onCreateView.
        this.binding = null
    }
}
