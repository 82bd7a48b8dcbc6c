/*
 * Runs one action for a DlnaAccessFragment chosen by kind. Kind 0 goes back, 1 opens
 * FileProtocolFragment3 with the fragment's protocol, and 2 and 4 show help dialogs. Kind 3
 * returns a blue ColoredClickableSpan that runs kind 4 on click; all kinds but 3 return Unit.
 */
package app.device3

import android.os.Bundle
import app.account.LocalAccountFragment
import app.span.ColoredClickableSpan
import com.dalmerix.cloud.R

class DlnaActionHandler(private val fragment: DlnaAccessFragment, private val kind: Int) : Function1<Any?, Any> {
    override fun invoke(x: Any?): Any {
        when (kind) {
            0 -> {
                fragment.navigator.onBackPressed()
            }
            1 -> {
                val protocol = fragment.protocol
                val bundle = Bundle()
                bundle.putParcelable("protocol", protocol)
                val next = FileProtocolFragment3()
                next.arguments = bundle
                fragment.start(next)
            }
            2 -> {
                fragment.showCustomDialog(R.string.dlna_access_help, R.string.dlna_access_help_detail)
            }
            3 -> {
                val onclick = DlnaActionHandler(fragment, 4)
                return ColoredClickableSpan(
                    fragment.requireContext().getColor(R.color.blue),
                    onClick = onclick
                )
            }
            4 -> {
                fragment.showCustomDialog(R.string.dlna_support_format, R.string.dlna_support_format_detail)
            }
            else -> {
                // Any other kind treats its argument as a Boolean and opens LocalAccountFragment
                // only when it is true; a null or non-Boolean argument makes the cast throw.
                if (x as Boolean) {
                    val bundle = Bundle()
                    val next = LocalAccountFragment()
                    next.arguments = bundle
                    fragment.start(next)
                }
            }
        }
        return Unit
    }
}
