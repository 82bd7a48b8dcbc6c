/*
 * Hosts the EFS password setup screen and owns its state. onCreateView builds the SearchBarBinding
 * by hand and initData reads the arguments. initView wires EfsPwdClickListener to the two masking
 * toggles, the row that toggles thirdImage and the action button, and wires EnableButtonWatcher to
 * the three text fields. The listeners read and flip passwordHidden and confirmHidden, and they
 * call isInputValid to decide whether the button is enabled. The binding is nulled in
 * onDestroyView, so every path that touches it must run while the view exists.
 */
package app.efs

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import app.binding.SearchBarBinding
import app.data.TitleBarBinding
import app.device3.ClickDispatcher
import app.device3.SuspendTask
import app.files2.BaseFragment
import app.mime.FeatureFlags
import app.mime.ViewUtils
import app.security.ViewFinder
import ui.Helpers as EditTextUtils
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlinx.coroutines.launch

class EfsPwdFragment : BaseFragment() {
    /**
     * Set only by onCreateView and cleared in onDestroyView. Every use in this fragment,
     * EfsPwdClickListener and EnableButtonWatcher goes through !!, so any access outside that
     * window throws.
     */
    var binding: SearchBarBinding? = null
    /**
     * Flipped by EfsPwdClickListener on each masking click; true means the next click masks
     * secondEdit again.
     */
    var passwordHidden = false
    /**
     * Same toggle rule as passwordHidden, but tracked separately for firstEdit.
     */
    var confirmHidden = false
    /**
     * Filled from the arguments in initData; a missing boolean key reads as false and a missing
     * fromType reads as 0.
     */
    var encrypt = false
    var selectMode = false
    var fromType = 0

    override fun initData() {
        // requireArguments throws IllegalStateException when the fragment was created without an
        // arguments bundle.
        encrypt = requireArguments().getBoolean("encrypt")
        selectMode = requireArguments().getBoolean("select")
        fromType = requireArguments().getInt("fromType")
    }

    override fun initView() {
        val view = binding!!.actionLayout
        StatusBarUtils.fitStatusBar(view)
        (binding!!.titleBar.titleText as TextView).setText(R.string.efs_enable_title)
        (binding!!.titleBar.backIcon as ImageView).setOnClickListener(ClickDispatcher(this, 6))
        (binding!!.titleBar.menuLayout as LinearLayout).setVisibility(View.GONE)
        // The index picks the branch in EfsPwdClickListener: 0 toggles thirdImage, 1 and 2 toggle
        // masking of each password field, and 3, set on actionButton below, runs validation and
        // submission.
        ViewUtils.setOnClickAction(binding!!.relativeLayout, EfsPwdClickListener(this, 0))
        ViewUtils.setOnClickAction(binding!!.firstImage, EfsPwdClickListener(this, 1))
        ViewUtils.setOnClickAction(binding!!.secondImage, EfsPwdClickListener(this, 2))

        // All three watchers call isInputValid after each edit, which keeps actionButton's enabled
        // state in step with the fields.
        binding!!.secondEdit.addTextChangedListener(EnableButtonWatcher(this, 0))
        binding!!.firstEdit.addTextChangedListener(EnableButtonWatcher(this, 1))
        binding!!.thirdEdit.addTextChangedListener(EnableButtonWatcher(this, 2))
        // The two password fields get numeric input setup only when the flag is on, the same flag
        // that selects the 6 to 18 length rule on submit.
        if (FeatureFlags.isEFS4Key()) {
            ViewUtils.setupNumericInput(binding!!.secondEdit, R.string.efs_new_pwd_hint)
            ViewUtils.setupNumericInput(binding!!.firstEdit, R.string.login_set_password_confirm_hint)
        }

        ViewUtils.setOnClickAction(binding!!.actionButton, EfsPwdClickListener(this, 3))
    }

    /**
     * Only hides the keyboard; it returns false on every call.
     */
    override fun onBackPressed(): Boolean {
        hideKeyboard()
        return false
    }

    override fun loadData() {
        // The coroutine runs in lifecycleScope, so it is cancelled when the fragment's lifecycle
        // is destroyed.
        lifecycleScope.launch(block = SuspendTask(this, null, 4))
    }

    // The confirm button is enabled only when both passwords and the tip are filled in and the warning is acknowledged.
    fun isInputValid(): Boolean {
        // Only checks that each length is above zero; matching, the length limits and the tip size
        // are enforced later in EfsPwdClickListener. For example, all three fields filled but
        // thirdImage unselected gives false.
        val pwd = EditTextUtils.getTextLength(binding!!.secondEdit) > 0
        val cPwd = EditTextUtils.getTextLength(binding!!.firstEdit) > 0
        val pwdTip = binding!!.thirdImage.isSelected
        val isTip = EditTextUtils.getTextLength(binding!!.thirdEdit) > 0
        return pwd && cPwd && pwdTip && isTip
    }

    /**
     * The layout is bound by hand. Each required view is looked up in turn, and id is set before
     * each lookup, so a null result falls through to the exception that names that view. For
     * example, a missing et_tip leaves id at R.id.et_tip.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_efs_pwd, container, false)
        var id = R.id.btn_ok
        val btn_ok = ViewFinder.findChildViewById(R.id.btn_ok, view) as AppCompatButton?
        if (btn_ok != null) {
            // The cast throws ClassCastException if the layout's root is not a LinearLayout; root
            // is passed twice to SearchBarBinding.
            val root = view as LinearLayout
            id = R.id.et_confirm
            val et_confirm = ViewFinder.findChildViewById(R.id.et_confirm, view) as ClearableEditText?
            if (et_confirm != null) {
                id = R.id.et_pwd
                val et_pwd = ViewFinder.findChildViewById(R.id.et_pwd, view) as ClearableEditText?
                if (et_pwd != null) {
                    id = R.id.et_tip
                    val et_tip = ViewFinder.findChildViewById(R.id.et_tip, view) as ClearableEditText?
                    if (et_tip != null) {
                        id = R.id.include_titlebar
                        val include_titlebar = ViewFinder.findView(R.id.include_titlebar, view)
                        if (include_titlebar != null) {
                            val includedBinding =
                                TitleBarBinding.bind(include_titlebar)
                            id = R.id.iv_eye
                            val iv_eye = ViewFinder.findChildViewById(R.id.iv_eye, view) as AppCompatImageView?
                            if (iv_eye != null) {
                                id = R.id.iv_eye_confirm
                                val iv_eye_confirm = ViewFinder.findChildViewById(R.id.iv_eye_confirm, view) as AppCompatImageView?
                                if (iv_eye_confirm != null) {
                                    id = R.id.iv_warn
                                    val iv_warn = ViewFinder.findChildViewById(R.id.iv_warn, view) as AppCompatImageView?
                                    if (iv_warn != null) {
                                        // ll_confirm, ll_pwd, tv_title and tv_warn must exist for
                                        // binding to succeed, though none of them is passed into
                                        // SearchBarBinding.
                                        id = R.id.ll_confirm
                                        val ll_confirm = ViewFinder.findChildViewById(R.id.ll_confirm, view) as RelativeLayout?
                                        if (ll_confirm != null) {
                                            id = R.id.ll_pwd
                                            val ll_pwd = ViewFinder.findChildViewById(R.id.ll_pwd, view) as RelativeLayout?
                                            if (ll_pwd != null) {
                                                id = R.id.rl_warn
                                                val rl_warn = ViewFinder.findChildViewById(R.id.rl_warn, view) as RelativeLayout?
                                                if (rl_warn != null) {
                                                    id = R.id.tv_title
                                                    val tv_title = ViewFinder.findChildViewById(R.id.tv_title, view) as TextView?
                                                    if (tv_title != null) {
                                                        id = R.id.tv_warn
                                                        val tv_warn = ViewFinder.findChildViewById(R.id.tv_warn, view) as TextView?
                                                        if (tv_warn != null) {
                                                            binding = SearchBarBinding(
                                                                root,
                                                                btn_ok,
                                                                root,
                                                                et_confirm,
                                                                et_pwd,
                                                                et_tip,
                                                                includedBinding,
                                                                iv_eye,
                                                                iv_eye_confirm,
                                                                iv_warn,
                                                                rl_warn,
                                            )

                                                            return root
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val missingId = view.getResources().getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references; after this, any click or text event reaching the listeners
        // would hit !! and throw.
        binding = null
    }
}
