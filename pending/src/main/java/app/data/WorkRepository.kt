/*
 * Keeps two untyped slots, first and second, filled by whichever constructor or factory made the
 * instance, and each method casts them to the types it expects, so an instance serves one role at
 * a time. The roles include collecting emoji spans into one spannable, relaying fetch results to a
 * source generator, and caching serializers per class and type list. Others search children by
 * bounds with a reused BoundFlags scratch object, list dependent work ids, load images, report
 * operation states to a future, and sort permissions into normal and special sets. As a FIFO queue
 * of PendingPost linked through next, it keeps the head in first and the tail in second and
 * notifies on this after each push. createJsonArray builds an instance holding names next to their
 * escaped JSON bytes.
 */
package app.data

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.g0_2
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import buffer.Buffer
import buffer.ByteString
import buffer.ByteStringOptions
import collection.ArrayMap
import com.bumptech.glide.load.data.DataFetcher
import dao.DataAccess
import emoji.EmojiMetadata
import emoji.EmojiProcessCallback
import emoji.EmojiSpan
import emoji.EmojiSpannable
import engine.SourceGenerator
import events.PendingPost
import futures.SettableFuture
import imageloader.ImageLoaderCallback
import imageloader.ImageLoaderStrategy
import imaging.DefaultImageLoader
import insets.InsetsListener
import json.JsonEscapes
import layout.BoundFlags
import layout.RelativePadding
import model.LoadData
import operation.FailureState
import operation.Operation
import operation.SuccessState
import permissions.SpecialPermissions
import recycler.BoundsCallback
import request.PermissionRequest
import serialization.Serializer
import serializers.SerializerCache
import serializers.SerializerCacheEntry
import serializers.TypeKey
import sqlite.SQLiteQuery
import ui.HostFragment
import java.io.IOException
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * Each override depends on the slot contents set up by one constructor; e.g. onDataReady and
 * onLoadFailed need a LoadData in first and a SourceGenerator in second.
 */
class WorkRepository : SerializerCache, DataFetcher.DataCallback<Any>, EmojiProcessCallback, Operation,
    OnApplyWindowInsetsListener, DataAccess {
    @JvmField
    var first: Any? = null
    @JvmField
    var second: Any? = null

    /**
     * Takes caller-supplied slots for roles such as the fetch callbacks, loadImage (a Context in
     * first), filterPermissions (an activity or a HostFragment) and window insets (an
     * InsetsListener and a RelativePadding).
     */
    constructor(first: Any?, second: Any?) {
        this.first = first
        this.second = second
    }

    /**
     * Kind 10 pairs a g0_2 with a SettableFuture and reports IN_PROGRESS through addListener
     * straight away; any other kind stores an AtomicReference and an ArrayMap.
     */
    constructor(kind: Int) {
        when (kind) {
            10 -> {
                first = g0_2<Any?>()
                second = SettableFuture()
                addListener(Operation.IN_PROGRESS)
            }
            else -> {
                first = AtomicReference<Any?>()
                second = ArrayMap()
            }
        }
    }

    /**
     * The BoundFlags becomes scratch state rewritten by every bounds query, so two threads
     * querying one instance at once would overwrite each other's values.
     */
    constructor(first: BoundsCallback) {
        this.first = first
        val flags = BoundFlags()
        flags.boundFlags = 0
        second = flags
    }

    /**
     * The factory in first is called on cache misses; the concurrent map in second holds one entry
     * per Java class.
     */
    constructor(first: (KClass<Any>, List<KType>) -> Serializer?) {
        this.first = first
        second = ConcurrentHashMap<Class<*>, SerializerCacheEntry>()
    }

    /**
     * Leaves both slots null, the empty state that the PendingPost queue, handleEmoji and
     * loadImage start from.
     */
    constructor() {
    }

    /**
     * When metadata has bit 4 set nothing is added; otherwise the emoji gets an EmojiSpan over
     * start to end, and it returns true either way. The spannable is created on the first span and
     * reused afterwards. It wraps sequence directly if that is already Spannable and copies it
     * otherwise, so later calls for other sequences still write into the first one.
     */
    override fun handleEmoji(sequence: CharSequence, start: Int, end: Int, metadata: EmojiMetadata): Boolean {
        if ((metadata.flags and 4) > 0) {
            return true
        }
        if (first == null) {
            first = EmojiSpannable(if (sequence is Spannable) sequence else SpannableString(sequence))
        }
        val span = EmojiSpan(metadata)
        (first as EmojiSpannable).setSpan(span, start, end, 33)
        return true
    }

    /**
     * Reports the failure only when loadData is still the generator's current load by identity; a
     * callback from a superseded load is dropped.
     */
    override fun onLoadFailed(e3: Exception) {
        val generator = second as SourceGenerator
        val loadData = first as LoadData
        val current = generator.loadData
        if (current != null && current === loadData) {
            generator.callback.onDataFetcherFailed(
                generator.originalKey, e3, loadData.fetcher, loadData.fetcher.dataSource
            )
        }
    }

    /**
     * For the current load only, non-null data that the disk cache strategy accepts for its data
     * source is kept in dataToCache and the generator is rescheduled instead of receiving it. Null
     * or non-cacheable data goes straight to onDataFetcherReady.
     */
    override fun onDataReady(data: Any?) {
        val generator = second as SourceGenerator
        val loadData = first as LoadData
        val current = generator.loadData
        if (current != null && current === loadData) {
            val strategy = generator.helper.diskCacheStrategy
            if (data != null && strategy.isDataCacheable(loadData.fetcher.dataSource)) {
                generator.dataToCache = data
                generator.callback.reschedule(2)
                return
            }
            generator.callback.onDataFetcherReady(
                loadData.sourceKey, data, loadData.fetcher, loadData.fetcher.dataSource, generator.originalKey
            )
        }
    }

    /**
     * Looks up or creates the entry for the raw Java class, then keys serializers by the list of
     * TypeKey wrappers of the type arguments, so one class with different type arguments gets
     * separate results. If two threads create an entry at once, putIfAbsent keeps one and the
     * other adopts it. Likewise both may call the factory on a shared miss, but each returns the
     * Result that putIfAbsent reports as stored.
     */
    override fun get(key: KClass<Any>, types: ArrayList<KType>): Result<Serializer?> {
        val cache = second as ConcurrentHashMap<Class<*>, SerializerCacheEntry>
        val javaClass = key.java
        var entry = cache[javaClass]
        if (entry == null) {
            entry = SerializerCacheEntry()
            val previous = cache.putIfAbsent(javaClass, entry)
            if (previous != null) {
                entry = previous
            }
        }
        val keys = ArrayList<TypeKey>(types.size)
        for (type in types) {
            keys.add(TypeKey(type))
        }
        val serializers = entry.serializers
        var cached = serializers[keys]
        if (cached == null) {
            // Failures are cached as well so the factory is not asked again for the same types.
            val result = runCatching {
                (first as (KClass<Any>, List<KType>) -> Serializer?).invoke(key, types)
            }
            cached = serializers.putIfAbsent(keys, result) ?: result
        }
        return cached
    }

    /**
     * Walks children from fromIndex toward toIndex, excluded, in either direction. A child
     * matching preferredBoundFlags is returned at once; otherwise the last acceptable child met is
     * kept. E.g. from 0 to 3 with children 1 and 2 acceptable and none preferred, child 2 is
     * returned. A zero flag set skips that test, and equal indices return null.
     */
    fun findViewWithinBounds(fromIndex: Int, toIndex: Int, preferredBoundFlags: Int, acceptableBoundFlags: Int): View? {
        val flags = second as BoundFlags
        val callback = first as BoundsCallback
        val parentStart = callback.parentStart()
        val parentEnd = callback.parentEnd()
        val step = if (toIndex > fromIndex) 1 else -1
        var acceptableMatch: View? = null
        var index = fromIndex
        while (index != toIndex) {
            val child = callback.childAt(index)
            val childStart = callback.childStart(child)
            val childEnd = callback.childEnd(child)
            flags.rvStart = parentStart
            flags.rvEnd = parentEnd
            flags.childStart = childStart
            flags.childEnd = childEnd
            if (preferredBoundFlags != 0) {
                flags.boundFlags = preferredBoundFlags
                if (flags.boundsMatch()) {
                    return child
                }
            }
            if (acceptableBoundFlags != 0) {
                flags.boundFlags = acceptableBoundFlags
                if (flags.boundsMatch()) {
                    acceptableMatch = child
                }
            }
            index += step
        }
        return acceptableMatch
    }

    /**
     * Lists the work_spec_id of every dependency row whose prerequisite_id equals s1, sizing the
     * list to the cursor's row count. A null s1 binds SQL NULL, and since = never matches NULL in
     * SQL the result is then empty; a null column value becomes a null element. The cursor and
     * statement are released in finally.
     */
    fun getDependentWorkIds(s1: String?): ArrayList<String?> {
        val db: WorkDatabase = first as WorkDatabase_Impl
        val statement: SQLiteQuery = SQLiteQuery.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        val cursor: Cursor
        if (s1 == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, s1)
        }
        db.b()
        cursor = db.m(statement)
        try {
            val list = ArrayList<String?>(cursor.count)
            while(cursor.moveToNext()) {
                list.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            return list
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * Null until handleEmoji has added at least one span.
     */
    override fun getResult(): Any? {
        return first as EmojiSpannable?
    }
    /**
     * Tests view against the parent bounds with the fixed mask 24579, reusing the same scratch
     * BoundFlags as findViewWithinBounds.
     */
    fun isViewInScope(view: View): Boolean {
        val flags = second as BoundFlags
        val callback = first as BoundsCallback
        flags.rvStart = callback.parentStart()
        flags.rvEnd = callback.parentEnd()
        flags.childStart = callback.childStart(view)
        flags.childEnd = callback.childEnd(view)
        flags.boundFlags = 24579
        return flags.boundsMatch()
    }

    /**
     * The first call installs a DefaultImageLoader(13) when none was supplied; with no Context in
     * first the request is dropped silently, though the loader is still created.
     */
    fun loadImage(url: String, callback: ImageLoaderCallback?) {
        if (second == null) {
            second = DefaultImageLoader(13)
        }
        val context = first as Context?
        if (context != null) {
            val loader = second as ImageLoaderStrategy?
            if (loader != null) {
                loader.loadImage(context, url, callback)
            }
        }
    }

    /**
     * Hands every state to the g0_2 in first. A SuccessState then completes the future with itself
     * and a FailureState fails it with its throwable, while any other state leaves the future as
     * it is.
     */
    fun addListener(state: OperationState) {
        val future = second as SettableFuture
        (first as g0_2<Any?>).k(state)
        if (state is SuccessState) {
            future.set(state)
        } else if (state is FailureState) {
            future.setException(state.throwable)
        }
    }

    /**
     * Splits the requested names into normal and special sets, keeping request order and dropping
     * duplicates. It then moves two special permissions to normal depending on the device API
     * level i and the app's target SDK. The target SDK comes from the activity when present,
     * otherwise from the fragment's context, so with neither the !! throws.
     */
    fun filterPermissions(list: List<String>): PermissionRequest {
        val fragment = second as HostFragment?
        val set = LinkedHashSet<String>()
        val set2 = LinkedHashSet<String>()
        val i = Build.VERSION.SDK_INT
        val arr: Int
        val activity = first as FragmentActivity?
        if (activity != null) {
            arr = activity.applicationInfo.targetSdkVersion
        } else arr = fragment!!.requireContext().applicationInfo.targetSdkVersion

        for (_string in list) {
            if (SpecialPermissions.all.contains(_string)) {
                set2.add(_string)
            } else {
                set.add(_string)
            }
        }
        // Background location becomes normal on API 29 regardless of target, or on API 30 with a
        // target below 30, because && binds tighter than ||. E.g. API 30 with target 30, or API
        // 31, keeps it special.
        if (set2.contains("android.permission.ACCESS_BACKGROUND_LOCATION") &&
            (i == 29 || i == 30 && arr < 30)
        ) {
            set2.remove("android.permission.ACCESS_BACKGROUND_LOCATION")
            set.add("android.permission.ACCESS_BACKGROUND_LOCATION")
        }
        // Notifications become normal only when both the device and the target are at 33 or above;
        // e.g. device 33 with target 32 keeps it special.
        if (set2.contains("android.permission.POST_NOTIFICATIONS") && i >= 33 &&
            arr >= 33
        ) {
            set2.remove("android.permission.POST_NOTIFICATIONS")
            set.add("android.permission.POST_NOTIFICATIONS")
        }
        // Builds the request with empty result sets; the activity is taken from the fragment only
        // when no activity was given.
        val g = PermissionRequest()
        g.lightColor = -1
        g.grantedPermissions = LinkedHashSet<String>()
        g.deniedPermissions = LinkedHashSet<String>()
        g.permanentDeniedPermissions = LinkedHashSet<String>()
        g.permissionsWontRequest = LinkedHashSet<String>()
        g.tempPermanentDeniedPermissions = LinkedHashSet<String>()
        g.tempReadyForwardPermissions = LinkedHashSet<String>()
        g.forwardPermissions = LinkedHashSet<String>()
        if (activity != null) {
            g.activity = activity
        }
        if (activity == null && fragment != null) {
            g.activity = fragment.requireActivity()
        }
        g.fragment = fragment
        g.normalPermissions = set
        g.specialPermissions = set2
        return g
    }

    /**
     * Removes and returns the head, or null when the queue is empty; clearing the tail once the
     * last node is taken keeps push from appending to a node no longer in the queue.
     */
    @Synchronized
    fun poll(): PendingPost? {
        val head = first as PendingPost?
        if (head != null) {
            first = head.next
            if (first == null) {
                second = null
            }
        }
        return head
    }

    /**
     * Appends at the tail under the monitor on this and then calls notifyAll, which is only legal
     * while holding that monitor, waking threads waiting on this instance.
     */
    @Synchronized
    fun push(post: PendingPost) {
        // With a tail present the new node is linked after it; a head without a tail means the two
        // slots disagree, and that is rejected.
        if (second != null) {
            (second as PendingPost).next = post
            second = post
        } else if (first != null) {
            throw IllegalStateException("Head present, but no tail")
        } else {
            second = post
            first = post
        }
        (this as Object).notifyAll()
    }

    /**
     * Passes the listener a fresh copy of the stored padding, so edits made during one insets pass
     * never change the saved values and every pass starts from the original padding.
     */
    override fun onApplyWindowInsets(view: View, compat: WindowInsetsCompat): WindowInsetsCompat {
        val listener = first as InsetsListener
        val padding = second as RelativePadding
        val copy = RelativePadding()
        copy.start = padding.start
        copy.top = padding.top
        copy.end = padding.end
        copy.bottom = padding.bottom
        return listener.onApplyWindowInsets(view, compat, copy)
    }

    companion object {
        // Writes each name as a quoted, escaped JSON string and keeps its UTF-8 bytes.
        @JvmStatic
        fun createJsonArray(vararg ss: String): WorkRepository {
            try {
                // Slot i gets the bytes for ss[i]; the buffer is drained after every name, so each
                // name starts with an empty buffer.
                val mStrings = arrayOfNulls<ByteString>(ss.size)
                val buffer = Buffer()
                for (i in ss.indices) {
                    val value = ss[i]
                    val replacements = JsonEscapes.REPLACEMENT_CHARS
                    buffer.writeByte(34)
                    val length = value.length
                    var start = 0
                    for (index in 0 until length) {
                        val c = value[index]
                        val replacement: String
                        if (c < '\u0080') {
                            replacement = replacements[c.code] ?: continue
                        } else if (c == '\u2028') {
                            replacement = "\\u2028"
                        } else {
                            if (c != '\u2029') {
                                continue
                            }
                            replacement = "\\u2029"
                        }
                        if (start < index) {
                            buffer.writeUtf8Range(start, index, value)
                        }
                        buffer.writeUtf8(replacement)
                        start = index + 1
                    }
                    if (start < length) {
                        buffer.writeUtf8Range(start, length, value)
                    }
                    buffer.writeByte(34)
                    // Drops the opening quote, so the stored bytes are the escaped text followed
                    // by the closing quote.
                    buffer.readByte()
                    mStrings[i] = buffer.readByteString(buffer.size)
                }
                // Keeps a copy of the names array, so later changes to the caller's array do not
                // reach the stored names, next to the options built from the byte strings.
                return WorkRepository(ss.clone(), ByteStringOptions.of(mStrings))
            } catch (e: IOException) {
                // An IOException from the buffer is turned into an AssertionError.
                throw AssertionError(e)
            }
        }
    }
}
