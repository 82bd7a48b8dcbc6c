/*
 * Bundles small helpers around one object whose typeId, fixed at construction, picks its
 * behaviour. createConverter inspects a reflected type and returns an object that builds instances
 * of it; for collection and map types that object is AppUtils(n), and its createInstance builds
 * the empty container chosen by n. The typeId also picks the media source rule, where 27 means an
 * AssetFileDescriptor, and the toString rule, where 8 prints an empty map. The companion holds
 * stateless helpers: base64, hex and UTF-8 encoding into BackupTaskRequest, an HTTP GET opener, a
 * one-segment Path, and code-point-aware deletion of DeletableSpan text. onError turns network
 * exceptions into toasts, loading error messages from MMKV into the app's lock field the first
 * time it finds that map empty.
 */
package app.util3

import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.Path
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.view.View
import app.bitmap.BitmapCallback
import app.bytes.BackupTaskRequest
import app.bytes.ByteUtils
import app.charsets.CharsetHolder
import app.db.SqlQuery
import app.decode.ByteBufferSource
import app.decode.ImageListener
import app.decode.SourceSetter
import app.hex.HexUtils
import app.input.AboutFragment
import com.google.gson.JsonObject
import app.json.HistoryJsonEncoder
import app.log.LogHelper
import app.logging.Logger
import app.model.BleWifiCallbackB
import app.model.DataFetcher
import app.model.FileMoveTask
import app.model.HomeFragment
import app.model.OpenFileTask
import app.net.http.HttpLoggingInterceptor
import app.neterror.HomeCoroutineLambda
import app.reflection.ReflectionUtils
import app.security.ViewFinder
import app.shared.SharedFactory
import app.support.AnimationOwner
import app.support.ConnectionWrapper
import app.support.RefreshCallback
import app.text.DeletableSpan
import app.types.TypeToken
import com.drake.net.exception.NetConnectException
import com.drake.net.exception.NetSocketTimeoutException
import com.drake.net.exception.NetUnknownHostException
import com.drake.net.exception.NetworkingException
import com.drake.net.exception.ResponseException
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import java.io.InputStream
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.EnumMap
import java.util.EnumSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.ConcurrentSkipListMap
import java.util.logging.Level
import okhttp3.MediaType

@Suppress("unused")
class AppUtils(private val typeId: Int) : QueryableSource, HomeCoroutineLambda, FileMoveTask, Logger, ImageListener,
    SourceSetter {
    override fun log(level: Level, message: String) {
        println("[$level] $message")
    }

    override fun noop() {}

    override fun handleViewError(throwable: Throwable, view: View) {
        ViewFinder.reportViewError(this, throwable, view)
    }

    override fun onBitmapLoaded(inputStream: Bitmap, any: BitmapCallback) {}

    /**
     * With typeId 27 the source must be an AssetFileDescriptor, and only its slice from
     * startOffset for length bytes is read. Any other typeId expects a ByteBuffer wrapped in
     * ByteBufferSource. A source of the wrong type fails the cast with ClassCastException.
     */
    override fun setExtractorSource(adapter: MediaExtractor, source: Any) {
        when (typeId) {
            27 -> { val pair = source as AssetFileDescriptor; adapter.setDataSource(pair.fileDescriptor, pair.startOffset, pair.length) }
            else -> adapter.setDataSource(ByteBufferSource(source as ByteBuffer))
        }
    }

    /**
     * Follows the same typeId rule as setExtractorSource, applied to a metadata retriever.
     */
    override fun setRetrieverSource(adapter: MediaMetadataRetriever, source: Any) {
        when (typeId) {
            27 -> { val pair = source as AssetFileDescriptor; adapter.setDataSource(pair.fileDescriptor, pair.startOffset, pair.length) }
            else -> adapter.setDataSource(ByteBufferSource(source as ByteBuffer))
        }
    }

    /**
     * Asks the model data for a loader from HomeFragment to InputStream and wraps it in
     * OpenFileTask with mode 1.
     */
    override fun createFetcher(data: BleWifiCallbackB<*>): DataFetcher<*> {
        val loader = data.getModelLoader(HomeFragment::class.java, InputStream::class.java)
        return OpenFileTask(loader, 1)
    }

    override fun logWithTrace(level: Level, message: String, data: Throwable) {
        println("[$level] $message")
        data.printStackTrace(System.out)
    }

    /**
     * createConverter returns AppUtils(0) to AppUtils(7) for collection and map types, so n here
     * follows that choice. For example, a Set type gives n 0 and a LinkedHashSet, a ConcurrentMap
     * type gives n 4 and a ConcurrentHashMap, and every n from 7 up gives OrderedMap(true).
     */
    override fun createInstance(): Any {
        return when (typeId) {
            0 -> LinkedHashSet<Any?>()
            1 -> ArrayDeque<Any?>()
            2 -> ArrayList<Any?>()
            3 -> ConcurrentSkipListMap<Any?, Any?>()
            4 -> ConcurrentHashMap<Any?, Any?>()
            5 -> TreeMap<Any?, Any?>()
            6 -> LinkedHashMap<Any?, Any?>()
            else -> OrderedMap(true)
        }
    }

    /**
     * A ResponseException shows a toast looked up by the exception's tag and returns early. Only
     * the four network exception types listed below show the generic network error. Any other
     * throwable is printed and logged but shows nothing.
     */
    override fun onError(t: Throwable) {
        t.printStackTrace()
        LogHelper.logDebug("xxx NetworkingErrorHandler onError:$t")
        if (t is ResponseException) {
            // The map is loaded from MMKV only while it is empty. If the "error_map" entry is
            // missing, the map stays empty, the fallback text is used, and the next error tries
            // the load again.
            if ((LogHelper.getApp().lock as Map<*, *>).isEmpty()) {
                LogHelper.logDebug("xxx errorMap empty")
                val errorJson = MMKV.defaultMMKV().decodeString("error_map", null)
                if (errorJson != null) {
                    val errorMap = mutableMapOf<Int, String>()
                    val errorCache = HistoryJsonEncoder(0).fromJson(errorJson, JsonObject::class.java)
                    // Each JSON key is parsed with toInt, so a key that is not numeric throws
                    // NumberFormatException here. Each value is read as a string.
                    for ((key, value) in errorCache.entrySet()) {
                        errorMap[key.toInt()] = value.asString
                    }
                    LogHelper.getApp().lock = errorMap
                }
            }
            val msg = (LogHelper.getApp().lock as Map<*, *>)[t.tag] as String?
            Log.d("xxx", "NetworkingErrorHandler msg:$msg")
            if (msg != null) {
                LogHelper.showToast(msg)
            } else {
                // The fallback puts the tag into the unknow_error_code string, so the user still
                // sees which code failed.
                val tValue = LogHelper.getApp().getString(R.string.unknow_error_code, t.tag.toString())
                LogHelper.showToast(tValue)
            }
            return
        }
        // These types are checked only after the ResponseException branch has returned.
        if (t is NetConnectException || t is NetworkingException || t is NetUnknownHostException || t is NetSocketTimeoutException) {
            LogHelper.showToastRes(R.string.network_error)
        }
    }

    /**
     * With typeId 8 this prints the empty map's text, "{}", instead of the default object
     * identity.
     */
    override fun toString(): String {
        return when (typeId) {
            8 -> Collections.EMPTY_MAP.toString()
            else -> super.toString()
        }
    }

    companion object {
        var instance: AppUtils? = null

        /**
         * Interfaces also carry the abstract modifier, so the interface test has to come first to
         * give the more precise message. Returns null when the class is neither an interface nor
         * abstract.
         */
        fun getInstantiationError(rawType: Class<*>): String? {
            val modifiers = rawType.modifiers
            if (Modifier.isInterface(modifiers)) {
                return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: ${rawType.name}"
            }
            if (Modifier.isAbstract(modifiers)) {
                return "Abstract classes can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Class name: ${rawType.name}"
            }
            return null
        }

        fun isTextMediaType(mediaType: MediaType?): Boolean {
            if (mediaType == null) return false
            if (mediaType.type == "text") return true
            return HttpLoggingInterceptor.TEXT_SUBTYPES.contains(mediaType.subtype)
        }

        /**
         * Accepts both the standard alphabet ('+' and '/') and the URL-safe one ('-' and '_').
         * Padding is optional, and whitespace at the end or inside is skipped. Returns null on any
         * other character or on a lone trailing character.
         */
        fun decodeBase64(isCompactList: String): BackupTaskRequest? {
            var value = isCompactList.length
            while (value > 0) {
                val length = isCompactList[value - 1]
                if (length == '=' || length == '\n' || length == '\r' || length == ' ' || length == '\t') {
                    value--
                } else break
            }
            // This is an upper bound on the output size. For 7 significant characters it gives
            // 7*6/8 = 5 bytes: the first group of four characters yields 3 bytes and the three
            // left over yield 2. Whitespace inside the input is counted here but produces nothing,
            // so the array can end up too long.
            val bytes = (value * 6L / 8L).toInt()
            var result = ByteArray(bytes)
            var outCount = 0
            var inCount = 0
            var shift = 0
            var buffer = 0
            while (inCount < value) {
                val index = isCompactList[inCount].code
                // Maps 'A'-'Z' to 0-25, 'a'-'z' to 26-51 (97-71 = 26) and '0'-'9' to 52-61 (48+4 =
                // 52).
                val int = if (index in 65..90) {
                    index - 65
                } else if (index in 97..122) {
                    index - 71
                } else if (index in 48..57) {
                    index + 4
                } else if (index == 43 || index == 45) {
                    62
                } else if (index == 47 || index == 95) {
                    63
                } else if (index == 10 || index == 13 || index == 32 || index == 9) {
                    // whitespace inside the input is skipped
                    inCount++
                    continue
                } else return null

                buffer = buffer shl 6
                buffer = int or buffer
                inCount++

                if (++shift % 4 == 0) {
                    result[outCount++] = (buffer shr 16).toByte()
                    result[outCount++] = (buffer shr 8).toByte()
                    result[outCount++] = buffer.toByte()
                }
            }
            // shift counts the digits actually consumed, so shift % 4 is the number of digits left
            // over after the last full group.
            val bits = shift % 4
            when (bits) {
                // A single leftover digit carries only 6 bits, which is not enough for a byte, so
                // the input is rejected.
                1 -> return null
                2 -> {
                    buffer = buffer shl 12
                    result[outCount++] = (buffer shr 16).toByte()
                }

                3 -> {
                    buffer = buffer shl 6
                    result[outCount++] = (buffer shr 16).toByte()
                    result[outCount++] = (buffer shr 8).toByte()
                }
            }
            // The array is trimmed when whitespace inside the input made the first size estimate
            // too large.
            if (outCount != result.size) result = result.copyOf(outCount)
            return BackupTaskRequest(result)
        }

        /**
         * Input of odd length throws IllegalArgumentException. Each pair of characters becomes one
         * byte, with the first character as the high nibble.
         */
        fun decodeHex(startCrop: String): BackupTaskRequest {
            if (startCrop.length % 2 != 0) throw IllegalArgumentException("Unexpected hex string: $startCrop")

            val result = ByteArray(startCrop.length / 2)
            for (i in result.indices) {
                val d1 = HexUtils.decodeHexDigit(startCrop[i * 2]) shl 4
                val d2 = HexUtils.decodeHexDigit(startCrop[i * 2 + 1])
                // If the two digits decode to 10 and 15, this gives (10 shl 4) + 15 = 175, which
                // is stored as the signed byte -81.
                result[i] = (d1 + d2).toByte()
            }
            return BackupTaskRequest(result)
        }

        /**
         * Keeps the source string in utf8 next to the encoded bytes, so the text is available
         * without decoding again.
         */
        fun encodeUtf8(s: String): BackupTaskRequest {
            val result = BackupTaskRequest(s.toByteArray(CharsetHolder.UTF_8))
            result.utf8 = s
            return result
        }

        /**
         * Connects immediately. A malformed URL or a connect failure throws from here. A URL that
         * does not open an HttpURLConnection fails the cast with ClassCastException.
         */
        fun openConnection2(url: String): ConnectionWrapper {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.setRequestMethod("GET")
            connection.connect()
            return ConnectionWrapper(connection)
        }


        fun lineToLineSpace(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }

        /**
         * Deletes only when the cursor is collapsed and the range around it touches a
         * DeletableSpan. The range is then widened so every touched span is removed whole. Returns
         * false and leaves the text unchanged otherwise. With isCompactList set, beforeLength and
         * afterLength count code points; without it they count chars.
         */
        fun deleteStyledText(
            connection: AboutFragment,
            inputContentInfo: Editable?,
            beforeLength: Int,
            afterLength: Int,
            isCompactList: Boolean
        ): Boolean {
            if (inputContentInfo == null || beforeLength < 0 || afterLength < 0) {
                return false
            }
            var mStartPos = Selection.getSelectionStart(inputContentInfo)
            var mEndPos = Selection.getSelectionEnd(inputContentInfo)
            // A real selection, or no cursor at all, is left for other handling.
            if (mStartPos == -1 || mEndPos == -1 || mStartPos != mEndPos) {
                return false
            }
            if (isCompactList) {
                // lengths are counted in code points, not chars
                mStartPos = findIndexBackward(inputContentInfo, mStartPos, Math.max(beforeLength, 0))
                mEndPos = findIndexForward(inputContentInfo, mEndPos, Math.max(afterLength, 0))
                if (mStartPos == -1 || mEndPos == -1) {
                    return false
                }
            } else {
                // In char mode, lengths that reach past either end are clamped to the text instead
                // of failing.
                mStartPos = Math.max(mStartPos - beforeLength, 0)
                mEndPos = Math.min(mEndPos + afterLength, inputContentInfo.length)
            }
            // For example, with the cursor at 5, beforeLength 1 and a span over 2..5, the range
            // 4..5 widens to 2..5 and three chars are removed.
            val spans = inputContentInfo.getSpans(mStartPos, mEndPos, DeletableSpan::class.java)
            if (spans != null && spans.size > 0) {
                // widen the range so that touched spans are deleted as a whole
                for (spannable in spans) {
                    val start = inputContentInfo.getSpanStart(spannable)
                    val end = inputContentInfo.getSpanEnd(spannable)
                    mStartPos = Math.min(start, mStartPos)
                    mEndPos = Math.max(end, mEndPos)
                }
                mStartPos = Math.max(mStartPos, 0)
                mEndPos = Math.min(mEndPos, inputContentInfo.length)
                connection.beginBatchEdit()
                inputContentInfo.delete(mStartPos, mEndPos)
                connection.endBatchEdit()
                return true
            }
            // If no DeletableSpan touches the range, nothing is deleted.
            return false
        }

        // Index reached by going back the given number of code points, or -1 on a broken surrogate pair.
        private fun findIndexBackward(text: Editable, start: Int, codePoints: Int): Int {
            var position = start
            var remaining = codePoints
            if (position < 0 || text.length < position || remaining < 0) {
                return -1
            }
            var waitingForHighSurrogate = false
            while (true) {
                if (remaining == 0) {
                    return position
                }
                // For example, in a char followed by a surrogate pair, starting at 3 and going
                // back one code point: index 2 is a low surrogate, index 1 completes the pair, and
                // 1 is returned.
                position--
                if (position < 0) {
                    // Reaching the start early gives 0, so asking for more code points than exist
                    // stops at the start. A low surrogate still waiting for its high half gives
                    // -1.
                    return if (waitingForHighSurrogate) -1 else 0
                }
                val c = text[position]
                if (waitingForHighSurrogate) {
                    if (!Character.isHighSurrogate(c)) {
                        return -1
                    }
                    remaining--
                    waitingForHighSurrogate = false
                    continue
                }
                if (!Character.isSurrogate(c)) {
                    remaining--
                    continue
                }
                if (Character.isHighSurrogate(c)) {
                    // Going backward, a high surrogate must come after its low half, so meeting
                    // one alone means the pair is broken.
                    return -1
                }
                // A low surrogate counts only once its high half has been found at the index
                // before it.
                waitingForHighSurrogate = true
            }
        }

        // Index reached by going forward the given number of code points, or -1 on a broken surrogate pair.
        private fun findIndexForward(text: Editable, end: Int, codePoints: Int): Int {
            var position = end
            var remaining = codePoints
            val length = text.length
            if (position < 0 || length < position || remaining < 0) {
                return -1
            }
            var waitingForLowSurrogate = false
            while (true) {
                if (remaining == 0) {
                    return position
                }
                if (position >= length) {
                    // Running past the end gives the length, so asking for more code points than
                    // exist stops at the end. A high surrogate with no low half after it gives -1.
                    return if (waitingForLowSurrogate) -1 else length
                }
                val c = text[position]
                if (waitingForLowSurrogate) {
                    if (!Character.isLowSurrogate(c)) {
                        return -1
                    }
                    remaining--
                    position++
                    waitingForLowSurrogate = false
                    continue
                }
                if (!Character.isSurrogate(c)) {
                    remaining--
                    position++
                    continue
                }
                // Going forward, a low surrogate must follow a high one, so meeting one alone
                // means the pair is broken.
                if (Character.isLowSurrogate(c)) {
                    return -1
                }
                // Steps past the high half and counts the code point only after the low half has
                // been checked.
                position++
                waitingForLowSurrogate = true
            }
        }

        /**
         * The full range always passes the offset check. copyOfRange gives the result its own
         * array, so later writes to data do not affect it.
         */
        fun byteStringOf(data: ByteArray): BackupTaskRequest {
            ByteUtils.checkOffsetAndCount(data.size.toLong(), 0L, data.size.toLong())
            return BackupTaskRequest(data.copyOfRange(0, data.size))
        }
    }

    /**
     * Returns the first match in this order: the special handling for EnumSet and EnumMap; a
     * no-arg constructor; a container chosen by collection or map interface; an error object for
     * interfaces and abstract classes; and otherwise AnimationOwner(17, value).
     */
    fun createConverter(key: TypeToken<*>): QueryableSource {
        val name = key.type
        val value = key.rawType
        // no instance creators are registered
        if (Collections.EMPTY_MAP[name] != null) throw ClassCastException()
        if (Collections.EMPTY_MAP[value] != null) throw ClassCastException()
        val value2: QueryableSource? = if (EnumSet::class.java.isAssignableFrom(value)) {
            RefreshCallback(23, name)
        } else if (value == EnumMap::class.java) {
            AnimationOwner(18, name)
        } else null
        if (value2 != null) return value2
        TypeHelper.ensureInitialized()
        var converter: QueryableSource? = null
        if (!Modifier.isAbstract(value.modifiers)) {
            val declaredConstructor = try {
                value.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                null
            }
            if (declaredConstructor != null) {
                val message = try {
                    declaredConstructor.isAccessible = true
                    null
                } catch (e: Exception) {
                    "Failed making constructor '" + ReflectionUtils.describeConstructor(declaredConstructor) +
                        "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " +
                        e.message
                }
                // If the constructor cannot be made accessible, the failure is returned as a
                // SqlQuery with kind 2 carrying the message. It is not thrown.
                converter = if (message != null) SqlQuery(message, 2) else RefreshCallback(24, declaredConstructor)
            }
        }
        // A concrete class with a no-arg constructor, such as ArrayList, returns here. The
        // container branches below therefore only see interfaces, abstract classes, or classes
        // without such a constructor.
        if (converter != null) return converter

        if (Collection::class.java.isAssignableFrom(value)) {
            converter = if (SortedSet::class.java.isAssignableFrom(value)) {
                SharedFactory(29)
            } else if (Set::class.java.isAssignableFrom(value)) {
                AppUtils(0)
            } else if (Queue::class.java.isAssignableFrom(value)) {
                AppUtils(1)
            } else {
                AppUtils(2)
            }
        } else if (Map::class.java.isAssignableFrom(value)) {
            converter = if (ConcurrentNavigableMap::class.java.isAssignableFrom(value)) {
                AppUtils(3)
            } else if (ConcurrentMap::class.java.isAssignableFrom(value)) {
                AppUtils(4)
            } else if (SortedMap::class.java.isAssignableFrom(value)) {
                AppUtils(5)
            } else if (name is ParameterizedType && !String::class.java.isAssignableFrom(TypeHelper.rawClassOf(TypeHelper.resolveType(name.actualTypeArguments[0])))) {
                AppUtils(6)
            } else {
                AppUtils(7)
            }
        }
        if (converter != null) return converter
        // Reached only by types no earlier step matched; interfaces and abstract classes get the
        // error as a SqlQuery with kind 1.
        val convert = getInstantiationError(value)
        if (convert != null) {
            return SqlQuery(convert, 1)
        }
        return AnimationOwner(17, value)
    }

}
