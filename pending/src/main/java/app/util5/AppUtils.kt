/*
 * A grab bag of helpers. checkContentUriWorkerLimit counts WorkManager requests with content URI
 * triggers in a continuation graph and rejects the batch if they would exceed the configured
 * limit. The top-level getGridItemEdges picks the extension that matches the RecyclerView layout
 * manager and reports which edges an item touches. The map builders share mapCapacity and return
 * empty or singleton maps for zero or one entry. zipDirectory opens the output stream and hands
 * each path to the recursive addToZip, and the remaining functions resolve theme attributes,
 * truncate trace labels and register AppInterceptor once.
 */
package app.util5

import android.content.Context
import android.database.Cursor
import android.os.Trace
import android.util.TypedValue
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.room.RoomSQLiteQuery
import androidx.work.Configuration
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkDatabase
import decoration.GridItemEdges
import network.AppInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections
import java.util.NoSuchElementException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

var context: Context? = null


fun checkContentUriWorkerLimit(
    workDatabase: WorkDatabase,
    configuration: Configuration,
    workContinuation: WorkContinuationImpl
) {
    // The list works as a stack: each continuation popped pushes its parents, so requests from
    // every ancestor of workContinuation are counted too.
    val continuations = arrayListOf(workContinuation)
    var newEnqueuedWithContentUriTriggersCount = 0
    while (continuations.isNotEmpty()) {
        val continuation = continuations.removeLast()
        continuation.parents?.let { continuations.addAll(it) }
        newEnqueuedWithContentUriTriggersCount += continuation.work.count {
            it.workSpec.constraints.contentUriTriggers.isNotEmpty()
        }
    }
    // The database query runs only when this batch adds content-URI work, so batches without such
    // triggers cost nothing.
    if (newEnqueuedWithContentUriTriggersCount != 0) {
        // 统计尚未结束且带有 contentUriTriggers 的任务数量
        val query = RoomSQLiteQuery.acquire(
            "Select COUNT(*) FROM workspec WHERE LENGTH(content_uri_triggers)<>0 AND state NOT IN (2, 3, 5)",
            0
        )
        // The check comes before the blocking query, which must not run inside a suspending Room
        // transaction.
        workDatabase.assertNotSuspendingTransaction()
        val cursor: Cursor = workDatabase.query(query)
        var enqueuedWithContentUriTriggersCount = 0
        try {
            if (cursor.moveToFirst()) {
                enqueuedWithContentUriTriggersCount = cursor.getInt(0)
            }
        } finally {
            // The cursor and the pooled RoomSQLiteQuery are released even if reading the count
            // throws.
            cursor.close()
            query.release()
        }
        val maxContentUriTriggerContentUriTriggerLoad =
            configuration.contentUriTriggerWorkersLimit

        // require throws IllegalArgumentException when the sum is over the limit, for example 3
        // new plus 8 already enqueued against a limit of 10.
        require(
            newEnqueuedWithContentUriTriggersCount + enqueuedWithContentUriTriggersCount
                    <= maxContentUriTriggerContentUriTriggerLoad
        ) {
            """
            Too many workers with contentUriTriggers are enqueued:
            contentUriTrigger workers limit: $maxContentUriTriggerContentUriTriggerLoad;
            already enqueued count: $enqueuedWithContentUriTriggersCount;
            current enqueue operation count: $newEnqueuedWithContentUriTriggersCount.
            To address this issue you can: 
            1. enqueue less workers or batch some of workers with content uri triggers together;
            2. increase limit via Configuration.Builder.setContentUriTriggerWorkersLimit;
            Please beware that workers with content uri triggers immediately occupy slots in JobScheduler so no updates to content uris are missed.
            """.trimIndent()
        }
    }
}

fun beginTraceSection(label: String) {
    // 系统限制 section 名称最长 127 个字符
    Trace.beginSection(if (label.length > 127) label.substring(0, 127) else label)
}



 fun StaggeredGridLayoutManager.getGridItemEdges(pos: Int, lm: RecyclerView.LayoutManager, isReverse: Boolean): GridItemEdges {
    val position = pos + 1
    val count = itemCount
    val edgeGridItem = GridItemEdges()
    edgeGridItem.left = false
    edgeGridItem.top = false
    edgeGridItem.right = false
    edgeGridItem.bottom = false
    // The receiver supplies itemCount and spanCount, while the view lookup goes through lm; if the
    // view at pos is not laid out, all four edges stay false.
    if (lm is StaggeredGridLayoutManager) {
        val gridCount = spanCount
        val v = lm.findViewByPosition(pos)
        v?.apply {
            val spanLookup = layoutParams as StaggeredGridLayoutManager.LayoutParams
            // spanIndex is zero-based, so it is shifted to match the one-based position used
            // below.
            val index = spanLookup.spanIndex + 1

            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                edgeGridItem.left = index == 1
                edgeGridItem.right = index == gridCount
                edgeGridItem.top = if (!isReverse) {
                    position <= gridCount
                } else {
                    position > count - gridCount
                }

                edgeGridItem.bottom =  if (!isReverse) {
                    // Example with spanCount 3 and 10 items: pos 8 gives position 9, and 9 > 10 -
                    // 3 = 7, so the item counts as bottom when not reversed.
                    position > count - gridCount
                } else {
                    position <= gridCount
                }
            } else {
                edgeGridItem.left = position <= gridCount
                edgeGridItem.right = position > count - gridCount
                edgeGridItem.top = if (!isReverse) {
                    index == 1
                } else {
                    index == gridCount
                }

                edgeGridItem.bottom = if (!isReverse) {
                    index == gridCount
                } else {
                    index == 1
                }
            }
        }
    }
    return edgeGridItem
}

fun GridLayoutManager.getGridItemEdges(pos: Int, lm: RecyclerView.LayoutManager, isReverse: Boolean): GridItemEdges {
    val position = pos + 1
    val count = itemCount
    val edgeGridItem = GridItemEdges()
    edgeGridItem.left = false
    edgeGridItem.top = false
    edgeGridItem.right = false
    edgeGridItem.bottom = false
    if (lm is GridLayoutManager) {
        val spanSizeLookup = spanSizeLookup
        val gridCount = spanCount
        // groupCount is the span group, meaning the row in vertical layouts, of this item;
        // groupIndex is the group of the last item, so equal values mark the final row or column.
        val groupCount = spanSizeLookup.getSpanGroupIndex(position - 1, gridCount)
        val groupIndex = spanSizeLookup.getSpanGroupIndex(count - 1, gridCount)
        val index = spanSizeLookup.getSpanIndex(position - 1, gridCount)+1
        val spanSize = spanSizeLookup.getSpanSize(position - 1)
        if (orientation == GridLayoutManager.VERTICAL) {
            edgeGridItem.left = index == 1
            // A wide item ends at index + spanSize - 1. With spanCount 3, an item at index 2 with
            // span size 2 reaches column 3, so it is a right edge.
            edgeGridItem.right = index + spanSize - 1 == gridCount
            edgeGridItem.top = if (!isReverse) {
                // Top needs the item to lie within the first spanCount positions and to share its
                // span group with the item before it.
                position <= gridCount
                        && groupCount == spanSizeLookup.getSpanGroupIndex(position - 2, gridCount)
            } else {
                groupCount == groupIndex
            }

            edgeGridItem.bottom = if (!isReverse) {
                groupCount == groupIndex
            } else {
                position <= gridCount
                        && groupCount == spanSizeLookup.getSpanGroupIndex(position - 2, gridCount)
            }
        } else {
            // In horizontal layouts span groups are columns, so group 0 is the left edge and the
            // last item's group is the right edge.
            edgeGridItem.left = groupCount == 0
            edgeGridItem.right = groupCount == groupIndex
            edgeGridItem.top = if (!isReverse) {
                index == 1
            } else {
                index + spanSize - 1 == gridCount
            }

            edgeGridItem.bottom = if (!isReverse) {
                index + spanSize - 1 == gridCount
            } else {
                index == 1
            }
        }
    }
    return edgeGridItem
}

 fun LinearLayoutManager.getGridItemEdges(pos: Int, lm: RecyclerView.LayoutManager, isReverse: Boolean): GridItemEdges {
    val position = pos + 1
    val count = itemCount
    val edgeGridItem = GridItemEdges()
    edgeGridItem.left = false
    edgeGridItem.top = false
    edgeGridItem.right = false
    edgeGridItem.bottom = false
    if (lm is LinearLayoutManager) {
        // A vertical list fills the width, so every item touches left and right; only the first
        // and last positions touch top or bottom, swapped when reversed.
        if (orientation == RecyclerView.VERTICAL) {
            edgeGridItem.left = true
            edgeGridItem.right = true
            edgeGridItem.top = if (!isReverse) {
                position == 1
            } else {
                position == count
            }

            edgeGridItem.bottom = if (!isReverse) {
                position == count
            } else {
                position == 1
            }
        } else {
            edgeGridItem.left = position == 1
            edgeGridItem.right = position == count
            edgeGridItem.top = true
            edgeGridItem.bottom = true
        }
    }
    return edgeGridItem
}

 fun  getGridItemEdges(pos: Int, lm: RecyclerView.LayoutManager, isReverse: Boolean): GridItemEdges {
    // GridLayoutManager extends LinearLayoutManager, so it must be matched before the
    // LinearLayoutManager branch or grids would be treated as lists.
    return when (lm) {
        is GridLayoutManager -> {

            lm.getGridItemEdges(pos, lm, isReverse)
        }
        is StaggeredGridLayoutManager -> {

            lm.getGridItemEdges(pos, lm, isReverse)
        }
        is LinearLayoutManager -> {

            lm.getGridItemEdges(pos, lm, isReverse)
        }
        else -> {
            // Any other layout manager gets an item with no edges set.
            val edgeGridItem = GridItemEdges()
            edgeGridItem.left = false
            edgeGridItem.top = false
            edgeGridItem.right = false
            edgeGridItem.bottom = false
            edgeGridItem
        }
    }
}



 var toast: Toast? = null

var lastId = -1

var delayMillis = 500L

fun compareNullable(a: Comparable<Any>?, b: Comparable<Any>?): Int {
    // Identity is checked first, so two nulls compare equal; otherwise null sorts before any
    // value.
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    return a.compareTo(b)
}

fun <K, V> Map<K, V>.getOrThrow(key: K): V {
    @Suppress("UNCHECKED_CAST")
    if (this is DefaultValueMap) return defaultValue() as V
    val value = this[key]
    // containsKey is consulted only when the value is null, so a key mapped to null returns null
    // while a missing key throws.
    if (value == null && !containsKey(key)) {
        throw NoSuchElementException("Key $key is missing in the map.")
    } else {
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}

fun mapCapacity(expectedSize: Int): Int {
    return when {
        // We are not coercing the value to a valid one and not throwing an exception. It is up to the caller to
        // properly handle negative values.
        expectedSize < 0 -> expectedSize
        expectedSize < 3 -> expectedSize + 1
        // Sizes the table so it does not rehash at the default 0.75 load factor. For 10 entries,
        // 10 / 0.75 + 1 = 14.33, which truncates to 14.
        expectedSize < 1073741824 -> ((expectedSize / 0.75F) + 1.0F).toInt()
        // any large value
        else -> Int.MAX_VALUE
    }
}

/**
 * 将一个键值对作为唯一元素创建一个只读的 Map。
 */
public fun <K, V> Pair<K, V>.singletonMapOf(): Map<K, V> = Collections.singletonMap(first, second)

/**
 * 使用给定的键值对 [pairs] 创建一个 Map，没有元素时返回空 Map。
 */
fun <K, V> mapOfPairs(vararg pairs: Pair<K, V>): Map<K, V> {
    // With duplicate keys the later pair wins, because putAllPairs puts the pairs in order.
    if (pairs.size > 0) {
        val map = LinkedHashMap<K, V>(mapCapacity(pairs.size))
        map.putAllPairs(pairs)
        return map
    }
    return emptyMap()
}

fun <K, V> Map<out K, V>.plusTo(pairs: Pair<K, V>): Map<K, V> {
    // The receiver is never changed: an empty map yields a read-only singleton, otherwise a copy
    // gets the pair, replacing any existing value for that key.
    if (isEmpty()) return pairs.singletonMapOf()
    else return toMutableMap().apply { put(pairs.first, pairs.second) }
}

fun <K, V> LinkedHashMap<K, V>.putAllPairs(pairs: Array<out Pair<K, V>>) {
    // Put order keeps the insertion order of the LinkedHashMap, and a repeated key keeps its first
    // position but takes the last value.
    for ((key, value) in pairs) {
        put(key, value)
    }
}

fun resolve(context: Context, attributeResId: Int): TypedValue? {
    val typedValue = TypedValue()
    // Passing true makes the theme follow attribute references down to the final value; false
    // means the theme does not define the attribute.
    if (context.theme.resolveAttribute(attributeResId, typedValue, true)) {
        return typedValue
    }
    return null
}

fun resolveBoolean(context: Context, attributeResId: Int, defaultValue: Boolean): Boolean {
    val typedValue = resolve(context, attributeResId)
    // Only a value typed as a boolean counts, and any nonzero data is true; a missing or
    // differently typed attribute yields defaultValue.
    if (typedValue != null && typedValue.type == TypedValue.TYPE_INT_BOOLEAN) {
        return typedValue.data != 0
    }
    return defaultValue
}

fun resolveOrThrow(context: Context, attributeResId: Int, componentName: String): TypedValue {
    val typedValue = resolve(context, attributeResId)
    if (typedValue == null) {
        // The message names the component and the attribute's resource name, so the missing theme
        // attribute can be found.
        throw IllegalArgumentException(
            String.format(
                "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                componentName,
                context.resources.getResourceName(attributeResId)
            )
        )
    }
    return typedValue
}

fun <K, V> ArrayList<Pair<K, V>>.toMap(): Map<K, V> {
    return when (this.size) {
        // Zero and one pairs skip building a LinkedHashMap; larger lists fill one sized by
        // mapCapacity, where the last duplicate key wins.
        0 -> emptyMap()
        1 -> this[0].singletonMapOf()
        else -> this.toMap(LinkedHashMap<K, V>(mapCapacity(this.size)))
    }
}

/**
 * 返回一个只读 Map：空时为空 Map，只有一个元素时为单元素 Map，否则为副本。
 */
fun <K, V> LinkedHashMap<K, V>.toReadOnlyMap(): Map<K, V> {
    // Sizes above one return a LinkedHashMap copy through mutableMap, so later changes to the
    // receiver do not show through.
    return when (size) {
        0 -> emptyMap()
        1 -> toSingletonMap()
        else -> mutableMap
    }
}

/**
 * 返回一个新的 map：该 map 包含数组中的所有键值对。
 */
inline val <K, V> Array<out Pair<K, V>>.pairs: Map<K, V>
    get() = when (size) {
        // Same shortcuts as toMap for lists: empty map, singleton, or a presized LinkedHashMap
        // filled in array order.
        0 -> emptyMap()
        1 -> this[0].singletonMapOf()
        else -> LinkedHashMap<K, V>(mapCapacity(size)).apply { putAllPairs(this@pairs) }
    }

/**
 * 返回一个新的 [LinkedHashMap]：该 map 是此 map 的副本。
 */
inline val <K, V> Map<K, V>.mutableMap: LinkedHashMap<K, V>
    get() = LinkedHashMap(this)

fun OkHttpClient.Builder.addAppInterceptor() {
    val list: List<Interceptor> = interceptors()
    val interceptor = AppInterceptor
    // The contains check keeps repeated calls on the same builder from adding AppInterceptor more
    // than once.
    if (!list.contains(interceptor)) {
        addInterceptor(interceptor)
    }
}

/**
 * 用此 map 的第一个键值对创建一个只读的单元素 Map。
 */
fun <K, V> Map<out K, V>.toSingletonMap(): Map<K, V> {
    // next() throws NoSuchElementException on an empty map; toReadOnlyMap calls this only when
    // size is exactly 1.
    val entry = entries.iterator().next()
    return Collections.singletonMap(entry.key, entry.value)
}

@Throws(IOException::class)
fun addToZip(path: String, srcFile: String?, zip: ZipOutputStream) {
    // path is concatenated directly, so it must end with a separator; srcFile alone becomes the
    // entry name, keeping paths relative inside the archive.
    val folder = File(path + srcFile)
    if (folder.isFile) {
        val zipEntry = ZipEntry(srcFile)
        // The input stream is closed even if copying fails; the 4096-byte buffer streams the file
        // without loading it whole.
        val fi = FileInputStream(folder)
        try {
            zip.putNextEntry(zipEntry)
            val buffer = ByteArray(4096)
            var len: Int
            while ((fi.read(buffer).also { len = it }) != -1) {
                zip.write(buffer, 0, len)
            }
        } finally {
            fi.close()
        }
        zip.closeEntry()
    } else {
        // list() returns null when the path cannot be listed, and then nothing is added for it.
        val fileList = folder.list()
        if (fileList != null) {
            if (fileList.isEmpty()) { // 如果文件夹为空,则只需在ZIP文件中创建一个带ZipEntry的文件夹
                // The trailing separator marks the entry as a directory, so empty folders still
                // appear in the archive.
                zip.putNextEntry(ZipEntry("$srcFile${File.separator}"))
                zip.closeEntry()
            } else {
                for (fileName in fileList) {
                    // Each child is added under its parent's relative name, so nested files keep
                    // their folder structure.
                    addToZip(
                        path,
                        "$srcFile${File.separator}$fileName",
                        zip
                    )
                }
            }
        }
    }
}

@Throws(IOException::class)
fun zipDirectory(inputFileName: String, zipFileName: String) {
    //ZIP的名称
    //这是你从中收集文件的文件夹
    val zip = ZipOutputStream(FileOutputStream(zipFileName))
    try {
        val folder = File(inputFileName)
        if (folder.exists()) {
            // Entries start with the folder's own name. For example, /data/logs gives the base
            // /data/ and entries such as logs/a.txt.
            val dirName: String = folder.getParent() + File.separator
            val fileName = folder.name
            addToZip(dirName, fileName, zip)
            zip.finish()
        }
    } finally {
        // The stream is closed even if zipping throws. If the input folder does not exist, no
        // entries are added.
        zip.close()
    }
}
