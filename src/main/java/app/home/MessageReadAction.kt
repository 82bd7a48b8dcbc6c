/*
 * Marks a message as read, calls notifyChange so views bound to it refresh, and asks the parent
 * MessageTabFragment to update its unread badge. Both kinds do the same work.
 */
package app.home

import com.dalmerix.cloud.bean.MessageModel

internal class MessageReadAction(
    private val message: MessageModel,
    private val fragment: MessageFragment,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                message.isRead = true
                message.notifyChange()
                // The cast throws if the fragment's parent is not a MessageTabFragment.
                val tabFragment = fragment.parentFragment as MessageTabFragment
                tabFragment.updateUnreadBadge()
            }

            else -> {
                message.isRead = true
                message.notifyChange()
                val tabFragment = fragment.parentFragment as MessageTabFragment
                tabFragment.updateUnreadBadge()
            }
        }
    }
}
