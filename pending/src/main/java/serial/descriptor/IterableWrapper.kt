/*
 * Creates a fresh iterator on every iterator() call, so the wrapper can be iterated again. kind 0
 * wraps an ElementStack, 1 a SourceIterator, 2 a plain array, and any other kind the array held in
 * a CapturingLambda's captured value.
 */
package serial.descriptor

import callbacks.CapturingLambda
import cursor.SourceIterator
import iteration.ElementSource
import iteration.IndexedIterator
import serialcore.ElementStack

class IterableWrapper(val kind: Int, val source: Any?) : Iterable<Any?> {
	 override fun iterator(): Iterator<Any?> {
	  return when (kind) {
			0 -> ArrayLikeIterator(source as ElementStack)
			1 -> SourceIterator(source as ElementSource)
			2 -> (source as Array<*>).iterator()
			else -> IndexedIterator(((source as CapturingLambda).captured as Array<*>).iterator())
		  
		}
		
	 }
	
}
