package app.util2

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

/** An array of a generic element type, built from a Kotlin type for reflection users. */
class GenericArrayTypeImpl(private val elementType: Type) : GenericArrayType {

    override fun getGenericComponentType(): Type = elementType

    override fun getTypeName(): String = app.util2.getTypeName(elementType) + "[]"

    override fun equals(other: Any?): Boolean = other is GenericArrayType && elementType == other.genericComponentType

    override fun hashCode(): Int = elementType.hashCode()

    override fun toString(): String = typeName
}
