/*
 * Shows an edit screen for one name and submits the change, and the type argument picks which
 * name. Type 1 is the device nickname, type 2 is the WLAN name, and anything else is the profile
 * nickname. initView reads the type and the original name from the arguments and sets the title.
 * For type 2 it also shows a tip and puts ssidFilter on the input. The back and OK buttons get
 * SsidConfirmClickHandler kinds 0 and 1, and submitName sends the text to the save function for
 * the type through attachRefreshFragment. onCreateView builds the binding by hand, so binding can
 * be used only after it returns.
 */
package app.account

import app.log.LogHelper.Companion.attachRefreshFragment
import androidx.lifecycle.lifecycleScope

import app.ui.StatusBarUtils
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.log.LogHelper
import app.login.InputWatcher
import app.login.SuspendTask
import app.mime.ViewUtils
import app.security.ViewFinder
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import app.binding.FragmentNicknameBinding as BackupBinding
import java.util.regex.Pattern
import kotlinx.coroutines.launch
import app.log.LogHelper.Companion.attachRefreshFragment

open class NicknameEditFragment : BaseFragment() {
    var type = 0
    var originalName: String? = ""
    /**
     * Built with this fragment, but only put on the input for type 2.
     */
    val ssidFilter = CharFilter(this)
    lateinit var binding: BackupBinding
    /**
     * Matches any single one of @ \ / : * ? " < > |. The backslash is escaped twice: once for the
     * Kotlin string and once for the regex.
     */
    val illegalCharPattern: Pattern = Pattern.compile("[@\\\\/:*?\"<>|]")

    override fun onBackPressed(): Boolean {
        hideKeyboard()
        return false
    }

    override fun initData() {
        // Runs only when originalName is non-null. initView sets originalName from the arguments,
        // and a missing name key gives null, so the text is not set.
        originalName?.let { name ->
            binding.editText.setText(name)
            // Puts the cursor after the last character, so typing adds to the existing name.
            binding.editText.setSelection(binding.editText.text!!.length)
        }
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        // requireArguments throws if the fragment has no arguments. A missing type key reads as 0
        // and picks the profile-nickname title.
        type = requireArguments().getInt("type")
        originalName = requireArguments().getString("name")
        when (type) {
            1 -> binding.titleBar.titleText.setText(R.string.device_nickname_modify_title)
            2 -> {
                binding.tipView.visibility = View.VISIBLE
                binding.titleBar.titleText.setText(R.string.device_wlan_name_modify_title)
                binding.editText.filters = arrayOf<InputFilter>(ssidFilter)
                binding.warnView.setText(R.string.device_wlan_ssid_name_tip)
            }
            else -> binding.titleBar.titleText.setText(R.string.me_modify_nickname)
        }
        ViewUtils.setOnClickAction(binding.titleBar.backButton, SsidConfirmClickHandler(this, 0))
        binding.editText.addTextChangedListener(InputWatcher(1, this))
        ViewUtils.setOnClickAction(binding.okButton, SsidConfirmClickHandler(this, 1))
    }

    final override fun loadProfile() {
        this.lifecycleScope.launch(block = SuspendTask(this, null, 9))
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = inflater.inflate(R.layout.fragment_nickname, container, false)
        // Tracks the view that is looked up so a missing one can be reported
        var id = R.id.btn_ok
        val okButton = ViewFinder.find(R.id.btn_ok, inflate) as AppCompatButton?
        if (okButton != null) {
            // The cast throws if the layout root is not a LinearLayout. The root is passed twice
            // to the binding.
            val linearLayout = inflate as LinearLayout
            id = R.id.et
            val editText = ViewFinder.find(R.id.et, inflate) as ClearableEditText?
            if (editText != null) {
                id = R.id.include_titlebar
                val titlebar = ViewFinder.find(R.id.include_titlebar, inflate)
                if (titlebar != null) {
                    val inflaterTitlebar = TitleBarBinding.bind(titlebar)
                    id = R.id.tv_tip
                    val tipView = ViewFinder.find(R.id.tv_tip, inflate) as TextView?
                    if (tipView != null) {
                        id = R.id.tv_warn
                        val warnView = ViewFinder.find(R.id.tv_warn, inflate) as TextView?
                        if (warnView != null) {
                            this.binding = BackupBinding(linearLayout, okButton, linearLayout, editText, inflaterTitlebar, tipView, warnView)
                            return this.binding.root
                        }
                    }
                }
            }
        }
        // id still holds the last ID looked up, so the message names the first view that was
        // missing.
        val resourceName = inflate.getResources().getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    // True for characters outside the illegal-character set and the common emoji blocks (what the SSID filter keeps)
    fun isAllowedChar(char: Char): Boolean {
        // find() on the one-character string is true when the character is in the set, so for
        // example '/' or '|' returns false.
        if (illegalCharPattern.matcher(char.toString()).find()) {
            return false
        }
        // char.code is one UTF-16 unit, so any character above U+FFFF comes in as surrogate halves
        // and isSurrogate rejects it. For example, '☀' (0x2600) gives false and 'a' gives true.
        val codePoint = char.code
        val isEmoji = (codePoint in 0x1F600..0x1F64F) || (codePoint in 0x1F300..0x1F5FF) ||
                (codePoint in 0x1F680..0x1F6FF) || (codePoint in 0x1F700..0x1F77F) ||
                (codePoint in 0x1F900..0x1F9FF) || (codePoint in 0x1FA70..0x1FAFF) ||
                (codePoint in 0x2600..0x26FF) || (codePoint in 0x2700..0x27BF) ||
                (codePoint in 0xFE00..0xFE0F) || (codePoint in 0x1F1E6..0x1F1FF) ||
                char.isSurrogate()
        return !isEmoji
    }

    fun submitName(name: String) {
        when {
            // Each branch passes a lambda that calls the matching suspend save function with the
            // same name.
            type == 1 -> this.attachRefreshFragment(null, {
                saveDeviceNickname(this@NicknameEditFragment, name)
            })

            type == 2 -> this.attachRefreshFragment(null, {
                saveWlanName(this@NicknameEditFragment, name)
            })

            else -> this.attachRefreshFragment(null, {
                saveProfileNickname(this@NicknameEditFragment, name)
            })
        }
    }
}
