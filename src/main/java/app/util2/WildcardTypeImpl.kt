/*
 * Implements WildcardType from an optional upper and lower bound. A null upper bound reports
 * Object, a null lower bound reports none, and EMPTY stands for an unbounded "?".
 */
package app.util2

import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Arrays

class WildcardTypeImpl(
  @JvmField val upperBound: Type?,
  @JvmField val lowerBound: Type?
) : WildcardType {

  override fun getUpperBounds(): Array<Type> {
    val bound = upperBound ?: Any::class.java
    return arrayOf(bound)
  }

  override fun getLowerBounds(): Array<Type> {
    val bound = lowerBound ?: return emptyArray()
    return arrayOf(bound)
  }

  /**
   * A lower bound wins, so "? super X" prints even if an upper bound is set.
   */
  override fun getTypeName(): String {
    return when {
      lowerBound != null   -> "? super ${app.util2.getTypeName(lowerBound)}"
      upperBound == null ||
      upperBound == Any::class.java -> "?"
      else                 -> "? extends ${app.util2.getTypeName(upperBound)}"
    }
  }

  /**
   * Compares the reported bounds, so a null upper bound and an Object upper bound count as equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is WildcardType &&
           Arrays.equals(upperBounds, other.upperBounds) &&
           Arrays.equals(lowerBounds, other.lowerBounds)
  }

  override fun hashCode(): Int {
    return Arrays.hashCode(upperBounds) xor Arrays.hashCode(lowerBounds)
  }

  override fun toString(): String {
    return typeName
  }

  companion object {
    @JvmField
    val EMPTY = WildcardTypeImpl(upperBound = null, lowerBound = null)
  }
}
