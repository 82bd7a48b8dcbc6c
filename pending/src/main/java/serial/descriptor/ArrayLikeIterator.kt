/*
 * Gives one Iterator over several array-like sources, chosen by kind. The primitive-array kinds
 * return unsigned values. An ElementStack is read from the front while index counts down. Kind 1
 * catches the out-of-bounds failure, but every other kind checks bounds before reading.
 */
package serial.descriptor

import serialcore.ElementStack

//kind selects the source type: 0 element stack, 1 object array, 2..5 primitive arrays, otherwise a read-only list
open class ArrayLikeIterator(val kind: Int, val source: Any?) : Iterator<Any?> {
	var index: Int = 0
	
	/**
	 * For the stack kind, index is the number of elements left, so hasNext stops when it reaches
	 * 0.
	 */
	constructor(array: ElementStack) : this(0, array) {
		index = array.count
	}
	
	constructor(array: Array<out Any?>) : this(1, array)
	
	
	override fun hasNext() =
		when (kind) {
			0 -> index > 0
			1 -> index < (source as Array<*>).size
			2 -> index < (source as ByteArray).size
			3 -> index < (source as IntArray).size
			4 -> index < (source as LongArray).size
			5 -> index < (source as ShortArray).size
			else -> index < (source as AbstractList<*>).size
		}
	

	override fun next(): Any? {
		when (kind) {
			0 -> {
				val stack = source as ElementStack
				// With count 3, index goes 3, 2, 1 and reads items[0], items[1], items[2]. The
				// count is read again on every call.
				val expected = stack.count - index
				--index
				return stack.items[expected]
			}
			1 -> {
				try {
					return (source as Array<*>)[index++]
				} catch (e: ArrayIndexOutOfBoundsException) {
					// Undoes the post-increment, which already ran before the access threw, so a
					// failed next() leaves index unchanged.
					index--
					throw NoSuchElementException(e.message)
				}
			}
			2 -> {
				if (index >= (source as ByteArray).size) {
					throw NoSuchElementException("$index")
				}
				val byteArray = source as ByteArray
				val expected = index
				index = expected + 1
				// The bits are reinterpreted, so a stored byte of -1 comes back as UByte 255.
				return byteArray[expected].toUByte()
			}
			3 -> {
				
				if (index >= (source as IntArray).size) {
					throw NoSuchElementException("$index")
				}
				val intArray = source as IntArray
				val expected = index
				index = expected + 1
				return intArray[expected].toUInt()
			}
			4 -> {
				if (index >= (source as LongArray).size) {
					throw NoSuchElementException("$index")
				}
				val longArray = source as LongArray
				val expected = index
				index = expected + 1
				return longArray[expected].toULong()
			}
			5 -> {
				if (index >= (source as ShortArray).size) {
					throw NoSuchElementException("$index")
				}
				val shortArray = source as ShortArray
				val expected = index
				index = expected + 1
				return shortArray[expected].toUShort()
			}
			
			else -> {
				if (!hasNext()) throw NoSuchElementException()
				return (source as AbstractList<*>)[index++]
			}
			
			
		}
	}
}
