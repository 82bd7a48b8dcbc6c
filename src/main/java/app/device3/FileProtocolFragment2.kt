/*
 * Shows how to reach one file-sharing service on the selected device, taken from the "protocol"
 * Parcelable argument. initView wires the back icon, the detail icon and the on/off switch to
 * handlers. initData fills the texts by service_type and builds a Windows URL and a Mac URL from
 * the device ip. Each URL is shown with a copy icon and a clickable span that hands that URL to
 * WifiItemClickListener.
 */
package app.device3

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FragmentSambaBinding
import app.files2.BaseFragment
import app.mime.ViewUtils
import app.security.SpanUtils
import app.socket.CheckChangeDispatcher
import app.span.ColoredClickableSpan
import app.span.CopyIconSpan
import android.text.method.LinkMovementMethod as LinkMovementHelper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileProtocolModel

class FileProtocolFragment2 : BaseFragment() {
    lateinit var binding: FragmentSambaBinding
    lateinit var protocol: FileProtocolModel
    /**
     * ip starts empty and is replaced in initData; every URL below is built from it.
     */
    private var ip = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSambaBinding.inflate(inflater, container)
        return binding.root
    }

    override fun initView() {
        val rootLayout = binding.rootLayout
        StatusBarUtils.fitStatusBar(rootLayout)

        binding.titleBar.apply {
            toolbarLayout.visibility = View.GONE
            // Inside apply, this is the title bar binding, so the labelled this passes the
            // fragment to FragmentActionHandler mode 3 while the toolbar layout is hidden.
            ViewUtils.onClick(backIcon, FragmentActionHandler(this@FileProtocolFragment2, 3))
        }

        ViewUtils.onClick(binding.ivCpDetail, FragmentActionHandler(this, 4))

        // Switch changes go to CheckChangeDispatcher case 9 with this fragment.
        binding.switchButton.setOnCheckedChangeListener(CheckChangeDispatcher(9,this))

    }

    override fun initData() {
        // initData needs the argument; the !! throws if it is missing.
        protocol =
            requireArguments().getParcelable<FileProtocolModel>("protocol")!!

        binding.titleBar.titleText.setText(protocol.serviceText)
        binding.protocolText.setText(protocol.serviceText)
        // The switch is checked only when status is exactly 1.
        binding.switchButton.setCheckedNoEvent(protocol.status == 1)

        // A selected device is required here, and the !! throws without one.
        ip = mainViewModel.deviceModel!!.ip
        var winUrl = ""
        var macUrl = ""
        // Types 1, 2 and 3 each set both URLs and their texts; any other value leaves both URLs
        // empty and sets none of these texts, but the copy rows below are still built.
        when (protocol.service_type) {
            1 -> {
                // The escapes give two literal backslashes before the ip, the Windows network path
                // form, while the Mac URL uses the smb scheme.
                winUrl = "\\\\$ip"
                macUrl = "smb://$ip"
                binding.connectWinText.setText(getString(R.string.samba_win_connect, ip))
                binding.connectMacText.setText(getString(R.string.samba_mac_connect, ip))
                binding.noteText.setText(R.string.samba_note_message)

                binding.noteDetailLayout.visibility = View.VISIBLE
                binding.ivCpDetail.visibility = View.VISIBLE
                binding.noteDetailText.setText(R.string.samba_note_cmd)
                // LinkMovementMethod lets clickable spans in this TextView receive taps. The
                // command text must be set first, because makeClickable reads the current text to
                // mark the command for FragmentActionHandler mode 0.
                binding.noteDetailText.movementMethod = LinkMovementHelper.getInstance()
                binding.noteDetailText.setText(
                    SpanUtils.makeClickable(
                        binding.noteDetailText.text,
                        "net use * /del /y",
                        FragmentActionHandler(
                            this,
                            0
                        )
                    )
                )
            }

            2 -> {
                // Type 2 gives both platforms the same URL on port 21 and uses only resource
                // texts.
                winUrl = "ftp://${ip}:21"
                macUrl = "ftp://${ip}:21"
                binding.protocolTipText.setText(R.string.ftp_tip)
                binding.connectWinText.setText(R.string.ftp_win_connect)
                binding.connectMacText.setText(R.string.ftp_mac_connect)
                binding.noteText.setText(R.string.ftp_note_message)
            }
            3 -> {
                // Type 3 uses one http URL on port 5005 for both platforms.
                winUrl = "http://${ip}:5005"
                macUrl = "http://${ip}:5005"
                binding.protocolTipText.setText(R.string.webdav_tip)
                binding.connectWinText.setText(R.string.webdav_win_connect)
                binding.connectMacText.setText(R.string.webdav_mac_connect)
                binding.noteText.setText(R.string.webdav_note_message)
                binding.noteText.movementMethod = LinkMovementHelper.getInstance()

                // Like type 1, noteText is filled from the resource first, then makeClickable
                // marks the highlight string inside it for FragmentActionHandler mode 2.
                binding.noteText.setText(
                    SpanUtils.makeClickable(
                        binding.noteText.text,
                        getString(R.string.webdav_note_message_highlight),
                        FragmentActionHandler(
                            this,
                            2
                        )
                    )
                )
            }
        }

        binding.ipWinText.movementMethod = LinkMovementHelper.getInstance()
        val imageCp = CopyIconSpan(requireContext())
        // Converts 8 dp to pixels, and the added 0.5 rounds before the truncating toInt: at
        // density 1.33, 10.64 + 0.5 = 11.14 becomes 11.
        val padding = (requireContext().resources.displayMetrics.density * 8.0f + 0.5f).toInt()
        imageCp.insets.left = padding
        imageCp.insets.right = padding

        // The clickable span wraps WifiItemClickListener mode 0 with winUrl, so a tap on this row
        // acts on the Windows URL.
        binding.ipWinText.setText(
            SpanUtils.insertIcons(
                winUrl, "image",
                listOf(
                    imageCp,
                    ColoredClickableSpan(
                        WifiItemClickListener(
                            this,
                            winUrl,
                            0
                        )
                    )
                )
            )
        )
        // The Mac row repeats the same steps with its own icon span and padding, and
        // WifiItemClickListener mode 1 with macUrl.
        binding.ipMacText.movementMethod = LinkMovementHelper.getInstance()
        val imageCpMac = CopyIconSpan(requireContext())
        val paddingMac = (8.0f * requireContext().resources.displayMetrics.density + 0.5f).toInt()
        imageCpMac.insets.left = paddingMac
        imageCpMac.insets.right = paddingMac
        binding.ipMacText.setText(
            SpanUtils.insertIcons(
                macUrl, "image",
                listOf(
                    imageCpMac,
                    ColoredClickableSpan(
                        WifiItemClickListener(
                            this,
                            macUrl,
                            1
                        )
                    )
                )
            )
        )
    }

}
