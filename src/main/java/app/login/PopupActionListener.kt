/*
 * Click handler for a popup on the local login screen. Both branches dismiss the popup first. Kind
 * 0 then pushes a LoginGuideFragment through the fragment's navigator. Any other kind pushes a
 * FeedbackFragment through the host activity. Each fragment gets an empty argument bundle.
 */
package app.login

import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import app.account.FeedbackFragment
import app.device3.LoginGuideFragment

class PopupActionListener(val popupWindow: PopupWindow, val fragment: LocalLoginFragment, val kind: Int) :
    (View) -> Unit {

    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                popupWindow.dismiss()
                val navigator = fragment.navigator
                val bundle = Bundle()
                val guideFragment = LoginGuideFragment()
                guideFragment.arguments = bundle
                navigator.start(guideFragment)
            }
            else -> {
                popupWindow.dismiss()
                val bundle = Bundle()
                val feedbackFragment = FeedbackFragment()
                feedbackFragment.arguments = bundle
                fragment.hostActivity.start(feedbackFragment)
            }
        }
    }

}
