package app.device3

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatButton
import androidx.activity.result.contract.ActivityResultContracts
import app.binding.FragmentWifiAccessBinding as ConfirmTwiceBinding
import app.files2.BaseFragment
import app.data.TitleBarBinding
import app.security.ViewFinder
import app.ui.StatusBarUtils
import com.dalmerix.cloud.R

class WifiAccessFragment : BaseFragment() {

    var binding: ConfirmTwiceBinding? = null

    /**
     * Reading this before initData runs throws UninitializedPropertyAccessException.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    var operation = 0

    override fun initData() {
        // requireArguments throws when the fragment has no arguments. A missing "opr" key reads as
        // 0.
        operation = requireArguments().getInt("opr")
        // AndroidX requires registerForActivityResult to run before the fragment reaches the
        // created state.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), BluetoothEnableCallback(this))
    }

    override fun initView() {
        setupToolbar(binding!!.titleBar.toolbar)
        binding!!.titleBar.toolbar.setTitle(R.string.btn_set_wifi)
        StatusBarUtils.fitStatusBar(binding!!.content)

        binding!!.button.setOnClickListener(ClickDispatcher(this, 3))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_wifi_access, container, false)
        // As in the other bindings, id tracks the lookup in progress so the error names the
        // missing view.
        var id = R.id.btn_search
        val button = ViewFinder.find(R.id.btn_search, view) as AppCompatButton?
        if (button != null) {
            val content = view as LinearLayout
            id = R.id.include_titlebar
            val titleBarView = ViewFinder.find(R.id.include_titlebar, view)
            if (titleBarView != null) {
                val titleBar = TitleBarBinding.bind(titleBarView)
                binding = ConfirmTwiceBinding(content, button, content, titleBar)
                return content
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so the listener is dropped with the view. The same callback
        // class also handles the activity result.
        childFragmentManager.setFragmentResultListener("requestKey",viewLifecycleOwner,BluetoothEnableCallback(this))
    }
}
