/*
 * Fills one of two dialog layouts depending on mode: the storage-permission tip in dialog_tip, or
 * the account login prompt in dialog_auth_login. Each constructor stores its arguments in the same
 * four loosely typed fields, and onBind casts them back according to mode, so the value of mode
 * decides what type every field must hold. The fragment constructor always sets mode 1, while mode
 * 0 and any value other than 1 fill the permission layout. bindProfile is a shared static helper
 * that writes an account label and avatar from a ProfileResult.
 */
package app.files2

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.log.LogHelper
import app.login.DismissDialogListener
import app.login.RequestAction
import app.mime.setOnClickAction as setOnClick
import app.scope.ScopeHandler
import app.security.ViewFinder
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.ProfileResult
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * Binds the storage permission tip dialog or, in mode 1, the auth login dialog.
 */
class DialogBinder : OnBindView<CustomDialog> {
    /**
     * Selects the branch in onBind; a field holding the wrong type for the chosen mode fails only
     * when onBind casts it.
     */
    private val mode: Int
    /**
     * Holds the result callback in the permission modes and the BaseFragment in mode 1.
     */
    private val callback: Any
    /**
     * A Ref.BooleanRef in the permission modes, the same object later handed to the OK button
     * listener; the DeviceModel in mode 1.
     */
    private val isGranted: Serializable
    /**
     * The host activity in mode 0, the host fragment in the other permission modes, or the
     * ViewFinder in mode 1.
     */
    private val action: Any

    constructor(callback: Function1<Boolean, Any?>, isGranted: Ref.BooleanRef, action: Any, mode: Int) : super(R.layout.dialog_tip) {
        this.mode = mode
        this.callback = callback
        this.isGranted = isGranted
        this.action = action
    }

    constructor(fragment: BaseFragment, device: DeviceModel, viewFinder: ViewFinder) : super(R.layout.dialog_auth_login) {
        this.mode = 1
        this.callback = fragment
        this.isGranted = device
        this.action = viewFinder
    }

    override fun onBind(dialog: CustomDialog, v: View) {
        when (mode) {
            0 -> {
                val title = v.findViewById<TextView>(R.id.tv_title)
                title.visibility = View.VISIBLE
                title.setText(R.string.permission_storage_title)
                val msg = v.findViewById<TextView>(R.id.tv_message)
                msg.setText(R.string.permission_storage_message)
                val cancel = v.findViewById<AppCompatButton>(R.id.btn_cancel)
                cancel.setOnClickListener {
                    // Dismisses first, then reports false through the callback cast to
                    // RequestAction.
                    dialog.dismiss()
                    (callback as RequestAction)(false)
                }
                val ok = v.findViewById<AppCompatButton>(R.id.btn_ok)
                ok.setText(R.string.btn_get_permission)
                // OK gets a listener built from the flag held in isGranted, the dialog, the
                // activity from action and the callback, with selector 1.
                ok.setOnClickListener(
                    com.qiyukf.unicorn.ui.viewholder.c_2(isGranted as Ref.BooleanRef, dialog, action as BaseCloudActivity, callback as RequestAction, 1)
                )
            }
            1 -> {
                val viewFinder = action as ViewFinder
                val device = isGranted as DeviceModel
                val imageView = v.findViewById<CircleImageView>(R.id.civ)
                val account = v.findViewById<TextView>(R.id.tv_account)
                val fragment = callback as BaseFragment
                val profile = fragment.mainViewModel.profile
                // With no cached profile, the account and avatar views keep whatever the layout
                // gives them at this point.
                if (profile != null) {
                    bindProfile(account, fragment, imageView, profile)
                }
                val close = v.findViewById<View>(R.id.btn_close)
                close.setOnClick(DismissDialogListener(dialog, 15))
                // The dialog and the same account and avatar views are also handed to a ScreenJobs
                // task launched on the fragment, whose handler is assigned after launch.
                LogHelper.launchScope(fragment, app.coroutines.ScreenJobs(dialog, fragment, account, imageView, null, 8)).handler = ScopeHandler(5)
                val cancel = v.findViewById<View>(R.id.btn_ok)
                // OK and Other share one listener class with the same dialog, fragment, device and
                // ViewFinder; only the trailing selector, 0 or 1, differs.
                cancel.setOnClick(AuthLoginClickListener(dialog, fragment, device, viewFinder, 0))
                val other = v.findViewById<View>(R.id.btn_other)
                other.setOnClick(AuthLoginClickListener(dialog, fragment, device, viewFinder, 1))
            }
            else -> {
                val title = v.findViewById<TextView>(R.id.tv_title)
                title.visibility = View.VISIBLE
                title.setText(R.string.permission_storage_title)
                val msg = v.findViewById<TextView>(R.id.tv_message)
                msg.setText(R.string.permission_storage_message)
                val cancel = v.findViewById<AppCompatButton>(R.id.btn_cancel)
                @Suppress("UNCHECKED_CAST")
                val request = callback as Function1<Boolean, Unit>
                cancel.setOnClickListener {
                    dialog.dismiss()
                    request(false)
                }
                val ok = v.findViewById<AppCompatButton>(R.id.btn_ok)
                ok.setText(R.string.btn_get_permission)
                ok.setOnClickListener(
                    com.qiyukf.unicorn.ui.viewholder.c_2(isGranted as Ref.BooleanRef, dialog, action as BaseFragment, request, 3)
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun bindProfile(tvAccount: TextView, goto: BaseFragment, civ: CircleImageView, profile: ProfileResult) {
            // Prefers the email; with an empty email it shows the area code and phone, so area 44
            // and phone 7700900123 give (+44)7700900123.
            tvAccount.text = if (profile.email.isNotEmpty()) {
                profile.email
            } else {
                "(+${profile.area})${profile.phone}"
            }
            com.bumptech.glide.b_2.b(goto.context).d(goto)
                .p(profile.userImage)
                .v(R.drawable.ic_default_avatar)
                .j(R.drawable.ic_default_avatar)
                .O(civ)
        }
    }
}
