/*
 * Shows the account-cancellation screen. onCreateView inflates the layout, checks that each
 * required child view exists, then builds the binding that initView uses to fill the title, style
 * the message text and wire the clicks. The message gets bold and underline spans placed by
 * searching the full message string for two substrings. The policy line gets a clickable span that
 * opens a select dialog, and tapping the policy row toggles the checkbox image's selected state.
 * The OK button reads that state: when selected and UserConfig.isCN() holds, it clears the token,
 * releases the user and starts StartActivity; when unselected, it shows a tip toast.
 */
package app.account

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.FragmentCancellationBinding as BackupBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.log.LogHelper
import app.mime.onClick
import app.security.SpanUtils
import app.security.ViewFinder
import app.span.ColoredClickableSpan
import app.ui.StatusBarUtils
import com.dalmerix.cloud.R
import app.mime.setOnClickAction

/**
 *
 * @Description: 注销
 */
class CancellationFragment : BaseFragment() {
    /**
     * Set in onCreateView and read all through initView, so initView must run after onCreateView
     * has returned; reading this lateinit property before then throws.
     */
    lateinit var binding: BackupBinding

    /**
     * Has no body; the screen loads nothing before its views are set up.
     */
    override fun initData() {

    }

    override fun initView() {

        // Pads the root ConstraintLayout for the status bar; the title text and back button come
        // from the included title bar binding.
        StatusBarUtils.fitStatusBar(binding.content as ConstraintLayout)
        ((binding.titleBar as TitleBarBinding).title as TextView).setText(R.string.me_account_cancellation)
        ((binding.titleBar as TitleBarBinding).backButton as ImageView).setOnClickAction {
            // The back button only leaves this screen.
            navigateBack()
        }
        // The builder starts with the whole message, and each index is found in a fresh getString
        // of the same resource, so positions match the builder's text; for example, a note found
        // at 10 with length 6 is styled over 10 until 16, end exclusive.
        with(SpannableStringBuilder(getString(R.string.me_cancellation_message))) {

            // Only the first occurrence of the note substring is bolded.
            getString(R.string.me_cancellation_note).also { highlightText ->
                val startIndex = getString(R.string.me_cancellation_message)
                    .indexOf(highlightText)
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the range
                // from taking on the style.
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    startIndex + highlightText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // 添加Underline样式
            getString(R.string.me_cancellation_note_highlight).also { highlightText ->
                val startIndex = getString(R.string.me_cancellation_message).indexOf(highlightText)
                // 添加下划线
                setSpan(
                    UnderlineSpan(),
                    startIndex,
                    startIndex + highlightText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // 添加加粗效果（需要同时设置）
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    startIndex + highlightText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // 应用到TextView
            (binding.tvMessage as TextView).text = this
        }

        (binding.tvPolicy as TextView).text = SpanUtils.linkSpans(
            getString(R.string.cancellation_read), getString(R.string.cancellation_read_highlight)
        ) {
            // SpanUtils.linkSpans gets the full read text and the part to highlight, and this
            // lambda makes the span for that part; its click ignores the view and opens a select
            // dialog whose OK action alone calls YumBase.toH5 with the account page string, and
            // the LinkMovementMethod set below lets taps reach the span.
            ColoredClickableSpan { _: View ->
            YumBase.showSelectDialog(
                requireContext(),
                messageRes = R.string.dialog_cancellation,
                okAction = {
                    YumBase.toH5(this@CancellationFragment, R.string.yumcloud_account)
                })
            }
        }
        (binding.tvPolicy as TextView).movementMethod = LinkMovementMethod.getInstance()
        (binding.rlPolicy as RelativeLayout).onClick {
            (binding.ivPolicy as AppCompatImageView).isSelected =
                !(binding.ivPolicy as AppCompatImageView).isSelected

        }

        (binding.btnOk as AppCompatButton).onClick {
            // The checkbox image's selected flag is the only record of agreement; the policy row
            // click above flips it.
            val isSelect = (binding.ivPolicy as AppCompatImageView).isSelected
            when {
                isSelect -> {
                    // The cancellation steps run only when UserConfig.isCN() is true; with the box
                    // selected and isCN() false, the click does nothing.
                    if (UserConfig.isCN()) {
                        // The token is cleared before releaseUser, then a toast confirms and
                        // StartActivity is started from the application context.
                        UserConfig.token = null
                        UserConfig.releaseUser()
                        LogHelper.showToastRes(R.string.me_cancel_msg)
                        startActivity(
                            Intent(
                                requireAppContext(),
                                app.ui.start.StartActivity::class.java
                            )
                        )
                    }
                }

                else -> {
                    // Not agreed yet, so only the tip toast is shown and the account is untouched.
                    LogHelper.showToastRes(R.string.me_cancel_tip)
                }
            }
        }
    }

    /**
     * Builds the binding by hand, looking up each required view in turn; id is updated before each
     * lookup, so on the first missing view the exception names that view's resource.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_cancellation, container, false)
        // id of the view currently looked up, reported if it is missing
        var id = R.id.btn_ok
        val btnOk = ViewFinder.findChildViewById(R.id.btn_ok, view) as AppCompatButton?
        if (btnOk != null) {
            // The root is cast to ConstraintLayout and passed as both the first and the third
            // argument of the binding.
            val content = view as ConstraintLayout
            id = R.id.include_titlebar
            // The included title bar is found with findView rather than findChildViewById and then
            // wrapped by TitleBarBinding.bind.
            val titleBarView = ViewFinder.findView(R.id.include_titlebar, view)
            if (titleBarView != null) {
                val titleBar = TitleBarBinding.bind(titleBarView)
                id = R.id.iv_policy
                val ivPolicy = ViewFinder.findChildViewById(R.id.iv_policy, view) as AppCompatImageView?
                if (ivPolicy != null) {
                    id = R.id.rl_policy
                    val rlPolicy = ViewFinder.findChildViewById(R.id.rl_policy, view) as RelativeLayout?
                    if (rlPolicy != null) {
                        id = R.id.rl_read
                        // rl_read, like tv_tip below, is only checked for presence and is not
                        // passed to the binding.
                        if (ViewFinder.findChildViewById(R.id.rl_read, view) as RelativeLayout? != null) {
                            id = R.id.tv_message
                            val tvMessage = ViewFinder.findChildViewById(R.id.tv_message, view) as TextView?
                            if (tvMessage != null) {
                                id = R.id.tv_policy
                                val tvPolicy = ViewFinder.findChildViewById(R.id.tv_policy, view) as TextView?
                                if (tvPolicy != null) {
                                    id = R.id.tv_tip
                                    if (ViewFinder.findChildViewById(R.id.tv_tip, view) as TextView? != null) {
                                        binding = BackupBinding(
                                            content, btnOk, content, titleBar, ivPolicy, rlPolicy, tvMessage, tvPolicy
                                        )
                                        // The binding is assigned only after every required view
                                        // is found, and the root is returned as the fragment's
                                        // view.
                                        return content
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id then holds that view's ID, so a missing
        // tv_policy, for example, reports the tv_policy resource name.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
