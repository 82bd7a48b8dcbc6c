/*
 * One Function1 serves the Me screen's callbacks, with kind picking the branch. Kinds 0 and 1
 * update the app-version row from a version model or a progress value, kind 2 opens the app update
 * dialog, and kind 3 asks for camera permission before a scan login. Kinds 4 and 5 and any other
 * kind navigate to the account, settings or about pages. Every branch that touches the binding
 * reads it with !!, so those must fire only while the fragment's binding is set. The tvAppVersion
 * text is shared state: kind 1 writes a progress label into it, and kind 2 checks for that label
 * before opening the dialog.
 */
package app.account

import android.os.Bundle
import android.view.View
import app.backup.MainFragment
import app.log.LogHelper
import app.permission.ui.RationaleDialogFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppVersionModel

internal class MeClickHandler(private val fragment: MeFragment, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (this.kind) {
            0 -> {
                // A newer version is known, so the dot shows and the label reads V plus the
                // version; for example, version 2.1.0 gives V2.1.0.
                val model = value as AppVersionModel
                fragment.binding!!.ivAppDot.visibility = View.VISIBLE
                fragment.binding!!.tvAppVersion.text = "V${model.version}"
            }

            1 -> {
                val progress = value as Int?
                if (progress != null && progress == -1) {
                    fragment.binding!!.ivAppDot.visibility = View.VISIBLE
                    fragment.binding!!.tvAppVersion.text = "V${fragment.mainViewModel.latestVersion.value!!.version}"
                } else {
                    fragment.binding!!.ivAppDot.visibility = View.GONE
                    fragment.binding!!.tvAppVersion.text =
                        fragment.getString(R.string.file_cache_title) + "..." + progress + "%"
                }
            }

            2 -> {
                value as View
                fragment.trackEvent("event_setup_software_update", null)
                val appVersionModel = fragment.mainViewModel.latestVersion.value
                // With no known version, only the latest-version toast shows; otherwise the parent
                // MainFragment's dialog opens unless the label starts with the cache title,
                // meaning a progress label is showing.
                if (appVersionModel == null) {
                    LogHelper.showToastRes(R.string.fw_latest_tip)
                } else if (!fragment.binding!!.tvAppVersion.text.startsWith(fragment.getString(R.string.file_cache_title))) {
                    (fragment.parentFragment as MainFragment).showAppUpdateDialog(appVersionModel)
                }
            }

            3 -> {
                value as View
                fragment.trackEvent("event_function_scan_login", null)
                // The rationale dialog gets the permission list, the message resources and the
                // request key through its arguments; a fragment result listener for that key, such
                // as QrScanResultHandler.onFragmentResult, reads its result flag.
                val permissions: Array<String?> = arrayOf("android.permission.CAMERA")
                val arguments = Bundle()
                arguments.putStringArray("permissions", permissions)
                arguments.putInt("description", R.string.permission_camera_message)
                arguments.putInt("rationale", R.string.permission_camera_not_allow)
                arguments.putString("request", "requestKey")
                val any = RationaleDialogFragment()
                any.arguments = arguments
                any.show(fragment.childFragmentManager, "MePermission")
            }

            4 -> {
                value as View
                // Local mode opens LocalAccountFragment; otherwise AccountFragment opens with
                // fromLogin set to false.
                if (fragment.mainViewModel.isLocal) {
                    val arguments = Bundle()
                    val localAccountFragment = LocalAccountFragment()
                    localAccountFragment.arguments = arguments
                    fragment.navigator.navigateTo(localAccountFragment)
                } else {
                    val arguments = Bundle()
                    arguments.putBoolean("fromLogin", false)
                    val accountFragment = AccountFragment()
                    accountFragment.arguments = arguments
                    fragment.navigator.navigateTo(accountFragment)
                }
            }

            5 -> {
                value as View
                val arguments = Bundle()
                val appSettingFragment = AppSettingFragment()
                appSettingFragment.arguments = arguments
                fragment.navigator.navigateTo(appSettingFragment)
            }

            else -> {
                // Any kind other than 0 to 5 lands here and opens AboutUsFragment.
                value as View
                val arguments = Bundle()
                val aboutUsFragment = AboutUsFragment()
                aboutUsFragment.arguments = arguments
                fragment.navigator.navigateTo(aboutUsFragment)
            }
        }
        return Unit
    }
}
