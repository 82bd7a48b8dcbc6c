/*
 * Shows the first-time storage setup guide with the current device's nickname and icon. The back
 * arrow is hidden, so the only ways out are the create button (CreateClickListener type 0, storage
 * settings) and the ignore text (type 1, back to MainFragment). initData marks the guide as seen
 * in an MMKV store keyed by the view model's cache key.
 */
package app.storage

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.files2.BaseFragment
import app.binding.FragmentStorageCreateBinding
import app.mime.setOnClickAction
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import app.mime.getDeviceIcon

class StorageCreateFragment : BaseFragment() {
    var binding: FragmentStorageCreateBinding? = null
    override fun initData() {
        // The flag defaults to true when missing, so the first run writes false and later runs
        // skip the write.
        if (MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("first_storage", true)) {
            MMKV.mmkvWithID(mainViewModel.getCacheKey()).encode("first_storage", false)
        }
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content)
        binding!!.titleBar.tvTitle.text = getString(R.string.storage_create_guide)
        binding!!.titleBar.ivBack.visibility = View.GONE
        binding!!.deviceName.text = mainViewModel.currentDevice?.deviceNickName
        binding!!.deviceImage.setImageResource(getDeviceIcon(mainViewModel.device))
        binding!!.createButton.setOnClickAction(CreateClickListener(this, 0))
        binding!!.ignoreText.setOnClickAction(CreateClickListener(this, 1))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentStorageCreateBinding.bind(inflater.inflate(R.layout.fragment_storage_create, container, false))
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
