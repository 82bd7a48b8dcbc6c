package app.device3

import app.device3.CloudRequestLambda as AlbumSettingConfigurer
import app.log.LogHelper.Companion.attachRefreshFragment
import ui.bundleWithInt
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import app.account.NicknameEditFragment
import app.account.WlanPasswordFragment
import app.files2.BaseFragment
import app.fade.RequestBuilder
import app.log.LogHelper
import app.mime.ViewUtils
import com.dalmerix.cloud.R
import ui.Helpers

/**
 * Each instance performs the single job picked by action, and p1 means something different per
 * job: a Boolean for 2, a RequestBuilder for 11, 12 and every code not listed. A p1 of the wrong
 * type throws ClassCastException.
 */
class DeviceSettingsActions(
    private val fragment: NetworkSettingsFragment,
    private val action: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (action) {
            0 -> {
                fragment.hostActivity.onBackPressed()
            }
            1 -> {
                // Only a local owner (role 1) or an admin account may change these settings
                val localUser = fragment.mainViewModel.localUser
                val loginUser = fragment.mainViewModel.loginUser
                // The local role is checked first, so an admin login is only consulted when the
                // local user is missing or not role 1. Both branches open the same editor.
                if (localUser != null && localUser.role == 1) {
                    val binding = fragment.binding
                    val name = binding.nameInput.text.toString()
                    val bundle = Bundle()
                    // The name sent is whatever the input shows at tap time, edited or not.
                    bundle.putInt("type", 2)
                    bundle.putString("name", name)
                    val fragment1 = NicknameEditFragment()
                    fragment1.arguments = bundle
                    fragment.startFragment(fragment1)
                } else if (loginUser != null && loginUser.is_admin) {
                    val binding = fragment.binding
                    val name = binding.nameInput.text.toString()
                    val bundle = Bundle()
                    bundle.putInt("type", 2)
                    bundle.putString("name", name)
                    val fragment1 = NicknameEditFragment()
                    fragment1.arguments = bundle
                    fragment.startFragment(fragment1)
                } else {
                    LogHelper.showToastRes(R.string.permit_error)
                }
            }
            2 -> {
                // p1 must be a Boolean here. Only true reloads the device info; false does
                // nothing.
                val success = p1 as Boolean
                if (success) {
                    fragment.attachRefreshFragment(null, DeviceInfoLoader(fragment, 0))
                }
            }
            3 -> {
                val localUser = fragment.mainViewModel.localUser
                val loginUser = fragment.mainViewModel.loginUser
                if (localUser != null && localUser.role == 1) {
                    val bundle = Bundle()
                    val fragment2 = WlanPasswordFragment()
                    fragment2.arguments = bundle
                    fragment.startFragment(fragment2)
                } else if (loginUser == null || !loginUser.is_admin) {
                    LogHelper.showToastRes(R.string.permit_error)
                } else {
                    val bundle = Bundle()
                    val fragment2 = WlanPasswordFragment()
                    fragment2.arguments = bundle
                    fragment.startFragment(fragment2)
                }
            }
            4 -> {
                fragment.loadNetworkInfo()
            }
            5 -> {
                val contentView = LayoutInflater.from(fragment.requireAppContext())
                    .inflate(R.layout.popup_network, null)
                val popup = PopupWindow(
                    contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
                )
                val detectView = contentView.findViewById<View>(R.id.tv_detect)
                // The detect item's handler is given the popup as well as the fragment.
                ViewUtils.setOnClickAction(detectView, AlbumSettingConfigurer(popup, 3, fragment))
                // The popup is created focusable (fourth argument true), so with this a tap
                // outside it dismisses it.
                popup.isOutsideTouchable = true
                // Adding 0.5 rounds the pixel offset to the nearest whole number. For example,
                // density 2.0 gives 3 × 2 + 0.5 = 6.5, which becomes 6 px, and density 3.0 gives 9
                // px.
                val density = fragment.requireAppContext().resources.displayMetrics.density
                val binding = fragment.binding
                // 3dp below the anchor, aligned to its end edge
                popup.showAsDropDown(
                    binding.includeTitleBar.rlMore as RelativeLayout,
                    0,
                    (3.0f * density + 0.5f).toInt(),
                    8388613
                )
            }
            6 -> {
                val localUser = fragment.mainViewModel.localUser
                val loginUser = fragment.mainViewModel.loginUser
                if (localUser != null && localUser.role == 1) {
                    // The wifi clear goes through a confirmation dialog. Its Boolean result is
                    // routed to action 2, which refreshes device info only on true.
                    BaseFragment.showLaterTipDialog(
                        fragment,
                        R.string.device_wifi_clear_dialog_message,
                        null,
                        null,
                        DeviceSettingsActions(fragment, 2),
                        30
                    )
                } else if (loginUser != null && loginUser.is_admin) {
                    BaseFragment.showLaterTipDialog(
                        fragment,
                        R.string.device_wifi_clear_dialog_message,
                        null,
                        null,
                        DeviceSettingsActions(fragment, 2),
                        30
                    )
                } else {
                    LogHelper.showToastRes(R.string.permit_error)
                }
            }
            7 -> {
                val localUser = fragment.mainViewModel.localUser
                val loginUser = fragment.mainViewModel.loginUser
                if (localUser != null && localUser.role == 1) {
                    val binding = fragment.binding
                    // A visibility of 0 means VISIBLE. A hidden or gone mode group therefore sends
                    // opr 2, and a visible one sends 1.
                    val mode = if (binding.modeGroup.visibility != 0) 2 else 1
                    val bundle = bundleWithInt(mode, "opr")
                    val fragment1 = WifiAccessFragment()
                    fragment1.arguments = bundle
                    fragment.startFragment(fragment1)
                } else if (loginUser != null && loginUser.is_admin) {
                    val binding = fragment.binding
                    val mode = if (binding.modeGroup.visibility != 0) 2 else 1
                    val bundle = bundleWithInt(mode, "opr")
                    val fragment1 = WifiAccessFragment()
                    fragment1.arguments = bundle
                    fragment.startFragment(fragment1)
                } else {
                    LogHelper.showToastRes(R.string.permit_error)
                }
            }
            8 -> {
                val binding = fragment.binding
                // Only GONE counts as collapsed. An INVISIBLE section would be treated as open and
                // set to GONE.
                if (binding.wireSection.visibility == View.GONE) {
                    binding.wireSection.visibility = View.VISIBLE
                    ViewUtils.setStartDrawable(binding.tvWireTitle, R.drawable.ic_arrow_show)
                } else {
                    binding.wireSection.visibility = View.GONE
                    ViewUtils.setStartDrawable(binding.tvWireTitle, R.drawable.ic_arrow_hide)
                }
            }
            9 -> {
                val binding = fragment.binding
                if (binding.wifiSection.visibility == View.GONE) {
                    binding.wifiSection.visibility = View.VISIBLE
                    ViewUtils.setStartDrawable(binding.tvWifiTitle, R.drawable.ic_arrow_show)
                } else {
                    binding.wifiSection.visibility = View.GONE
                    ViewUtils.setStartDrawable(binding.tvWifiTitle, R.drawable.ic_arrow_hide)
                }
            }
            10 -> {
                val binding = fragment.binding
                // The switch decides which section toggles. Both share tvWlanTitle's arrow, so the
                // arrow follows the section toggled last.
                if (binding.wlanSwitch.isChecked) {
                    if (binding.wlanSection.visibility == View.GONE) {
                        binding.wlanSection.visibility = View.VISIBLE
                        ViewUtils.setStartDrawable(binding.tvWlanTitle, R.drawable.ic_arrow_show)
                    } else {
                        binding.wlanSection.visibility = View.GONE
                        ViewUtils.setStartDrawable(binding.tvWlanTitle, R.drawable.ic_arrow_hide)
                    }
                } else {
                    if (binding.wlanDetailSection.visibility == View.GONE) {
                        binding.wlanDetailSection.visibility = View.VISIBLE
                        ViewUtils.setStartDrawable(binding.tvWlanTitle, R.drawable.ic_arrow_show)
                    } else {
                        binding.wlanDetailSection.visibility = View.GONE
                        ViewUtils.setStartDrawable(binding.tvWlanTitle, R.drawable.ic_arrow_hide)
                    }
                }
            }
            11 -> {
                // Actions 11, 12 and the fallback build identical device-control requests,
                // differing only in x-route. The access token goes in the query string.
                val builder = p1 as RequestBuilder
                builder.addHeader("x-service", "device-control")
                builder.addHeader("x-route", "/fixer/v1/wifi/delete")
                val viewModel = fragment.mainViewModel
                builder.urlBuilder.addQueryParameter("accessToken", viewModel.accessToken)
                val device = viewModel.device
                // Throws NullPointerException if no device is selected in the view model.
                builder.urlBuilder.addQueryParameter("deviceId", device!!.deviceId)
                val kid = viewModel.kid
                builder.setParams(Pair("kid", kid))
            }
            12 -> {
                val builder = p1 as RequestBuilder
                builder.addHeader("x-service", "device-control")
                builder.addHeader("x-route", "/fixer/v1/network/status")
                val viewModel = fragment.mainViewModel
                builder.urlBuilder.addQueryParameter("accessToken", viewModel.accessToken)
                val device = viewModel.device
                builder.urlBuilder.addQueryParameter("deviceId", device!!.deviceId)
                val kid = viewModel.kid
                builder.setParams(Pair("kid", kid))
            }
            else -> {
                val builder = p1 as RequestBuilder
                builder.addHeader("x-service", "device-control")
                builder.addHeader("x-route", "/fixer/v1/wlan/detail")
                val viewModel = fragment.mainViewModel
                builder.urlBuilder.addQueryParameter("accessToken", viewModel.accessToken)
                val device = viewModel.device
                builder.urlBuilder.addQueryParameter("deviceId", device!!.deviceId)
                val kid = viewModel.kid
                builder.setParams(Pair("kid", kid))
            }
        }
    }
}
