/*
 * Serves as a two-argument callback whose behaviour is picked by mode. Most modes map a list model
 * and its index to an item layout id. A few fold coroutine context elements, swallow an error by
 * printing it, or register the tag layout on a BindingAdapter. Mode 23 builds a mode-24 instance
 * of this same class, which falls to the else branch, so the two modes work as a pair.
 */
package app.filebrowser

import kotlin.reflect.typeOf
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.bean.DateRecordsModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.HumanModel
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.bean.KnowledgeModel
import com.dalmerix.cloud.bean.MessageModel
import com.dalmerix.cloud.bean.RecordModel
import com.dalmerix.cloud.bean.SpaceModel
import com.dalmerix.cloud.bean.TagModel
import com.drake.brv.BindingAdapter

/** Item layout lookups for list types plus a few shared two-argument callbacks; [mode] picks which one runs. */
class LayoutTypeResolver(val mode: Int) : Function2<Any, Any, Any> {

    /**
     * Layout modes ignore the index value, yet the casts on p1 and p2 still throw
     * ClassCastException when the caller passes other types. Several modes share a layout, e.g. 1
     * and 5, or 10 and 13.
     */
    override fun invoke(p1: Any, p2: Any): Any {
        when (mode) {
            0 -> {
                val model = p1 as SpaceModel
                val index = p2 as Int
                return R.layout.item_public_select
            }

            1 -> {
                val model = p1 as SpaceModel
                val index = p2 as Int
                return R.layout.item_space_new
            }

            2 -> {
                val model = p1 as ImageNameModel
                val index = p2 as Int
                return R.layout.item_space_func
            }

            3 -> {
                val model = p1 as SpaceModel
                val index = p2 as Int
                return R.layout.item_external_select
            }

            4 -> {
                val model = p1 as SpaceModel
                val index = p2 as Int
                return R.layout.item_external_all
            }

            5 -> {
                val model = p1 as SpaceModel
                val index = p2 as Int
                return R.layout.item_space_new
            }

            6 -> {
                // Joins the elements into one comma-separated string
                val acc = p1 as String
                val name = p2 as CoroutineContext.Element
                // Example: from acc "" and element A the result is "A"; then acc "A" with element
                // B gives "A, B".
                return if (acc.isEmpty()) name.toString() else "$acc, $name"
            }

            7 -> {
                // Merges the element into the accumulated context, keeping the interceptor outermost
                val acc = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                var result: CoroutineContext = element
                // Dropping element.key first lets the new element replace any element of the same
                // key already in acc.
                val removed = acc.minusKey(element.key)
                // If removing element.key leaves the empty context, nothing else is merged and the
                // element alone is returned.
                if (removed != EmptyCoroutineContext) {
                    val interceptor =
                        removed[ContinuationInterceptor]

                    // With no interceptor present the element is simply appended to what remains.
                    result = if (interceptor == null) removed + element
                    else {
                        val minusInterceptor = removed.minusKey(ContinuationInterceptor)

                        // Example: acc of an old name and a dispatcher, plus a new name, leaves
                        // only the dispatcher beside the element, giving new name + dispatcher.
                        if (minusInterceptor == EmptyCoroutineContext) result + interceptor
                        else {
                            // Example: acc of a Job and a dispatcher, plus a name, gives Job +
                            // name + dispatcher.
                            minusInterceptor + element + interceptor
                        }
                    }
                }
                return result
            }

            8 -> {
                val model = p1 as AppModel
                val index = p2 as Int
                return R.layout.item_opened_app
            }

            9 -> {
                val model = p1 as AppModel
                val index = p2 as Int
                return R.layout.item_installed_app
            }

            10 -> {
                val model = p1 as ImageNameModel
                val index = p2 as Int
                return R.layout.item_home_func
            }

            11 -> {
                val model = p1 as SpaceModel
                val index = p2 as Int
                return R.layout.item_external_all
            }

            12 -> {
                // Modes 12 and 17 act as identical error callbacks: the throwable is printed and
                // Unit returned, so nothing is rethrown to the caller.
                val scope = p1 as com.drake.net.scope.AndroidScope
                val it = p2 as Throwable
                it.printStackTrace()
                return Unit
            }

            13 -> {
                val model = p1 as ImageNameModel
                val index = p2 as Int
                return R.layout.item_home_func
            }

            14 -> {
                val model = p1 as RecordModel
                val index = p2 as Int
                // Only is_aggregation equal to 1 picks the aggregate layout; 0 or any other value
                // falls to the single layout. Mode 22 applies the same rule to its own pair of
                // layouts.
                if (model.is_aggregation == 1) {
                    return R.layout.item_home_record_aggregate
                } else {
                    return R.layout.item_home_record_single
                }
            }

            15 -> {
                val model = p1 as KnowledgeModel
                val index = p2 as Int
                return R.layout.item_knowledge_base
            }

            16 -> {
                val model = p1 as MessageModel
                val index = p2 as Int
                return R.layout.item_message
            }

            17 -> {
                val scope = p1 as com.drake.net.scope.AndroidScope
                val it = p2 as Throwable
                it.printStackTrace()
                return Unit
            }

            18 -> {
                val model = p1 as HumanModel
                val index = p2 as Int
                return R.layout.item_meta_human
            }

            19 -> {
                val model = p1 as SpaceModel
                val index = p2 as Int
                return R.layout.item_public_select
            }

            20 -> {
                val model = p1 as FileModel
                val index = p2 as Int
                return R.layout.item_media_file
            }

            21 -> {
                val model = p1 as DateRecordsModel
                val index = p2 as Int
                return R.layout.item_recent
            }

            22 -> {
                val model = p1 as RecordModel
                val index = p2 as Int
                if (model.is_aggregation == 1) {
                    return R.layout.item_record_aggregate
                } else {
                    return R.layout.item_record_single
                }
            }

            23 -> {
                // Registers the tag item layout on the adapter
                val setup = p1 as BindingAdapter
                val it = p2 as RecyclerView
                // TagModel is the registration key; typeOf<TagModel>() keys whichever map is
                // picked below.
                val key = TagModel::class
                // A mode-24 instance reaches the else branch, so it returns item_tag_player for
                // each TagModel.
                val tagLayout = LayoutTypeResolver(24)
                // Interfaces go into setup.o and other types into setup.n. The cast to Any.(Int)
                // -> Int only needs a two-argument function, which this class is. When the adapter
                // calls it, the receiver arrives as p1 and the index as p2.
                if (key.java.isInterface) {
                    setup.o[typeOf<TagModel>()] = tagLayout as Any.(Int) -> Int
                } else {
                    setup.n[typeOf<TagModel>()] = tagLayout as Any.(Int) -> Int
                }
                // Returns Unit; the effect is the map entry added above.
                return Unit
            }

            else -> {
                // Mode 24 and any other unlisted mode land here; p1 must be a TagModel or the cast
                // throws.
                val model = p1 as TagModel
                val index = p2 as Int
                return R.layout.item_tag_player
            }
        }
    }

}
