/*
 * Runs one of many small UI and serialization actions chosen by an integer kind, each on a target
 * of the type that kind expects, and returns either Unit or the object the action produced. Every
 * branch first casts target to its own type, so a caller must pair each kind with the matching
 * object. The actions open a fresh ConnectFragment, get or create view models from a store, show
 * loading or dismiss a dialog, clear MMKV storage, start the device-search animation, launch
 * coroutine tasks through attachRefreshFragment, or build a contextual polymorphic descriptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
package app.login

import com.dalmerix.cloud.ui.widget.ClearableEditText
import app.log.LogHelper.Companion.attachRefreshFragment
import androidx.lifecycle.lifecycleScope

import android.os.Bundle
import app.account.ModifyLocalPasswordFragment
import app.account.ModifyPwdFragment
import app.telribex.TelriBexActionViewModel
import app.telribex.PlaybackViewModel
import app.telribex.screencopy.ClipboardPasteCoroutine
import app.device.ui.DeviceCountViewModel
import app.device.ui.DeviceViewModel
import app.device.ui.OtaViewModel
import app.device.ui.ViewModelFactory
import app.device.ui.ViewModelFactory2
import app.device3.BleDeviceFragment
import app.device3.ConnectFragment
import app.device3.LocalSetAdminFragment
import app.device3.LocalSetAdminTask
import app.device3.ResetLocalFragment
import kotlinx.serialization.PolymorphicSerializer as PolymorphicContext
import app.files2.BaseFragment
import app.filebrowser.FolderSelectFragment3
import app.home.HomeFragment
import app.log.LogHelper
import app.player.LibVlcProvider
import app.player.VideoPlayerFragment
import app.repeat.SocketActionSheet
import app.socket.timer.SocketTimerEditFragment
import app.socket.timer.SocketTimerListFragment
import app.socket.ui.SocketFragment
import kotlinx.serialization.descriptors.buildSerialDescriptor
import app.filebrowser.FolderSelectJob as CoroutineTask
import app.device3.DeviceTaskCoroutine
import kotlin.reflect.KTypeProjection
import app.widget.LoadingDialog
import app.dialog.listener.ScreenCopyDialog
import app.dialog.listener.UpgradeSheetFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity
import com.dalmerix.cloud.ui.activity.WebActivity
import com.dalmerix.cloud.ui.backup.FileUploadWorker
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.ContextDescriptor as ContextualPolymorphic
import kotlinx.serialization.descriptors.PolymorphicKind
import app.log.LogHelper.Companion.attachRefreshFragment

/**
 * Function0 that runs one of several actions on [target], chosen by [kind].
 */
class ActionRunner(@JvmField val kind: Int, @JvmField val target: Any?) : () -> Any? {
    /**
     * A kind paired with the wrong target type throws ClassCastException at the cast. Any kind
     * without a branch, such as 8, 12 or 16, falls to else, which expects a HomeFragment and
     * navigates to a new ConnectFragment.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // The storage id comes from the fragment's main view model; the toast with the
                // success string shows only after removeStorage returns.
                MMKV.removeStorage((target as SmsCodeFragment).mainViewModel.storageId(), null)
                LogHelper.showToastRes(R.string.device_unbind_success)
                Unit
            }
            // Kinds 1 and 2 both start a new ConnectFragment with an empty Bundle; 1 goes through
            // the fragment's navigator, 2 through its hostActivity.
            1 -> {
                (target as TwoFactorFragment).navigator.startAlone(ConnectFragment().apply { arguments = Bundle() })
                Unit
            }
            2 -> {
                (target as TwoFactorFragment).hostActivity.startAlone(ConnectFragment().apply { arguments = Bundle() })
                Unit
            }
            3 -> {
                val serializer = target as PolymorphicContext<*>
                // Builds an open polymorphic descriptor with no type parameters, whose builder is
                // LambdaDispatcher kind 2 bound to this serializer.
                val descriptor = buildSerialDescriptor("kotlinx.serialization.Polymorphic", PolymorphicKind.OPEN, *emptyArray(), builder = LambdaDispatcher(2, serializer) as kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder.() -> Unit)
                // ContextDescriptor pairs the descriptor with the serializer's base class, so the
                // returned descriptor carries that class.
                ContextualPolymorphic(descriptor, serializer.baseClass)
            }
            // Returns the first projection's type, which is null for a star projection; an empty
            // list throws IndexOutOfBoundsException.
            4 -> {
                ((target as ArrayList<KTypeProjection>)[0]).type
            }
            5 -> {
                (target as androidx.lifecycle.ViewModelStoreOwner).viewModelStore
            }
            6 -> {
                // Kinds 6 and 7 differ only in the fragment type and the number passed to
                // showLoadingAndRun (15 here, 13 below).
                BaseFragment.showLoadingAndRun(target as ModifyLocalPasswordFragment, null, 15)
                Unit
            }
            7 -> {
                BaseFragment.showLoadingAndRun(target as ModifyPwdFragment, null, 13)
                Unit
            }
            // requireParentFragment throws IllegalStateException when the sheet has no parent
            // fragment.
            9 -> {
                (target as SocketActionSheet).requireParentFragment()
            }
            10 -> {
                // The LibVLC instance is requested with the context of the player's root view.
                val view = (target as VideoPlayerFragment).binding.root
                LibVlcProvider.getLibVlc(view.context)
            }
            11 -> {
                val fragment = target as SocketFragment
                // ViewModelProvider returns the OtaViewModel already held in the fragment's store
                // if there is one; the factory built from the fragment's deviceViewModel is used
                // only to create it the first time.
                val factory = ViewModelFactory2(fragment.deviceViewModel)
                val viewModelStore = fragment.viewModelStore
                androidx.lifecycle.ViewModelProvider(viewModelStore, factory)[OtaViewModel::class.java]
            }
            13 -> {
                val fragment = target as SocketTimerEditFragment
                // Kinds 13 and 14 use the same get-or-create path, with ViewModelFactory built
                // from 2 and 0 respectively.
                val factory = ViewModelFactory(2)
                val viewModelStore = fragment.viewModelStore
                androidx.lifecycle.ViewModelProvider(viewModelStore, factory)[DeviceViewModel::class.java]
            }
            14 -> {
                val fragment = target as SocketTimerListFragment
                val factory = ViewModelFactory(0)
                val viewModelStore = fragment.viewModelStore
                androidx.lifecycle.ViewModelProvider(viewModelStore, factory)[DeviceCountViewModel::class.java]
            }
            15 -> {
                (target as LoadingDialog).dismiss()
                Unit
            }
            17 -> {
                val activity = target as ScreenCopyActivity
                // Once the activity is released, no paste is started; a launched paste belongs to
                // lifecycleScope and is cancelled when the activity is destroyed.
                if (!activity.released) {
                    activity.lifecycleScope.launch(block = ClipboardPasteCoroutine(activity, 0))
                }
                Unit
            }
            18 -> {
                // Returns the target unchanged.
                target
            }
            20 -> {
                // Scoped to the sheet fragment itself, so the view model lives only as long as
                // that fragment.
                androidx.lifecycle.ViewModelProvider(target as UpgradeSheetFragment)[TelriBexActionViewModel::class.java]
            }
            21 -> {
                // Scoped to the host activity, so every fragment of that activity gets the same
                // PlaybackViewModel; requireActivity throws if the dialog is detached.
                val activity = (target as ScreenCopyDialog).requireActivity()
                androidx.lifecycle.ViewModelProvider(activity)[PlaybackViewModel::class.java]
            }
            22 -> {
                (target as Array<Any?>).iterator()
            }
            24 -> {
                // Shows the searching state: tenth gets the searching drawable and spins with the
                // fragment's rotateAnimation, and eleventh is made visible (0 is View.VISIBLE).
                val fragment = target as BleDeviceFragment
                // A scan that starts after the search page is gone (as ScanLambda 0) leaves it be.
                if (!fragment.isAdded) return Unit
                (fragment.binding!!.tenth as android.widget.ImageView).setImageResource(R.drawable.ic_searching_device)
                (fragment.binding!!.tenth as android.widget.ImageView).startAnimation(fragment.rotateAnimation)
                (fragment.binding!!.eleventh as android.widget.TextView).setVisibility(0)
                Unit
            }
            25 -> {
                val fragment = target as LocalSetAdminFragment
                // The LocalSetAdminTask is the block handed to attachRefreshFragment.
                fragment.attachRefreshFragment(null, LocalSetAdminTask(fragment, null))
                Unit
            }
            26 -> {
                val fragment = target as ResetLocalFragment
                // The password is read from the field at the moment this runs and passed to
                // DeviceTaskCoroutine kind 14.
                val password = (fragment.binding!!.listView as ClearableEditText).text.toString()
                fragment.attachRefreshFragment(null, DeviceTaskCoroutine(fragment, password, null, 14))
                Unit
            }
            27 -> {
                val fragment = target as FolderSelectFragment3
                // Collects the path of each file getUnselectedFiles returns, in order; with no
                // such files an empty list is passed on.
                val selectedPaths = ArrayList<String>()
                val unselectedFiles = fragment.getUnselectedFiles()
                for (fileModel in unselectedFiles) {
                    selectedPaths.add(fileModel.path)
                }
                // FolderSelectJob kind 25 receives the collected paths.
                fragment.attachRefreshFragment(null, CoroutineTask(fragment, selectedPaths, null, 25))
                Unit
            }
            else -> {
                (target as HomeFragment).navigator.navigateTo(ConnectFragment().apply { arguments = Bundle() })
                Unit
            }
        }
    }
}
