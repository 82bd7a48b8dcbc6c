/*
 * Adapts one callback class to five unrelated jobs, picked by the kind value given at
 * construction. Kinds 0 and 3 set a network client builder's read, write and connect timeouts to 2
 * and 5 seconds. Kind 2 parses a text line into a pair. Kind 1 only casts its view argument. Any
 * other kind binds a list row so that its nested list shows the row's records. Every path returns
 * Unit except kind 2, which returns the pair or null.
 */
package app.device3

import android.view.View
import app.binding.RecentItemBinding as ItemRecentBinding
import com.dalmerix.cloud.bean.DateRecordsModel
import kotlin.Pair
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.utils.models

class AlbumFilterFragment(
    val kind: Int
) : Function1<Any?, Any?> {

    /**
     * The argument's expected type depends on kind, so a mismatched argument fails with a
     * ClassCastException at the cast.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val builder = arg as OkHttpClient.Builder
                builder.apply {
                    readTimeout(2, TimeUnit.SECONDS)
                    writeTimeout(2, TimeUnit.SECONDS)
                    connectTimeout(2, TimeUnit.SECONDS)
                }

            }

            1 -> {
                val v = arg as View
            }

            2 -> {
                // splits a "key=value" line into a trimmed pair, null when there is no key
                val s = arg as String

                // Only the first '=' splits the line, so "a=b=c" gives ("a", "b=c"). A line
                // starting with '=' has index 0 and gives null. " =x" has index 1 and gives ("",
                // "x"), because the key is trimmed only after the check.
                val idx = s.indexOf('=')
                val pair = if (idx <= 0) null else {
                    val first = s.substring(0, idx).trim()
                    val second = s.substring(idx + 1).trim()
                    Pair(first, second)
                }
                return pair
            }

            3 -> {
                val builder = arg as OkHttpClient.Builder
                builder.apply {
                    readTimeout(5, TimeUnit.SECONDS)
                    writeTimeout(5, TimeUnit.SECONDS)
                    connectTimeout(5, TimeUnit.SECONDS)
                }

            }

            else -> {
                // Each row holder must carry a DateRecordsModel as its model, or the cast fails.
                val holder = arg as ItemHolder
                val item = holder.getModel<Any?>() as DateRecordsModel
                val current = holder.viewBinding
                val itemBinding: ItemRecentBinding
                // A holder reused for another row keeps its cached binding, so the lookup and bind
                // run only the first time a holder is bound.
                if (current == null) {
                    // the item binding is created once through its static bind method and cached on the holder
                    val bound = ItemRecentBinding::class.java.getMethod("l", View::class.java)
                        .invoke(null, holder.itemView)
                        ?: throw NullPointerException("null cannot be cast to non-null type com.dalmerix.cloud.databinding.ItemRecentBinding")
                    itemBinding = bound as ItemRecentBinding
                    holder.viewBinding = itemBinding
                } else {
                    itemBinding = current as ItemRecentBinding
                }

                // Setting the models on every bind replaces the nested list's contents, so a
                // reused holder never shows the previous row's records.
                itemBinding.sub.models = item.records

            }
        }
        return Unit
    }
}
