/*
 * Keeps two untyped slots, first and second, whose contents are chosen by the constructor that
 * ran. Most methods cast those slots to the types they expect, so a method only works on an
 * instance built for its role. One group of methods keeps pre- and post-layout records for view
 * holders, returning records to a pool between uses. Another keeps a WorkId-to-StartStopToken
 * registry guarded by a lock object, and another keeps named lists that are searched for matching
 * decoder entries. The rest handle reference-counted write locks with a bounded pool, the
 * Preference table, emoji handling for an EditText, and hooks for bitmap encoding, song playback
 * and permission callbacks. Several roles synchronize on this or on the lock object in first
 * around every access.
 */
package app.data

import android.database.Cursor
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v4.media.b_2
import android.text.TextWatcher
import android.widget.EditText
import androidx.work.impl.WorkDatabase
import bitmap.BitmapEncoder
import bitmap.BitmapResource
import bitmap.DrawableResource
import collection.LongSparseArray
import collection.SimpleArrayMap
import com.bun.miitmdid.interfaces.IPermissionCallbackListener
import com.lzx.starrysky.SongInfo
import config.PlayerConfig
import controller.PlayerController
import dao.DataAccess
import decoders.HeaderDecodedListener
import emojiwidget.EmojiEditableFactory
import emojiwidget.EmojiTextWatcher
import engine.Resource
import load.Options
import load.ResourceEncoder
import locks.WriteLock
import manager.PlaybackManager
import oaid.OaidHelper
import playback.ExoPlayback
import pool.BitmapPool
import recycler.InfoRecord
import recycler.ItemHolderInfo
import recycler.ViewHolder
import registry.DecoderEntry
import solver.GoalRow
import solver.SolverVariable
import sqlite.SQLiteQuery
import tokens.StartStopToken
import util.Preconditions
import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * The overrides read first and second as the types their own constructor stored; e.g. encode needs
 * a BitmapPool in first and a BitmapEncoder in second, and onGranted needs an OaidHelper and a
 * function.
 */
class PreferenceStore : DataAccess, IPermissionCallbackListener, ResourceEncoder {
    @JvmField
    val kind: Int
    @JvmField
    var first: Any? = null
    @JvmField
    val second: Any?

    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    constructor(kind: Int) {
        this.kind = kind
        // Picks the slot pair by kind: 2 feeds the view-holder methods, 6 feeds releaseLock, 10
        // feeds the WorkId token methods, and any other value feeds getOrCreateList and
        // findSubscribers.
        when (kind) {
            2 -> {
                first = SimpleArrayMap()
                second = LongSparseArray()
            }
            6 -> {
                first = HashMap<String, WriteLock>()
                // releaseLock treats the b field of this b_2 as the deque that freed WriteLocks go
                // back to.
                second = b_2(18)
            }
            10 -> {
                // A plain object used only as the monitor that every token-map method synchronizes
                // on, so the map itself is never locked directly.
                first = Any()
                second = LinkedHashMap<WorkId, StartStopToken>()
            }
            else -> {
                first = ArrayList<String>()
                second = HashMap<String, List<Any?>>()
            }
        }
    }

    constructor(db: WorkDatabase) {
        kind = 0
        first = db
        // The insert adapter built on the same database is what insertPreference writes through.
        second = PreferenceInsertAdapter(db)
    }

    constructor(row: GoalRow) {
        kind = 11
        second = row
    }

    constructor(editText: EditText) {
        kind = 7
        first = editText
        second = EmojiTextWatcher(editText)
        // The watcher is attached before the shared editable factory is set below.
        editText.addTextChangedListener(second as TextWatcher)
        // Double-checked creation: the outer test skips the lock once the factory exists, and the
        // repeat test inside LOCK keeps two EditTexts built at once from each creating and
        // publishing a factory.
        if (EmojiEditableFactory.instance == null) {
            val lock = EmojiEditableFactory.LOCK
            synchronized(lock) {
                if (EmojiEditableFactory.instance == null) {
                    val factory = EmojiEditableFactory()
                    try {
                        // The class is looked up without running its initializers; any lookup
                        // failure is swallowed, and the factory is still published afterwards.
                        EmojiEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            EmojiEditableFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                    }
                    EmojiEditableFactory.instance = factory
                }
            }
        }
        // Every EditText built through this constructor shares the single factory instance.
        editText.setEditableFactory(EmojiEditableFactory.instance)
    }

    /**
     * Finds holder's record or obtains one through InfoRecord.obtain, stores info as its
     * post-layout data and ORs in bit 8 without clearing other bits; popInfo(holder, 8) later
     * hands the same info back.
     */
    fun addToPostLayout(holder: ViewHolder, info: ItemHolderInfo) {
        val map = first as SimpleArrayMap
        var record = map.getOrDefault(holder, null) as InfoRecord?
        if (record == null) {
            record = InfoRecord.obtain()
            map.put(holder, record)
        }
        record.postInfo = info
        record.flags = record.flags or 8
    }

    /**
     * Checks membership under the lock object in first, the same monitor the other token methods
     * hold.
     */
    fun contains(id: WorkId): Boolean {
        return synchronized(first!!) {
            (second as LinkedHashMap<WorkId, StartStopToken>).containsKey(id)
        }
    }

    /**
     * Returns null both when no row has key s and when that row's long_value is SQL NULL; e.g. an
     * unknown key fails moveToFirst and yields null. The finally block closes the cursor and
     * releases the statement even if reading throws.
     */
    fun getLongPreference(s: String): Long? {
        val db: WorkDatabase = first as WorkDatabase
        val statement: SQLiteQuery = SQLiteQuery.acquire(1, "SELECT long_value FROM Preference where `key`=?")
        statement.bindString(1, s)
        db.b()
        val cursor: Cursor = db.m(statement)
        try {
            return if (cursor.moveToFirst() && !cursor.isNull(0)) {
                cursor.getLong(0)
            } else null
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * Writes through the insert adapter; db.o() is reached only when insert returns normally,
     * while db.k() runs in every case through finally.
     */
    fun insertPreference(preference: Preference) {
        val db: WorkDatabase = first as WorkDatabase
        db.b()
        db.c()
        try {
            (second as PreferenceInsertAdapter).insert(preference)
            db.o()
        } finally {
            db.k()
        }
    }

    /**
     * Rejects a null info or an empty songId or songUrl with IllegalStateException before doing
     * anything else. It then requests the cover from the configured image loader only when a cover
     * URL exists and no coverBitmap is set, and finally hands info to the current playback if
     * there is one. The cover request is issued before play, and with no loader configured no
     * request is made.
     */
    fun prepareSongInfo(info: SongInfo?) {
        val controller = first as PlayerController
        if (info == null || info.songId.length == 0 || info.songUrl.length == 0) {
            throw IllegalStateException("songId 或 songUrl 不能为空")
        }
        val manager = controller.playbackManager as PlaybackManager
        // A null cover is treated as empty, so it never triggers a load.
        val songCover = info.songCover ?: ""
        if (songCover.length > 0 && info.coverBitmap == null) {
            val loader = PlayerConfig.imageLoader
            if (loader != null) {
                loader.loadImage(songCover, CoverLoadCallback(info, manager, false))
            }
        }
        val playback = controller.currentPlayback()
        if (playback != null) {
            (playback as ExoPlayback).play(info)
        }
    }

    /**
     * Returns 2 whatever the options.
     */
    override fun getEncodeStrategy(options: Options): Int {
        return 2
    }

    /**
     * Unwraps the BitmapDrawable held by the resource, pairs its bitmap with the BitmapPool in
     * first, and returns whatever the BitmapEncoder in second reports; a resource holding any
     * other drawable fails at the cast.
     */
    override fun encode(o: Any, file: File, options: Options): Boolean {
        val resource = o as Resource
        return (second as BitmapEncoder).encode(
            BitmapResource(
                (resource.get() as BitmapDrawable).bitmap, first as BitmapPool
            ), file, options
        )
    }

    /**
     * Registers s once in the ordered name list and creates its entry list on first use, so
     * repeated calls for the same s return the same list instance. The order of first registration
     * is the order findSubscribers walks.
     */
    @Synchronized
    fun getOrCreateList(s: String): List<Any?>? {
        if (!(first as ArrayList<String>).contains(s)) {
            (first as ArrayList<String>).add(s)
        }
        var list: List<Any?>? = (second as HashMap<String, List<Any?>>).get(s)
        if (list == null) {
            list = ArrayList()
            (second as HashMap<String, List<Any?>>).put(s, list)
        }
        return list
    }

    /**
     * Walks names in registration order and collects each entry's resourceClass when the entry's
     * dataClass is dataClass or a supertype of it and that resourceClass is resourceClass or a
     * subtype. E.g. with an entry mapping InputStream to Bitmap, a query (InputStream, Object)
     * adds Bitmap once, however many names list it.
     */
    @Synchronized
    fun findSubscribers(dataClass: Class<*>, resourceClass: Class<*>): ArrayList<Any> {
        val list = ArrayList<Any>()
        val names = first as ArrayList<String>
        val size = names.size
        var index = 0
        while (index < size) {
            val name = names[index]
            index++
            val entries = (second as HashMap<String, List<DecoderEntry>>)[name] ?: continue
            for (entry in entries) {
                if (entry.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.resourceClass)
                    && !list.contains(entry.resourceClass)
                ) {
                    list.add(entry.resourceClass)
                }
            }
        }
        return list
    }

    /**
     * Takes one kind of layout info out of holder's record; only a set bit is consumed, so asking
     * twice with the same flag returns the info first and null after. E.g. flags 12 with flag 4
     * leaves flags 8 and returns preInfo with the record kept; a later flag 8 leaves 0, returns
     * postInfo and sends the record back to the pool. A missing holder or record also gives null.
     */
    fun popInfo(holder: ViewHolder, flag: Int): ItemHolderInfo? {
        val map = first as SimpleArrayMap
        val index = map.indexOfKey(holder)
        if (index >= 0) {
            val record = map.valueAt(index) as InfoRecord?
            if (record != null) {
                val flags = record.flags
                if ((flags and flag) != 0) {
                    record.flags = flags and flag.inv()
                    val remaining = record.flags
                    val info: ItemHolderInfo?
                    if (flag == 4) {
                        info = record.preInfo
                    } else {
                        if (flag != 8) {
                            throw IllegalArgumentException("Must provide flag PRE or POST")
                        }
                        info = record.postInfo
                    }
                    // Neither pre- nor post-layout info is left, so the record goes back to the pool.
                    if ((remaining and 0xc) == 0) {
                        // Any bits outside 4 and 8 are discarded together with the record.
                        map.removeAt(index)
                        record.flags = 0
                        record.preInfo = null
                        record.postInfo = null
                        InfoRecord.POOL.release(record)
                    }
                    return info
                }
            }
        }
        return null
    }

    /**
     * Drops one holder of the WriteLock registered for s. Under the monitor on this it decrements
     * interestedThreads and, when that reaches zero, removes the lock from the map and offers it
     * to the pool. E.g. a count of 2 becomes 1 and the lock stays mapped; a count of 1 becomes 0
     * and the lock leaves the map. The unlock itself happens last, after the monitor on this is
     * released.
     */
    fun releaseLock(s: String) {
        val writeLock: WriteLock
        synchronized(this) {
            val o = (first as HashMap<String, WriteLock>).get(s)
            // A key with no registered lock throws either here or at the cast below.
            Preconditions.checkNotNull(o, "Argument must not be null")
            writeLock = o as WriteLock
            val count = writeLock.interestedThreads
            if (count < 1) {
                throw IllegalStateException(
                    "Cannot release a lock that is not held, safeKey: " + s
                            + ", interestedThreads: " + writeLock.interestedThreads
                )
            }
            writeLock.interestedThreads = count - 1
            if (writeLock.interestedThreads == 0) {
                val removed = (first as HashMap<String, WriteLock>).remove(s) as WriteLock
                // Guards against the map having held a different lock for s than the one just
                // decremented.
                if (!removed.equals(writeLock)) {
                    throw IllegalStateException(
                        "Removed the wrong lock, expected to remove: " + writeLock
                                + ", but actually removed: " + removed + ", safeKey: " + s
                    )
                }
                val lockPool = second as b_2
                // The pool deque has its own monitor, separate from this, and holds at most 10
                // locks; a lock freed while the deque is full is not kept.
                synchronized(lockPool.b as ArrayDeque<WriteLock>) {
                    if ((lockPool.b as ArrayDeque<WriteLock>).size < 10) {
                        (lockPool.b as ArrayDeque<WriteLock>).offer(removed)
                    }
                }
            }
        }
        writeLock.lock.unlock()
    }

    /**
     * Returns the removed token, or null when id had none.
     */
    fun removeEntry(id: WorkId): StartStopToken? {
        return synchronized(first!!) {
            (second as LinkedHashMap<WorkId, StartStopToken>).remove(id)
        }
    }

    /**
     * Clears only bit 1 of holder's record and keeps the record even if no bits remain; a holder
     * without a record is ignored.
     */
    fun clearFlag(holder: ViewHolder) {
        val record = (first as SimpleArrayMap).getOrDefault(holder, null) as InfoRecord? ?: return
        record.flags = record.flags and 1.inv()
    }

    /**
     * Scans the LongSparseArray from the end and, at the first slot holding this exact holder
     * (identity, not equals), marks it DELETED and sets garbage instead of shifting entries; only
     * that one slot is cleared. The holder's InfoRecord is then removed and released to
     * InfoRecord.POOL whether or not a slot was found.
     */
    fun removeViewHolder(holder: ViewHolder) {
        val array = second as LongSparseArray
        var index = array.size() - 1
        while (index >= 0) {
            if (holder !== array.valueAt(index)) {
                index--
                continue
            }
            val values = array.values
            val value = values[index]
            val deleted = LongSparseArray.DELETED
            if (value !== deleted) {
                values[index] = deleted
                array.garbage = true
            }
            break
        }
        val record = (first as SimpleArrayMap).remove(holder) as InfoRecord?
        if (record != null) {
            record.flags = 0
            record.preInfo = null
            record.postInfo = null
            InfoRecord.POOL.release(record)
        }
    }

    /**
     * Asked-again and denied both call onPermissionRefused with the function in second; the
     * permission list is not read.
     */
    override fun onAskAgain(list: List<String>?) {
        (first as OaidHelper).onPermissionRefused(second as () -> Unit)
    }

    override fun onDenied(list: List<String>?) {
        (first as OaidHelper).onPermissionRefused(second as () -> Unit)
    }

    /**
     * A grant calls onPermissionGranted with the same function; the granted names are not read.
     */
    override fun onGranted(permissions: Array<String>?) {
        (first as OaidHelper).onPermissionGranted(second as () -> Unit)
    }

    /**
     * Returns the one token per id, creating it on first request, so repeated calls hand out the
     * same StartStopToken.
     */
    fun getOrCreateEntry(id: WorkId): StartStopToken {
        return synchronized(first!!) {
            val map = second as LinkedHashMap<WorkId, StartStopToken>
            var token = map[id]
            if (token == null) {
                token = StartStopToken(id)
                map[id] = token
            }
            token
        }
    }

    /**
     * Removes every token whose WorkId has the given workSpecId and returns them in the map's
     * insertion order, or an empty list. Matches are copied to a separate map first, since
     * removing from tokens while iterating it would throw ConcurrentModificationException.
     */
    fun removeWorkSpecs(workSpecId: String): List<StartStopToken> {
        return synchronized(first!!) {
            val tokens = second as LinkedHashMap<WorkId, StartStopToken>
            val map = LinkedHashMap<WorkId, StartStopToken>()
            for ((key, value) in tokens) {
                if (key.workSpecId == workSpecId) {
                    map[key] = value
                }
            }
            for (id in map.keys) {
                (second as LinkedHashMap<WorkId, StartStopToken>).remove(id)
            }
            map.values.toList()
        }
    }

    /**
     * For kind 11 prints the first nine entries of the variable's strengthVector between brackets,
     * then the variable itself; a null first gives "[ ] null". Any other kind falls back to
     * Object.toString.
     */
    override fun toString(): String {
        when (kind) {
            11 -> {
                val variable = first as SolverVariable?
                var s = "[ "
                if (variable != null) {
                    for (i in 0 until 9) {
                        s = StringBuilder(s).append((first as SolverVariable).strengthVector[i]).append(" ").toString()
                    }
                }
                return StringBuilder().append(s).append("] ").append(first as SolverVariable?).toString()
            }
            else -> return super.toString()
        }
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun decodeAnimated(source: ImageDecoder.Source, width: Int, height: Int, options: Options): DrawableResource {
            val drawable: Drawable = ImageDecoder.decodeDrawable(source, HeaderDecodedListener(width, height, options))
            if (drawable !is AnimatedImageDrawable) {
                throw IOException("Received unexpected drawable type for animated image, failing: $drawable")
            }
            return DrawableResource(2, drawable)
        }
    }
}
