/*
 * Stateless static helpers that each stand alone: non-null parameter checks and a custom
 * null-parameter exception, builders that join prefixes, numbers and suffixes into strings,
 * hash-style arithmetic, map puts, error logging through several loggers, a theme color lookup and
 * a code-to-name table. Several helpers append to a caller's StringBuilder and return its whole
 * content, so the caller's builder is changed as a side effect.
 */
package com.qiyukf

import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry
import com.tencent.mm.opensdk.utils.Log
import com.umeng.commonsdk.debug.UMLogUtils
import com.umeng.commonsdk.debug.UMRTLog
import kotlin.jvm.internal.Intrinsics
import subtitle.NamedEntry
import java.util.ArrayList
import java.util.HashMap
import java.util.Hashtable

object zd0 {
	@JvmStatic
	fun f(
		dialog: CustomDialog?, tipTag: String?,
		view: View?, targetView: String?, id: Int
	): View? {
		// The second argument is used as the reported parameter name, so this throws if dialog is
		// null and reports tipTag; view is checked the same way with targetView.
		Intrinsics.checkNotNullParameter(dialog, tipTag)
		Intrinsics.checkNotNullParameter(view, targetView)
		// The result is null when the view has no descendant with that id.
		return view!!.findViewById<View>(id)
	}

	@JvmStatic
	fun g(scenesType: Int, permissionList: MutableList<String>?): RequestPermissionEventEntry {
		val eventEntry = RequestPermissionEventEntry()
		eventEntry.scenesType = scenesType
		eventEntry.permissionList = permissionList
		return eventEntry
	}

	@JvmStatic
	fun b(a: Int, b: Int, seed: Int): Int {
		// An Int's hashCode is the Int itself, so this is (a + b) * seed; for example a = 3, b =
		// 4, seed = 31 gives 217, and large values wrap on overflow.
		return (a.hashCode() + b) * seed
	}

	@JvmStatic
	fun c(seed: Int, baseSeed: Int, s: String): Int {
		return (s.hashCode() + seed) * baseSeed
	}

	@JvmStatic
	fun d(value: Long, factor: Int, index: Int): Int {
		// A Long hashes to its high and low 32 bits combined by XOR, so value 1 hashes to 1, and
		// factor 2 with index 5 gives (1 + 2) * 5 = 15.
		return (value.hashCode() + factor) * index
	}

	@JvmStatic
	fun e(factor: Long, value: Long, tailValue: Long, tailFactor: Long): Long {
		// Multiplication is done first, so 2, 3, 4, 5 gives 2 * 3 + 4 + 5 = 15; overflow wraps.
		return factor * value + tailValue + tailFactor
	}

	@JvmStatic
	fun h(map: Hashtable<String?, NamedEntry?>?, key: String?, oldValue: NamedEntry?, name: String?, value: NamedEntry?): NamedEntry? {
		// oldValue is stored under key, while the new entry built from name and value is only
		// returned and not stored; Hashtable throws on a null key or value.
		map!!.put(key, oldValue)
		return NamedEntry(name, value)
	}

	@JvmStatic
	fun i(buffer: ArrayList<*>, offset: Int): Any? {
		// Offset 1 returns the last element; an offset of 0 or one larger than the size throws
		// IndexOutOfBoundsException.
		return buffer[buffer.size - offset]
	}

	@JvmStatic
	fun j(view: RecyclerView, builder: StringBuilder): String? {
		builder.append(" $view, adapter:${view.adapter}, layout:${view.layoutManager}, context:${view.context}")
		return builder.toString()
	}

	@JvmStatic
	fun k(prefix: Any?, value: String): String? {
		// value comes first and prefix is appended after it, so k("x", "ab") gives "abx".
		return StringBuilder(value).append(prefix).toString()
	}

	@JvmStatic
	fun l(prefix: String?, a: Int, b: Int, suffix: String?): String? {
		// For example ("w=", 3, ",h=", 4) gives "w=3,h=4".
		return StringBuilder(prefix).append(a).append(suffix).append(b).toString()
	}

	@JvmStatic
	fun m(prefix: String?, suffix: String?): String? {
		return StringBuilder(prefix).append(suffix).toString()
	}

	@JvmStatic
	fun n(value: String, suffix: String?, builder: StringBuilder): String? {
		// The result of a6_2.c(value) is appended, then the suffix.
		builder.append(a6_2.c(value))
		builder.append(suffix)
		return builder.toString()
	}

	@JvmStatic
	fun o(url: String?, builder: StringBuilder): String? {
		builder.append(UMLogUtils.makeUrl(url))
		return builder.toString()
	}

	@JvmStatic
	fun q(builder: StringBuilder, list: MutableList<*>, suffix: Char): String? {
		// The list is appended in its toString form, for example "[1, 2]", followed by the suffix
		// character.
		builder.append(list)
		builder.append(suffix)
		return builder.toString()
	}

	@JvmStatic
	fun p(builder: StringBuilder, value: String, suffix: Char): String? {
		builder.append(value)
		builder.append(suffix)
		return builder.toString()
	}

	@JvmStatic
	fun r(builder: StringBuilder, value: Boolean, suffix: Char): String? {
		builder.append(value)
		builder.append(suffix)
		return builder.toString()
	}

	@JvmStatic
	fun v(k1: Int, map: HashMap<String?, Int?>?, k2: String?, k3: Int, k4: String?) {
		// Both pairs go into the same map, so when k2 equals k4 the second put overwrites the
		// first.
		map!!.put(k2, k1)
		map.put(k4, k3)
	}

	@JvmStatic
	fun s(a: Int, prefix: String?, b: Int, suffix: String?, extra: String?): StringBuilder? {
		// The builder is returned unfinished so the caller can keep appending.
		return StringBuilder(prefix).append(a).append(suffix).append(b).append(extra)
	}

	@JvmStatic
	fun t(prefix: String?, suffix: String?, extra: String?): StringBuilder {
		return StringBuilder(prefix).append(suffix).append(extra)
	}

	@JvmStatic
	fun a(): Int {
		val colorString = d80.b().a().f()
		// parseColor throws IllegalArgumentException if the configured string is not a color
		// format it accepts.
		return Color.parseColor(colorString)
	}

	@JvmStatic
	fun w(textView: TextView?) {
		val colorString = d80.b().a().f()
		textView!!.setTextColor(Color.parseColor(colorString))
	}

	@JvmStatic
	fun z(value: String?, tag: String?, throwable: Throwable?) {
		android.util.Log.e(tag, StringBuilder(value).append(throwable).toString())
	}

	@JvmStatic
	fun x(exception: Exception, builder: StringBuilder?, tag: String?) {
		builder!!.append(exception.message)
		Log.e(tag, builder.toString())
	}

	@JvmStatic
	fun A(throwable: Throwable, builder: StringBuilder?, tag: String?) {
		builder!!.append(throwable.message)
		UMRTLog.e(tag, builder.toString())
	}

	@JvmStatic
	fun y(value: String?, longValue: Long, outValues: SparseArray<String?>?, key: Int) {
		outValues!!.put(key, StringBuilder(value).append(longValue).toString())
	}

	@JvmStatic
	fun B(type: Int): String? {
		// Codes 1 to 5 map to names; any other code returns the four-letter string "null", not a
		// null reference.
		when (type) {
			1 -> return "LOCAL"
			2 -> return "REMOTE"
			3 -> return "DATA_DISK_CACHE"
			4 -> return "RESOURCE_DISK_CACHE"
			5 -> return "MEMORY_CACHE"
			else -> return "null"
		}
	}

	// Throws the null-parameter exception naming the first caller outside the checking class
	@JvmStatic
	fun u(condition: Int, parameterName: String?) {
		// Any nonzero condition means the check passed, and the method returns without effect.
		if (condition == 0) {
			val trace = Thread.currentThread().stackTrace
			// Intrinsics is the class whose frames get skipped when it appears on the current
			// stack; otherwise zd0 itself is, which is always on the stack here, so the loops
			// below find it.
			val checkClassName: String = Intrinsics::class.java.getName().let { name ->
				if (trace.any { it.className == name }) name else zd0::class.java.name
			}

			var i = 0
			// This skips the thread and VM frames that come before the first frame of the checking
			// class.
			while (trace[i].className != checkClassName) {
				++i
			}
			// This skips that class's consecutive frames, leaving the first caller outside it; for
			// a stack of getStackTrace, zd0.u, Caller.foo the message names Caller.foo.
			while (trace[i].className == checkClassName) {
				++i
			}
			val element = trace[i]
			val exception = NullPointerException("Parameter specified as non-null is null: method " + element.className + "." + element.methodName + ", parameter " + parameterName)

			// drop the checking class's frames from the reported stack
			val frames = exception.stackTrace
			// The exception's own stack is cut after the last frame of the checking class; if none
			// is found the index is -1 and the whole stack is kept.
			val lastIndex = frames.indexOfLast { it.className == checkClassName }
			exception.stackTrace = frames.copyOfRange(lastIndex + 1, frames.size)
			throw exception
		}
	}
}
