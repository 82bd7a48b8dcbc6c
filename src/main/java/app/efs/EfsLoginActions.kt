/*
 * Provides the login screen's click callbacks as one Function1 chosen by kind. Kind 0 goes back,
 * kind 1 opens the close screen with this fragment's encrypt and select flags, and kind 2 starts a
 * task only when the tip shows the expected text. Kind 3 toggles password visibility, kind 4
 * submits the entered password, and any other kind fills in a request. Kinds 2 to 4 dereference
 * the fragment's binding, so they work only while its view exists.
 */
package app.efs

import app.log.LogHelper.Companion.attachRefreshFragment
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.device3.BranchedSuspendLambda
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.log.LogHelper
import app.login.LambdaDispatcher2
import app.mime.ViewUtils
import app.efs.EfsCloseFragment as CollectionUtils
import app.login.CloudTaskCoroutine
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText

class EfsLoginActions(fragment: EfsLoginFragment, actionIndex: Int) :
    Function1<Any, Any> {

    val fragment: EfsLoginFragment = fragment

    // Selects which of the fragment's actions this instance performs
    val kind: Int = actionIndex

    public override fun invoke(arg: Any): Any {
        when (kind) {
            0 -> {
                this.fragment.hostActivity.onBackPressed()
                return Unit
            }

            // Passes mask 4 together with the fragment's current encrypt and select flags.
            1 -> {
                this.fragment.hostActivity
                    .showItems(CollectionUtils.buildItems(4, this.fragment.encrypt, this.fragment.select))
                return Unit
            }

            2 -> {
                val fragmentLoginEfsBinding = fragment.binding!!
                // Compares the shown text with the btn_pwd_tip string, so the tap does nothing
                // while the tip shows any other text.
                if ((fragmentLoginEfsBinding.tipText as TextView).getText().toString() == fragment.getString(
                        R.string.btn_pwd_tip
                    )
                ) {
                    fragment.attachRefreshFragment(null, BranchedSuspendLambda(fragment, null, 12))
                }
                return Unit
            }

            3 -> {
                val fragmentLoginEfsBinding = fragment.binding!!
                val appCompatImageView =
                    fragmentLoginEfsBinding.secondaryView as AppCompatImageView
                // Selected means the password is shown: the toggled state picks
                // HideReturnsTransformationMethod for plain text, or PasswordTransformationMethod
                // for masked characters.
                appCompatImageView.setSelected(!appCompatImageView.isSelected())
                val clearableEditText = fragmentLoginEfsBinding.editText as ClearableEditText
                if (!appCompatImageView.isSelected()) {
                    clearableEditText.setTransformationMethod(PasswordTransformationMethod.getInstance())
                } else {
                    clearableEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                }
                // Places the caret at the end of the text after the transformation change; the
                // refresh then updates the field's drawable state.
                clearableEditText.setSelection(clearableEditText.getText().length)
                clearableEditText.refreshDrawableState()
                return Unit
            }

            4 -> {
                val fragmentLoginEfsBinding = fragment.binding!!
                val clearableEditText =
                    fragmentLoginEfsBinding.editText as ClearableEditText
                val obj = clearableEditText.getText().toString()
                // The current text goes to the task as is, including an empty string, and the
                // returned task gets an error handler on the next line.
                val requestCoroutine = fragment.attachRefreshFragment(null, CloudTaskCoroutine(fragment, obj, null, 18))
                requestCoroutine.onError = LambdaDispatcher2(23, fragment)
                return Unit
            }

            else -> {
                val requestBuilder = arg as RequestBuilder
                RequestHelper.addParam(
                    requestBuilder,
                    "accessToken",
                    fragment.getMainViewModel().accessToken
                )
                // Throws if the view model has no device.
                val s = fragment.getMainViewModel().device!!.deviceId
                requestBuilder.urlBuilder.addQueryParameter("deviceId", s)
                val kid = fragment.getMainViewModel().kid
                ViewUtils.setJsonBody(requestBuilder, Pair("kid", kid))
                return Unit
            }
        }
    }
}
