/*
 * Acts as one two-argument callback whose type picks the job: type 2 and the else branch configure
 * a BindingAdapter list, while types 0 and 1 handle item clicks for the lists those setups create.
 * A type 2 setup registers layout resolver 6 and wires clicks to a type 1 handler for device
 * items; any other setup registers resolver 5 and wires clicks to a type 0 handler for help and
 * support items. Clicks are routed by comparing the model's name with localized strings, so item
 * names must come from the same string resources.
 */
package app.account

import android.content.Intent
import app.files2.openCustomerService
import ui.Helpers as Preference
import app.account.AuthFragment as BaseItemBinding
import android.os.Bundle
import app.device3.DeviceInfoFragment
import app.device3.DeviceSettingFragment
import app.device3.LocalUserManagerFragment
import app.device3.NetworkSettingsFragment
import app.device3.PcnasInfoFragment
import app.device3.RemoteHelpFragment
import app.device3.UserManagerFragment
import app.log.LogHelper
import app.login.ItemLayoutResolver
import app.storage.StorageManagerFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.ui.activity.WebActivity
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import com.drake.brv.BindingAdapter

/** Sets up the two settings lists and routes their item clicks. */
class SettingsMenuHandler(private val fragment: MeFragment, private val type: Int) :
    (Any?, Any?) -> Unit {
  /**
   * p1 is a view holder for the click types and a BindingAdapter for the setup types; p2 is never
   * read. A mismatched argument fails its cast with ClassCastException.
   */
  override fun invoke(p1: Any?, p2: Any?) {
    when (type) {
      0 -> {
        val item = (p1 as BindingAdapter.BindingViewHolder).getModel<ImageNameModel>()

        // when compares the name with equals in branch order, so a name that matches none of the
        // strings does nothing.
        when (item.name) {
          fragment.getString(R.string.me_help_center) -> {
            fragment.trackEvent("page_setup_help", null)
            val intent = Intent(fragment.requireAppContext(), WebActivity::class.java)
            // Only an "app_language" setting exactly equal to "zh-CN" picks the first page; an
            // unset value falls back to "en", and it and any other language get the second page.
            intent.putExtra(
                "url",
                if (Preference.get("app_language", "en") == "zh-CN")
                    "https://cloud.example/help-center"
                else "https://wiki.example/docs/en",
            )
            intent.putExtra(
                "title",
                fragment.getString(R.string.me_help_center),
            )
            fragment.startActivity(intent)
          }
          fragment.getString(R.string.me_online_service) -> {
            fragment.openCustomerService()
          }
          fragment.getString(R.string.me_bug_report) -> {
            fragment.navigator.navigate(FeedbackFragment().apply { arguments = Bundle() })
          }
        }
      }
      1 -> {
        val item = (p1 as BindingAdapter.BindingViewHolder).getModel<ImageNameModel>()
        when (item.name) {
          fragment.getString(R.string.home_device_info) -> {
            // A null device makes contains(null) false, so it opens the generic device info page.
            if (
                setOf("FXBOX", "P1", "P2", "X3")
                    .contains(fragment.mainViewModel.device?.deviceType)
            ) {
              fragment.navigator.navigate(PcnasInfoFragment().apply { arguments = Bundle() })
            } else {
              fragment.navigator.navigate(DeviceInfoFragment().apply { arguments = Bundle() })
            }
          }
          fragment.getString(
              R.string.home_device_net_setting
          ) -> {
            fragment.navigator.navigate(NetworkSettingsFragment().apply { arguments = Bundle() })
          }
          fragment.getString(R.string.device_hardware_setting) -> {
            // Admin gate shared by four items: a local user with role 1 or a login user whose
            // is_admin() is true; with both users null the item is refused with a toast.
            if (
                fragment.mainViewModel.localUser?.role == 1 ||
                    fragment.mainViewModel.loginUser?.is_admin() == true
            ) {
              fragment.navigator.navigate(DeviceSettingFragment().apply { arguments = Bundle() })
            } else {
              LogHelper.showToastRes(R.string.permit_error)
            }
          }
          fragment.getString(R.string.device_user_manager) -> {
            if (
                fragment.mainViewModel.localUser?.role == 1 ||
                    fragment.mainViewModel.loginUser?.is_admin() == true
            ) {
              // lastLoginType true opens the local user manager, and false opens the other user
              // manager.
              if (fragment.mainViewModel.lastLoginType) {
                fragment.navigator.navigate(
                    LocalUserManagerFragment().apply { arguments = Bundle() }
                )
              } else {
                fragment.navigator.navigate(UserManagerFragment().apply { arguments = Bundle() })
              }
            } else {
              LogHelper.showToastRes(R.string.permit_error)
            }
          }
          fragment.getString(R.string.me_system_service) -> {
            if (
                fragment.mainViewModel.localUser?.role == 1 ||
                    fragment.mainViewModel.loginUser?.is_admin() == true
            ) {
              fragment.hostActivity.start(AboutFragment().apply { arguments = Bundle() })
            } else {
              LogHelper.showToastRes(R.string.permit_error)
            }
          }
          fragment.getString(R.string.me_device_connect) -> {
            // Device connect, like network settings and remote help, is not behind the admin gate,
            // and like system service it opens through hostActivity.start rather than the
            // navigator.
            fragment.hostActivity.start(BaseItemBinding().apply { arguments = Bundle() })
          }
          fragment.getString(R.string.me_remote_help) -> {
            fragment.navigator.navigate(RemoteHelpFragment().apply { arguments = Bundle() })
          }
          fragment.getString(R.string.storage_manage_title) -> {
            if (
                fragment.mainViewModel.localUser?.role == 1 ||
                    fragment.mainViewModel.loginUser?.is_admin() == true
            ) {
              fragment.navigator.navigate(StorageManagerFragment().apply { arguments = Bundle() })
            } else {
              LogHelper.showToastRes(R.string.permit_error)
            }
          }
        }
      }
      2 -> {
        val setup = p1 as BindingAdapter
        // Registered under the ImageNameModel type, so every model of that type in this list takes
        // its layout from this resolver.
        val resolver = ItemLayoutResolver(6) as (Any.(Int) -> Int)
        // Interface models go to the interface pool, concrete ones to the type pool
        if (Modifier.isInterface(ImageNameModel::class.java.modifiers)) {
          setup.interfacePool[typeOf<ImageNameModel>()] = resolver
        } else {
          setup.typePool[typeOf<ImageNameModel>()] = resolver
        }
        // Clicks on the R.id.item view go to a type 1 handler, so this list serves the device
        // items.
        setup.z(R.id.item, SettingsMenuHandler(fragment, 1))
      }
      else -> {
        val setup = p1 as BindingAdapter
        val resolver = ItemLayoutResolver(5) as (Any.(Int) -> Int)
        // Interface models go to the interface pool, concrete ones to the type pool
        if (Modifier.isInterface(ImageNameModel::class.java.modifiers)) {
          setup.interfacePool[typeOf<ImageNameModel>()] = resolver
        } else {
          setup.typePool[typeOf<ImageNameModel>()] = resolver
        }
        // Clicks here go to a type 0 handler for the help center, online service and bug report
        // items.
        setup.z(R.id.item, SettingsMenuHandler(fragment, 0))
      }
    }
  }
}
