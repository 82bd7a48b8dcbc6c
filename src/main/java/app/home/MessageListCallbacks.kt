/*
 * Packs several callbacks for the message list into one Function2, chosen by kind. Kind 0 receives
 * a BindingAdapter and its RecyclerView and registers a LayoutTypeResolver for MessageModel. It
 * then hands out new instances of kind 1 with R.id.item and of kind 2 with R.id.tv_repair. The
 * other kinds receive a view holder and an Int and resolve the row's MessageModel. When that
 * message is unread, they pass a MessageJobs task for its one message id to the owning
 * MessageFragment, and kinds other than 0 and 1 also open a DeviceSettingFragment.
 */
package app.home

import ui.Helpers
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.home.MessageJobs as FileActionCoroutine
import app.home.MessageFragment as CheckConnectTask
import app.device3.DeviceSettingFragment
import app.filebrowser.LayoutTypeResolver
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.MessageModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import com.dalmerix.cloud.bean.isRead
import com.dalmerix.cloud.bean.getMsgId
import com.drake.brv.BindingAdapter.BindingViewHolder as c_2
import com.drake.brv.BindingAdapter as e_2
import com.drake.brv.BindingAdapter
import app.util2.singletonListOf
import ui.getValueChecked
import app.log.LogHelper.Companion.attachRefreshFragment
import app.util2.CommonUtils

class MessageListCallbacks(
    val owner: CheckConnectTask,
    val kind: Int
) : Function2<Any?, Any?, Unit> {

    override fun invoke(obj: Any?, second: Any?) {
        when (this.kind) {
            0 -> {
                val adapter = obj as e_2
                val it = second as RecyclerView
                val layout = LayoutTypeResolver(16)
                // MessageModel's layout goes into adapter.o when the class is an interface and
                // into adapter.n otherwise, chosen at run time from its modifiers.
                if (Modifier.isInterface(MessageModel::class.java.modifiers)) {
                    val o = adapter.o
                    o.put(typeOf<MessageModel>(), layout)
                } else {
                    val n = adapter.n
                    n.put(typeOf<MessageModel>(), layout)
                }
                adapter.z(R.id.item, MessageListCallbacks(owner, 1))
                adapter.z(R.id.tv_repair, MessageListCallbacks(owner, 2))
            }
            1 -> {
                val itemBind = obj as c_2
                val position = Helpers.getValueChecked(second as Int, itemBind, "\$this\$onClick")
                val model = position as MessageModel
                // A message that is already read skips the task, so it never starts another
                // MessageJobs.
                if (!model.isRead()) {
                    owner.attachRefreshFragment(null, FileActionCoroutine(
                            MessageReadAction(model, owner, 1),
                            owner,
                            singletonListOf(model.getMsgId()),
                            null,
                            16
                        ))
                }
            }
            else -> {
                // This branch also catches any kind above 2. It differs from kind 1 in the
                // MessageReadAction's last argument, 0 instead of 1, and in navigating afterwards.
                val itemBind = obj as c_2
                val position = Helpers.getValueChecked(second as Int, itemBind, "\$this\$onClick")
                val model = position as MessageModel
                if (!model.isRead()) {
                    owner.attachRefreshFragment(null, FileActionCoroutine(
                            MessageReadAction(model, owner, 0),
                            owner,
                            singletonListOf(model.getMsgId()),
                            null,
                            16
                        ))
                }
                // Navigation happens whether or not the message was read, and
                // DeviceSettingFragment gets an empty Bundle as its arguments.
                val navigator = owner.navigator
                val fragment = DeviceSettingFragment()
                fragment.arguments = Bundle()
                navigator.start(fragment)
            }
        }
    }
}
