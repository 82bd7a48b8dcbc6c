/*
 * Shows how to reach a device's Samba share, along with its account and password. onCreateView
 * inflates the binding that every other method uses. initView wires clicks, the share switch and a
 * clickable command in the note. initData reads the device IP from the main view model and builds
 * a Windows path and an smb URL, each with a copy icon and a clickable span, and connect hints.
 * username and password are filled by onDialogResult, and showCredentials or the dialog result
 * writes them into the account layout.
 */
package app.device3

import app.log.LogHelper.Companion.attachRefreshFragment
import app.ui.StatusBarUtils
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.binding.FragmentSambaBinding
import app.files2.BaseFragment
import app.socket.CheckChangeDispatcher as CheckedChangeAction
import app.log.LogHelper
import app.mime.maskPhone
import app.mime.setOnClickAction
import app.security.appendSpanText
import app.security.embeddedClickAction
import app.span.ColoredClickableSpan
import app.span.CopyIconSpan
import android.text.method.LinkMovementMethod as LinkMovementHelper

import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R

class SambaFragment: BaseFragment() {

    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSambaBinding
    var ip: String = ""
    var username: String = ""
    var password: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSambaBinding.inflate(inflater, container)
        return binding.root
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.rootLayout)
        binding.titleBar.tvTitle.setText(R.string.home_samba)
        binding.titleBar.layoutBack.visibility = View.GONE
        // Every ClickAction here gets this fragment plus an index, and only the index tells the
        // handlers apart: 0 to 3 in initView, 4 and 5 in initData.
        binding.titleBar.ivBack.setOnClickAction(ClickAction(this, 0))
        binding.editText.setOnClickAction(ClickAction(this, 1))
        binding.eyeIcon.setOnClickAction(ClickAction(this, 2))

        binding.switchButton.setOnCheckedChangeListener(CheckedChangeAction(11, this))

        binding.noteDetailLayout.visibility = View.VISIBLE
        binding.ivCpDetail.visibility = View.VISIBLE
        binding.noteDetailText.setText(R.string.samba_note_cmd)
        // LinkMovementMethod is what lets ClickableSpans in a TextView receive taps; without it
        // the embedded command text would not react.
        binding.noteDetailText.movementMethod = LinkMovementHelper.getInstance()
        // Reads back the text just set from the resource and makes the "net use * /del /y"
        // substring call ClickAction index 3.
        binding.noteDetailText.setText(
            binding.noteDetailText.text.embeddedClickAction(
                "net use * /del /y",
                ClickAction(this, 3)
            ),
        )

        // Hides the password characters; the real value is still stored in the field by setText.
        binding.passwordText.transformationMethod = PasswordTransformationMethod.getInstance()

    }

    override fun initData() {
        // Throws NullPointerException if the view model has no device yet.
        ip = getMainViewModel().device!!.ip
        val fileIp = "\\\\$ip"
        val macIp = "smb://$ip"
        binding.ipWinText.movementMethod = LinkMovementHelper.getInstance()
        binding.ipWinText.setText(
            fileIp.appendSpanText(
                "image", listOf(
                    CopyIconSpan(requireContext()).apply {
                        // Converts 8dp to pixels with rounding: at density 2.75, 8 × 2.75 + 0.5 =
                        // 22.5, which truncates to 22 px on each side of the icon.
                        val padding = (requireContext().resources.displayMetrics.density * 8f + 0.5f).toInt()
                        insets.left = padding
                        insets.right = padding
                    }, ColoredClickableSpan(SettingsClickAction(this, fileIp, 0))
                )
            )
        )
        binding.ipMacText.movementMethod = LinkMovementHelper.getInstance()
        binding.ipMacText.setText(
            macIp.appendSpanText(
                "image", listOf(
                    CopyIconSpan(requireContext()).apply {
                        val padding = (8f * requireContext().resources.displayMetrics.density + 0.5f).toInt()
                        insets.left = padding
                        insets.right = padding
                    }, ColoredClickableSpan(SettingsClickAction(this, macIp, 1))
                )
            )
        )
        binding.connectWinText.setText(getString(R.string.samba_win_connect, ip))
        binding.connectMacText.setText(getString(R.string.samba_mac_connect, ip))

        binding.noteText.movementMethod = LinkMovementHelper.getInstance()
        // Two click targets are embedded in turn: the command gets index 4 and the localized copy
        // label gets index 5.
        binding.noteText.setText(
            binding.noteText.text.embeddedClickAction(
                "net use * /del /y",
                ClickAction(this, 4)
            ).embeddedClickAction(
                getString(R.string.btn_copy),
                ClickAction(this, 5)
            ),
        )
        // The lambda builds a SambaSwitchCoroutine with index 2, this and the fragment each time
        // it is called.
        this.attachRefreshFragment(null) { SambaSwitchCoroutine(2, this, this@SambaFragment) }
    }

    fun showCredentials() {
        binding.visitTitleText.visibility = View.GONE
        binding.accountLayout.visibility = View.VISIBLE
        // The account name is passed through maskPhone before display, while the password goes in
        // whole and relies on the transformation method.
        binding.nameText.setText(maskPhone(username))
        binding.passwordText.setText(password)
    }

    override fun onDialogResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Request 1000 gets full handling, and -1 matches Activity.RESULT_OK.
        if (requestCode == 1000) {
            // Shows the account on success, otherwise turns the switch back off
            if (resultCode == -1) {
                binding.visitTitleText.visibility = View.GONE
                binding.accountLayout.visibility = View.VISIBLE
                // Both !! throw if the result bundle is null or lacks "username" or "pwd".
                username = data!!.getString("username")!!
                password = data.getString("pwd")!!
                binding.nameText.setText(maskPhone(username))
                binding.passwordText.setText(password)
            } else {
                (binding.switchButton as SwitchButton).setCheckedNoEvent(false)
            }
        } else if (resultCode == -1) {
            // Any other request code only updates the password, and only on a -1 result.
            password = data!!.getString("pwd")!!
            binding.passwordText.setText(password)
        }
    }

}
