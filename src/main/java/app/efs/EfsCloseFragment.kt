/*
 * Shows the reset screen of the encrypted space. onCreateView inflates the layout and builds the
 * binding, initData copies the three flags from the arguments, and initView highlights parts of
 * the tip and input prompt, wires the back and confirm taps and watches the text field. Its span
 * and confirm callbacks live in EfsCloseActions, which read this fragment's context and view model
 * and call trackEvent. The binding exists only between onCreateView and onDestroyView, and every
 * method here that dereferences it with !! throws outside that window.
 */
package app.efs

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.binding.FragmentEfsCloseBinding as FragmentBinding
import app.data.TitleBarBinding
import app.device3.ClickDispatcher
import app.files2.BaseFragment
import app.login.InputWatcher
import app.mime.ViewUtils
import app.security.SpanUtils
import app.security.ViewFinder
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import no.nordicsemi.android.ble.p

class EfsCloseFragment : BaseFragment() {

    var encrypt: Boolean = false

    var select: Boolean = false

    var unbind: Boolean = false

    var binding: FragmentBinding? = null


    /**
     * Bundle.getBoolean yields false for a missing key, so a fragment created without newInstance
     * runs with all three flags off.
     */
    override fun initData() {
        this.encrypt = requireArguments().getBoolean("encrypt")
        this.select = requireArguments().getBoolean("select")
        this.unbind = requireArguments().getBoolean("unbind")
        val fragmentEfsCloseBinding = binding
        // Needs the binding, so it must run after onCreateView; the runnable posted on the edit
        // text runs about 500 ms later on the UI thread.
        val fragmentBinding: FragmentBinding = fragmentEfsCloseBinding!!
        (fragmentBinding.editText as ClearableEditText).postDelayed(p(9, this), 500)
    }

    override fun initView() {
        val fragmentEfsCloseBinding = binding
        val fragmentBinding: FragmentBinding = fragmentEfsCloseBinding!!
        val content: LinearLayout = fragmentBinding.content as LinearLayout
        StatusBarUtils.fitStatusBar(content)
        // Visibility 8 below is View.GONE, which hides the title bar's right-side container on
        // this screen.
        val titleBar = fragmentBinding.titleBar as TitleBarBinding
        (titleBar.title as TextView).setText(R.string.file_space_efs)
        (titleBar.backButton as ImageView).setOnClickListener(ClickDispatcher(this, 4))
        (titleBar.rightContainer as LinearLayout).setVisibility(8)
        val tipText: TextView = fragmentBinding.tipText as TextView
        // The tip's highlight gets EfsCloseActions kind 0, a plain red span; the input prompt
        // below gets kind 1, red and bold.
        tipText.setText(
            SpanUtils.highlight(
                tipText.getText(),
                getString(R.string.efs_close_tip_high_light),
                EfsCloseActions(this, 0)
            )
        )
        val secondaryView: TextView = fragmentBinding.secondaryView as TextView
        secondaryView.setText(
            SpanUtils.highlight(
                secondaryView.getText(),
                getString(R.string.efs_close_input),
                EfsCloseActions(this, 1)
            )
        )

        (fragmentBinding.editText as ClearableEditText).addTextChangedListener(InputWatcher(6, this))
        // Confirm taps go to EfsCloseActions kind 2.
        ViewUtils.setOnClickAction(fragmentBinding.confirmButton as AppCompatButton, EfsCloseActions(this, 2))
    }

    override fun onBackPressed(): Boolean {
        hideKeyboard()
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_efs_close, container, false)
        // id always names the view being looked up, so when a lookup returns null the exception at
        // the end reports that view; for example, if tv_input_tip is missing, id is
        // R.id.tv_input_tip and the message names it.
        var id: Int = R.id.btn_ok
        val button2: AppCompatButton? = ViewFinder.find(R.id.btn_ok, view) as AppCompatButton?
        if (button2 != null) {
            // The root must be a LinearLayout; it is passed both as the binding root and as its
            // content view, which initView uses for status bar fitting.
            val linearLayout: LinearLayout = view as LinearLayout
            id = R.id.et
            val clearableEditText: ClearableEditText? =
                ViewFinder.find(R.id.et, view) as ClearableEditText?
            if (clearableEditText != null) {
                id = R.id.include_titlebar
                val findViewById: View? = ViewFinder.find(R.id.include_titlebar, view)
                if (findViewById != null) {
                    val titleBarBinding: TitleBarBinding = TitleBarBinding.bind(findViewById)
                    id = R.id.tv_input_tip
                    val textView: TextView? = ViewFinder.find(R.id.tv_input_tip, view) as TextView?
                    if (textView != null) {
                        id = R.id.tv_tip
                        val textView2: TextView? = ViewFinder.find(R.id.tv_tip, view) as TextView?
                        if (textView2 != null) {
                            val fragmentEfsCloseBinding: FragmentBinding = FragmentBinding(
                                linearLayout,
                                button2,
                                linearLayout,
                                clearableEditText,
                                titleBarBinding,
                                textView,
                                textView2
                            )
                            this.binding = fragmentEfsCloseBinding
                            return linearLayout
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; getResourceName turns the last id into its resource
        // name for the message.
        val resourceName: String = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the old view hierarchy; any later binding!! access throws
        // until onCreateView runs again.
        this.binding = null
    }

    companion object {
        /**
         * The close (reset) screen of the encrypted space with its arguments. The EFS screens call
         * it in the static default-mask form (mask, encrypt, select): mask 4 leaves unbind at
         * false, 7 leaves all three at false (EfsLoginActions 1, EfsSettingClickListener 2).
         */
        @JvmStatic
        fun newInstance(encrypt: Boolean = false, select: Boolean = false, unbind: Boolean = false) =
            EfsCloseFragment().apply {
                // The keys must match those read in initData.
                arguments = Bundle().apply {
                    putBoolean("encrypt", encrypt)
                    putBoolean("select", select)
                    putBoolean("unbind", unbind)
                }
            }

        /**
         * Forwards encrypt and select to newInstance, so unbind keeps its false default.
         */
        @JvmStatic
        fun buildItems(mask: Int, encrypt: Boolean, select: Boolean) = newInstance(encrypt, select)

        /**
         * Gives the same result as buildItems for the same arguments.
         */
        @JvmStatic
        fun createFragment(mask: Int, encrypt: Boolean, select: Boolean) = buildItems(mask, encrypt, select)
    }
}
